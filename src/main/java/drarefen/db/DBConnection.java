/*
 * Reads JDBC settings from the classpath resource service_jdbc.xml and opens connections with
 * them. init parses the file into the static doc that every lookup queries through getProperty, so
 * init must run before any other method. Each data-source element carries a key: methods without a
 * key use the one keyed 'default' or empty, and the keyed overloads select by key. The database
 * kind is judged from a substring of the url. On failure the connection methods print the error
 * and return null.
 */
package drarefen.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import drarefen.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DBConnection {

	private static Document doc = null;
	public static void init(){
		try {
			doc = XMLUtil.createDocument(DBConnection.class.getClassLoader().getResourceAsStream("service_jdbc.xml"));
			System.out.println("init connection");
			System.out.println("url" + getProperty("url"));
			System.out.println("username" + getProperty("username"));
		}
		catch(Exception e) {
			System.out.println(e);
		}
	}
	public static Connection getConnection() {
		try {
			// Loading the driver class lets it register itself with DriverManager before the
			// connection is requested.
			Class.forName(getProperty("driverClassName")).newInstance();
			return DriverManager.getConnection(getProperty("url"), getProperty("username"), getProperty("password"));
		}
		catch(Exception e) {
			System.out.println(e);
		}
		return null;
	}
	
	public static boolean isPostgreSQL(){
		// This is a substring test, so a url containing "postgresql" anywhere counts.
		if(getProperty("url").indexOf("postgresql")>=0){
			return true;
		}
		return false;
	}
	public static boolean isMssql(){
		if(getProperty("url").indexOf("sqlserver")>=0){
			return true;
		}
		return false;
	}
	public static boolean isOracle(){
		if(getProperty("url").indexOf("oracle")>=0){
			return true;
		}
		return false;
	}
	
	public static boolean isPostgreSQL(String key){
		if(getProperty(key,"url").indexOf("postgresql")>=0){
			return true;
		}
		return false;
	}
	public static boolean isMssql(String key){
		if(getProperty(key,"url").indexOf("sqlserver")>=0){
			return true;
		}
		return false;
	}
	public static boolean isOracle(String key){
		if(getProperty(key,"url").indexOf("oracle")>=0){
			return true;
		}
		return false;
	}
	
	public static Connection getConnection(String key) {
		try {
			Class.forName(getProperty(key,"driverClassName")).newInstance();
			return DriverManager.getConnection(getProperty(key,"url"), getProperty(key,"username"), getProperty(key,"password"));
		}
		catch(Exception e) {
			System.out.println(e);
		}
		return null;
	}

	public static String getProperty(String name) {
		// Selects the set-property child whose property attribute equals name, under a data-source
		// keyed 'default' or '', and returns that child's value attribute.
		Node node= XMLUtil.getNode(doc,"*//data-source[@key='default' or @key='']/set-property[@property='"+name+"']");
		return XMLUtil.getAttributeValue(node, "value");
	}

	public static String getProperty(String key, String name) {
		Node node= XMLUtil.getNode(doc,"*//data-source[@key='"+key+"']/set-property[@property='"+name+"']");
		return XMLUtil.getAttributeValue(node, "value");
	}

	public static List getKeys() {
		NodeList list= XMLUtil.getNodeList(doc,"*//data-source");

		List result = new ArrayList();
		for(int i=0;i<list.getLength();i++) {
			// There is one entry per data-source, in document order, with empty keys included.
			result.add(XMLUtil.getAttributeValue(list.item(i), "key"));
		}
		return result;
	}

}
