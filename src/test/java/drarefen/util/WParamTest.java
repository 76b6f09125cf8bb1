/*
 * Covers WParam as a parameter bag, filled through ParamUtil from an HTTP request or an XML node,
 * along with its typed getters and its XML and JSON output. Keys are matched without regard to
 * case, so 'Name' is read as 'NAME' and the element 'Code' as 'code'. A getter whose value can't
 * be parsed returns 0, null, false or the raw text instead of throwing. The last test turns a day
 * string into its first and last second.
 */
package drarefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import drarefen.vo.WParam;

/** J26: request and XML values into WParam, typed getters, XML and JSON output. */
public class WParamTest {

	@Test
	public void requestAndXmlIntoWParamThenOut() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("Name", "amy");
		// A multi-valued parameter keeps all its values; the plain string getter returns the
		// first.
		request.addParameter("tags", new String[] { "a", "b" });
		request.addParameter("age", "41");
		WParam pm = new WParam();
		ParamUtil.set(pm, request);
		assertEquals("amy", pm.getString("NAME"));
		assertTrue(Arrays.equals(new String[] { "a", "b" }, pm.getParameterValues("tags")));
		assertEquals("a", pm.getString("tags"));
		assertEquals(41, pm.getInt("age"));

		XMLParam xpm = new XMLParam();
		// An element whose text is the word 'null' reads back as an empty string.
		xpm.createDocumentFromString("<root><Code>x1</Code><empty>null</empty></root>");
		WParam fromXml = new WParam();
		ParamUtil.set(fromXml, xpm.getNode("root"));
		assertEquals("x1", fromXml.getString("code"));
		assertEquals("", fromXml.getString("empty"));

		WParam out = new WParam().addParameter("k", "v").addParameter("blank", " ").addParameter("q", "a<b & c");
		// The third argument replaces blank values, so the single space under 'blank' comes out as
		// '-'. Markup characters in values are escaped.
		String xml = ParamUtil.toXml(out, "row", "-");
		assertTrue(xml, xml.startsWith("<row>") && xml.endsWith("</row>"));
		assertTrue(xml, xml.contains("<k>v</k>") && xml.contains("<blank>-</blank>") && xml.contains("<q>a&lt;b &amp; c</q>"));
		// The two-argument form with an empty root name still escapes values.
		assertTrue(ParamUtil.toXml(out, "").contains("<q>a&lt;b &amp; c</q>"));

		// The nested WParam is left out of the JSON, and the date is written as yyyy/MM/dd
		// HH:mm:ss text.
		WParam dated = new WParam().addParameter("n", 3).addParameter("d", DatePlus.string2Date("2020/01/02 03:04:05", "yyyy/MM/dd HH:mm:ss"))
				.addParameter("skip", new WParam());
		JSONObject json = ParamUtil.toJson(dated);
		assertEquals(3, json.getInt("n"));
		assertEquals("2020/01/02 03:04:05", json.getString("d"));
		assertFalse(json.has("skip"));
		JSONArray array = ParamUtil.toJsonList(Arrays.asList(dated, out));
		assertEquals(2, array.length());
		// A null list gives an empty array.
		assertEquals(0, ParamUtil.toJsonList(null).length());
	}

	@Test
	public void typedGettersOnStringsNumbersArraysAndDates() {
		WParam pm = new WParam().addParameter("s", " 3.7 ").addParameter("n", 2.9).addParameter("arr", new String[] { "12", "x" })
				.addParameter("bad", "abc").addParameter("d", "2014-01-02 11:11:11");
		// Decimals are cut toward zero after trimming, so ' 3.7 ' gives 3 and 2.9 gives 2. An
		// array uses its first element, '12', and unparsable or missing values give 0.
		assertEquals(3, pm.getInt("s"));
		assertEquals(2, pm.getInt("n"));
		assertEquals(12, pm.getInt("arr"));
		assertEquals(0, pm.getInt("bad"));
		assertEquals(0, pm.getInt("missing"));
		assertEquals(2.9, pm.getDouble("n"), 0);
		// getCeil rounds up at the given digits, turning 2.111 into 2.12, and leaves 1.1 unchanged
		// since it is already within two digits. getFloor keeps 1.15; the 1e-9 tolerance absorbs
		// binary fraction error.
		assertEquals(2.12, new WParam().addParameter("v", 2.111).getCeil("v", 2), 1e-9);
		assertEquals(1.1, new WParam().addParameter("v", 1.1).getCeil("v", 2), 1e-9);
		assertEquals(1.15, new WParam().addParameter("v", 1.15).getFloor("v", 2), 1e-9);
		// A dash-separated date-time is parsed and reformatted. Text that isn't a date comes back
		// unchanged from getTimeString, while getDate gives null.
		assertEquals("2014/01/02 11:11:11", pm.getTimeString("d", "yyyy/MM/dd HH:mm:ss"));
		assertEquals("2014-01-02", pm.getTimeString("d", "yyyy-MM-dd"));
		assertEquals(Timestamp.valueOf("2014-01-02 11:11:11"), pm.getTimestamp("d"));
		assertEquals("abc", pm.getTimeString("bad", "yyyy"));
		assertNull(pm.getDate("bad"));
		assertTrue(pm.isTrimEmpty("missing") && !pm.isTrimEmpty("s"));
		assertTrue(pm.isInteger("arr") || pm.isNumber("s"));
		// Only the text 'true', in any case, counts as true, so 'yes' is false.
		assertFalse(new WParam().addParameter("b", "yes").getBoolean("b"));
		assertTrue(new WParam().addParameter("b", "TRUE").getBoolean("b"));
		// The year is written as 2014 - 1911 = 103, followed by month and day, giving '1030102'.
		assertEquals("103" + "0102", ParamUtil.getTDateString(pm, "d"));
	}

	@Test
	public void startAndEndTimestampsOfADay() {
		WParam pm = new WParam().addParameter("day", "2021/03/04").addParameter("date", new Date(0));
		// Start and end are midnight and 23:59:59 of the parsed day; a missing key gives null for
		// both.
		assertEquals(Timestamp.valueOf("2021-03-04 00:00:00"), ParamUtil.getStartTimestampFromString(pm, "day"));
		assertEquals(Timestamp.valueOf("2021-03-04 23:59:59"), ParamUtil.getEndTimestampFromString(pm, "day"));
		assertNull(ParamUtil.getStartTimestampFromString(pm, "none"));
		assertNull(ParamUtil.getEndTimestampFromString(pm, "none"));
	}
}
