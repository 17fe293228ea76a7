/*
 * Read-only system push payload holding a title and a link address.
 */
package com.melvilio.parse.jio;

/**
 * 系统推送（socket 消息 0x10 的内容）
 */
public class SystemPushJio {

	private String Title;
	private String LinkUrl;

	public String getTitle() {
		return Title;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
}
