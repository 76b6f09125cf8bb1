package drarefen.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import drarefen.util.ParamUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * 웹브라우저에서 넘어온 데이터를 관리한다.
 *
 */
public class WParam implements Serializable {

	private static final long serialVersionUID = -2836556640415683988L;

	public static void main(String[] args) {
		WParam t=new WParam();
		t.addParameter("aaa", "2014-01-02 11:11:11");
		System.out.println(t.getInt("aaa"));
		System.out.println(t.getDouble("aaa"));
		System.out.println(t.getDate("aaa"));
		System.out.println(t.getTimeString("aaa", "yyyy/MM/dd HH:mm:ss"));
		t.addParameter("aaa", DateUtils.addDays(t.getDate("aaa"), 1));
		System.out.println(t.getTimeString("aaa", "yyyy/MM/dd HH:mm:ss"));
		
		System.out.println("test1:"+new WParam().addParameter("aaa", "2014-11-02 12:24:42").getTimeString("aaa", "yyyy/MM/dd HH:mm:ss"));
	}
	
	/**
	 * Every setter and getter lower-cases the key, so lookups ignore case; writing through
	 * getMap() directly bypasses this.
	 */
	protected Map<String, Object> values = new HashMap<String, Object>();

	public <U> void set(String name, U value) {
		values.put(name.toLowerCase(), value);
	}

	public void set(WParam wpm) {
		// Copies references only, so nested values are shared between both maps.
		values.putAll(wpm.getMap());
	}

	/**
	 * Class의 Instance 데이터를 추가한다.
	 * @param name
	 * @param value
	 */
	public <U> WParam addParameter(String name, U value) {
		values.put(name.toLowerCase(), value);
		return this;
	}

	public <U> WParam add(String name, U value) {
		values.put(name.toLowerCase(), value);
		return this;
	}
/**
 * 모두 삭제한다.
 */
	public void clear() {
		if(values != null) {
			values.clear();
		}
	}
/**
 * 복제한다.
 */
	public WParam clone() {
		// Shallow copy: nested WParam and list values stay shared with the original.
		WParam c = new WParam();
		c.set(this);
		return c;
	}
	
/**
 * 키값이 존재하는지 여부를 판단한다.
 * @param key
 * @return
 */
	public boolean contains(String key) {
		// A null key gives false instead of throwing.
		return key != null && values.containsKey(key.toLowerCase());
	}
/**
 * 값을 비교한다.
 * @param key
 * @param data
 * @return key값에 해당하는 값과 비교한 값이 같은지 비교한다.
 */
	public boolean equals(String key, String data) {
		return StringUtils.equals(getString(key), data);
	}
/**
 * 대소문자 구분없이 비교한다. ABC == abc
 * @param key
 * @param data
 * @return
 */
	public boolean equalsIgnoreCase(String key, String data) {
		return StringUtils.equalsIgnoreCase(getString(key), data);
	}
/**
 * 저장된 값을 반환한다.
 * @param name
 * @return
 */
	public Object get(String name) {
		if(name == null) {
			return null;
		}
		return values.get(name.toLowerCase());
	}
	
	/**
	 * 주어진 key에 해당하는 값의 목록을 반환한다.
	 * @param key
	 * @return
	 */
	public List<WParam> getWParamList(String key){
		// A null key throws here, unlike get; the unchecked cast fails only when an element is
		// used.
		key = key.toLowerCase();
		return (List<WParam>)this.get(key);
	}

