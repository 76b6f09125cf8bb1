/*
 * Converts loosely typed values (boxed numbers, strings, String arrays, dates) into longs, shorts,
 * doubles, floats, strings, dates and timestamps. It also moves WParam contents in from servlet
 * requests or DOM children, and out to XML text or JSON. Servlet parameters arrive as a String, or
 * as a String[] when repeated, and the converters read only the first array element. Every
 * string-to-date path tries the shared pattern list through DateUtils.parseDate. Failures mostly
 * end as 0, null, "" or the input text, often after a printed stack trace, rather than as an
 * exception.
 */
package drarefen.util;

import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import drarefen.log.LogUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.struts2.components.Param;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The formats in pattern are tried in listed order by each string-to-date parse here, so adding or
 * reordering entries changes what those methods accept.
 */
public class ParamUtil {
	//匯入TIMEPATTER
	public static String pattern [] =  {
		"yyyy-MM",
		"yyyyMM",
		"yyyy/MM",
		"yyyyMMdd",
		"yyyy-MM-dd",
		"yyyy/MM/dd",
		"yyyyMMddHHmmss",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy/MM/dd HH:mm:ss"		
	};
	/**
	 * 轉LONG
	 * @param value
	 * @return
	 */
    public static long getLong(Object value) {
    	// Long and other Number types skip string parsing; other Numbers are truncated by
    	// longValue, e.g. 12.9 gives 12.
    	if (value instanceof Long) {
    		return ((Long) value).longValue();
    	} else if (value instanceof Number) {
    		return Long.valueOf(((Number) value).longValue()).longValue();
    	} else if (value instanceof String []) {
    		// Repeated request parameters arrive as String[]; only the first value is converted.
    		value = ((String []) value)[0];
    	}
    	try {
    		String data = value.toString();
			// Whole numbers are read as they are, so long ids keep every digit.
			return NumberUtils.toLong(data, (long)NumberUtils.toDouble(data));
		} catch (Exception e) {
		}
		return 0;
    }
    
	/**
	 * 轉SHORT
	 * @param value
	 * @return
	 */
    public static short getShort(Object value) {
    	if (value instanceof Short) {
    		return ((Short) value).shortValue();
    	} else if (value instanceof Number) {
    		return Short.valueOf(((Number) value).shortValue()).shortValue();
    	} else if (value instanceof String []) {
    		value = ((String []) value)[0];    		
    	}
    	try {
    		String data = value.toString();
			// Parsed as a double then cast, so "12.7" gives 12; a null value or non-numeric text
			// gives 0.
			return (short)NumberUtils.toDouble(data);
		} catch (Exception e) {
		}
		return 0;
    }
    
	/**
	 * 轉STRING
	 * @param value
	 * @return
	 */
    public static String getString(Object value) {
    	String rtn = "";
    	if (value == null) return ""; 
    	if (value instanceof String []) {
    		return ((String []) value)[0];
    	} else if (value instanceof Date || value instanceof java.sql.Date){
    		// Timestamps are Dates too, so they also come back as the day only, without the time.
    		return getTimeString(value,"yyyy/MM/dd");
    	}
    	rtn = value.toString();
		return rtn;
	}
    
	/**
	 * 轉日期STRING
	 * @param value
	 * @param policy
	 * @return
	 */
	public static String getTimeString(Object value,String policy) {
		if (value == null) return ""; 
		// Also covers java.sql.Date and Timestamp, since both extend Date.
		if (value instanceof Date) {
			Format format = new SimpleDateFormat(policy);
			return format.format(value);
		} else if (value instanceof java.sql.Date){
			Format format = new SimpleDateFormat(policy);
			return format.format(new Date(((java.sql.Date) value).getTime()));
		} else if (value instanceof String[]){
			String [] v = ((String[])value);
			// A missing or blank first value gives "" without any parsing.
			if (v == null || v.length==0 || StringUtils.isBlank(v[0])) return "";
			Format format = new SimpleDateFormat(policy);
			Date d = null;
			try {
				// Parsed with the first matching entry of pattern, then reformatted in policy, so
				// any accepted layout comes back in one layout.
				d = DateUtils.parseDate(v[0], pattern);
				return format.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
				// Unparsable text is returned unchanged after the stack trace, so callers may get
				// a string that is not in policy's layout.
				return v[0];
			}
		} else if (value instanceof String) {
			Format format = new SimpleDateFormat(policy);
			Date d = null;
			try {
				d = DateUtils.parseDate((String)value, pattern);
				return format.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
				return (String)value;
			}
		}
		return value.toString();
	}
	
