/*
 * Outputs the tokenId value from the value stack: as raw text when mode is "value" in any case,
 * otherwise as a hidden input whose name and id are both tokenId. A missing tokenId becomes an
 * empty string. Inside an UpdatePanel, it also registers "tokenId" as a child of that panel.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;

public class Token extends Component {

    private String mode;

    public Token(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        boolean result = super.start(writer);
        try {
            String tokenId = StringUtils.defaultString(this.getStack().findString("tokenId"));
            if (StringUtils.equalsIgnoreCase(mode, "value")) {
                writer.write(tokenId);
            } else {
                writer.write(new StringBuilder("<input type='hidden' name='tokenId' id='tokenId' value='").append(tokenId).append("'/>").toString());
            }

        } catch (IOException e) {
        }
        // Registration happens in both modes, even if writing failed.
        UpdatePanel up = (UpdatePanel) findAncestor(UpdatePanel.class);
        if (up != null) {
            up.setChild("tokenId");
        }
        return result;
    }

    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
