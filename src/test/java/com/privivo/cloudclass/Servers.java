package com.privivo.cloudclass;

import stubserver.api.ApiServer;
import stubserver.chat.ChatServer;

/** Starts the replacement servers once per test JVM: the API server on 80/443 and the chat server on 30080. */
public final class Servers {
    public static ChatServer chat;

    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.up") == null) {
            ApiServer.start();
            chat = new ChatServer();
            chat.start();
            System.setProperty("stubs.up", "1");
        }
    }
}
