/*
 * Exercises the helper classes one area per test: date splitting and formatting in DatePlus, and
 * file copy, move, size and encoding in FileUtil. It also covers SSO ids and random keys in
 * KeyUtil, HSSF cell creation and reading in POIUtil, XPath reads and edits in XMLParam, and path
 * building in two resource classes. File work happens inside a JUnit temporary folder that is
 * created before each test and deleted after it. Failure inputs are checked alongside normal ones,
 * expecting an empty string, zero, null or false rather than an exception.
 */
package drarefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import drarefen.res.DirectoryResource;
import drarefen.res.NormalResource;

/** J27: dates, files, keys and SSO ids, Excel cells, XML documents, resource paths. */
public class UtilTest {

	/**
	 * A fresh folder for each test, so the paths under it need no cleanup.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datePlusParsesFormatsAndSplitsDates() {
		Timestamp t = Timestamp.valueOf("2024-02-29 15:04:05");
		assertEquals(2024, DatePlus.getYear(t));
		// The month is expected one-based, 2 for February, unlike the zero-based month of
		// java.util.Calendar.
		assertEquals(2, DatePlus.getMonth(t));
		assertEquals(29, DatePlus.getDate(t));
		assertEquals(15, DatePlus.getHour(t));
		// Noon and midnight check that hours come back on the 24-hour clock, 12 and 0.
		assertEquals(12, DatePlus.getHour(Timestamp.valueOf("2024-02-29 12:30:00")));
		assertEquals(0, DatePlus.getHour(Timestamp.valueOf("2024-02-29 00:30:00")));
		assertEquals(4, DatePlus.getMin(t));
		assertEquals(5, DatePlus.getSec(t));
		// 2024-02-29 fell on a Thursday; an index outside the week, such as 7, gives an empty
		// string.
		assertEquals("週四", DatePlus.getChineseWeek(t));
		assertEquals("", DatePlus.getChineseWeek(7));
		// The instance parser accepts slash-separated date-time text; a day-first dashed string
		// doesn't match and gives null instead of throwing.
		assertEquals(t, new Timestamp(DatePlus.instance().string2Date("2024/02/29 15:04:05").getTime()));
		assertNull(DatePlus.instance().string2Date("29-02-2024"));
		assertNull(DatePlus.string2Date("x", "yyyy"));
		assertEquals("20240229", DatePlus.date2DateString(t, "yyyyMMdd"));
		// A null pattern yields an empty string.
		assertEquals("", DatePlus.date2DateString(t, null));
		// Only the year is compared, so 86400 falls in 1970 whichever unit it is read in and in
		// any time zone.
		assertEquals("1970", DatePlus.long2DateString(86400, "yyyy"));
	}

	@Test
	public void fileUtilCopiesMovesAndMeasures() throws Exception {
		String dir = tmp.newFolder("a").getAbsolutePath();
		String to = tmp.newFolder("b").getAbsolutePath();
		FileUtil.save("hello", dir + "/f.txt");
		// Sizes print with a unit suffix; a missing file gives an empty string and a numeric size
		// of 0.
		assertEquals("5 B", FileUtil.getSize(dir + "/f.txt"));
		assertEquals(5, FileUtil.getNumSize(dir + "/f.txt"));
		assertEquals("", FileUtil.getSize(dir + "/none"));
		assertEquals(0, FileUtil.getNumSize(dir + "/none"));
		// 2047 bytes, just under 2 × 1024, is expected to print as '1 KB', so the kilobyte figure
		// is cut down rather than rounded.
		FileUtil.save(new String(new char[2047]).replace('\0', 'x'), dir + "/k.txt");
		assertEquals("1 KB", FileUtil.getSize(dir + "/k.txt"));

		// The three-argument form copies a named file between folders. The read-back is trimmed
		// because fileString adds a line break, as the leading \r\n in the UTF-8 case below shows.
		FileUtil.copy(dir, to, "f.txt");
		assertEquals("hello", FileUtil.fileString(to + "/f.txt").trim());
		// Copying a file onto itself must leave its 5 bytes intact.
		FileUtil.copy(dir + "/f.txt", dir + "/f.txt");
		assertEquals(5, FileUtil.getNumSize(dir + "/f.txt"));
		FileUtil.move(dir + "/f.txt", dir + "/g.txt");
		assertFalse(new File(dir + "/f.txt").exists());
		assertEquals(5, FileUtil.getNumSize(dir + "/g.txt"));
		FileUtil.move(dir, to, "g.txt");
		assertTrue(new File(to + "/g.txt").exists() && !new File(dir + "/g.txt").exists());

		String copyDir = tmp.getRoot() + "/c";
		// Copies the whole folder to a path that doesn't exist yet; rmd then removes that folder
		// together with its files.
		FileUtil.xcopy(to, copyDir);
		assertTrue(new File(copyDir + "/f.txt").exists() && new File(copyDir + "/g.txt").exists());
		FileUtil.rmd(copyDir);
		assertFalse(new File(copyDir).exists());

		// The charset form reports success as a boolean and returns false for an unknown charset
		// name instead of throwing.
		assertTrue(FileUtil.save("caf\u00e9", dir + "/e.txt", "UTF-8"));
		assertEquals("\r\ncaf\u00e9", FileUtil.fileString(dir + "/e.txt", "UTF-8"));
		assertFalse(FileUtil.save("x", dir + "/e.txt", "NO-SUCH-CHARSET"));

		// Text is cut into pieces of the given width joined by the separator. Chinese characters
		// count as two each, so width 4 holds two of them.
		assertEquals("abc|def|g", FileUtil.lineStr("abcdefg", 3, "|"));
		assertEquals("中文|字", FileUtil.lineStr("中文字", 4, "|"));
	}

	@Test
	public void ssoIdValidatesOnlyForItsUid() {
		// The id validates for its own uid in any letter case and for no other uid; a value
		// without a dash is rejected outright.
		String id = KeyUtil.genSSOTkId("alice");
		assertTrue(KeyUtil.validSSOTkId(id, "alice"));
		assertTrue(KeyUtil.validSSOTkId(id, "ALICE"));
		assertFalse(KeyUtil.validSSOTkId(id, "bob"));
		assertFalse(KeyUtil.validSSOTkId("nodash", "alice"));
		assertEquals(8, KeyUtil.genLen8Key().length());
		assertTrue(KeyUtil.genVerifyCode().matches("\\d{5}"));
	}

	@Test
	public void poiCellsOfEachType() throws Exception {
		HSSFRow row = new HSSFWorkbook().createSheet("s").createRow(0);
		// The cell type is chosen from the text: numeric text becomes a numeric cell and anything
		// else a string cell, whose surrounding spaces don't come back on reading.
		HSSFCell number = POIUtil.createCell(row, 0, "12.5");
		assertEquals(HSSFCell.CELL_TYPE_NUMERIC, number.getCellType());
		assertEquals("12.5", POIUtil.getCellValue(number));
		HSSFCell text = POIUtil.createCell(row, 1, " 中文 ");
		assertEquals(HSSFCell.CELL_TYPE_STRING, text.getCellType());
		assertEquals("中文", POIUtil.getCellValue(text));
		HSSFCell bool = row.createCell((short) 2);
		bool.setCellValue(true);
		assertEquals("true", POIUtil.getCellValue(bool));
		// A blank cell and a null cell both read as empty strings.
		assertEquals("", POIUtil.getCellValue(row.createCell((short) 3)));
		assertEquals("", POIUtil.getCellValue(null));
		// Single quotes are doubled, as in SQL string literals.
		assertEquals("O''Neil", POIUtil.processSepcialChar("O'Neil"));

		// formulas, as read back from a file: one that yields text, one that yields a number
		HSSFWorkbook book = new HSSFWorkbook();
		row = book.createSheet("f").createRow(0);
		row.createCell((short) 0).setCellFormula("\"ab\"&\"cd\"");
		row.createCell((short) 1).setCellFormula("1+2");
		// The results computed here are cached in the cells, and those cached values are what
		// getCellValue reads after the write and re-read.
		HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(book.getSheetAt(0), book);
		evaluator.setCurrentRow(row);
		evaluator.evaluateFormulaCell(row.getCell((short) 0));
		evaluator.evaluateFormulaCell(row.getCell((short) 1));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		book.write(file);
		row = new HSSFWorkbook(new ByteArrayInputStream(file.toByteArray())).getSheetAt(0).getRow(0);
		assertEquals("abcd", POIUtil.getCellValue(row.getCell((short) 0)));
		// A numeric formula result reads back as a double's text, '3.0'.
		assertEquals("3.0", POIUtil.getCellValue(row.getCell((short) 1)));
	}

	@Test
	public void xmlParamReadsChangesSavesAndPrints() throws Exception {
		XMLParam xpm = new XMLParam();
		// Paths have no leading slash and start at the root element. Where several nodes match,
		// the getters read the first, so 'root/item' gives the item with id 1.
		xpm.createDocumentFromString("<root><item id='1' n='7' ok='true' d='1.5'>a</item><item id='2'>b</item><num>42</num></root>");
		assertEquals("1", xpm.getAttributeValue("root/item", "id"));
		assertEquals(7, xpm.getAttIntValue("root/item", "n"));
		assertEquals(7L, xpm.getAttLongValue("root/item", "n"));
		assertTrue(xpm.getAttBooleanValue("root/item", "ok"));
		assertEquals(1.5, xpm.getAttDoubleValue("root/item", "d"), 0);
		assertEquals(2, xpm.getNodeList("root/item").getLength());
		// Positions are zero-based, so 1 selects the second item.
		assertEquals("b", xpm.getPosNode("root/item", 1).getTextContent());
		assertEquals(42, xpm.getNodeIntValue("root/num"));
		assertEquals(42.0, xpm.getNodeDoubleValue("root/num"), 0);
		// missing and invalid paths give empty values, never null
		assertEquals("", xpm.getNodeValue("root/none"));
		// An XPath that can't compile, such as one with a lone '[', yields an empty string.
		assertEquals("", xpm.getAttributeValue("root/[bad", "id"));
		assertEquals(0, xpm.getNodeList("root/none").getLength());
		assertEquals(0, xpm.getAttIntValue("root/none", "id"));

		// Changes text, wraps text in CDATA, changes an attribute and renames an element. Later
		// lookups must use the new id 9 and the name 'count'.
		xpm.setNodeValue("root/num", "43");
		xpm.setCDATANodeValue("root/item[@id='2']", "<c>");
		xpm.setNodeAttr("root/item[@id='1']", "id", "9");
		xpm.setNodeName("root/num", "count");
		String path = tmp.getRoot() + "/x.xml";
		assertTrue(xpm.save(path, "UTF-8"));
		// Saving into a folder that doesn't exist returns false.
		assertFalse(xpm.save(tmp.getRoot() + "/none/x.xml", "UTF-8"));

		XMLParam back = new XMLParam();
		back.createDocumentFromPath(path);
		assertEquals("43", back.getNodeValue("root/count"));
		// The CDATA text reads back as the raw '<c>', while the printed document keeps the CDATA
		// section.
		assertEquals("<c>", back.getNodeValue("root/item[@id='2']"));
		assertEquals("a", back.getNodeValue("root/item[@id='9']"));
		assertTrue(back.toString("UTF-8").contains("<![CDATA[<c>]]>"));
		// the bytes are those of the declared encoding
		xpm.setNodeValue("root/count", "Caf\u00e9 Cr\u00e8me");
		// Re-parsing relies on the file's declared encoding to read the accented letters back
		// unchanged.
		xpm.save(path, "ISO-8859-1");
		back.createDocumentFromPath(path);
		assertEquals("Caf\u00e9 Cr\u00e8me", back.getNodeValue("root/count"));

		XMLParam fresh = new XMLParam();
		fresh.createNewDocument();
		// The document field is reachable directly. A new document has no root until one is
		// appended, and an empty element prints in the short '<r/>' form.
		fresh.doc.appendChild(fresh.doc.createElement("r"));
		assertTrue(fresh.toString("UTF-8").contains("<r/>"));
	}

	@Test
	public void resourcePaths() {
		DirectoryResource dir = new DirectoryResource();
		// Without a trailing separator, the platform separator goes between base and name; with
		// one, the name is appended as is.
		dir.setBase("conf");
		assertEquals("conf" + File.separator + "a.xml", dir.getPath("a.xml"));
		dir.setBase("conf/");
		assertEquals("conf/a.xml", dir.getPath("a.xml"));
		NormalResource normal = new NormalResource();
		// A name found on the class path gives its location; a name that isn't found gives an
		// empty string.
		assertTrue(normal.getPath("drarefen/vo/WParam.class").endsWith("drarefen/vo/WParam.class"));
		assertEquals("", normal.getPath("no/such/file.xml"));
	}
}