	/**
	 * 取得 時間 23:59:59
	 * @param data
	 * @param name
	 * @return
	 */
	public static Timestamp getEndTimestampFromString(WParam data,String name) {
		// Read as the day only, then the fixed end-of-day time is appended so the timestamp covers
		// the whole day; blank input, a null parse or any exception gives null.
		String dateTimeString = data.getTimeString(name, "yyyy/MM/dd");
		// 找不到資料即返回
		if (StringUtils.isBlank(dateTimeString)) return null;
		try {
			dateTimeString += " 23:59:59";
			Date date = DatePlus.instance().string2Date(dateTimeString);
			if (date == null) return null;
			return new Timestamp(date.getTime());				
		} catch (Exception e ) {
			System.out.println("dateTimeString:" + dateTimeString);
			e.printStackTrace();
			LogUtil.write("sys", e);
			return null;
		}
		
	}
	
	/**
	 * 取得 時間 00:00:00
	 * @param data
	 * @param name
	 * @return
	 */
	public static Timestamp getStartTimestampFromString(WParam data,String name) {
		// Same steps as getEndTimestampFromString but appending midnight, so the result is the
		// first second of that day.
		String dateTimeString = data.getTimeString(name, "yyyy/MM/dd");
		// 找不到資料即返回
		if (StringUtils.isBlank(dateTimeString)) return null;
		try {
			dateTimeString += " 00:00:00";
			Date date = DatePlus.instance().string2Date(dateTimeString);
			if (date == null) return null;
			return new Timestamp(date.getTime());			
		} catch (Exception e ) {
			System.out.println("dateTimeString:" + dateTimeString);
			e.printStackTrace();
			LogUtil.write("sys", e);
			return null;
		}
		
	}	
	
	// 民國年日期字串 (yyyMMdd)
	public static String getTDateString(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return "";
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());
		// The Republic-era year is the Gregorian year minus 1911, left-padded to three digits
		// (1930 gives "019"); MONTH is zero-based, hence the +1, and month and day are padded to
		// two digits.
		String dstring = StringUtils.leftPad(gc.get(GregorianCalendar.YEAR) - 1911 + "", 3, "0")  +
						StringUtils.leftPad((gc.get(GregorianCalendar.MONTH) + 1) + "", 2, "0") +
						StringUtils.leftPad(gc.get(GregorianCalendar.DATE) + "", 2, "0");
		
