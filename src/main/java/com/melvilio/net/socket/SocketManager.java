/*
 * Declares a class that has no fields or methods.
 */
package com.melvilio.net.socket;

public class SocketManager {
}
