/*
 * Serializable pair of public string fields, a timestamp and a content payload, read and written
 * directly with no accessors.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;

public class ResLibKinds implements Serializable{
	
	private static final long serialVersionUID = -8325809261999640732L;
	public String timestamp;//时间戳
    //content：物资分类json串
    public String content;
	@Override
	public String toString() {
		return "ResLibKinds [timestamp=" + timestamp + ", content=" + content
				+ "]";
	}
}
