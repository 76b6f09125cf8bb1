package example;

import drarefen.power.PermissionService;

/**
 * The example's permissions: keys that start with "view" are granted, all others refused.
 */
public class ExamplePermissionService implements PermissionService {
	public boolean hasPower(String code) {
		return code != null && code.startsWith("view");
	}
}
