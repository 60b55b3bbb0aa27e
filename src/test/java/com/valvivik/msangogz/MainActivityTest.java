/*
 * Robolectric tests that drive MainActivity through GamePage, which signs in, calls named
 * game-page functions with a JSON argument array and returns their answers as a list. Tests check
 * those answers, plus toasts, alert dialogs and the messages logged under the GDSDK and
 * MainActivity tags. The @Before method gives every test a fresh signed-in page, and it keeps the
 * first game URL so the logout tests can show that a later sign-in brought a different session.
 */
package com.valvivik.msangogz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gd.sdk.GDSDK;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GamePage page;
    /**
     * Parsed URL from the first tapLogin; assertNewSignIn compares its userId and user_token with
     * those of a later sign-in.
     */
    private Uri firstUrl;

    @Before
    public void signIn() {
        page = new GamePage();
        firstUrl = Uri.parse(page.tapLogin());
    }

    /**
     * Joins every message logged under the tag, each followed by '\n', so a test can match several
     * consecutive calls with one contains check; gives an empty string if nothing was logged.
     */
    private static String log(String tag) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void startLoadsTheGamePageSignedInInPortraitWithTheScreenOn() {
        MainActivity activity = page.activity;
        assertTrue(firstUrl.toString().startsWith("file:///android_asset/www/index.html?"));
        assertEquals("qile_android", firstUrl.getQueryParameter("channel"));
        assertEquals("qile_android", firstUrl.getQueryParameter("td_channelid"));
        assertEquals(activity.gdUser.getSessionId(), firstUrl.getQueryParameter("userId"));
        assertEquals(activity.gdUser.getToken(), firstUrl.getQueryParameter("user_token"));
        assertEquals("1004", firstUrl.getQueryParameter("td_checkVersion"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void payAnswersUnpaidUnlessPaidAndCheckPurchaseStartsNoPayment() throws Exception {
        // The argument is a JSON array whose single element is a JSON object encoded as a string.
        // Without answerNextPayPaid the payment is unpaid, so the answer is code -1 with a failure
        // toast.
        assertEquals(List.of("{\"code\":\"-1\"}"), page.call("getGameYuanBao", "[\"{\\\"chargeId\\\":\\\"gem60\\\"}\"]"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(log("GDSDK").contains("valvivikSinglePay {proItemid=gem60}"));

        // Makes the next payment answer paid with 60 points, which gives code 0 and a toast
        // showing 60.
        GDSDK.answerNextPayPaid(60);
        assertEquals(List.of("{\"code\":\"0\"}"), page.call("getGameYuanBao", "[\"{\\\"chargeId\\\":\\\"gem60\\\"}\"]"));
        assertEquals("支付点数：60", ShadowToast.getTextOfLatestToast());

        // checkPurchase answers an empty list, and no log message mentions gem9, so it started no
        // payment.
        assertEquals(List.of(), page.call("checkPurchase", "[\"{\\\"chargeId\\\":\\\"gem9\\\"}\"]"));
        assertFalse(log("GDSDK").contains("gem9"));
    }

    @Test
    public void checkServerSendsTheSignedInUserAndServer() throws Exception {
        assertEquals(List.of("{\"retCode\":\"0\"}"), page.call("checkServer", "[\"{\\\"serverId\\\":\\\"7\\\"}\"]"));
        assertTrue(log("GDSDK").contains("valvivikCheckServer {serverCode=7, userId=" + page.activity.gdUser.getUserId() + "}"));
    }

    @Test
    public void shareFaceBookSharesTheLinkOrTheDefault() throws Exception {
        assertEquals(List.of("1"), page.call("shareFaceBook", "[\"{\\\"linkUrl\\\":\\\"https://example.org/a\\\"}\"]"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The object has no linkUrl, so the second share logs the default link after the given
        // one.
        page.call("shareFaceBook", "[\"{}\"]");
        assertTrue(log("GDSDK").contains("valvivikFacebookShare https://example.org/a\nvalvivikFacebookShare http://www.baidu.com\n"));
    }

    @Test
    public void memberCenterAndCustomerCareOpenForTheSignedInUser() throws Exception {
        String account = "userId: " + page.activity.gdUser.getUserId() + ", serverCode: 1";
        page.call("memberCenter", "[]");
        // Runs pending main-looper work with no clock advance, so the dialog the call posted is
        // showing before it is read.
        GamePage.idle(Duration.ZERO);
        assertEquals(account, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        page.call("customerCare", "[]");
        GamePage.idle(Duration.ZERO);
        assertEquals("Customer service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(account, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void roleReportsSendTheirValuesAndStillSendWhenAKeyIsMissing() throws Exception {
        page.call("createRoleReport", "[\"{\\\"roleId\\\":\\\"r1\\\",\\\"roleName\\\":\\\"Hero\\\"}\"]");
        // The report is still sent when roleId is missing, and missing values are logged as empty,
        // as in the second expected line.
        page.call("createRoleReport", "[\"{\\\"roleName\\\":\\\"Hero\\\"}\"]");
        page.call("setRoleInfo", "[\"{\\\"roleId\\\":\\\"r1\\\",\\\"rolename\\\":\\\"Hero\\\",\\\"rolelevel\\\":\\\"3\\\"}\"]");
        // The expected log shows this call, which has no rolename key, logging an empty roleName
        // and an empty roleLevel.
        page.call("setRoleInfo", "[\"{\\\"roleId\\\":\\\"r1\\\",\\\"rolelevel\\\":\\\"3\\\"}\"]");
        assertTrue(log("GDSDK").contains("valvivikNewRoleName roleId=r1 roleName=Hero\n"
                + "valvivikNewRoleName roleId= roleName=\n"
                + "valvivikSaveRoleName roleId=r1 roleName=Hero roleLevel=3\n"
                + "valvivikSaveRoleName roleId=r1 roleName= roleLevel=\n"));
    }

    @Test
    public void loginAndQueryUserInfoAnswerFinish() throws Exception {
        assertEquals(List.of("\"finish\""), page.call("login", "[\"{}\"]"));
        assertEquals(List.of("\"finish\""), page.call("queryUserInfo", "[\"{}\"]"));
        // The session line logs the string forms of the activity's user and server.
        assertTrue(log(MainActivity.LOG_TAG).contains("user:" + page.activity.gdUser + "  server:" + page.activity.gdServer));
    }

    @Test
    public void backKeyIsSwallowed() {
        // A full back press needs both the down and the up event; the activity must not start
        // finishing after them.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void logoutSignsInAgainOnANewPageBehindTheSplash() throws Exception {
        View oldWebView = page.webView();
        page.call("logout", "[]");
        // The splash fragment, tagged "df", shows straight away while the old web view is still
        // attached. Only after 500 ms of idling is that view detached, and the page holds no web
        // view until the next tapLogin.
        GamePage.idle(Duration.ZERO);
        DialogFragment splash = (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("df");
        assertTrue(splash.getDialog().isShowing());
        assertNotNull(oldWebView.getParent());
        GamePage.idle(Duration.ofMillis(500));
        assertNull(oldWebView.getParent());
        assertNull(page.webView());

        assertNewSignIn(page.tapLogin());
        assertNotEquals(oldWebView, page.webView());
        // The splash goes away on real time, so this polls up to 50 times, 100 ms apart (about 5
        // s), running pending work each time.
        for (int tries = 0; tries < 50 && splash.getDialog() != null; tries++) {
            Thread.sleep(100);
            GamePage.idle(Duration.ZERO);
        }
        assertNull(splash.getDialog());
    }

    @Test
    public void memberCentreLogoutSignsInAgainOnANewPage() throws Exception {
        page.call("memberCenter", "[]");
        GamePage.idle(Duration.ZERO);
        // The member centre dialog's positive button leads to the same sign-out and new sign-in as
        // the logout call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GamePage.idle(Duration.ofMillis(500));
        assertNewSignIn(page.tapLogin());
    }

    /**
     * Checks that the new URL carries the current user's session and token, and that both differ
     * from the first sign-in.
     */
    private void assertNewSignIn(String url) {
        Uri next = Uri.parse(url);
        assertEquals(page.activity.gdUser.getSessionId(), next.getQueryParameter("userId"));
        assertEquals(page.activity.gdUser.getToken(), next.getQueryParameter("user_token"));
        assertNotEquals(firstUrl.getQueryParameter("userId"), next.getQueryParameter("userId"));
        assertNotEquals(firstUrl.getQueryParameter("user_token"), next.getQueryParameter("user_token"));
    }
}
