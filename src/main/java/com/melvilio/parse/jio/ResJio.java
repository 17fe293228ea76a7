/*
 * Pairs a single ResEntity with the error code, message and data inherited from BasicJio.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.ResEntity;

public class ResJio extends BasicJio {

	private static final long serialVersionUID = 1L;

	private ResEntity resEntity;

	public ResEntity getResEntity() {
		return resEntity;
	}

	public void setResEntity(ResEntity resEntity) {
		this.resEntity = resEntity;
	}

	@Override
	public String toString() {
		// The inherited fields print once through getters and again inside super.toString(), then
		// the runtime class and default Object hash code follow.
		return "ResJio [resEntity=" + resEntity + ", getErrorCode()="
				+ getErrorCode() + ", getMessage()=" + getMessage()
				+ ", getData()=" + getData() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}

}
