/*
 * Declares genScript, which subclasses implement to render a submit binding as a script string.
 */
package drarefen.action;

public abstract class BaseSubmit {

	public abstract String genScript();
	
}
