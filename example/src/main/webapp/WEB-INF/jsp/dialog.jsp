<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<p id="dialogContent">This text came from the event method dialogContent.</p>
