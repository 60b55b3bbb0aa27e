// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.dto;

public class Server {
    private final String servercode;

    public Server(String servercode) {
        this.servercode = servercode;
    }

    public String getServercode() {
        return servercode;
    }

    @Override
    public String toString() {
        return "Server{servercode=" + servercode + "}";
    }
}
