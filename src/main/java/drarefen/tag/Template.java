/*
 * Struts 2 component that wraps its tag body in a div carrying the id property. start writes the
 * opening tag and end writes the body and the closing tag. end then passes an empty body to the
 * superclass, so the superclass has no body left to write.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.struts2.components.Component;

public class Template extends Component {

    private String id;

    public Template(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        try {
            // A null id is written as the text null, because StringBuilder appends it that way.
            writer.write(new StringBuilder("<div id=\"").append(id).append("\">").toString());
        } catch (IOException e) {
        }
        return super.start(writer);
    }

    @Override
    public boolean end(Writer writer, String body) {
        try {
            writer.write(body);
            writer.write("</div>");
        } catch (IOException e) {
        }
        return super.end(writer, "");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
