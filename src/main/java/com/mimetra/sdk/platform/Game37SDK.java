/*
 * Acts as the single entry point a host game calls for login, Facebook binding, in-app purchases,
 * event reporting and forwarding of Activity lifecycle events. sqSDKInit must run first: it stores
 * the Activity that later purchase, event and dialog code uses, sets up the base URL, and prepares
 * billing and Facebook. Login calls register the caller's callback with UjoyCallbackInstance under
 * LOGIN_TYPE, then either open SDKLoginActivity or start a login through UserInteractive. A
 * purchase writes the order to the UpgradeAppBillingCache preferences, then either buys directly
 * or shows a dialog that reads the order back before buying.
 */
package com.mimetra.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mimetra.controller.IntentRequest;
import com.mimetra.sdk.business.InteractiveHandle;
import com.mimetra.sdk.business.UserInteractive;
import com.mimetra.sdk.inappbilling.InAppBillingManager;
import com.mimetra.sdk.ui.SDKLoginActivity;
import com.mimetra.sdk.utils.LogUtils;
import com.mimetra.sdk.widget.CustomDialog;
import com.ujoy.sdk.R;
import com.ujoy.sdk.business.BussinessCallsUtils;
import com.ujoy.sdk.business.LoginCallBack;
import com.ujoy.sdk.business.ThirdPaymentCallBack;
import com.ujoy.sdk.data.UserInformation;
import com.ujoy.sdk.data.UserType;
import com.ujoy.sdk.ui.AwardActivity;
import com.ujoy.sdk.utils.Constant;
import com.ujoy.sdk.utils.EventsUtil;
import com.ujoy.sdk.utils.FBUtils;
import com.ujoy.sdk.utils.SDKTrackerManager;
import com.ujoy.sdk.utils.SharedPreferencesHelper;
import com.ujoy.sdk.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared by every caller through getInstance, so mActivity and manager hold whatever the most
 * recent init, restart or onCreate call set.
 */
public class Game37SDK {

    /**
     * Set by sqSDKInit and onRestart only; googlePlayInAppBilling, the recharge dialog and the
     * event methods use it without a null check.
     */
    private Activity mActivity;

    /**
     * Created in onCreate; the other lifecycle methods use it without a null check, so onCreate
     * must run before them.
     */
    private SDKTrackerManager manager;
    public static final String DEV = "dev";
    public static final String TAG = LogUtils.makeLogTag(Game37SDK.class.getSimpleName());

    public static final String SKUDETAILS = "skuDetails";
    public static final String STATUSCODE = "statusCode";
    public static final String MESSAGE = "msg";
    public static final String PRODUCTID = "productId";
    public static final String FBID = "fbid";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCOUNTTYPE = "userType";
    public static final String CHANNELID = "channelId";
    public static final String GAMECODE = "gameCode";
    public static final String EXPIRES = "expiration";
    public static final String USERID = "userId";
    public static final String TIMESTAMP = "timeStamp";
    public static final String SIGN = "sign";
    public static final String PERMISSIONS = "permissions";
    public static final String BUSINESS_TOKEN = "businessToken";

    /**
     * 单例
     */
    private static class Game37SDKBuilder {
        /**
         * The holder class is only initialised on the first getInstance call, and JVM class
         * initialisation ensures exactly one instance is built even when threads race.
         */
        private static Game37SDK games37SDK = new Game37SDK();
    }

    public static Game37SDK getInstance() {
        return Game37SDKBuilder.games37SDK;
    }


    /**
     * 初始化 Google Pay 環境
     * <p/>
     * 在 mActivity调用 须在 super.onCreate(savedInstanceState);之后
     */

    public synchronized void sqSDKInit(Activity ac) {
        this.mActivity = ac;
        // The base URL is set before any request path runs; onRestart repeats this step only when
        // Constant.BASEURL is still null.
        Constant.initBasicURL(mActivity);
        Resources res = mActivity.getResources();
        String[] playItem = res.getStringArray(R.array.google_play_item);
        String base64KeyString = res.getString(R.string.google_play_key);
        // The resource array is copied into an ArrayList, so the billing manager receives a
        // resizable list rather than the fixed-size view from Arrays.asList.
        List<String> listProsList = new ArrayList<String>(Arrays.asList(playItem));
        InAppBillingManager.getInstance().initialize(mActivity, listProsList, base64KeyString);
        FBUtils.getInstance().initFacebookSDK(mActivity.getApplicationContext());
    }


