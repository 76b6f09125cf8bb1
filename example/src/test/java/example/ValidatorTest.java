/*
 * Checks the validators of service_validate.xml both on the server through ValidatorAgent and as
 * script. /validate.action serves a kvalidate_<name>(data) function for each validator, and
 * RegexValidator escapes slashes in its pattern. A ValidateContainer makes one kvalidate_<group>()
 * function for each group, which alerts and returns false when a field fails.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import drarefen.tag.ValidateBean;
import drarefen.tag.ValidateContainer;
import drarefen.util.XMLUtil;
import drarefen.validate.RegexValidator;
import drarefen.validate.ValidatorAgent;

/** J19: validators of service_validate.xml on the server and as script. */
public class ValidatorTest extends WebTestCase {

	@Test
	public void serverSideValidation() {
		ValidatorAgent agent = ValidatorAgent.instance();
		assertFalse(agent.validate("required", ""));
		// A single space passes required; only the empty string fails it.
		assertTrue(agent.validate("required", " "));
		assertFalse(agent.validate("min3", "ab"));
		assertTrue(agent.validate("min3", "abc"));
		assertTrue(agent.validate("digits", "123"));
		assertFalse(agent.validate("digits", "12a"));
		// An empty value passes digits.
		assertTrue(agent.validate("digits", ""));
		// An unknown validator name gives false rather than passing.
		assertFalse(agent.validate("no_such_validator", "x"));
		assertEquals("The name needs 3 letters", agent.getMsgKey("min3"));
	}

	@Test
	public void scriptServedByValidateAction() throws Exception {
		String js = executeAction("/validate.action");
		assertTrue(js, js.contains("function kvalidate_required(data){") && js.contains("return data.length >= 3;")
				&& js.contains("var reg=/^[0-9]+$/;"));
		// a slash of the pattern is escaped, so it does not end the script's literal
		RegexValidator day = new RegexValidator();
		// The pattern has one bare slash and one escaped slash, and both come out as \/ in the
		// literal.
		day.init(XMLUtil.createDocumentFromString("<validate>^\\d+/\\d+\\/\\d+$</validate>").getDocumentElement());
		assertTrue(day.genScript(), day.genScript().contains("var reg=/^\\d+\\/\\d+\\/\\d+$/;"));
	}

	@Test
	public void groupFunctionsOfAContainer() {
		ValidateContainer container = new ValidateContainer();
		container.add(new ValidateBean("hello", "name", "required"));
		container.add(new ValidateBean("hello", "name", "min3"));
		container.add(new ValidateBean("order", "qty", "digits"));
		// A null bean adds nothing to the script.
		container.add(null);
		String js = container.genScript();
		assertTrue(js, js.startsWith("function kvalidate_hello(){"));
		assertTrue(js, js.contains("if(!kvalidate_required($('#name').val())){alert('Please fill in the name');return false;}"));
		// Checks within a group run in the order the beans were added.
		assertTrue(js.indexOf("kvalidate_required(") < js.indexOf("kvalidate_min3("));
		assertTrue(js, js.contains("function kvalidate_order(){\r\n\tif(!kvalidate_digits($('#qty').val()))"));
	}
}
