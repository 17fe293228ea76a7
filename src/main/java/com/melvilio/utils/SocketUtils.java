/*
 * Packs a message into a byte frame and reads one back: a 4-byte id, a 4-byte message type, then
 * the payload as Gson JSON text. ToBuffer writes the object given to set_data. FromBuffer stores a
 * received frame, and get_data later parses its payload into a class the caller names.
 */
package com.melvilio.utils;

import com.google.gson.Gson;

import java.nio.charset.Charset;

public class SocketUtils {

	private int _id; // 消息ID
	private int _msgType; // 消息类型
	private Object _data;
	private byte[] dataBuffer;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_msgType() {
		return _msgType;
	}

	public void set_msgType(int _msgType) {
		this._msgType = _msgType;
	}

	public void set_data(Object _data) {
		this._data = _data;
	}

	/**
	 * FromBuffer must be called first, since this reads dataBuffer; the caller must cast the
	 * result.
	 */
	public Object get_data(Class t) {
		return Deserialize(t, dataBuffer, 8);
	}

	// 将对象转换为对应的byte[]
	public byte[] ToBuffer() {
		byte[] dataBytes = Serialize(_data);

		byte[] idBytes = intToBytes2(_id);
		byte[] msgTypeBytes = intToBytes2(_msgType);
		// For example, id 1, type 2 and payload {"a":1} give 8 header bytes plus 7 JSON bytes, 15
		// bytes in all.
		byte[] buffer = new byte[idBytes.length + msgTypeBytes.length + dataBytes.length];
		System.arraycopy(idBytes, 0, buffer, 0, idBytes.length);
		System.arraycopy(msgTypeBytes, 0, buffer, idBytes.length, msgTypeBytes.length);
		System.arraycopy(dataBytes, 0, buffer, idBytes.length + msgTypeBytes.length, dataBytes.length);
		return buffer;
	}

	// 将byte[]初始化为对象
	public void FromBuffer(byte[] buffer) {
		this._id = this.getInt(buffer, 0);
		this._msgType = this.getInt(buffer, 4);
		// The whole frame is kept, header included; the payload is parsed only when get_data is
		// called.
		this.dataBuffer = buffer;
	}

	private int getInt(byte[] by, int offset) {
		int t = 0;
		for (int i = offset; i < offset + 4; i++) {
			// The & 0xff mask stops a negative byte from sign-extending into the higher bits.
			t += (by[i] & 0xff) << (8 * i);
		}
		return t;
	}

	/**
	 * Writes the lowest byte first, so 258 becomes 02 01 00 00.
	 */
	public byte[] intToBytes2(int value) {
		byte[] src = new byte[4];
		for (int i = 0; i < 4; i++) {
			src[i] = (byte) ((value >> (8 * i)) & 0xFF);
		}
		return src;
		}

	public static byte[] Serialize(Object obj) {
		Gson gson = new Gson();
		String s = gson.toJson(obj);
		// Encodes with the platform default charset, and Deserialize's String constructor decodes
		// with the default charset too, so both ends must share it.
		byte[] buffer = s.getBytes(Charset.defaultCharset());
		return buffer;
	}

	public static Object Deserialize(Class t, byte[] buffer, int offset) {
		Gson gson = new Gson();
		// Skips the 8 header bytes before parsing the JSON.
		String s = new String(buffer, 8, buffer.length - 8);
		Object obj = gson.fromJson(s, t);
		return obj;
	}
}
