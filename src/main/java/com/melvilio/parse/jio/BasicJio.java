/*
 * Base result holder for the other Jio types: an error code, a message and a data string, with a
 * toString that prints all three on separate lines.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;

/**
 * 基本数据
 */
public class BasicJio implements Serializable  {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 rather than the int default of 0 until setErrorCode is called.
	 */
	private int ErrorCode = -1;
	private String Message;
	private String data;
		
	
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		// A null Message or data prints as the text "null"; each line ends in '\n', so text a
		// subclass appends starts on a new line.
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode: ").append(ErrorCode).append('\n');
		sb.append("message: ").append(Message).append('\n');
		sb.append("data: ").append(data).append('\n');
		return sb.toString();
	}
	
}
