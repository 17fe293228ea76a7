package com.melvilio.parse.jio;

import java.util.List;
import java.util.Map;

/**
 * kindList and mapList both stay null until set; neither getter creates an empty one.
 */
public class ResourceTypeJio extends BasicJio{

	private static final long serialVersionUID = 1L;
	private List kindList;
	private Map mapList;
	
	public List getKindList() {
		return kindList;
	}
	public void setKindList(List kindList) {
		this.kindList = kindList;
	}
	public Map getMapList() {
		return mapList;
	}
	public void setMapList(Map mapList) {
		this.mapList = mapList;
	}
		
}
