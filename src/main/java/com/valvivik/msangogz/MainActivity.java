/*
 * Hosts a Cordova web view and ties it to the GDSDK. onCreate fixes the screen to portrait, full
 * screen and keep-screen-on, then starts the SDK. When the start succeeds, login stores the user
 * and server and loads launchUrl with the session and token added as query parameters. The methods
 * taking a JSONObject and a CallbackContext read fields from the JSON, call the matching SDK
 * service and in some cases answer the callback. gdUser and gdServer are set only by login, so
 * those methods need a completed login first; Logout and the lifecycle overrides also hand control
 * to the SDK.
 */
package com.valvivik.msangogz;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements View.OnClickListener {


    /**
     * Inflated from R.layout.pop by initPopContentView and used as the content of popupWindow in
     * initPopwindow.
     */
    View contentview;
    PopupWindow popupWindow;
    private String mOpenUID = "";
    private FragmentManager fragmentManager;
    /**
     * Holds the transaction begun by the latest initSplashWindow call.
     */
    private FragmentTransaction ft;
    /**
     * Null until the SDK's onLogin callback runs; checkServer, customerCare and memberCenter
     * dereference this and gdServer without a null check.
     */
    public User gdUser;
    public Server gdServer;
    private SplashDialogFragment splashFragment;
    private SplashDialogFragment newFragment;
    /**
     * Each field holds only the latest callback. The SDK listeners answer the callback of their own
     * request.
     */
    public CallbackContext checkServerCallBack;
    public CallbackContext payCallback;
    public CallbackContext loginCallback;
    public static String LOG_TAG = "msg";
    /**
     * Sent twice in the page URL, as both channel and td_channelid.
     */
    public static String SDK_CHANNEL = "qile_android";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only requests portrait when the current request differs, so an activity already in
        // portrait is left alone.
        if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Window win = getWindow();
        // setFlags with the same value as its mask turns the flag on, here keep-screen-on, while
        // leaving other window flags as they are.
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.pop);

        Bundle extras = getIntent().getExtras();
        // A true cdvStartInBackground extra sends the whole task to the back right after creation;
        // the SDK start below still runs.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // The SDK must finish starting before login is requested, so login is chained from
        // onSuccess; onExit ends the process at once.
        GDSDK.valvivikStart(MainActivity.this, new ValvivikStartListener() {
            @Override
            public void onSuccess() {
                login();
            }

            @Override
            public void onExit() {
                System.exit(0);
            }
        });

    }

    /**
     * Reached both at startup and from Logout, and each call opens a fresh SDK login.
     */
    public void login(){

        GDSDK.valvivikLogin(MainActivity.this, new ValvivikLoginListener() {
            @Override
            public void onLogin(User user, Server server) {
                System.out.println("user:"+user+"  server:"+server);
                gdUser = user;
                gdServer = server;

                // With a session id s and token t this gives
                // launchUrl?channel=qile_android&td_channelid=qile_android&userId=s&user_token=t&td_checkVersion=1004.
                // The userId parameter carries getSessionId(), not getUserId(), and values are
                // joined as they are.
                String url = launchUrl + "?channel="+SDK_CHANNEL+
                        "&td_channelid="+SDK_CHANNEL+"&userId="+gdUser.getSessionId()+"&user_token="+
                        gdUser.getToken()+"&td_checkVersion=1004";
                Log.d(LOG_TAG, url);
                loadUrl(url);

                 // splashFragment is set only by initSplashWindow, which only Logout reaches. On the
                 // first login after start this hide does nothing.
                 final Timer timer = new Timer();
                 TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        hideSplashWindow();
                        timer.cancel();
                    }
                };

                // Runs once, 1000 ms after the page load is requested, on the timer's own thread,
                // which then ends.
                timer.schedule(task, 1000);

            }
        });


    }


    /**
     * 初始化
     */
    private void initPopwindow() {
        initPopContentView();
        // The popup fills its parent and is focusable, so it takes key input while outside touches
        // are not passed through.
        popupWindow = new PopupWindow(contentview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //设置PopupWindow里布局的focusable属性
        popupWindow.setFocusable(true);
        //设置PopupwWindow 以外触控属性
        popupWindow.setOutsideTouchable(false);

    }

    /**
     * 初始化contentView
     */
    private void initPopContentView() {
        //获取LayoutInflater实例
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //将要弹出的窗口的layout解析到contentView
        contentview = mLayoutInflater.inflate(R.layout.pop, null);
        //设置contentview 可以点击
        contentview.setFocusableInTouchMode(true);

    }

    /**
     * Creates a new fragment on every call and replaces the earlier reference, so hideSplashWindow
     * only reaches the most recent splash.
     */
    private void initSplashWindow(){
        splashFragment = new SplashDialogFragment();
        ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        splashFragment.show(ft,"df");

    }

    private void hideSplashWindow(){
        // Before the first Logout, splashFragment is null and this does nothing.
        if(splashFragment!=null){
            splashFragment.dismissDialog();

        }
    }

    @Override
    public void onClick(View v) {
    }

    public void queryUserInfo() {
        Log.d(LOG_TAG, "user:"+gdUser+"  server:"+gdServer);
    }

    /**
     * Detaches the Cordova view from its parent, lets appView release itself, then drops the
     * reference.
     */
    private void removeWebView(){
        View webView = appView.getView();
        ((ViewGroup) webView.getParent()).removeView(webView);
        appView.handleDestroy();
        appView = null;
    }

    /**
     * Order of work: the splash is shown on the UI thread, removing the web view is delayed 500
     * ms, and a new login is requested at once. valvivikLogout runs on the calling thread right
     * after the Runnable is posted, so it may run before those steps.
     */
    public  void Logout(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSplashWindow();
                // Created inside runOnUiThread, so this Handler posts to the main thread and
                // removeWebView runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {@Override
                public void run() {
                    removeWebView();

                };},500);

                    login();
            }
        });
            GDSDK.valvivikLogout(MainActivity.this);
    }


    /**
     * A missing chargeId leaves it as "" and the purchase is still requested with proItemid set to
     * "".
     */
    public void Pay(JSONObject jsonObject,CallbackContext callbackContext){
        this.payCallback = callbackContext;
        String chargeId = "";
        try {
            chargeId = jsonObject.getString("chargeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put("proItemid", chargeId);
        GDSDK.valvivikSinglePay(MainActivity.this,payParams, new ValvivikPayListener() {
            @Override
            public void onPayResult(boolean success, int points) {
                JSONObject retData = new JSONObject();
                if(success){
                    Toast.makeText(MainActivity.this, "支付点数："+points, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();

                }
                try {
                    // success() is called in both cases, so the page tells the outcome from code,
                    // "0" for paid and "-1" for failed.
                    retData.put("code",success?"0":"-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(retData);
            }
        });

    }

    /**
     * serverId from the JSON is sent as serverCode together with the logged-in user's id.
     */
    public  void checkServer(JSONObject jsonObject,CallbackContext callbackContext){

        this.checkServerCallBack = callbackContext;

        String servercode = "";
        try {
            servercode = jsonObject.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", gdUser.getUserId());
        map.put("serverCode", servercode);
        GDSDK.valvivikCheckServer(MainActivity.this,map, new ValvivikCheckServerListener() {
            @Override
            public void onCheckServer(Server server) {
                JSONObject retData = new JSONObject();

                try {
                    // The reply is always {"retCode":"0"} whatever Server the SDK returns.
                    retData.put("retCode","0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callbackContext.success(retData);
            }
        });
    }

    public void checkPurchase(JSONObject jsonObject,CallbackContext callbackContext){


    }

    public void shareFaceBook(JSONObject jsonObject,CallbackContext callbackContext){

        // Stays as this preset link when the JSON has no linkUrl; that JSONException is dropped
        // silently.
        String linkurl = "http://www.baidu.com";
        try {
            linkurl = jsonObject.getString("linkUrl");
        } catch (JSONException e) {
        }

        GDShareFacebookContent content = new GDShareFacebookContent();
        content.setLinkUrl(linkurl);
        GDSDK.valvivikFacebookShare(MainActivity.this, content,new ValvivikFacebookShareListener() {
            @Override
            public void onFacebookShare(int result) {

                // Only result 1 shows a toast. The callback is answered with the result.
                if(result == 1){
                    Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }
                callbackContext.success(result);

            }
        });

    }

    /**
     * Opens SDK customer service for the current user and the server chosen at login.
     */
    public void customerCare(JSONObject jsonObject,CallbackContext callbackContext){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", gdUser.getUserId());
        params.put("serverCode", gdServer.getServercode());
        GDSDK.valvivikCustomerService(MainActivity.this, params);
    }

    public void memberCenter(JSONObject jsonObject,CallbackContext callbackContext){
        HashMap<String, String> paramsShow = new HashMap<String, String>();
        paramsShow.put("userId", gdUser.getUserId());
        paramsShow.put("serverCode", gdServer.getServercode());
        GDSDK.valvivikMemberCenter(MainActivity.this, paramsShow,
                new ValvivikMemberListener() {
                    @Override
                    public void onLogout() {
                        //登出账号
                        Logout();
                    }

                });
    }

    public void createRoleReport(JSONObject jsonObject,CallbackContext callbackContext){
        String roleId = "";
        String roleName = "";

        // Both keys are read in one try, so if roleId is missing, getString throws first and
        // roleName also stays "".
        try {
            roleId = jsonObject.getString("roleId");
            roleName = jsonObject.getString("roleName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GDSDK.valvivikNewRoleName(MainActivity.this, roleId, roleName);
    }

    public void setRoleInfo(JSONObject jsonObject,CallbackContext callbackContext){
        String roleLevel = "";
        String roleName = "";
        String roleId = "";
        // Keys here are lowercase rolename and rolelevel, unlike roleName in createRoleReport; a
        // missing key leaves it and every later field as "".
        try {
            roleId = jsonObject.getString("roleId");
            roleName = jsonObject.getString("rolename");
            roleLevel = jsonObject.getString("rolelevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDSDK.valvivikSaveRoleName(MainActivity.this,roleId,roleName,roleLevel);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // GDSDK.onStart is forwarded only on restart, since onStart itself is not overridden.
        GDSDK.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GDSDK.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDSDK.onResume(this);
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        GDSDK.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here; any other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //捕获回退案件
            return true;   //拦截事件传递,从而屏蔽back键。

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // The SDK gets the first chance at back; when it reports the press as handled, the
        // activity does nothing more.
        if (GDSDK.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
