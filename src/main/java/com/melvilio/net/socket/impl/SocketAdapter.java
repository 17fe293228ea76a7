/*
 * Owns a single socket shared by every instance through a static field and gives subclasses a
 * connect() that opens or reuses it against the configured host and port. On success, each call
 * wraps the socket's output stream in a new DataOutputStream stored in dos for subclasses to write
 * to. On any exception, connect reports false and dos keeps its previous value.
 */
package com.melvilio.net.socket.impl;

import android.os.Handler;

import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.service.SocketService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public abstract class SocketAdapter implements SocketService {

    private static Socket socket = null;
    protected DataOutputStream dos = null;
    protected Handler mHandler = null;

    private boolean connect(String host, int port) {
        boolean isSuccess = false;
        // The class lock serializes access to the static socket across all instances and threads.
        synchronized (SocketAdapter.class) {
        try {
            if (socket == null || socket.isClosed())
                socket = new Socket(host, port);

            // The Socket(host, port) constructor already connects, so this block only affects an
            // open socket that is not connected; its timeout is 30 milliseconds.
            if (socket.isClosed() || !socket.isConnected()) {
                SocketAddress address = new InetSocketAddress(host, port);
                socket.connect(address, 30);
            }


            if (socket.isConnected()) {
                dos = new DataOutputStream(socket.getOutputStream());
                isSuccess = true;
            }

        } catch (UnknownHostException uhe) {

        } catch (IOException ie) {

        } catch (Exception e) {

        }
        }
        // Returns false when no connection was made or when any exception was caught above.
        return isSuccess;
    }

    protected boolean connect() {
        return connect(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
    }


}
