/*
 * Adds to BasicJio an untyped sort entry list that is created lazily on first read.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.SortEntity;

import java.util.ArrayList;
import java.util.List;

public class SortJio extends BasicJio {

	private static final long serialVersionUID = 1L;

	private List sortEntityList = null;

	public List getSortEntityList() {
		// Creates an ArrayList on first read so this never returns null; a later set to null
		// restarts that.
		if(sortEntityList == null)
			sortEntityList = new ArrayList();
		return sortEntityList;
	}

	public void setSortEntityList(List sortEntityList) {
		this.sortEntityList = sortEntityList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SortJio [sortEntityList=");
		if(sortEntityList != null){
			// Elements are cast to SortEntity and appended with no separator between them.
			for(int i = 0; i < sortEntityList.size() ; i++){
				SortEntity c = (SortEntity)sortEntityList.get(i);
				sb.append(c.toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
