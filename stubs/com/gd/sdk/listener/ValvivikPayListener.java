// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.listener;

public interface ValvivikPayListener {
    void onPayResult(boolean success, int points);
}
