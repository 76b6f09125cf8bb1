/*
 * Holds the settings handed to the DAO generator: the connection id, sequence key, type and
 * format, the maps that include or exclude tables and sequences, default types, output target and
 * name style. Callers fill it through plain setters and the generator reads it through the
 * getters. The fields uignores, style, seqType and seqFormat have getters but no setters in this
 * class, so callers cannot change their initial values of null, 0, "mseq" and "" through it.
 */
package drarefen.db;

import java.util.Map;

/**
 * DaoGenerator.make 的設定; style 0 保留表名大小寫, 1 小寫, 2 大寫
 */
public class GeneratorBean {
	private String connectId;
	private String seqKey;
	private Map<String, String> excludeSeqs;
	private Map<String, String> includes;
	private Map<String, String> excludes;
	private Map<String, String> defaultTypes;
	private Map<String, String> uignores;
	private String target;
	private int style = 0;
	private String seqType = "mseq";
	private String seqFormat = "";

	public String getConnectId() {
		return connectId;
	}

	public void setConnectId(String connectId) {
		this.connectId = connectId;
	}

	public String getSeqKey() {
		return seqKey;
	}

	public void setSeqKey(String seqKey) {
		this.seqKey = seqKey;
	}

	public Map<String, String> getExcludeSeqs() {
		return excludeSeqs;
	}

	public void setExcludeSeqs(Map<String, String> excludeSeqs) {
		this.excludeSeqs = excludeSeqs;
	}

	public Map<String, String> getIncludes() {
		return includes;
	}

	public void setIncludes(Map<String, String> includes) {
		this.includes = includes;
	}

	public Map<String, String> getExcludes() {
		return excludes;
	}

	public void setExcludes(Map<String, String> excludes) {
		this.excludes = excludes;
	}

	public Map<String, String> getDefaultTypes() {
		return defaultTypes;
	}

	public void setDefaultTypes(Map<String, String> defaultTypes) {
		this.defaultTypes = defaultTypes;
	}

	public Map<String, String> getUignores() {
		return uignores;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getStyle() {
		return style;
	}

	public String getSeqType() {
		return seqType;
	}

	public String getSeqFormat() {
		return seqFormat;
	}
}
