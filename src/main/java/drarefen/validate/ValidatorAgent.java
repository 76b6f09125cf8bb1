/*
 * Loads validators once through instance() from each root/validate node of the config file, keyed
 * by the node's name, then lets callers validate a value by key, fetch its message key, or get
 * every validator's script function. Each node's type attribute names a class built by reflection,
 * then given the node and its name and msg attributes.
 */
package drarefen.validate;

import java.util.Map;
import java.util.TreeMap;

import drarefen.db.ConfigAgent;
import drarefen.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidatorAgent {
	public Map<String,BaseValidator> validators;
	public static ValidatorAgent agent;

	/**
	 * Synchronized so concurrent first calls create and load only one instance.
	 */
	public static synchronized ValidatorAgent instance(){
		if(agent == null){
			agent = new ValidatorAgent();
			agent.init();
		}
	
		return agent;
	}
	
	public ValidatorAgent() {

	}

	public void init(){
		try{
			// Created before parsing, so a failed load leaves an empty map; TreeMap orders the
			// generated scripts by name.
			validators = new TreeMap<String,BaseValidator>();
			// A missing service_validate.xml gives no document, leaving no validators.
			Document doc = XMLUtil.createDocument(ConfigAgent.class.getClassLoader().getResourceAsStream("service_validate.xml"));
			if(doc != null){
				NodeList vlist  = XMLUtil.getNodeList(doc, "root/validate");
				for (int i = 0; i < vlist.getLength(); i++) {
					Node vnode = vlist.item(i);
					
					// Caught per node, so a bad node is skipped while later nodes still load.
					try {
						BaseValidator validator = (BaseValidator) createObject(XMLUtil.getAttributeValue(vnode, "type"));
						if(validator != null){
							validator.init(vnode);
							validator.setName(XMLUtil.getAttributeValue(vnode, "name"));
							validator.setMsgKey(XMLUtil.getAttributeValue(vnode, "msg"));
							// A later node with the same name replaces the earlier validator.
							validators.put(XMLUtil.getAttributeValue(vnode, "name"), validator);
						}
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}
				}//for
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
	}
	
	public String genScript(){
		StringBuffer sb = new StringBuffer();
		for(String name : validators.keySet()){
			sb.append(validators.get(name).genScript());
			sb.append("\r\n");
		}
		
		return sb.toString();
	}
	
	public String getMsgKey(String vkey){
		return validators.get(vkey).getMsgKey();
	}
	
	private Object createObject(String className) {
		Object object = null;
		try {
			  // Any of the caught failures leaves null, which init skips.
			  Class classDefinition = Class.forName(className);
			  object = classDefinition.newInstance();
		} catch (InstantiationException e) {
			System.out.println(e);
		} catch (IllegalAccessException e) {
			System.out.println(e);
		} catch (ClassNotFoundException e) {
			System.out.println(e);
		}
		
		return object;
	}

	
	public boolean validate(String vkey, String data){
		BaseValidator validator = validators.get(vkey);
		
		// An unknown key fails validation instead of throwing.
		if(validator == null){
			return false;
		}else{
			return validator.validate(data);
		}
	}
	
}
