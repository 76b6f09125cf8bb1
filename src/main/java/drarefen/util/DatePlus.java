/*
 * Date helpers built on SimpleDateFormat and GregorianCalendar in the default time zone. They
 * convert between strings, epoch seconds and dates, read calendar fields from a Timestamp or from
 * now, and give weekday labels. The static methods create their own formatter or calendar per
 * call; only string2Date(String) uses the shared singleton's formatter. Weekdays are numbered 0
 * for Sunday through 6 for Saturday, which is the range getChineseWeek(int) accepts.
 */
package drarefen.util;

import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import drarefen.vo.WParam;

public class DatePlus {

	/**
	 * Eagerly created shared instance returned by instance().
	 */
	private static DatePlus single = new DatePlus();

	private SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public static DatePlus instance() {
		return single;
	}

	/**
	 * Parses "yyyy/MM/dd HH:mm:ss". Any failure, including null input, returns null. Synchronized,
	 * as every caller shares the one format of the shared instance.
	 */
	public synchronized Date string2Date(String data) {
		try {
			return yyyyMMddHHmmss.parse(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 將long的時間(秒)轉成字串
	 * 
	 * @param value
	 *            時間
	 * @param formatString
	 *            格式
	 * @return String 字串
	 */
	public static String long2DateString(long value, String formatString) {

		// The input is in seconds, so it is scaled to milliseconds: 1112252700 becomes
		// 1112252700000. A null format gives an empty string rather than a default pattern.
		Date date = new Date(value * 1000);

		if (formatString != null) {
			SimpleDateFormat format = null;

			format = new SimpleDateFormat(formatString);
			return format.format(date);
		}

		return "";

	}

	public static String date2DateString(Date date, String formatString) {

		if (formatString != null) {
			SimpleDateFormat format = null;

			format = new SimpleDateFormat(formatString);
			return format.format(date);
		}

		return "";

	}

	/**
	 * Each call builds its own formatter, so no locking is needed. A null format, or any parse
	 * failure including null data, gives null.
	 */
	public static Date string2Date(String data, String formatString) {
		if (formatString != null) {
			try {
				SimpleDateFormat format = null;

				format = new SimpleDateFormat(formatString);
				return format.parse(data);
			} catch (Exception e) {

				return null;

			}
		}

		return null;
	}

	public static int getYear(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return gc.get(Calendar.YEAR);
	}

	public static int getMonth(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		// Calendar.MONTH is 0-based, so 1 is added to give 1 to 12.
		return gc.get(Calendar.MONTH) + 1;
	}

	public static int getWeek(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 gives 0 to 6,
		// matching getChineseWeek(int).
		return gc.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getWeek(Date t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return gc.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String getChineseWeek(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return getChineseWeek(gc.get(Calendar.DAY_OF_WEEK) - 1);
	}

	public static int getDate(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return gc.get(Calendar.DAY_OF_MONTH);
	}

	public static int getYear() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return gc.get(Calendar.YEAR);
	}

	public static int getMonth() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return gc.get(Calendar.MONTH) + 1;
	}

	public static int getWeek() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return gc.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static String getChineseWeek() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return getChineseWeek(gc.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/**
	 * Returns the weekday label for 0 (Sunday) through 6 (Saturday); any other number gives an
	 * empty string.
	 */
	public static String getChineseWeek(int w) {
		switch (w) {
		case 0:
			return "週日";
		case 1:
			return "週一";
		case 2:
			return "週二";
		case 3:
			return "週三";
		case 4:
			return "週四";
		case 5:
			return "週五";
		case 6:
			return "週六";
		}
		return "";
	}

	public static int getDate() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return gc.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(new Date().getTime());
		return gc.get(Calendar.HOUR_OF_DAY);
	}

	public static int getHour(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		// Derives the 24-hour value from the 12-hour fields. 3 PM has HOUR 3 and gives 15, and
		// noon has HOUR 0 and gives 12. AM hours are returned as they are, with 0 for midnight.
		return gc.get(Calendar.AM_PM) == Calendar.PM ? (gc.get(Calendar.HOUR) + 12 == 24 ? 12 : gc.get(Calendar.HOUR) + 12) : gc.get(Calendar.HOUR);
	}

	public static int getMin(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return gc.get(Calendar.MINUTE);
	}

	public static int getSec(Timestamp t) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(t.getTime());
		return gc.get(Calendar.SECOND);
	}

	/**
	 * 取得現在日期最先時間
	 * 
	 * @return
	 * @throws ParseException
	 */
	public static Timestamp getStartTimestamp() throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Builds today's date text, raising the 0-based month by 1 and adding a midnight time.
		// Parsing with MM and dd accepts single digits, so an unpadded month such as 5 still reads
		// correctly.
		String dateTimeString = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + " 00:00:00";
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return new Timestamp(df.parse(dateTimeString).getTime());
	}

	/**
	 * 取得現在日期最慢時間
	 * 
	 * @return
	 * @throws ParseException
	 */
	public static Timestamp getEndTimestamp() throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Same as getStartTimestamp but with the last whole second of the day, so milliseconds
		// stay 0 and times within that final second fall after it.
		String dateTimeString = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + " 23:59:59";
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return new Timestamp(df.parse(dateTimeString).getTime());
	}

	public static String getDateString(String format) {
		Format f = new SimpleDateFormat(format);
		return f.format(new Date());
	}

	/**
	 * Console check that prints an epoch-seconds value as text, then a date parameter through
	 * WParam's formatting and as a weekday label.
	 */
	public static void main(String[] args) {

		Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		System.out.println(DatePlus.long2DateString(1112252700, "yyyy/MM/dd HH:mm:ss"));
		WParam pm = new WParam();
		pm.addParameter("eatDate", "2007/05/20");
		System.out.println(pm.getTimeString("eatDate", "yyyy/MM/dd"));

		System.out.println(DatePlus.getChineseWeek(pm.getTimestamp("eatDate")));
	}

}
