/*
 * Sends a login request over the shared socket on a background thread, then posts a callback back
 * to the caller's thread. requestLogin must run on a thread with a Looper, because the Handler
 * created there is what delivers responseRunnable.
 */
package com.melvilio.net.socket.impl;

import android.os.Handler;

import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.parammodel.UserLoginParam;
import com.melvilio.utils.SocketUtils;

/**
 * 实现类
 */
public class SocketImpl extends SocketAdapter {
    String result = null;

    @Override
    public void requestLogin(final String username, final String password) {
        mHandler = new Handler();
        final Runnable responseRunnable = new Runnable() {

            @Override
            public void run() {
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    // If connecting fails, nothing is written, but the callback below is still
                    // posted.
                    if (connect()) {

                        UserLoginParam ulp = new UserLoginParam();
                        ulp.setPhone(username);
                        ulp.setPassWord(password);
                        SocketUtils data = new SocketUtils();
                        data.set_data(ulp);
                        // Id 0 and message type RequestLogin (value 0) mark the frame as a login
                        // request; ToBuffer turns the filled SocketUtils into the bytes written to
                        // dos.
                        data.set_id(0);
                        data.set_msgType(SocketConstants.MessageType.RequestLogin.value());
                        dos.write(data.ToBuffer());

                    }

                } catch (Exception ee) {

                }
                // This sits outside the try, so the callback is posted whether connect failed, the
                // write threw, or the request was sent.
                mHandler.post(responseRunnable);
            }
        }.start();

    }
}
