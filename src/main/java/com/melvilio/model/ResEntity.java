/*
 * Resource detail that adds ID accessors reading and writing the inherited resourceId, so both
 * names refer to one value.
 */
package com.melvilio.model;

import com.melvilio.parse.jio.ResourceInfoJio;

/**
 * 资源详情（定向资源）；ID 即资源的 resourceId
 */
public class ResEntity extends ResourceInfoJio {

	private static final long serialVersionUID = 1L;

	public String getID() {
		return getResourceId();
	}
	public void setID(String ID) {
		setResourceId(ID);
	}
}
