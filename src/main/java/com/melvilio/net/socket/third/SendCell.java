/*
 * Packs a message id, a message type and a serialized body into one byte array, and reads the id
 * and type back out of received bytes. It keeps the whole received array so the body can be
 * decoded later. ToBuffer uses only what the setters stored. get_data works only after FromBuffer,
 * because dataBuffer is set nowhere else.
 */
package com.melvilio.net.socket.third;

public class SendCell {

	private int _id;
	private int _msgType;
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
	 * 以约定格式获得数据对象
	 * 消息id和消息类型各4byte，其后为消息体: id + msgType + 消息体
	 * @param dataClassType 用于还原数据的类型
	 * @return
	 */
	public Object get_data(Class<?> dataClassType) {
		// Decoding starts at offset 8, which skips the two 4-byte header integers; before
		// FromBuffer runs, dataBuffer is still null.
		return DataFormater.Deserialize(dataClassType, this.dataBuffer, 8);
	}

	public byte[] ToBuffer() {
		byte[] data = DataFormater.Serialize(this._data);
		byte[] id = intToBytes2(this._id);
		byte[] msgType = intToBytes2(this._msgType);
		// The result is 8 header bytes followed by the serialized body, so a 20-byte body gives 28
		// bytes.
		byte[] result = new byte[(data.length + id.length + msgType.length)];
		System.arraycopy(id, 0, result, 0, id.length);
		System.arraycopy(msgType, 0, result, id.length, msgType.length);
		System.arraycopy(data, 0, result, id.length + msgType.length,
				data.length);
		return result;
	}

	public void FromBuffer(byte[] rawBytes) {
		this._id = getInt(rawBytes, 0);
		this._msgType = getInt(rawBytes, 4);
		this.dataBuffer = rawBytes;
	}

	/**
	 * 取得数据中指定的位置的整型值 id和msgType各4byte
	 * 
	 * @param bytes
	 * @param index
	 *            id位起始在第0位，msgType起始在第4位
	 * @return
	 */
	private int getInt(byte[] bytes, int index) {
		int result = 0;
		for (int i = index; i < (index + 4); i++) {
			// Bytes are combined little-endian. For index 4 the shifts are 32 to 56, but Java uses
			// only the low five bits of an int shift count, so they act as 0 to 24. bytes must
			// hold at least index+4 elements, otherwise ArrayIndexOutOfBoundsException.
			result += (bytes[i] & 0xFF) << (i * 8);
		}
		return result;
	}

	public byte[] intToBytes2(int value) {
		byte[] src = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Writes the lowest byte first, so 258 becomes 02 01 00 00, the order getInt reads
			// back.
			src[i] = (byte) ((value >> 8 * i) & 0xFF);
		}
		return src;
	}

}
