/*
 * Builds a jQuery script that binds a click handler to the target element; the handler can first
 * run a named validation function, then sends a request for url with upanel as the second
 * argument. When a confirmation message is set, a different request function is called. The
 * constructors only fill the public fields, and genScript reads those fields as plain strings.
 */
package drarefen.action;

import drarefen.tag.TagGlobals;

import org.apache.commons.lang.StringUtils;

public class UpanelSubmit extends BaseSubmit
{
  
  public UpanelSubmit(String upanel,String target,String url)
  {
     this.upanel = upanel;
     this.target =target;
     this.url = url;
  }
  
   public UpanelSubmit(String upanel,String target,String url,String comfirmMsg)
  {
     this.upanel = upanel;
     this.target =target;
     this.url = url;
     this.comfirmMsg = comfirmMsg;
  }
  
  public UpanelSubmit(String upanel,String target,String url,String comfirmMsg,String validator)
  {
     this.upanel = upanel;
     this.target =target;
     this.url = url;
     this.comfirmMsg = comfirmMsg;
     this.validator = validator;
  }
  
  public UpanelSubmit()
  {
      
  }
  public String upanel,target,url,comfirmMsg,validator;
  public String genScript()
  {
     StringBuffer script = new StringBuffer();
     // Each value is appended as it is, inside single quotes, so ids, url and message must be free
     // of quote characters for the script to stay valid.
     script.append(TagGlobals.JQueryTag+"('#").append(target).append("').bind('click', function() {");
     if(StringUtils.isNotEmpty(validator))
     {
        // For example, validator "f1" emits "if(kvalidate_f1()==false){ return; }", so a false
        // result ends the click handler before any request is sent.
        script.append(" if(kvalidate_").append(validator).append("()==false){ return; }");
     }    
     // A non-empty comfirmMsg selects handleKTagRequestWithMsg and passes the message as its third
     // argument; a null or empty value falls back to handleKTagRequest.
     if(StringUtils.isNotEmpty(comfirmMsg))
     {
        script.append(" handleKTagRequestWithMsg('").append(url).append("','").append(upanel).append("','").append(comfirmMsg).append("')});");
     }
     else
     {
        script.append(" handleKTagRequest('").append(url).append("','").append(upanel).append("')});");
     }
     return script.toString();
  }
}
