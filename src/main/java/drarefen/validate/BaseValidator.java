package drarefen.validate;

import org.w3c.dom.Node;

/**
 * Subclasses are created by class name through a no-argument constructor; name becomes the suffix
 * of the generated script function.
 */
public abstract class BaseValidator{
	protected String name;
	protected String msgKey;

	
	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name 설정할 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public abstract void init(Node node);

	public abstract boolean validate(String data);

	public abstract String genScript();

	/**
	 * @return msgKey
	 */
	public String getMsgKey() {
		return msgKey;
	}

	/**
	 * @param msgKey 설정할 msgKey
	 */
	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

}
