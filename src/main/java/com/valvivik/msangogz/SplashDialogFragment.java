package com.valvivik.msangogz;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The splash shown while Logout signs in again: a plain full-screen placeholder in one solid colour.
 */
public class SplashDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View splash = new View(getActivity());
        splash.setBackgroundColor(Color.rgb(0x1B, 0x28, 0x38));
        dialog.setContentView(splash);
        return dialog;
    }

    /**
     * Dismisses the splash on the UI thread, since it is called from a Timer thread.
     */
    public void dismissDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        });
    }
}
