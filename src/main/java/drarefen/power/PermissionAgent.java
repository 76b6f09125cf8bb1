/*
 * Holds one process-wide PermissionService on a static PermissionAgent: setPermissionService
 * creates that shared instance on first use and stores the service on it, whichever object it is
 * called on. hasPower and getPermissionService always read through the static instance, so
 * hasPower answers false until a service has been set.
 */
package drarefen.power;

public class PermissionAgent {

    public PermissionService permissionService;

    public static PermissionAgent instance = null;

    public static PermissionAgent getInstance() {
        return instance;
    }

    public void init() {
    }

    public boolean hasPower(String permissionkey) {
        if (instance != null) {
            return instance.getPermissionService().hasPower(permissionkey);
        } else {
            return false;
        }
    }

    public PermissionService getService() {
        return permissionService;
    }

    public void setService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public PermissionService getPermissionService() {
        return instance.getService();
    }

    public void setPermissionService(PermissionService permissionService) {
        if (instance == null)
            instance = new PermissionAgent();
        instance.setService(permissionService);
    }
}
