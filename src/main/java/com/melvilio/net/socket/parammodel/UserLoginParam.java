/*
 * Login request parameters: a phone number and a password, both filled only through setters.
 */
package com.melvilio.net.socket.parammodel;

public class UserLoginParam {

    private String Phone;
    private String PassWord;

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }
}
