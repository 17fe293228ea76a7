/*
 * Supplies the socket server's host and port, each overridable by a system property, together with
 * the integer codes that tag socket messages.
 */
package com.melvilio.net.socket.constants;

/**
 * 基础数据定义
 *
 */
public interface SocketConstants {

    /**
     * 地址&端口
     */
    public static final String SOCKET_HOST = System.getProperty("melvilio.im.host", "203.0.113.10");

    /**
     * Integer.getInteger falls back to 3014 when the property is absent or is not a valid integer.
     */
    public static final int SOCKET_PORT = Integer.getInteger("melvilio.im.port", 3014);

    /**
     * 消息类型
     */
    public static enum MessageType {
        Error(-1),
        RequestLogin(0),// 登录
        LoginSuccess(1),
        LoginFailed(2);

        private int value = 0;

        private MessageType(int value) {
            this.value = value;
        }

        /**
         * Maps a code back to its constant, overloading the enum's built-in valueOf(String); any
         * code other than -1, 0, 1 or 2 yields null, so check the result before switching on it.
         */
        public static MessageType valueOf(int value) {
            switch (value) {
                case 0:
                    return RequestLogin;
                case 1:
                    return LoginSuccess;
                case 2:
                    return LoginFailed;
                case -1:
                    return Error;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
