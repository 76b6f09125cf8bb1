/* ktag.js: the browser side of drarefen's tags and EventAction helpers (jQuery as $). */
var KTagUpdatePanel = {};

/* Runs each command of jpm.map.op with jpm holding the reply; any other reply does nothing. */
function handleKTagReply(reply) {
	var jpm = reply;
	if (typeof jpm === 'string') {
		try { jpm = JSON.parse(jpm); } catch (e) { return; }
	}
	if (!jpm || !jpm.map || !jpm.map.op) return;
	$.each(jpm.map.op, function(i, cmd) { eval(cmd); });
}

function getKTagPanelData(upanel) {
	var data = {};
	$.each(KTagUpdatePanel[upanel] || [], function(i, id) {
		var field = $('#' + id);
		data[field.attr('name') || id] = field.val();
	});
	return data;
}

function handleKTagRequest(url, upanel) {
	$.post(url, getKTagPanelData(upanel), handleKTagReply);
}

function handleKTagRequestWithMsg(url, upanel, msg) {
	if (confirm(msg)) handleKTagRequest(url, upanel);
}

function handleKTagSubmit(url, formId) {
	$.post(url, $('#' + formId).serialize(), handleKTagReply);
}

function handleKTagSubmitWithMsg(url, formId, msg) {
	if (confirm(msg)) handleKTagSubmit(url, formId);
}

function handleKTagFileSubmit(url, formId) {
	$.ajax({ url: url, type: 'POST', data: new FormData($('#' + formId)[0]), processData: false, contentType: false,
		success: handleKTagReply });
}

function handleKTagFileSubmitWithMsg(url, formId, msg) {
	if (confirm(msg)) handleKTagFileSubmit(url, formId);
}

function assignKTagSelect(target, list, valueCol, textCol) {
	var select = $('#' + target).empty();
	$.each(list || [], function(i, row) {
		$('<option/>').val(row.map[valueCol.toLowerCase()]).text(row.map[textCol.toLowerCase()]).appendTo(select);
	});
}

function assignKTagValue(target, jpm) {
	$('#' + target).val(jpm.map.values.map[target.toLowerCase()]);
}

function assignKTagHtml(target, html) {
	$('#' + target).html(html);
}

function addKTagUrlDialog(id, url, title, modal, width, height) {
	var div = $('#' + id);
	if (div.length == 0) div = $('<div/>').attr('id', id).appendTo('body');
	div.load(url, function() {
		div.dialog({ title: title, modal: modal, width: width, height: height });
	});
}

function addKTagClickOpenDialog(target, upanel, id, url, title, modal, width, height) {
	$('#' + target).bind('click', function() {
		addKTagUrlDialog(id, url + (url.indexOf('?') < 0 ? '?' : '&') + $.param(getKTagPanelData(upanel)), title, modal, width, height);
	});
}

function handleKTagLoad(target, path) {
	$('#' + target).load(path);
}

function handleKTagLink(path) {
	window.location.href = path;
}

function getKTagRandom() {
	return Math.random();
}

function clearKTagImage(target) {
	$('#' + target).attr('src', '');
}

function showMessage(msg) {
	alert(msg);
}
