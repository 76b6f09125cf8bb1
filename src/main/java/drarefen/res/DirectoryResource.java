package drarefen.res;

import java.io.File;

public class DirectoryResource extends BaseResource {

    private String base = "";

    public String getPath(String fname) {
        return base + fname;
    }

    /**
     * Adds one trailing separator so getPath can concatenate, e.g. "conf" becomes "conf/" on Unix.
     * An empty base, the current directory, stays empty.
     */
    public void setBase(String path) {
        base = path;
        if (base.length() > 0 && !base.endsWith("\\") && !base.endsWith("/")) {
            base += File.separator;
        }
    }

    public String getBase() {
        return base;
    }

}
