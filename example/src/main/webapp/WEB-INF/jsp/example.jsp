<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="k" uri="/drarefen-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>drarefen example</title>
<link rel="stylesheet" href="webjars/jquery-ui/1.13.2/jquery-ui.min.css">
<script src="webjars/jquery/3.7.1/jquery.min.js"></script>
<script src="webjars/jquery-ui/1.13.2/jquery-ui.min.js"></script>
<script src="ktag.action"></script>
<script src="validate.action"></script>
<style>body { font-family: sans-serif; font-size: 14px; } fieldset { margin: 8px 0; } table.kpager td, table.kpager th { border: 1px solid #999; padding: 2px 6px; }</style>
</head>
<body>
<k:winbody mode="easy">
<h2>drarefen example</h2>

<fieldset><legend>Form events</legend>
<form id="helloForm" onsubmit="return false">
  Name <input type="text" id="name" name="name">
  Quantity <input type="text" id="qty" name="qty">
  <button type="button" id="btnHello">Say hello</button>
  <button type="button" id="btnCheck">Say hello (validated)</button>
  <button type="button" id="btnOrder">Order (validated, confirmed)</button>
</form>
Greeting <input type="text" id="greeting" size="30"> <span id="out" style="display:none"></span>
</fieldset>

<fieldset><legend>Update panel</legend>
<k:updatepanel id="hellopanel">
  <k:hidden id="guest" name="name" value="Guest" theme="simple" />
  <k:token />
  <button type="button" id="btnPanel">Hello from the panel</button>
  <button type="button" id="btnPanelCheck">Hello again</button>
  <button type="button" id="btnColors">Load colors (confirmed)</button>
  <select id="color"><option>-</option></select>
</k:updatepanel>
token <span id="tokenValue"><k:token mode="value" /></span>
</fieldset>

<fieldset><legend>Dialogs and invoke</legend>
<button type="button" id="btnDlg1">Open dialog</button>
<button type="button" id="btnDlg2">Open loaded dialog</button>
<k:dialog id="dlg1" show="btnDlg1" close="btnDlg1Close" title="Plain dialog" width="300" height="200">
  <p>The dialog's own body.</p><button type="button" id="btnDlg1Close">Close</button>
</k:dialog>
<k:dialog id="dlg2" mode="2" method="dialogContent" show="btnDlg2" close="btnDlg2Close" title="Loaded dialog" width="300" height="200" modal="true" />
<k:invoke id="loadColors" method="colors" data="list_color" target="color2" key="code" value="label" />
<button type="button" id="btnInvoke" onclick="loadColors()">Invoke colors</button>
<select id="color2"><option>-</option></select>
</fieldset>

<fieldset><legend>Pagers</legend>
Items (dao) <k:pages target="itemPager" pager="items" action="example_page.action" />
Fruits (list) <k:pages target="fruitPager" pager="fruits" action="example_spage.action" />
Fruits (session list) <k:pages target="gPager" pager="gfruits" action="example_gpage.action" />
</fieldset>

<fieldset><legend>Template and permissions</legend>
<k:template id="tpl"><i>A template's body</i></k:template>
<k:permissionbutton id="pbView" permissionkey="view_items" value="View (granted)" />
<k:permissionbutton id="pbEdit" permissionkey="edit_items" nopermission="hidden" value="Edit (hidden)" />
<k:permissionbutton id="pbDelete" permissionkey="delete_items" nopermission="disabled" value="Delete (disabled)" />
</fieldset>
<k:script />
</k:winbody>
</body>
</html>
