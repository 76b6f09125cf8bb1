/*
 * Serves the validator script made by ValidatorAgent as an input stream. The text is built on the
 * first request and kept in a static field, so every later request and every action instance
 * return the same text.
 */
package drarefen.action;

import com.opensymphony.xwork2.ActionSupport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import drarefen.validate.ValidatorAgent;

public class ValidateAction extends ActionSupport
{
   
  private static final long serialVersionUID = 2855586428198817613L;

  private static String script = null;

  public InputStream getVtagStream()  
  {  
      try
      {
         if(script==null)
         {
           script = ValidatorAgent.instance().genScript();
         }
         return new ByteArrayInputStream(script.getBytes());  
      }
      catch(Exception ex)
      {
         // On failure the trace is printed and null is returned; script stays null, so the next
         // call tries again.
         ex.printStackTrace();
      }  
      return null;
  } 
  
  public String execute()
  {
     return "success";
  }
  
}
