/*
 * Province with an id and a name from the two-argument constructor, plus a disabled flag that can
 * be set later and a location flag.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;

/**
 * 省份；isLocation 为 true 时是定位得到的省份
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Id and name are public and have no setters; the no-argument constructor leaves both null.
	 */
	public String provinceId;
	public String provinceName;
	private boolean disEnable;
	private boolean location;

	public Province() {
	}

	public Province(String provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public boolean isDisEnable() {
		return disEnable;
	}
	public void setDisEnable(boolean disEnable) {
		this.disEnable = disEnable;
	}
	public boolean isLocation() {
		return location;
	}
}
