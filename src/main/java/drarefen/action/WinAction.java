/*
 * Base action that gives subclasses a JavaScript snippet for the page, a WParam of response
 * values, config lookup and session helpers. After createToken or useToken turns token mode on,
 * every session key is prefixed with tokenId, so values stored under one token stay apart from
 * another token's values with the same key name. Token mode has to be on before the session calls
 * for the prefix to apply.
 */
package drarefen.action;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

import drarefen.db.ConfigAgent;
import drarefen.util.KeyUtil;
import drarefen.vo.WParam;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class WinAction extends ActionSupport
{
  private static final long serialVersionUID = 2009699612224656320L;
public static Log log = LogFactory.getLog("waction");
	
    protected String jsAction="";
    
    protected String tokenId = "";
    
    /**
     * Response values are read through getJpm; showMsg adds the "msg" entry here.
     */
    protected WParam jpm = new WParam(); 
   
    protected boolean tokenMode = false;  
    
    /**
     * Creates a fresh tokenId and turns on prefixing; useToken turns on prefixing with whatever
     * tokenId was set earlier through setTokenId.
     */
    public void createToken()
    {
        this.tokenId = KeyUtil.genSSOTkId("WinAction");
        tokenMode = true;
    }
    
    public void useToken()
    {
      tokenMode = true;
    }
    
    public String getJsAction()
    {
    	return jsAction;
    }
    
    public String cnf(String key)
    {
        return ConfigAgent.getConfigValue(key);
    }
    
    public void setJsAction(String jsAction)
    {
    	this.jsAction=jsAction;
    }   
    
    public void showMsg(String msg)
    {
        // The message is placed unescaped between single quotes in the script.
        setJsAction("showMessage('" + msg + "');");
        jpm.addParameter("msg",msg);
    }
    
    public void performJs(String msg)
    {
    	setJsAction(msg);
    }
    
    /*
     * 功能: 移除session变量 
     * params: 
     *   key:要移除的变量值 
     */
	public void removeSession(String key)
    {
    	if(tokenMode)
      {
        // For example, tokenId "T1" and key "user" give the attribute name "T1user"; with token
        // mode off, the key is used as given.
        key = this.tokenId+key;
      }
      ServletActionContext.getRequest().getSession().removeAttribute(key);
    }
    
    public void setSession(String key , Object obj)
    {
      if(tokenMode)
      {
        key = this.tokenId+key;        
      }
      ServletActionContext.getRequest().getSession().setAttribute(key,obj);
    }
    
    public Object getSession(String key) 
    {
      if(tokenMode)
      {
        key = this.tokenId+key;
      }
      return ServletActionContext.getRequest().getSession().getAttribute(key);
    }
    
    public WParam getSessionWParam(String key)
    {
      if(tokenMode)
      {
        key = this.tokenId+key;
      }
      // A missing key gives null; a stored value that is not a WParam throws ClassCastException
      // here.
      return (WParam)ServletActionContext.getRequest().getSession().getAttribute(key);
    }
    
    public List<WParam> getSessionWParamList(String key)
    {
      if(tokenMode)
      {
        key = this.tokenId+key;
      }
      return (List<WParam>)ServletActionContext.getRequest().getSession().getAttribute(key);
    }
    
    public WParam getJpm()
    {
      return jpm;
    }
    
    public void setJpm(WParam jpm)
    {
      this.jpm = jpm;
    }
    
    public String getTokenId()
    {
      return tokenId;
    }
    
    public void setTokenId(String tokenId)
    {
      this.tokenId = tokenId;
    }
	
}
