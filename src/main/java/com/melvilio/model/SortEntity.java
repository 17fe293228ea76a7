/*
 * A kind with its int id and name, a variety list and the chosen variety. Only the nested
 * NSortEntity is Serializable; SortEntity itself is not. Both constructors with arguments take the
 * name first and the id second.
 */
package com.melvilio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 种类（kind）；nSort 是随种类一起选中的品种
 */
public class SortEntity {

	private int sortID;
	private String sortName;
	/**
	 * Only written by set_list and read by toString.
	 */
	private List<NSortEntity> _list;
	private NSortEntity nSort;

	public SortEntity() {
	}

	/**
	 * The name comes first and the id second, the reverse of the field order.
	 */
	public SortEntity(String sortName, int sortID) {
		this.sortName = sortName;
		this.sortID = sortID;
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
	public void set_list(List<NSortEntity> _list) {
		this._list = _list;
	}
	public NSortEntity getnSort() {
		return nSort;
	}
	public void setnSort(NSortEntity nSort) {
		this.nSort = nSort;
	}

	@Override
	public String toString() {
		// _list prints through List.toString, which calls NSortEntity.toString on each element; a
		// null list or variety prints as "null".
		return "SortEntity [sortID=" + sortID + ", sortName=" + sortName
				+ ", _list=" + _list + ", nSort=" + nSort + "]";
	}

	/**
	 * 品种
	 */
	public static class NSortEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		private int nsortID;
		private String nsortName;

		public NSortEntity() {
		}

		/**
		 * Same name-then-id order as the SortEntity constructor.
		 */
		public NSortEntity(String nsortName, int nsortID) {
			this.nsortName = nsortName;
			this.nsortID = nsortID;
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
			return "NSortEntity [nsortID=" + nsortID + ", nsortName=" + nsortName + "]";
		}
	}
}
