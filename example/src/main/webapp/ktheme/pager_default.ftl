<#-- The pager view: the page's rows, then links that the pager script sends back to the pager action.
     Sort and size only where the action gives pagerInfo (the session pager pages only). -->
<#assign p = pager.map>
<#if p.list?? && p.list?size gt 0>
<table class="kpager">
  <tr><#list p.list[0].map?keys?sort as col><th><#if pagerInfo??><a href="#" data-method="sort" data-order="${col}">${col}</a><#else>${col}</#if></th></#list></tr>
  <#list p.list as row>
  <tr><#list row.map?keys?sort as col><td>${(row.map[col]!"")?string}</td></#list></tr>
  </#list>
</table>
</#if>
<div class="kpager-nav" data-target="${target!""}">
  <a href="#" data-method="gopage" data-page="${p.first!1}">first</a>
  <a href="#" data-method="gopage" data-page="${p.previous!1}">previous</a>
  <#if p.pagelist??><#list p.pagelist as n><a href="#" data-method="gopage" data-page="${n}">${n}</a> </#list></#if>
  <a href="#" data-method="gopage" data-page="${p.next!1}">next</a>
  <a href="#" data-method="gopage" data-page="${p.last!1}">last</a>
  page <span class="kpager-page">${p.page!0}</span> of ${p.totalpape!0}, ${p.totalrecord!0} rows
  <#if pagerInfo??><select data-method="size"><#list [3, 5, 10] as n><option value="${n}"<#if pagerInfo.pageSize == n> selected</#if>>${n}</option></#list></select></#if>
</div>
