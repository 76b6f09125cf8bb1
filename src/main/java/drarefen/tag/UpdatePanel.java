/*
 * Struts component that records which child ids belong to a panel id. Children register through
 * setChild while the tag body runs. end then merges that list into a WParam kept in the request
 * map under KTag_UpdatePanelParam, so every panel in one request shares one lookup keyed by panel
 * id.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drarefen.vo.WParam;

import org.apache.struts2.components.Component;

public class UpdatePanel extends Component {

	private String id;

	/**
	 * Child ids in call order; duplicates are kept.
	 */
	private List<String> upm = new ArrayList<String>();

	public UpdatePanel(ValueStack valueStack) {
		super(valueStack);
	}

	public boolean start(Writer writer) {
		return super.start(writer);
	}
	
	public void setChild(String id){
		upm.add(id);
	}

	/**
	 * Any failure here, such as a missing request map, is swallowed. The ids go unrecorded, but
	 * the tag still closes normally.
	 */
	public boolean end(Writer writer, String body) {
		try{
			Map request = (Map) ActionContext.getContext().get("request");
			WParam updatePanelParam = (WParam) request.get("KTag_UpdatePanelParam");
			if(updatePanelParam==null){
				updatePanelParam = new WParam();
				request.put("KTag_UpdatePanelParam", updatePanelParam);			
			}
			// A second panel with the same id appends to the existing list instead of replacing
			// it.
			if(updatePanelParam.get(id)==null){
				updatePanelParam.addParameter(id, new ArrayList<String>());
			}
			List<String> list = (List<String>) updatePanelParam.get(id);		
			list.addAll(upm);
			updatePanelParam.addParameter(id, list);
		}catch(Exception e){
			
		}
		return super.end(writer, body);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
