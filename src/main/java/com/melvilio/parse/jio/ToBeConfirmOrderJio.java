/*
 * Wraps one ToBeConfirmOrderEntity together with the error code, message and data inherited from
 * BasicJio.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.ToBeConfirmOrderEntity;

public class ToBeConfirmOrderJio extends BasicJio{

	private static final long serialVersionUID = 1L;
	private ToBeConfirmOrderEntity toBeConfirmOrder = null;
	public ToBeConfirmOrderEntity getToBeConfirmOrder() {
		return toBeConfirmOrder;
	}
	public void setToBeConfirmOrder(ToBeConfirmOrderEntity toBeConfirmOrder) {
		this.toBeConfirmOrder = toBeConfirmOrder;
	}
	@Override
	public String toString() {
		// The inherited fields print once through getters and again through super.toString(), then
		// the runtime class and default Object hash code follow.
		return "ToBeConfirmOrderJio [toBeConfirmOrder=" + toBeConfirmOrder
				+ ", getErrorCode()=" + getErrorCode() + ", getMessage()="
				+ getMessage() + ", getData()=" + getData() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}
	
}
