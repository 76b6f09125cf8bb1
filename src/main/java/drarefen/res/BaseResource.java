/*
 * Maps a file name to a path under a configurable base location.
 */
package drarefen.res;

public abstract class BaseResource {
    
    public abstract String getPath(String fname);
    
    public abstract void setBase(String path);
    
    public abstract String getBase();
}
