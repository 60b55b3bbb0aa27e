// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.listener;

public interface ValvivikStartListener {
    void onSuccess();

    void onExit();
}
