/*
 * Collects the error messages of one field, in the order they are added.
 */
package drarefen.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 一個欄位的錯誤訊息
 */
public class Error {
	public List<String> messages = new ArrayList<String>();

	public void add(String message) {
		messages.add(message);
	}
}
