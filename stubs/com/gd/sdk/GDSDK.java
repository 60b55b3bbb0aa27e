// A stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: it lets the app run.
// Sign-in is a plain guest dialog and billing always answers unpaid, unless a test's own call sets a
// paid answer. It logs what it receives under the tag "GDSDK".
package com.gd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.Map;
import java.util.UUID;

public class GDSDK {
    private static final String TAG = "GDSDK";
    private static final String GUEST_ID = UUID.randomUUID().toString();
    private static User user;
    private static Integer paidPoints;

    /** For tests only: the next single pay answers paid with these points. */
    public static void answerNextPayPaid(int points) {
        paidPoints = points;
    }

    public static void valvivikStart(Activity activity, ValvivikStartListener listener) {
        Log.d(TAG, "valvivikStart");
        listener.onSuccess();
    }

    public static void valvivikLogin(Activity activity, final ValvivikLoginListener listener) {
        Log.d(TAG, "valvivikLogin");
        showDialog(activity, "Sign in", "Guest " + GUEST_ID, "Login", (dialog, which) -> {
            user = new User(GUEST_ID, UUID.randomUUID().toString(), UUID.randomUUID().toString());
            Log.d(TAG, "onLogin " + user);
            listener.onLogin(user, new Server("1"));
        });
    }

    public static void valvivikLogout(Activity activity) {
        Log.d(TAG, "valvivikLogout " + user);
        user = null;
    }

    public static void valvivikSinglePay(Activity activity, Map<String, String> params, ValvivikPayListener listener) {
        Log.d(TAG, "valvivikSinglePay " + params);
        Integer points = paidPoints;
        paidPoints = null;
        listener.onPayResult(points != null, points != null ? points : 0);
    }

    public static void valvivikCheckServer(Activity activity, Map<String, String> params, ValvivikCheckServerListener listener) {
        Log.d(TAG, "valvivikCheckServer " + params);
        listener.onCheckServer(new Server(params.get("serverCode")));
    }

    public static void valvivikFacebookShare(Activity activity, GDShareFacebookContent content, ValvivikFacebookShareListener listener) {
        Log.d(TAG, "valvivikFacebookShare " + content.getLinkUrl());
        listener.onFacebookShare(content.getLinkUrl().matches("https?://.+") ? 1 : 0);
    }

    public static void valvivikMemberCenter(Activity activity, Map<String, String> params, final ValvivikMemberListener listener) {
        Log.d(TAG, "valvivikMemberCenter " + params);
        showDialog(activity, "Member centre", account(params), "Logout", (dialog, which) -> listener.onLogout());
    }

    public static void valvivikCustomerService(Activity activity, Map<String, String> params) {
        Log.d(TAG, "valvivikCustomerService " + params);
        showDialog(activity, "Customer service", account(params), "Close", null);
    }

    public static void valvivikNewRoleName(Activity activity, String roleId, String roleName) {
        Log.d(TAG, "valvivikNewRoleName roleId=" + roleId + " roleName=" + roleName);
    }

    public static void valvivikSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
        Log.d(TAG, "valvivikSaveRoleName roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel);
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    private static String account(Map<String, String> params) {
        return "userId: " + params.get("userId") + ", serverCode: " + params.get("serverCode");
    }

    private static void showDialog(final Activity activity, final String title, final String message,
                                   final String button, final DialogInterface.OnClickListener onClick) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message).setCancelable(false).setPositiveButton(button, onClick).show());
    }
}