	public boolean getBoolean(String key){
		try {
			// Only "true", in any case, gives true; anything else, including null, gives false.
			return Boolean.parseBoolean(getString(key));
		} catch (Exception ex) {
			return false;
		}
	}
/**
 * 주어진 key값 해당하는 값을 지정한 n번째까지만 반환한다.
 * 3.14159265에서 2을 넣으면 3.15가 반환된다. 반환값에 ceil(올림)관계된다. 즉, 2.111111을 넣을 경우 2.11이 아니라 2.12가 반환된다.
 * @param key
 * @param n
 * @return
 */
	public double getCeil(String key, int n) {
		double v = getDouble(key);
		// Example: 2.111 with n=2 gives ceil(211.1)/100 = 2.12. The 5e-13 nudge absorbs binary
		// error, as in getFloor: 1.1*100 is 110.00000000000001, which would otherwise ceil to 1.11.
		v = Math.ceil(v*Math.pow(10,n)-5e-13)/Math.pow(10,n);
		return v;
	}
/**
 * 저장된 값을 날자타입으로 반환한다(java.util.date, java.util.calendar, long milisecond에 대한 값)
 * @param name
 * @return
 */
	public Date getDate (String name) {
		return ParamUtil.getDate(get(name));
	}
/**
 * Formmating된 값을 반환한다.
 * @param name
 * @param format - #.##, #.000 등
 * @return
 */
	public String getDecimalFormat(String name,String format) {
		try {
			double v = getDouble(name);
			NumberFormat formatter = new DecimalFormat(format);
			return formatter.format(v);
		} catch(Exception ex) {
			ex.printStackTrace();
			return "0";
		}
	}

/**
 * 저장된 값을 double타입으로 반환한다.
 * @param name
 * @return
 */
	public double getDouble (String name) {
		return ParamUtil.getDouble(get(name));
	}
/**
 * 저장된 값을 float타입으로 반환한다.
 * @param name
 * @return
 */
	public float getFloat (String name) {
		return ParamUtil.getFloat(get(name));
	}
/**
 * 저장된 값을 소수점 세째자리에서 정해진 n번째자리까지만 반환한다.
 * 3.14159265에서 2을 넣으면 3.14가 반환된다. 소수점뒤 3째자리에서 사라진다.
 * @param key
 * @param n
 * @return
 */
	public double getFloor(String key, int n) {
		double v = getDouble(key);
		// The 5e-13 nudge absorbs binary error: 1.15*100 is 114.99999999999999, which would
		// otherwise floor to 1.14.
		v = Math.floor (v*Math.pow(10,n)+5e-13)/Math.pow(10,n);
		return v;
	}
/**
 * 저장된 값을 정수형으로 반환해손다. Integer, Number, String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public int getInt(String name) {
		Object value = get(name);

		//Integer일 경우는 그대로 반환
		if(value instanceof Integer) {
			return ((Integer)value).intValue();
		}
		//Number일 경우는 Integer현태로만 반환한다.
		else if(value instanceof Number) {
			// Fractions truncate toward zero: 2.9 gives 2.
			return ((Number)value).intValue();
		}
		
		if(value instanceof String[]) {
			// Only the first value of a multi-valued parameter is used; an empty array throws
			// here, outside the try.
			value = ((String[])value)[0];
		}

		try  {
			String data = value.toString();
			// Parsing through double lets "3.7" give 3; a missing value or unparsable text, such
			// as the date in main, gives 0. Values beyond int range clamp to Integer.MAX_VALUE or
			// MIN_VALUE.
			return (int)NumberUtils.toDouble(data);
		} catch (Exception e) {
			return 0;
		}
	}
/**
 * 저장된 키셋을 리턴받는다.
 * @return
 */
	public Set<String> getKeyset() {
		// This is the live key set; removing from it removes entries from this WParam.
		return values.keySet();
	}
/**
 * 저장된 값을 Long형태로 반환한다. Long, Number, String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public long getLong(String name) {
		Object value = get(name);
		if(value instanceof Long) {
			return ((Long)value).longValue();
		} else if(value instanceof Number) {
			return ((Number)value).longValue();
		}
		
		if(value instanceof String[]) {
			value = ((String[])value)[0];
		}
		
		try  {
			String data = value.toString();
			// Going through double loses precision above 2^53: "9007199254740993" comes back as
			// 9007199254740992.
			return (long)NumberUtils.toDouble(data);
		} catch (Exception e) {
			return 0;
		}
	}
/**
 * 문자열을 소문자로 변환한다.
 * @param key
 * @return
 */
	public String getLowerCase(String key) {
		return getString(key).toLowerCase();
	}
	public Map<String, Object> getMap() {
		// Returns the backing map itself, not a copy.
		return values;
	}
/**
 * 저장된 값을 문자열, 문자열 Array로 가져온다. String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public String[] getParameterValues(String name) {
		Object value = get(name);
		if(value == null) {
			return null;
		}
		
		if(value instanceof String) {
			String[] v = new String[1];
			v[0] = value.toString();
			return v;
		}
		
		// Any value that is neither a String nor a String[] throws ClassCastException.
		return (String[])value;
	}

	/**
	 * 문자열을 반올림한 후 지정한 n번째까지만 반환한다.
	 * 3.14159265에서 2을 넣으면 3.14가 반환된다. 소수점뒤 3째자리에서 반올림한다.
	 * @param key
	 * @param n
	 * @return
	 */
	public double getRound(String key, int n) {
		double v = getDouble(key);
		// Math.round rounds halves toward positive infinity: -2.5 with n=0 gives -2.
		v = Math.round(v*Math.pow(10,n))/Math.pow(10,n);
		return v;
	}
/**
 * 저장된 값을 short타입 형태로 반환한다. Short, Number, String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public short getShort(String name) {
		return ParamUtil.getShort(get(name));
	}
/**
 * 저장된 값을 문자열 형태로 반환한다. String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public String getString (String name) {
		Object value = get(name);
		return ParamUtil.getString(value);
	}
/**
 * 저장된 값을 Timestamp data에 대한 값으로 가져온다. Timestamp, Number, String Array, String 등 값이 있다면 모두 가져온다.
 * @param name
 * @return
 */
	public Timestamp getTimestamp(String name) {
		return ParamUtil.getTimestamp(get(name));
	}
/**
 * 저장된 값을 시간형태의 문자열로 반환한다. java.util.date, java.util.calendar, long milisecond에 대한 값에 대해서 가져오이
 * @param name
 * @param formatString : java.text.SimpleDateFormat로 결정된다. (예 "yyyy-MM-dd")
 * @return
 */
	public String getTimeString(String name, String formatString) {
		Object value = get(name);
		return ParamUtil.getTimeString(value, formatString);
	}

