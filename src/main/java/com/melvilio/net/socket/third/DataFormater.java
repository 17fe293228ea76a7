/*
 * Converts objects to and from JSON bytes with Gson, using the platform default charset. Serialize
 * logs the JSON and returns its bytes, or null if encoding throws. Deserialize skips an 8-byte
 * prefix before parsing and returns null if Gson fails.
 */
package com.melvilio.net.socket.third;

import com.google.gson.Gson;
import com.melvilio.utils.LogUtils;

import java.nio.charset.Charset;

public class DataFormater {

    public static byte[] Serialize(Object dataObject) {
        byte[] sendBuffer = null;
        Gson gson = new Gson();
        String sendData = gson.toJson(dataObject);

        LogUtils.debug(DataFormater.class, sendData);
        try {
            sendBuffer = sendData.getBytes(Charset
                    .defaultCharset());

        } catch (Exception e) {
            sendBuffer = null;
        }
        return sendBuffer;
    }

    public static Object Deserialize(Class type, byte[] data, int size) {
        Object unSendData = null;
        Gson gson = new Gson();
        // Bytes from index 8 to the end form the JSON text; for example, a 20-byte array yields
        // the text decoded from positions 8 through 19. Arrays shorter than 8 bytes make this
        // constructor throw, outside the try.
        String str = new String(data, 8, data.length - 8);
        try {
            // A parsing error becomes a null result rather than a thrown exception.
            unSendData = gson.fromJson(str, type);
        } catch (Exception ex) {
            unSendData = null;
        }
        return unSendData;

    }
}
