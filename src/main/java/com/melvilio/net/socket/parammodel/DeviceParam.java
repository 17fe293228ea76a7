/*
 * Plain bean holding a login info ID and a device ID, both null until set.
 */
package com.melvilio.net.socket.parammodel;

/**
 * 设备
 */
public class DeviceParam {
    private String loginInfoID, deviceID;

    public String getLoginInfoID() {
        return loginInfoID;
    }

    public void setLoginInfoID(String loginInfoID) {
        this.loginInfoID = loginInfoID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
