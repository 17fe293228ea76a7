/*
 * Enumerates four client platforms, each carrying a fixed code from 1 to 4 returned by getValue.
 */
package com.melvilio.net.socket.parammodel;

public enum LoginPlatform {
    Android(1),
    IOS(2),
    WindowPhone(3),
    Others(4);

    private int val;

    private LoginPlatform(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }
}
