/*
 * Status request parameter that holds only a phone number, set through setPhone.
 */
package com.melvilio.net.socket.parammodel;

public class StatusParam {

    private String Phone;

    public void setPhone(String phone) {
        Phone = phone;
    }
}
