/*
 * Per-pager state kept in the session: rows per page and pages per group, both defaulting to 10,
 * plus the latest pager data. Its constants name keys used in that data.
 */
package drarefen.pager;

import java.io.Serializable;

import drarefen.vo.WParam;

public class PagerBean implements Serializable {
	
	public static final String DS_NAME = "ds_name";
	public static final String DAO_NAME = "dao";
	public static final String DAO_PARAM = "param";
	public static final String DATA_LIST_NAME = "list";
	
	protected int pageSize = 10;
	protected int groupSize = 10;
	protected WParam data;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public WParam getData() {
		return data;
	}

	public void setData(WParam data) {
		this.data = data;
	}

	public int getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

}
