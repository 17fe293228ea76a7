/*
 * Serializable leaf of the category tree, held by KindInfoJio's list and map: an int id, a name
 * and a list of material strings.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;
import java.util.List;

public class NSortJio implements Serializable{

	private static final long serialVersionUID = -1702594534390228489L;
	private int nsortID;
	private String nsortName;
	/**
	 * Null until setMaterialList is called; the getter creates no empty list.
	 */
	private List<String>  materialList =null;
	public List<String> getMaterialList() {
		return materialList;
	}
	public void setMaterialList(List<String> materialList) {
		this.materialList = materialList;
	}
	public int getNsortID() {
		return nsortID;
	}
	public void setNsortID(int nsortID) {
		this.nsortID = nsortID;
	}
	public String getNsortName() {
		return nsortName;
	}
	public void setNsortName(String nsortName) {
		this.nsortName = nsortName;
	}
	@Override
	public String toString() {
		// Prints only id and name, leaving materialList out.
		return "NSortBean [nsortID=" + nsortID + ", nsortName=" + nsortName
				+ "]";
	}
}
