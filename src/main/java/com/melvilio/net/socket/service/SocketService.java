package com.melvilio.net.socket.service;

/**
 * 接口
 */
public interface SocketService {

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    public void requestLogin(String username, String password);
}
