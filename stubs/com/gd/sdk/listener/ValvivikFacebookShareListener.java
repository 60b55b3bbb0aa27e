// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.listener;

public interface ValvivikFacebookShareListener {
    void onFacebookShare(int result);
}