    /**
     * Call UJOY Ljwz Login View
     *
     * @param mActivity
     * @param callback
     */
    public synchronized void sqSDKPresentLoginView(Activity mActivity, Game37Callback<Object> callback) {

        // With a null Activity or callback, nothing is registered and no screen opens.
        if (mActivity == null || callback == null) {

            return;

        }

        // The callback is stored before the screen starts so the login Activity can report its
        // result to it.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGIN_TYPE, callback);
        Intent intent = new Intent(mActivity, SDKLoginActivity.class);
        mActivity.startActivity(intent);
    }


    /**
     * Auto Login;
     * In Some Scaness,Disclass Ligin Ui and
     * Do Login Action By SDK.
     *
     * @param mActivity              (Mainly from controller Activity)
     * @param needLoginOptionsDialog (not used)
     * @param callback
     */
    public void sqSDKRequestLogin(Activity mActivity, boolean needLoginOptionsDialog, Game37Callback<Object> callback) {

        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGIN_TYPE, callback);
        // The last stored login type picks the path: anonymous logs in silently when a MAC address
        // is known, Facebook logs in through Facebook, and any other stored type starts no login.
        UserType mCurrentUserLoginType = SharedPreferencesHelper.getInstance().getUserType(mActivity);
        LogUtils.LOGD(TAG, "current user type:" + mCurrentUserLoginType + "(default:anymouns_type)");


