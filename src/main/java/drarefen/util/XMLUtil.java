package drarefen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM 與 XPath 工具: 路徑為自給定文件或節點起算的 XPath。
 * 找不到時: 節點為 null, 節點列表為空, 文字為 "", 數字為 0。
 */
public class XMLUtil {

	/**
	 * Shared empty result for a null start node or a failed XPath, so callers can loop over
	 * getLength without a null check.
	 */
	private static final NodeList EMPTY = new NodeList() {
		public Node item(int index) {
			return null;
		}

		public int getLength() {
			return 0;
		}
	};

	/**
	 * A new factory and a new builder are made on each call; nothing is kept between calls.
	 */
	private static DocumentBuilder builder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document createDocument() {
		try {
			return builder().newDocument();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static Document createDocument(String path) {
		try {
			return builder().parse(new File(path));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static Document createDocument(InputStream is) {
		try {
			return builder().parse(is);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static Document createDocumentFromString(String data) {
		try {
			return builder().parse(new InputSource(new StringReader(data)));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The given encoding is used both for the XML declaration and for the bytes written, so the
	 * two agree. Output is indented, and failures are printed, not thrown.
	 */
	public static void store(Document doc, String path, String encode) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, encode);
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			Writer w = new OutputStreamWriter(new FileOutputStream(path), encode);
			// The inner finally closes the file writer even when transform fails.
			try {
				t.transform(new DOMSource(doc), new StreamResult(w));
			} finally {
				w.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static Node getNode(Node node, String xpath) {
		if (node == null) return null;
		try {
			// The XPath is evaluated relative to node, so from a Document, "root/x" selects x
			// under the root element. Invalid XPath returns null.
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
		} catch (Exception ex) {
			return null;
		}
	}

	public static NodeList getNodeList(Node node, String xpath) {
		if (node == null) return EMPTY;
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
		} catch (Exception ex) {
			return EMPTY;
		}
	}

	/**
	 * Takes a zero-based match position. An out-of-range position gives null, from both the DOM
	 * NodeList and EMPTY.
	 */
	public static Node getPosNode(Node node, String xpath, int pos) {
		return getNodeList(node, xpath).item(pos);
	}

	public static String getNodeValue(Node node) {
		// getTextContent joins all descendant text, so an element with children returns their text
		// concatenated.
		return node == null ? "" : node.getTextContent();
	}

	public static String getNodeValue(Node node, String xpath) {
		return getNodeValue(getNode(node, xpath));
	}

	public static int getNodeIntValue(Node node) {
		// The text is parsed as a double and then truncated: "3.9" gives 3, "-2.5" gives -2 and
		// "abc" gives 0.
		return (int) toDouble(getNodeValue(node));
	}

	public static int getNodeIntValue(Node node, String xpath) {
		return getNodeIntValue(getNode(node, xpath));
	}

	public static double getNodeDoubleValue(Node node, String xpath) {
		return toDouble(getNodeValue(node, xpath));
	}

	public static String getAttributeValue(Node node, String att) {
		// A null or non-element node gives an empty string, and getAttribute also gives an empty
		// string for an attribute an element lacks.
		if (!(node instanceof Element)) return "";
		return ((Element) node).getAttribute(att);
	}

	public static String getAttributeValue(Node node, String xpath, String att) {
		return getAttributeValue(getNode(node, xpath), att);
	}

	public static int getAttIntValue(Node node, String att) {
		return (int) toDouble(getAttributeValue(node, att));
	}

	public static int getAttIntValue(Node node, String xpath, String att) {
		return getAttIntValue(getNode(node, xpath), att);
	}

	/**
	 * Unlike the int and double getters, this one does not accept a decimal such as "2.5"; it
	 * gives 0.
	 */
	public static long getAttLongValue(Node node, String xpath, String att) {
		try {
			return Long.parseLong(getAttributeValue(node, xpath, att).trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public static double getAttDoubleValue(Node node, String xpath, String att) {
		return toDouble(getAttributeValue(node, xpath, att));
	}

	public static boolean getAttBooleanValue(Node node, String xpath, String att) {
		// Only "true", in any letter case, gives true; an empty or other value gives false.
		return Boolean.parseBoolean(getAttributeValue(node, xpath, att).trim());
	}

	/**
	 * Null input, which throws at trim, and unparsable text both give 0.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public static void setNodeValue(Node node, String value) {
		// Replaces all child nodes with one text node; a null node throws.
		node.setTextContent(value);
	}

	public static void setCDATANodeValue(Node node, String value) {
		// Setting null text first removes every child, so the CDATA section becomes the only
		// child.
		node.setTextContent(null);
		// A Document has no owner document, so node must be a node inside a document.
		node.appendChild(node.getOwnerDocument().createCDATASection(value));
	}

	public static Node appendChildElement(Node parent, String name) {
		return parent.appendChild(parent.getOwnerDocument().createElement(name));
	}

	public static Node appendChildElement(Node parent, String name, String text) {
		Node child = appendChildElement(parent, name);
		// A null text leaves the new element empty.
		if (text != null) child.setTextContent(text);
		return child;
	}

	public static void setNodeName(Document doc, String xpath, String name) {
		Node node = getNode(doc, xpath);
		// A null namespace gives the node a plain name; when the path has no match, nothing
		// changes.
		if (node != null) doc.renameNode(node, null, name);
	}

	public static void setNodeAttr(Node node, String att, String value) {
		// A null or non-element node is left unchanged, with no error.
		if (node instanceof Element) ((Element) node).setAttribute(att, value);
	}

	public static void setNodeAttr(Node node, String xpath, String att, String value) {
		setNodeAttr(getNode(node, xpath), att, value);
	}
}
