/*
 * Relays JavaScript calls made through Cordova to the game SDK code in MainActivity. execute picks
 * the handler by action name and reads the first argument. For most actions it parses that
 * argument as a JSON object and hands it on with the call's CallbackContext. queryUserInfo and
 * login are answered at once with "finish", while pay, checkServer and shareFaceBook are answered
 * later from SDK listeners in MainActivity. Every handler reaches the activity through the static
 * mainActivity field, so initialize must have run first.
 */
package com.valvivik.msangogz;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkPlugin extends CordovaPlugin{

    /**
     * Set in initialize from the hosting activity and static, so every plugin method reaches the
     * same MainActivity. The cast requires the Cordova host to be MainActivity; any other host
     * makes initialize throw ClassCastException.
     */
    public static MainActivity mainActivity;
    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mainActivity = (MainActivity) cordova.getActivity();
    }

    /**
     * A missing first argument, or one that is not a JSON object string, makes getString or the
     * JSONObject constructor throw JSONException. Cordova then answers the call with a JSON error
     * result.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if("queryUserInfo".equals(action)){
            String msg = args.getString(0);
            this.queryUserInfo(args,callbackContext);
            // Sent right after the synchronous call returns, so "finish" only means the request
            // was handed to the activity.
            callbackContext.success("finish");
            return true;
        }else if("login".equals(action)){
            String msg = args.getString(0);
            this.login(args,callbackContext);
            callbackContext.success("finish");
            return true;
        }

        else if("getGameYuanBao".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            // The result arrives later from the SDK pay listener through this callback.
            this.pay(json,callbackContext);
            return true;
        }

        else if("logout".equals(action)){

            // This action takes no arguments and is not answered through the callback;
            // MainActivity starts the login flow again itself.
            this.logout();
            return true;
        }
        else if("checkServer".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            this.checkServer(json,callbackContext);
            return true;
        }
        else if("checkPurchase".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            this.checkPurchase(json,callbackContext);
            return true;

        }
        else if("shareFaceBook".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            this.shareFaceBook(json,callbackContext);
            return true;

        }
        else if("memberCenter".equals(action)){
            this.memberCenter(callbackContext);
            return true;

        }
        else if("customerCare".equals(action)){

            this.customerCare(callbackContext);
            return true;

        }
        else if("createRoleReport".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            this.createRoleReport(json,callbackContext);
            return true;
        }
        else if("setRoleInfo".equals(action)){
            String msg = args.getString(0);
            JSONObject json = new JSONObject(msg);
            this.setRoleInfo(json,callbackContext);
            return true;
        }


        return  true;
    }

    public void queryUserInfo(JSONArray args,CallbackContext callbackContext){
        mainActivity.queryUserInfo();
    }

    public void login(JSONArray args,CallbackContext callbackContext){
        System.out.print(args);
    }

    public void logout(){
        mainActivity.Logout();
    }

    public void pay(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.Pay(jsonObject,callbackContext);
    }

    public void checkServer(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.checkServer(jsonObject,callbackContext);
    }

    public void checkPurchase(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.checkPurchase(jsonObject,callbackContext);
    }

    public void shareFaceBook(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.shareFaceBook(jsonObject,callbackContext);
    }

    public void customerCare(CallbackContext callbackContext){
        // customerCare and memberCenter pass null for the JSON object, because the activity builds
        // its parameters from the stored user and server instead.
        mainActivity.customerCare(null,callbackContext);
    }
    public void memberCenter(CallbackContext callbackContext){
        mainActivity.memberCenter(null,callbackContext);
    }

    public void createRoleReport(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.createRoleReport(jsonObject,callbackContext);
    }

    public void setRoleInfo(JSONObject jsonObject,CallbackContext callbackContext){
        mainActivity.setRoleInfo(jsonObject,callbackContext);
    }
}
