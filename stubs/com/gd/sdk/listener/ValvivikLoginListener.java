// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

public interface ValvivikLoginListener {
    void onLogin(User user, Server server);
}
