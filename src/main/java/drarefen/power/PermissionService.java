/*
 * Permission check that PermissionAgent delegates hasPower codes to.
 */
package drarefen.power;

public interface PermissionService {
    public boolean hasPower(String code);
}
