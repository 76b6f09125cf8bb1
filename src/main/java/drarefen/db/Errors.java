/*
 * Collects messages grouped under keys. Add creates a key's Error on first use and appends to it.
 * ToString writes every message followed by newLine, with keys sorted and each key's messages in
 * insertion order.
 */
package drarefen.db;

import java.util.Map;
import java.util.TreeMap;

public class Errors {
	public Map<String, Error> errors = new TreeMap<String, Error>();
	
	public void Add(String key,String message) {
		if (errors.containsKey(key)) {
			errors.get(key).add(message);
		} else {
			Error error = new Error();
			error.add(message);
			errors.put(key, error);
		}
	}
	
	public void clear() {
		errors.clear();
	}
	
	public String ToString(String newLine) {
		StringBuffer sb = new StringBuffer();
		for (String key : errors.keySet()) {
			for (int i = 0; i < errors.get(key).messages.size(); i++) {
				sb.append(errors.get(key).messages.get(i) + newLine);
			}
		}
		return sb.toString();
	}
}
