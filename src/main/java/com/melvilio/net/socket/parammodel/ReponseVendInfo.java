/*
 * Holds an integer result code and a message string; they start at 0 and null, and the capitalized
 * field names are kept as declared.
 */
package com.melvilio.net.socket.parammodel;

public class ReponseVendInfo {


    private int Result;
    private String Msg;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
