package drarefen.res;

import java.io.File;

public class DirectoryResource extends BaseResource {

    private String base = "";

    public String getPath(String fname) {
        return base + fname;
    }

    /**
     * Adds one trailing separator so getPath can concatenate, e.g. "conf" becomes "conf/" on Unix.
     */
    public void setBase(String path) {
        base = path;
        if (!base.endsWith("\\") && !base.endsWith("/")) {
            base += File.separator;
        }
    }

    public String getBase() {
        return base;
    }

}