        if (mCurrentUserLoginType == UserType.ANYNOMOUS_TYPE) {

            String macAddress = UserInformation.getInstance().getMAC();
            // Both null and an empty string count as no MAC address, which falls back to the login
            // screen.
            boolean isAutoAnymousLogin = macAddress != null && !macAddress.isEmpty();

            //If MacAddress != null Then Request Login Anymouns. ;

            if (isAutoAnymousLogin) {

                LoginCallBack loginCallBack = new LoginCallBack(mActivity, null);
                UserInteractive userprocess = new UserInteractive(mActivity);
                userprocess.loginAction(null, UserType.ANYNOMOUS_TYPE, loginCallBack);

            } else {

                LogUtils.LOGD(TAG, "macAddress == null    call sqSDKPresentLoginView");

                // The same callback is registered again inside sqSDKPresentLoginView, so the
                // caller is still notified once the user logs in by hand.
                sqSDKPresentLoginView(mActivity, callback);
            }


        } else if (mCurrentUserLoginType == UserType.FACEBOOK_TYPE) {

            //If The Last Connect Type Is Facebook Then call facebook Login
            LoginCallBack loginCallBack = new LoginCallBack(mActivity, null);

            loginCallBack.setLoginType(UserType.FACEBOOK_TYPE);

            UserInteractive userprocess = new UserInteractive(mActivity);

            userprocess.loginAction(null, UserType.FACEBOOK_TYPE, loginCallBack);
        }


    }

    /**
     * facebook login call.
     *
     * @param mActivity
     * @param call
     */
    public void sqSDKRequestFacebookLogin(Activity mActivity, Game37Callback<Object> call) {
        // A null callback leaves the previously registered LOGIN_TYPE callback in place, so an
        // earlier caller still gets the result.
        if (call != null) {
            UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGIN_TYPE, call);
        }
        LoginCallBack loginCallBack = new LoginCallBack(mActivity, null);

        loginCallBack.setLoginType(UserType.FACEBOOK_TYPE);

        UserInteractive userprocess = new UserInteractive(mActivity);
        userprocess.loginAction(null, UserType.FACEBOOK_TYPE, loginCallBack);

    }


    /**
     * 绑定Facebook
     *
     * @param mActivity
     * @param callback
     */
    public void sqSDKRequestFacebookBind(Activity mActivity, Game37Callback<Object> callback) {

        // The callback is handed straight to the handler instead of being registered with
        // UjoyCallbackInstance.
        InteractiveHandle handler = new InteractiveHandle(mActivity, callback);
        handler.SDKrequestBindAction();

    }


    /**
     * 查询帐号用户
     *
     * @param mActivity
     * @param callback
     */
    public void sqSDKQueryAccountBindStatus(Activity mActivity, Game37Callback<Object> callback) {

        InteractiveHandle handler = new InteractiveHandle(mActivity, callback);
        handler.getFacebookStatus();
    }


    /**
     * 报告给 Server　区选择
     *
     * @param mActivity
     * @param severCode
     */
    public void sqSDKReportServerCode(Activity mActivity, int severCode) {

        BussinessCallsUtils.doSendSelectSever(mActivity, severCode);
    }


    public String sqSDKGetServiceURL(Activity mActivity) {

        UserInteractive userInteractive = new UserInteractive(mActivity);
        return userInteractive.getHelpCenterURL();
    }


    /**
     * Clears the current user information and logs out of Facebook.
     */
    public void sqSDKRequestLogOut() {
        LogUtils.LOGD(TAG, "request 37games sqSDKRequestLogOut");

        // Resetting the user information makes later getLoginStatus checks in
        // googlePlayInAppBilling treat the user as logged out.
        UserInformation.getInstance().initUserInformation();
        FBUtils.getInstance().logoutByFB();


    }


    /**
     * 向 Google 下达购买商品的指令
     */

    public void googlePlayInAppBilling(String productId, int userLevel, String price, String serverId, String partyName, String partyId, String partyLevel, String currency, String callBackInfo, String remark,Game37Callback<Object> callback) {
        // If the user is not logged in, the method returns without storing the callback or
        // notifying it.
        if (UserInformation.getInstance().getLoginStatus()) {
            UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.INAPPBILLING_TYPE,callback);
            // The order is cached in preferences so the recharge dialog's Google button can
            // rebuild the same purchase after the user chooses.
            final SharedPreferences sp = mActivity.getSharedPreferences("UpgradeAppBillingCache", 0);

            SharedPreferences.Editor frontEditor = sp.edit();
            frontEditor.putString("productId", productId);
            // userLevel is stored under the requestCode key, and the dialog passes it back to buy
            // in the same position.
            frontEditor.putInt("requestCode", userLevel);
            frontEditor.putString("price", price);
            frontEditor.putString("serverId", serverId);
            frontEditor.putString("roleId", partyId);
            frontEditor.putString("roleName", partyName);
            frontEditor.putString("roleLevel", partyLevel);
            frontEditor.putString("numofCoins", currency);
            frontEditor.putString("outOrderId", callBackInfo);
            frontEditor.putString("remark", remark);
            // commit writes synchronously, so the values are on disk before the dialog can read
            // them.
            frontEditor.commit();

            ThirdPaymentCallBack thirdPartPaymentCallback = new ThirdPaymentCallBack(mActivity);
            BussinessCallsUtils.doGetThirdPaymentStatus(mActivity, partyLevel, thirdPartPaymentCallback);
            String publishPlatform = UserInformation.getInstance().getPublishPlatform();
            // Any platform other than "googlePlay", including a null one, always shows the choice
            // dialog; on "googlePlay" the dialog appears only when the THIRDPARTPAYMENTKEY flag in
            // the same preferences is true, otherwise Google billing starts directly.
            if (!"googlePlay".equals(publishPlatform)) {
                Log.d("googlePlay:","="+publishPlatform);
                showChooseRechargeModeDialog(sp,callback);
            } else {
                boolean currentStatus = sp.getBoolean(ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false);
                Log.d("googlePlay","currentStatus:"+currentStatus);
                if (currentStatus) {
                    showChooseRechargeModeDialog(sp,callback);
                } else {
                    InAppBillingManager.getInstance().buy(productId, userLevel, price, serverId, partyName, partyId, partyLevel, currency, callBackInfo, remark);

                }
            }
        }
    }

    /**
     * 显示充值选择mode Dialog
     *
     * @param sp
     * @param callback
     */
    private void showChooseRechargeModeDialog(final SharedPreferences sp,final Game37Callback callback) {
        // Both buttons and the key handler dismiss the dialog first, so a single choice is taken
        // per showing.
        final CustomDialog mCustomDialog = new CustomDialog(mActivity, R.style.MyDialog);

        mCustomDialog.showDialog(R.layout.recharge_dialog, new CustomDialog.ICustomDialog() {
            @Override
            public void showWindowDetail(Window window) {
                Button googleChargeButton = window.findViewById(R.id.dialog_btn_bottom);
                googleChargeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomDialog.dismissDialog();
                        String _ProductId = sp.getString("productId","");
                        // Missing entries fall back to 1 for the request code and an empty string
                        // for each text field.
                        int _RequestCode = sp.getInt("requestCode",1);
                        String _Price = sp.getString("price","");
                        String _ServerId = sp.getString("serverId","");
                        String _RoleName = sp.getString("roleName","");
                        String _RoleId = sp.getString("roleId","");
                        String _RoleLevel = sp.getString("roleLevel","");
                        String _NumofCoins = sp.getString("numofCoins","");
                        String _OutOrderId = sp.getString("outOrderId","");
                        String _Remark = sp.getString("remark","");
                        SharedPreferences.Editor backEditor = sp.edit();
                        backEditor.commit();
                        // Arguments follow the same order googlePlayInAppBilling uses, name before
                        // id, even though the cache stores roleId before roleName.
                        InAppBillingManager.getInstance().buy(_ProductId, _RequestCode, _Price, _ServerId, _RoleName, _RoleId, _RoleLevel, _NumofCoins, _OutOrderId, _Remark);

                    }
                });

                Button thirdPaymentButton = window.findViewById(R.id.dialog_btn_top);
                thirdPaymentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomDialog.dismissDialog();

                        // The third-party path only opens AwardActivity; the stored order is not
                        // passed to it.
                        Intent intent = new Intent(mActivity, AwardActivity.class);
                        mActivity.startActivity(intent);
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                mCustomDialog.dismissDialog();
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put(STATUSCODE, 10002);
                callback.callback(params);
                // Returning false leaves the key event unconsumed by this handler.
                return false;
            }

        });
    }

    /**
     * 向 Google 要求查詢商品資料
     */
    public void sqSDKrequestGoogleSkuDetails(List<String> mProductAllSKUs, Game37Callback<Object> callback) {
        // Without a callback the query is not sent, since there would be nowhere to deliver the
        // results.
        if (callback != null) {
            InAppBillingManager.getInstance().requestAllSKUDetails(mProductAllSKUs, callback);
        }
    }

    /**
     * 上报 Facebook 事件
     *
     * @param currency
     * @param value
     * @param event_code
     */
    public void sqwSDKInitFBEvents(String currency,double value,String event_code){
        // Uses the stored mActivity, so sqSDKInit or onRestart must have run first.
        EventsUtil.getInstance(mActivity).initFBEvents(currency,value,event_code);
    }

    /**
     * 上报 Google 事件
     *
     * @param event_label
     * @param value
     */
    public void sqwSDKInitGoogleEvents(String event_label,String value){
        EventsUtil.getInstance(mActivity).initGoogleEvents(event_label,value);
    }