		return dstring;
	}
	
	/**
	 * 取得 double
	 * @param value
	 * @return
	 */
	public static double getDouble(Object value) {
		if (value == null) return 0;
		if (value instanceof Double) {
			return ((Double) value).doubleValue();
		} else if (value instanceof Number) {
			return ((Number) value).doubleValue();
		} else if (value instanceof String []) {
			value = ((String []) value)[0];
		}		
		try {
			return NumberUtils.toDouble(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 取得 float
	 * @param value
	 * @return
	 */
	public static float getFloat(Object value) {
		if (value == null) return (float)0.0;
		if (value instanceof Float) {
			return ((Float) value).floatValue();
		} else if (value instanceof Number) {
			return ((Number) value).floatValue();
		} else if (value instanceof String []) {
			value = ((String []) value)[0];
		}		
		try {
			return NumberUtils.toFloat(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (float)0.0;
	}	
	
	/**
	 * 取得 date
	 * @param value
	 * @return
	 */
	public static Date getDate(Object value) {
		if (value == null) return null;
		// A Timestamp also passes this check and is returned as the same object, not as a plain
		// Date.
		if (value instanceof Date) {
			return (Date) value;
		} else if (value instanceof Timestamp) {
			return new Date(((Timestamp) value).getTime());
		} else if (value instanceof String []) {
			value = ((String []) value)[0];
		}		
		try {
			// Blank text means no date; text matching no entry of pattern throws, is printed and
			// gives null.
			if (StringUtils.isBlank(value.toString())) return null;
			Date d = DateUtils.parseDate(value.toString(), pattern);
			return d;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * 取得 timestamp
	 * @param value
	 * @return
	 */
	public static Timestamp getTimestamp(Object value) {
		if (value == null) return null;
		if (value instanceof Timestamp) {
			return (Timestamp) value;
		} else if (value instanceof Date) {
			// Dates, including java.sql.Date, become timestamps with the same millisecond value.
			return new Timestamp(((Date) value).getTime());
		} else if (value instanceof String []) {
			value = ((String []) value)[0];
		}
		try {
			if (StringUtils.isBlank(value.toString())) return null;			
			Date d = DateUtils.parseDate(value.toString(), pattern);
			return new Timestamp(d.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * 設定PARAM值
	 * @param data
	 * @param request
	 */
    public static void set(WParam data,HttpServletRequest request) {
    	Enumeration<String> e = request.getParameterNames();
    	while (e.hasMoreElements()) {
			String name = e.nextElement();
			Object value = null;
			// 如果有重複參數做陣列储存
			if (request.getParameterValues(name) != null && request.getParameterValues(name).length>1) {
			    value = request.getParameterValues(name);
			    // Names are lower-cased, so names that differ only by case are added under the
			    // same key.
			    name = name.toLowerCase();
			} else {
			    value =request.getParameter(name);
			    name = name.toLowerCase();
			}
			data.addParameter(name, value);
		}
    }
    
    /**
     * 以XML NODE 產出PARAM
     * @param data
     * @param parent
     */
    public static void set(WParam data,Node parent) {
		NodeList childs = parent.getChildNodes();
		for (int i = 0;i<childs.getLength();i++) {
			Node cnode = childs.item(i);
			// Every child is visited, text nodes included, which DOM names "#text"; names are
			// lower-cased as in the request version.
			String name = cnode.getNodeName().toLowerCase();
			String value =  XMLUtil.getNodeValue(cnode); 
			// The literal text "null" is stored as an empty string.
			if (value.equals("null")) value = "";
			data.addParameter(name, value);
		}
    }
    
    /**
     * PARAM 設定成XML
     * @param data
     * @param rootName
     * @param blank
     * @return
     */
    public static String toXml(WParam data,String rootName,String blank) {
		Iterator<String> it = data.getMap().keySet().iterator();
    	// Elements follow the map's own key order, and a line break follows only the root's
    	// opening tag.
    	StringBuffer sb = new StringBuffer("<").append(rootName).append(">\r\n");
		while (it.hasNext()) {
			String s = it.next();
			Object value = data.get(s);
			// Struts Param components are skipped rather than written as text.
			if (value instanceof Param) {
				continue;
			}
			String sa = getString(value);
			// Blank values get the caller's blank text, written unescaped; other values go through
			// getString and are XML-escaped, while each key is used unescaped as its tag name.
			if (sa.trim().length() == 0) {
				sb.append("<").append(s).append(">").append(blank).append("</").append(s).append(">");
			} else {
				sb.append("<").append(s).append(">").append(StringEscapeUtils.escapeXml10(sa)).append("</").append(s).append(">");
			}
		}
		sb.append("</").append(rootName).append(">");
		return sb.toString();
    }
    
    /**
     * PARAM 設定成XML ( VO 無名稱使用 param)
     * @param data
     * @return
     */
    public static String toXml(WParam data,String blank) {
		Iterator<String> it = data.getMap().keySet().iterator();
    	// Same output as the three-argument toXml, with the root fixed to param.
    	StringBuffer sb = new StringBuffer("<param>\r\n");
		while (it.hasNext()) {
			String s = it.next();
			Object value = data.get(s);
			if (value instanceof Param) {
				continue;
			}
			String sa = getString(value);
			if (sa.trim().length() == 0) {
				sb.append("<").append(s).append(">").append(blank).append("</").append(s).append(">");
			} else {
				sb.append("<").append(s).append(">").append(StringEscapeUtils.escapeXml10(sa)).append("</").append(s).append(">");
			}
		}
		sb.append("</param>");
		return sb.toString();
    }
    
    /**
     * 轉成JSON
     * @param data
     * @return
     */
    public static JSONObject toJson(WParam data) {
    	JSONObject obj = new JSONObject();
		Iterator<String> it = data.getMap().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = data.get(key);
			try {
				// Only numbers, strings and dates are written; a String[] from repeated parameters
				// and any other type are left out of the object.
				if (value instanceof Number || value instanceof String) {
					obj.put(key, value);
				}  else if (value instanceof Date || value instanceof Timestamp) {
					// Dates are written as text through WParam, with both date and time.
					obj.put(key, data.getTimeString(key, "yyyy/MM/dd HH:mm:ss"));
				}		
			} catch (JSONException e) {
				// A failing put, such as org.json rejecting NaN or infinite numbers, skips only
				// that key.
				e.printStackTrace();
			}
			
		}
		return obj;    	
    }
    
    /**
     * 轉成JSONARRAY
     * @param list
     * @return
     */
    public static JSONArray toJsonList(List<WParam> list) {
    	JSONArray arrays = new JSONArray();
    	// A null list gives an empty array, not null.
    	if (list == null) return arrays; 
    	for (WParam data : list)
    		arrays.put(toJson(data));
    	return arrays;
    }
    
    /**
     * 取得日期資料-日
     * @param data
     * @param key
     * @return
     */
    public static int getDayDate(WParam data,String key) {
		Date d = data.getDate(key);
		// A null date gives 0, as in the other field getters below.
		if (d == null) return 0;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());
		// GregorianCalendar reads the fields in the JVM's default time zone.
		return gc.get(GregorianCalendar.DAY_OF_MONTH);    	
    }
    
    /**
     * 取得日期資料-小時
     * @param data
     * @param key
     * @return
     */
    public static int getDayHour(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return 0;		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());
		return gc.get(GregorianCalendar.HOUR_OF_DAY);    	
    }    
    
    /**
     * 取得日期資料-Minute
     * @param data
     * @param key
     * @return
     */
    public static int getDayMinute(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return 0;		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());    	
		return gc.get(GregorianCalendar.MINUTE);    	
    }         
    
    /**
     * 取得日期資料-月
     * @param data
     * @param key
     * @return
     */
    public static int getDayMonth(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return 0;		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());   	
		// Calendar months start at 0, hence the +1 for a month from 1 to 12.
		return gc.get(GregorianCalendar.MONTH) + 1;    	
    }             
    
    /**
     * 取得日期資料-民國年
     * @param data
     * @param key
     * @return
     */
    public static int getDayTWYear(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return 0;		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());   
		// Same Republic-era offset as getTDateString but unpadded, so 1930 gives 19.
		return gc.get(GregorianCalendar.YEAR) -1911;    	
    }     
    
    /**
     * 取得日期資料-西元年
     * @param data
     * @param key
     * @return
     */
    public static int getDayYear(WParam data,String key) {
		Date d = data.getDate(key);
		if (d == null) return 0;		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(d.getTime());  
		return gc.get(GregorianCalendar.YEAR);    	
    }         
}
