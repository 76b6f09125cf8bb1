/*
 * Resolves names against the class path and ignores any base: getPath returns the file-system path
 * of the found resource, or an empty string when it is missing or cannot be turned into a file.
 */
package drarefen.res;

import drarefen.agent.ResourceAgent;

import org.apache.commons.io.FileUtils;

public class NormalResource extends BaseResource {

    public String getPath(String fname) {
        if (NormalResource.class.getClassLoader().getResource(fname) != null) {
            try {
                return FileUtils.toFile(ResourceAgent.class.getClassLoader().getResource(fname)).getPath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    public void setBase(String path) {
    }

    public String getBase() {
        return "";
    }

}
