package com.valvivik.msangogz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the user's and the game page's part: launches MainActivity as the launcher does, taps the
 * sign-in dialog's Login, and calls the plugin that Cordova made from config.xml as the page does.
 */
class GamePage {
    final MainActivity activity;

    GamePage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    SystemWebView webView() {
        return activity.findViewById(100);
    }

    /** Taps Login on the sign-in dialog; the web view then plays the page load through; returns the URL loaded. */
    String tapLogin() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        SystemWebView view = webView();
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        return url;
    }

    /** Calls the plugin as cordova.exec does; the list collects the answers the page receives. */
    List<String> call(String action, String args) throws JSONException {
        final List<String> answers = new ArrayList<>();
        webView().getCordovaWebView().getPluginManager().getPlugin("GameSdkPlugin")
                .execute(action, new JSONArray(args), new CallbackContext(action, webView().getCordovaWebView()) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        answers.add(result.getMessage());
                    }
                });
        return answers;
    }
}
