/*
 * Top of the category tree: KindInfoJio entries held both as a list and as a string-keyed map,
 * beside BasicJio's fields.
 */
package com.melvilio.parse.jio;

import java.util.List;
import java.util.Map;

public class ResourceTypeJio extends BasicJio{

	private static final long serialVersionUID = 1L;
	private List<KindInfoJio> kindList;
	/**
	 * Set separately from kindList; the two may differ.
	 */
	private Map<String, KindInfoJio> mapList;
	
	public List<KindInfoJio> getKindList() {
		return kindList;
	}
	public void setKindList(List<KindInfoJio> kindList) {
		this.kindList = kindList;
	}
	public Map<String, KindInfoJio> getMapList() {
		return mapList;
	}
	public void setMapList(Map<String, KindInfoJio> mapList) {
		this.mapList = mapList;
	}
		
}
