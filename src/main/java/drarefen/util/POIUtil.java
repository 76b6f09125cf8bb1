package drarefen.util;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * POIUTIL 
 * 
 */
public class POIUtil {
	/**
	 *  CELL 數據轉成字串
	 * @param cell 
	 * @return
	 */
	public static String getCellValue(HSSFCell cell) {
		Object value = null;
		value ="";
		if (cell != null) {
			if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
				value = "";
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
				value = cell.getBooleanCellValue() + "";
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
				value = "ERROR";
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
				// A formula that yields text holds it as its string value; a numeric one has none.
				value = StringUtils.isEmpty(cell.getStringCellValue()) ? cell.getNumericCellValue() + "" : cell.getStringCellValue();
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
				double cellValue = cell.getNumericCellValue();
				value = cellValue + "";
			} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
				value = cell.getStringCellValue().trim();
			}
		}
		return value.toString();
	}

	/**
	 * SQL 特殊字執行轉換
	 * @param str
	 * @return
	 */
	public static String processSepcialChar(String str) {
		return str.replaceAll("'", "''");
	}
	
	/**
	 * 產出儲存格
	 * @param row
	 * @param position
	 * @param cellType
	 * @param value
	 * @param style
	 * @return
	 */
	public static HSSFCell createCell(HSSFRow row, int position, int cellType, String value, HSSFCellStyle style) {
		HSSFCell cell = row.createCell((short) position);
		if (!NumberUtils.isNumber(value)) {
			cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		}
		cell.setCellType(cellType);
		if (NumberUtils.isNumber(value)) {
			cell.setCellValue(Double.parseDouble(value));
		} else {
			cell.setCellValue(value);			
		}
		if (style != null) {
			cell.setCellStyle(style);
		}
		return cell;
	}
	
	/**
	 * 產出儲存格
	 * @param row
	 * @param position
	 * @param cellType
	 * @param value
	 * @return
	 */
	public static HSSFCell createCell(HSSFRow row, int position, int cellType, String value) {
		return createCell(row, position, cellType, value, null);
	}
	
	/**
	 * 產出儲存格, 依值是否為數字決定型態
	 * @param row
	 * @param position
	 * @param value
	 * @param style
	 * @return
	 */
	public static HSSFCell createCell(HSSFRow row, int position, String value, HSSFCellStyle style) {
		if (NumberUtils.isNumber(value)) {
			return createCell(row, position, HSSFCell.CELL_TYPE_NUMERIC,value, style);
		} else {
			return createCell(row, position, HSSFCell.CELL_TYPE_STRING,value, style);
		}
	}
	
	/**
	 * 產出儲存格, 依值是否為數字決定型態
	 * @param row
	 * @param position
	 * @param value
	 * @return
	 */
	public static HSSFCell createCell(HSSFRow row, int position, String value) {
		return createCell(row, position, value, null);
	}

}
