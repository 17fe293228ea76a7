/*
 * Bean carrying only a login info ID, which stays null until its setter is called.
 */
package com.melvilio.net.socket.parammodel;

public class LogoutParam {

    private String loginInfoID;

    public String getLoginInfoID() {
        return loginInfoID;
    }

    public void setLoginInfoID(String loginInfoID) {
        this.loginInfoID = loginInfoID;
    }
}
