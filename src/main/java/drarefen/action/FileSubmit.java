/*
 * Holds the settings for a click-bound file-upload submit and renders them as script through
 * genScript. The constructors fill the public fields, and any field left unset stays null.
 */
package drarefen.action;

import drarefen.tag.TagGlobals;

import org.apache.commons.lang.StringUtils;

public class FileSubmit extends BaseSubmit {
	
	public String formId;
	
	public String target;
	
	public String url;
	
	public String comfirmMsg;
	
	public String validator;
	
	public FileSubmit(String formId, String target, String url){
		this.formId = formId;
		this.target = target;
		this.url = url;
	}
	
	public FileSubmit(String formId, String target, String url, String comfirmMsg){
		this.formId = formId;
		this.target = target;
		this.url = url;
		this.comfirmMsg = comfirmMsg;
	}
	
	public FileSubmit(String formId, String target, String url, String comfirmMsg, String validator){
		this.formId = formId;
		this.target = target;
		this.url = url;
		this.comfirmMsg = comfirmMsg;
		this.validator = validator;
	}
	
	public FileSubmit(){
	}
	
	/**
	 * Builds one click handler on #target. A non-empty validator adds an early return when
	 * kvalidate_<validator>() gives false, and a non-empty comfirmMsg selects
	 * handleKTagFileSubmitWithMsg. For example, validator 'v' with no message runs kvalidate_v()
	 * and then handleKTagFileSubmit(url, formId). A null url, formId or target is appended as the
	 * text 'null'.
	 */
	public String genScript(){
		StringBuffer sb = new StringBuffer();
		sb.append(TagGlobals.JQueryTag).append("('#").append(target).append("').bind('click', function() {");
		if(StringUtils.isNotEmpty(validator)){
			sb.append(" if(kvalidate_").append(validator).append("()==false){ return; }");
		}
		if(StringUtils.isNotEmpty(comfirmMsg)){
			sb.append(" handleKTagFileSubmitWithMsg('").append(url).append("','").append(formId).append("','").append(comfirmMsg).append("')});");
		}else{
			sb.append(" handleKTagFileSubmit('").append(url).append("','").append(formId).append("')});");
		}
		return sb.toString();
	}

}