	public String getTrimString(String key) {
		return getString(key).trim();
	}
/**
 * 저장된 값을 WParam타입으로 가져온다.
 * @param key
 * @return
 */
	public WParam getWParam(String key) {
		key = key.toLowerCase();
		if(getMap().containsKey(key)) {
			Object v = get(key);
			if(v instanceof WParam) {
				return (WParam)v;
			}
			else return null;
		}
		else return null;
	}
	
/**
 * 비교한 값의 위치를 판별한다.
 * @param key
 * @param data
 * @return "abc", "test과 비교할 경우 -1이 나오고 "abc", "ab"로 비교할 경우 0이 나온다.
 */
	public int indexOf(String key, String data) {
		return StringUtils.indexOf(getString(key), data);
	}
/**
 * key에 해당하는 값이 비었는지 확인한다.
 * @param key
 * @return
 */
	public boolean isEmpty(String key) {
		return StringUtils.isEmpty(getString(key));
	}
/**
 * key값의 데이터가 정수면 true
 * @param key
 * @return
 */
	public boolean isInteger(String key) {
		// The whole value must be digits with an optional leading minus; a plus sign, decimals or
		// spaces fail.
		Pattern pattern = Pattern.compile("^-?\\d+$");
		Matcher matcher = pattern.matcher(getString(key));
		return matcher.find();
	}
/**
 * key에 해당하는 값이 비어있지 않은지 확인한다.
 * @param key
 * @return
 */
	public boolean isNotEmpty(String key) {
		return StringUtils.isNotEmpty(getString(key));
	}
/**
 * key값의 데이터가 숫자이면 true
 * @param key
 * @return
 */
	public boolean isNumber(String key) {
		// The commons-lang check also accepts hex and exponent forms such as "0x1F" and "1e5".
		return NumberUtils.isNumber(getString(key));
	}
/**
 * 문자열에 앞,뒤 공백이 있을 경우 이를 제거한다.(공백만 있어도 빈값으로 판단)
 * @param key
 * @return
 */
	public boolean isTrimEmpty(String key) {
		return StringUtils.isEmpty(getTrimString(key));
	}
/**
 * 요소를 삭제한다.
 * @param key
 */
	public void remove(String key) {
		if(key != null) {
			values.remove(key.toLowerCase());
		}
	}
/**
 * 값안에 특정데이터로 시작되는 값이 있는지 살펴본다.
 * @param key
 * @param prefix
 * @return
 */
	public boolean startsWith(String key, String prefix) {
		return StringUtils.startsWith(getString(key), prefix);
	}
/**
 * 대소문자 구분없이 값안에 특정데이터로 시작되는 값이 있는지 살펴본다.
 * @param key
 * @param prefix
 * @return
 */
	public boolean startsWithIgnoreCase(String key, String prefix) {
		return StringUtils.startsWithIgnoreCase(getString(key), prefix);
	}
/**
 * 입력받은 문자열에서 begin index 위치의 문자열부터 끝까지 반환한다.
 * @param key
 * @param bindex
 * @return
 */
	public String substring(String key, int bindex) {
		return StringUtils.substring(getString(key), bindex);
	}
/**
 * 입력받은 문자열에서 begin index 위치의 문자열부터 end index 위치까지 반환한다.
 * @param key
 * @param bindex
 * @param eindex
 * @return
 */
	public String substring(String key, int bindex, int eindex) {
		return StringUtils.substring(getString(key), bindex, eindex);
	}
/**
 * Trim처리한 후 문자열을 비교한다.  "test", " test "을 넣으면 두개는 같아진다.
 * @param key
 * @param data
 * @return
 */
	public boolean tequals(String key, String data) {
		// Both sides are trimmed; StringUtils.trim leaves a null data as null.
		return StringUtils.equals(getTrimString(key), StringUtils.trim(data));
	}
/**
 * trim 으로 처리하여 대소문자 구분없이 값이 동일한 지 비교한다.
 * @param key
 * @param data
 * @return
 */
	public boolean tequalsIgnoreCase(String key, String data) {
		return StringUtils.equalsIgnoreCase(getTrimString(key), StringUtils.trim(data));
	}
/**
 * 출력한다. WParam은 제외한 나머지 요소는 출력한다.
 */
	@Override
	public String toString() {
		// Entries print in HashMap order, which is unspecified.
		Iterator<String> it = values.keySet().iterator();
		StringBuffer sb = new StringBuffer();

		while(it.hasNext()) {
			String s = it.next();
			Object value = get(s);
			// Skipping nested WParam values keeps the output to this level only.
			if (value instanceof WParam){
				//WParam은 제외
				continue;
			}
			Object str = getString(s);
			sb.append("    ").append(s).append(" = ").append(str).append("\n");
		}

		return sb.toString();
	}
}
