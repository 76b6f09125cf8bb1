/* ktag.js: the browser side of drarefen's tags and EventAction helpers (jQuery as $j). */
var $j = jQuery.noConflict();
var KTagUpdatePanel = {};

/* Runs each command of jpm.map.op with jpm holding the reply; any other reply does nothing. */
function handleKTagReply(reply) {
	var jpm = reply;
	if (typeof jpm === 'string') {
		try { jpm = JSON.parse(jpm); } catch (e) { return; }
	}
	if (!jpm || !jpm.map || !jpm.map.op) return;
	$j.each(jpm.map.op, function(i, cmd) { eval(cmd); });
}

function getKTagPanelData(upanel) {
	var data = {};
	$j.each(KTagUpdatePanel[upanel] || [], function(i, id) {
		var field = $j('#' + id);
		data[field.attr('name') || id] = field.val();
	});
	return data;
}

function handleKTagRequest(url, upanel) {
	$j.post(url, getKTagPanelData(upanel), handleKTagReply);
}

function handleKTagRequestWithMsg(url, upanel, msg) {
	if (confirm(msg)) handleKTagRequest(url, upanel);
}

function handleKTagSubmit(url, formId) {
	$j.post(url, $j('#' + formId).serialize(), handleKTagReply);
}

function handleKTagSubmitWithMsg(url, formId, msg) {
	if (confirm(msg)) handleKTagSubmit(url, formId);
}

function handleKTagFileSubmit(url, formId) {
	$j.ajax({ url: url, type: 'POST', data: new FormData($j('#' + formId)[0]), processData: false, contentType: false,
		success: handleKTagReply });
}

function handleKTagFileSubmitWithMsg(url, formId, msg) {
	if (confirm(msg)) handleKTagFileSubmit(url, formId);
}

function assignKTagSelect(target, list, valueCol, textCol) {
	var select = $j('#' + target).empty();
	$j.each(list || [], function(i, row) {
		$j('<option/>').val(row.map[valueCol.toLowerCase()]).text(row.map[textCol.toLowerCase()]).appendTo(select);
	});
}

function assignKTagValue(target, jpm) {
	$j('#' + target).val(jpm.map.values.map[target.toLowerCase()]);
}

function assignKTagHtml(target, html) {
	$j('#' + target).html(html);
}

function addKTagUrlDialog(id, url, title, modal, width, height) {
	var div = $j('#' + id);
	if (div.length == 0) div = $j('<div/>').attr('id', id).appendTo('body');
	div.load(url, function() {
		div.dialog({ title: title, modal: modal, width: width, height: height });
	});
}

function addKTagClickOpenDialog(target, upanel, id, url, title, modal, width, height) {
	$j('#' + target).bind('click', function() {
		addKTagUrlDialog(id, url + (url.indexOf('?') < 0 ? '?' : '&') + $j.param(getKTagPanelData(upanel)), title, modal, width, height);
	});
}

function handleKTagLoad(target, path) {
	$j('#' + target).load(path);
}

function handleKTagLink(path) {
	window.location.href = path;
}

function getKTagRandom() {
	return Math.random();
}

function clearKTagImage(target) {
	$j('#' + target).attr('src', '');
}

function showMessage(msg) {
	alert(msg);
}