//    ===============Lift Cycle============/

    public void onCreate(Intent intent) {
        // Device information is filled in before the inbound intent is handled and before the
        // tracker is created.
        UserInformation.getInstance().initCellPhoneInfo(mActivity);
        /*
        访问控制器
         */
        IntentRequest checkIntent = new IntentRequest(mActivity);
        //第一次到这个游戏时判断外部链接接口
        checkIntent.handleInboundIntent(intent);
        // A new tracker is built on every onCreate call, replacing any earlier one, and it
        // receives the same launch intent.
        manager = new SDKTrackerManager(mActivity);
        manager.onCreate(intent);

    }

    public void onStart() {
        manager.onStart();
    }

    public void onPause() {
        manager.onPause();
    }

    public void onResume() {
        manager.onResume();
    }

    public void onStop() {
        manager.onStop();
    }

    public void onDestroy() {
        manager.onDestroy();
    }

    /**
     * Re-initialises the base URL and the device information when they are missing.
     *
     * @param mActivity
     */
    public void onRestart(Activity mActivity) {
        // The stored Activity is replaced on restart, so later dialogs and purchases use the
        // restarted Activity.
        this.mActivity = mActivity;
        if (Constant.BASEURL == null) {
            Constant.initBasicURL(mActivity);
        }
        // Device information is reloaded when either the apps value or the publish platform is
        // empty, which would otherwise send purchases to the choice dialog.
        if (StringVerifyUtil.isEmpty(UserInformation.getInstance().getApps()) || StringVerifyUtil.isEmpty(UserInformation.getInstance().getPublishPlatform())) {
            UserInformation.getInstance().initCellPhoneInfo(mActivity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.LOGD(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        // Every result goes to both Facebook and billing in turn, so each one can pick out the
        // request codes it recognises.
        FBUtils.getCallbackManager().onActivityResult(requestCode,resultCode,data);
        InAppBillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
