/*
 * Serializable category node: an int id and a name plus its NSortJio children, held both as a list
 * and as a string-keyed map.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class KindInfoJio implements Serializable{
	private static final long serialVersionUID = 8483428920854492286L;
	/**
	 * Filled separately from nSortList; nothing here keeps the two collections in step.
	 */
	private Map<String, NSortJio> mapList;
	private int sortID;
	private String sortName;
	private List<NSortJio> nSortList;
	
	public Map<String, NSortJio> getMapList() {
		return mapList;
	}
	public void setMapList(Map<String, NSortJio> mapList) {
		this.mapList = mapList;
	}
	public int getSortID() {
		return sortID;
	}
	public void setSortID(int sortID) {
		this.sortID = sortID;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public List<NSortJio> getnSortList() {
		return nSortList;
	}
	public void setnSortList(List<NSortJio> nSortList) {
		this.nSortList = nSortList;
	}
	@Override
	public String toString() {
		// Leaves mapList out and labels itself SortBean; nSortList prints through List.toString
		// and NSortJio.toString.
		return "SortBean [sortID=" + sortID + ", sortName=" + sortName
				+ ", nSortList=" + nSortList + "]";
	}
}
