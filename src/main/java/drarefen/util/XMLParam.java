package drarefen.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParam {
	public Document doc;
	/**
	 * 產生一個新的XML 文件
	 */
	public void createNewDocument() {
		doc = XMLUtil.createDocument();
	}

	/**
	 * 由字串取得一個XML
	 * @param data
	 */
	public void createDocumentFromString(String data) {
		doc = XMLUtil.createDocumentFromString(data);
	}	

	/**
	 * 載入路徑上的XML
	 * @param path
	 */
	public void  createDocumentFromPath(String path) {
		doc = XMLUtil.createDocument(path);
	}	


	
	/**
	 * 載入Inputstream
	 * @param is
	 */
	public void  createDocument(InputStream is) {
		doc = XMLUtil.createDocument(is);
	}		
	
	/**
	 * 取得attribute值
	 * @param path
	 * @param att
	 * @return
	 */
	public String getAttributeValue(String path,String att) {
		return XMLUtil.getAttributeValue(doc, path, att);
	}
	
	/**
	 * 取得attribute值 Int
	 * @param path
	 * @param att
	 * @return
	 */
	public int getAttIntValue(String path,String att) {
		return XMLUtil.getAttIntValue(doc, path, att);
	}
	
	/**
	 * 取得attribute值 long
	 * @param path
	 * @param att
	 * @return
	 */
	public long getAttLongValue(String path,String att) {
		return XMLUtil.getAttLongValue(doc, path, att);
	}	
	
	/**
	 * 取得attribute值 boolean
	 * @param path
	 * @param att
	 * @return
	 */
	public boolean getAttBooleanValue(String path,String att) {
		return XMLUtil.getAttBooleanValue(doc, path, att);
	}	
	
	/**
	 * 取得attribute值 double
	 * @param path
	 * @param att
	 * @return
	 */
	public double getAttDoubleValue(String path,String att) {
		return XMLUtil.getAttDoubleValue(doc, path, att);
	}		
	/**
	 * 某path下的NODE
	 * @param node
	 * @return
	 */
    public Node getNode(String node) {
    	return XMLUtil.getNode(doc, node);
    }   

	/**
	 * NODELIST
	 * @param node
	 * @return
	 */
    public NodeList getNodeList(String node) {
    	return XMLUtil.getNodeList(doc, node);
    }

    /**
     * 取得NODE DATA
     * @param xpath
     * @return
     */
    public String getNodeValue(String xpath) {
    	return XMLUtil.getNodeValue(doc, xpath);
    }
    
    /**
     * 取得NODE整數
     * @param xpath
     * @return
     */
    public int getNodeIntValue(String xpath) {
    	return XMLUtil.getNodeIntValue(doc, xpath);
    }   
    
	/**
	 * 取得NODE 浮點
	 * @param xpath
	 * @return
	 */
    public double getNodeDoubleValue(String xpath) {
    	return XMLUtil.getNodeDoubleValue(doc, xpath);
    }

	/**
	 * 取得該NodeList位置的NODE
	 * @param xpath
	 * @param pos
	 * @return
	 */
    public Node getPosNode(String xpath,int pos) {
    	return XMLUtil.getPosNode(doc, xpath,pos);
    }       

	/**
	 * 設定NODE VALUE
	 * @param xpath
	 * @param value
	 */
    public void setNodeValue(String xpath,String value) {
    	Node node = XMLUtil.getNode(this.doc, xpath);
    	if ( node == null) return;
    	XMLUtil.setNodeValue(node, value);
        
    }	

	/**
	 * 設定NODE CDATA VALUE
	 * @param xpath
	 * @param value
	 */
    public void setCDATANodeValue(String xpath,String value) {
    	Node node = XMLUtil.getNode(this.doc, xpath);
    	if ( node == null) return;
    	XMLUtil.setCDATANodeValue(node, value);
        
    }    
    
	/**
	 * 設定NODE ATTRIBUTE VALUE
	 * @param xpath
	 * @param attr
	 * @param value
	 */    
    public void setNodeAttr(String xpath,String attr,String value) {
    	XMLUtil.setNodeAttr(this.doc, xpath, attr, value);
    }
    
	/**
	 * 設定NODE NAME 的值
	 * @param xpath
	 * @param value
	 */    
    public void setNodeName(String xpath,String value) {
    	XMLUtil.setNodeName(this.doc, xpath, value);
    } 
    
    /**
     * 將XML寫出到檔案
     * @param path
     * @param encode
     * @return false when the file could not be written
     */
    public boolean save(String path,String encode) {
        try {
            StringWriter strResponse = new StringWriter();
            OutputFormat format = new OutputFormat(this.doc);
            format.setEncoding(encode);
            format.setIndenting(true);
            format.setIndent(2);
            format.setLineSeparator("\r\n");
            XMLSerializer serial = new XMLSerializer(strResponse, format);
            serial.asDOMSerializer();
            serial.serialize(this.doc.getDocumentElement());
            String xmlString = strResponse.toString();
            FileOutputStream os = new FileOutputStream(path, false);
            try {
                os.write(xmlString.getBytes(encode));
            } finally {
                os.close();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * 單元測試
     * @param args
     */
	public static void main(String [] args) {
		XMLParam xpm = new XMLParam();
		xpm.createDocumentFromPath("c:\\test.xml");
		xpm.save("c:\\test2.xml", "UTF-8");
	}

    /**
     * 設定XML存到字串中用以傳出
     */
    public String toString(String encode) {
        try {
            StringWriter strResponse = new StringWriter();
            OutputFormat format = new OutputFormat(this.doc);
            format.setEncoding(encode);
            format.setIndenting(true);
            format.setIndent(2);
            format.setLineSeparator("\r\n");
            XMLSerializer serial = new XMLSerializer(strResponse, format);
            serial.asDOMSerializer();
            serial.serialize(this.doc.getDocumentElement());
            return strResponse.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }    
}
