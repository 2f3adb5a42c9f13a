/*
 * Hosts the game in a native player and connects it to an account and payment SDK reached through
 * `WeltaNiaApi.getInstance()`. Startup runs a callback chain: `onProtocol`, then `onInit` on
 * success, then `onLogin` on success. `onLoginFinished` stores the uid and token and calls
 * `getGameUrl`. The game sends JSON messages with a `cmd` field over `jsToNative`, and replies go
 * back over `nativeToJs`. The fields `userID`, `userToke`, `reStartTime` and `isLogout` are shared
 * between the SDK callbacks and the message handler. Credentials reach the game only when it
 * reports `loading_completed`.
 */
package com.lormelio.longqi.gonghui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.HttpManage;
import cn.sh.NotchScreenUtil;
import cn.sh.Utils;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public static Context context;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_yuanshen);
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The static `context` is what the message handler passes to the `Utils` and
        // `NotchScreenUtil` calls, so it must be set before any message arrives.
        context = this;
        initButton();


    }

    @Override
    protected void getGameUrl() {
        super.getGameUrl();
    }
    public TextView txt_version;
    public EditText txt_name;
    public ImageView iv_bar;
    public TextView txt_tip;
    public Button login_button;
    @Override
    protected void initButton() {
        btn_login = findViewById(R.id.login_button);
        // A tap calls `onLogin` directly, without the protocol and init steps. The result still
        // arrives in the `onLoginFinished` callback registered in `initTanWanSDK`.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeltaNiaApi.getInstance().onLogin();
            }
        });
    }
    @Override
    protected void initTanWan() {
        initTanWanSDK();
    }
    @Override
    protected void initialize() {
        super.initialize();
    }

    private  void  initTanWanSDK(){
        // The listener is registered before `onProtocol` below is called. This way the first SDK
        // callback already has somewhere to go.
        WeltaNiaApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onProtocolEnd(WeltaNiaState pigliveSdkState) {//协议走完回调初始化sdk
                // Each step of the chain advances only on `success`. Any other code ends the chain
                // silently, with no retry.
                if (pigliveSdkState.getCode() == WeltaNiaState.Code.success){
                    WeltaNiaApi.getInstance().onInit();
                }
            }

            @Override
            public void onInitFinished(WeltaNiaState pigliveSdkState) {//初始化回调，成功后调起登录
                if (pigliveSdkState.getCode() == WeltaNiaState.Code.success){
                    WeltaNiaApi.getInstance().onLogin();
                }
            }

            @Override
            public void onLoginFinished(WeltaNiaState pigliveSdkState, WeltaNiaUser pigliveSdkUser) {//登录回调，登录成功回传了userId,token.(进入游戏)
                if (pigliveSdkState.getCode() == WeltaNiaState.Code.success){
                    // The uid and token are stored before `getGameUrl`. The `loading_completed`
                    // message later reads them to send `login_name` to the game.
                    userID = pigliveSdkUser.getUid();
                    userToke = pigliveSdkUser.getToken();
                    getGameUrl();
                }
            }

            @Override
            public void onLogoutFinished(WeltaNiaState pigliveSdkState) {//注销回调，显示登录界面
                if (pigliveSdkState.getCode() == WeltaNiaState.Code.success){
                    Log.i(TAG, "sdk注销回调：注销成功");
                    Log.i("tanwan", "logout success");
                    // Clearing `userID` makes `loading_completed` skip sending credentials until a
                    // new login stores a uid again.
                    userID = "";
                    isLogout = true;
                    enterGame();
                    Log.i(TAG, String.valueOf(reStartTime));
                    // After `reStartTime` milliseconds the game URL is reloaded and the login
                    // prompt is shown again. The delay is 500 by default, or whatever the game
                    // last sent with `setRestartTime`.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isLogout = true;
                            getGameUrl();
                            WeltaNiaApi.getInstance().onLogin();
                        }
                    }, reStartTime);

                }
            }

            @Override
            public void onPayFinished(WeltaNiaState sdkState, WeltaNiaPay pigliveSdkPay) {
                if (sdkState.getCode() == WeltaNiaState.Code.success){
                }else{
                }
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                if(state.getCode() == WeltaNiaState.Code.success) {
                }
            }

            @Override
            public void onExitFinished(WeltaNiaState sdkState) {
                if (sdkState.getCode() == WeltaNiaState.Code.success){
                    // On a successful exit the activity finishes and `System.exit(0)` ends the
                    // whole process. A `cancel` result leaves the app running.
                    finish();
                    System.exit(0);
                }else if(sdkState.getCode() == WeltaNiaState.Code.cancel){

                }
            }
        });
        WeltaNiaApi.getInstance().onProtocol();
    }

    @Override
    protected void setExternalInterfaces() {
        // The base interfaces are registered first, and then this handler is added under
        // `jsToNative`.
        super.setExternalInterfaces();
        nativeAndroid.setExternalInterface("jsToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Each message must be a JSON object with a string `cmd`. Bad JSON or a
                    // missing key throws `JSONException`, which the catch below only logs. An
                    // unknown `cmd` matches no case and is ignored.
                    JSONObject jsonObject = new JSONObject(message);
                    String cmd = jsonObject.getString("cmd");
                    // `jsA` is the reply envelope and `jsB` its body. The body is stored as a JSON
                    // string, not a nested object, so the game must parse it twice. For example:
                    // `{"cmd":"login_name","body":"{\"userID\":\"42\",\"userToke\":\"abc\"}"}`.
                    JSONObject jsA = new JSONObject();
                    JSONObject jsB = new JSONObject();
                    Log.i("setExternalInterfaces", jsonObject.toString());
                    switch (cmd) {
                        case "loading_completed":
                            //遊戲加载结束
                            waitLayout.removeAllViews();
                            waitLayout.setVisibility(View.INVISIBLE);
                            // Dropping all pending `waitHandler` messages stops any queued
                            // wait-layer work from firing after the layer has been hidden.
                            waitHandler.removeCallbacksAndMessages(null);
                            // With no logged-in user the handler returns here, so the game
                            // receives no `login_name` for this load.
                            if (userID =="") return;
                            jsB.put("userID", String.valueOf(userID));
                            Log.i("userID", String.valueOf(userID));
                            jsB.put("userToke", userToke);
                            jsA.put("cmd", "login_name");
                            jsA.put("body", jsB.toString());
                            nativeAndroid.callExternalInterface("nativeToJs", jsA.toString());
                            break;
                        case "openUrl":
                            JSONObject jsbody = jsonObject.getJSONObject("body");
                            String url = jsbody.getString("url");
                            // `body.url` is opened with `ACTION_VIEW` through a chooser, so the
                            // user picks which app handles the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(Intent.createChooser(intent, "Browse with"));

                            break;
                        case "removeWaitLayer":
                            //关闭等待页
                            waitLayout.removeAllViews();
                            waitLayout.setVisibility(View.INVISIBLE);
                            waitHandler.removeCallbacksAndMessages(null);
                            break;
                        case "getPowerInfo":
                            String netName = Utils.getNetWorkName(context);
                            String Percent = Utils.getPowerInfo(context,activity);
                            jsB.put("power", Percent);
                            jsB.put("netName", netName);
                            // `Utils.netLevel` is a static field, and it is read only after both
                            // `Utils` calls above have run.
                            jsB.put("netLevel", Utils.netLevel);
                            jsA.put("cmd", "setPowerInfo");
                            jsA.put("body", jsB.toString());
                            nativeAndroid.callExternalInterface("nativeToJs", jsA.toString());
                            break;
                        case "reStartGame":
                            //重启游戏
                            nativeAndroid.exitGame();
                            initialize();
                            break;
                        case "reStartApp":
                            break;
                        case "setRestartTime":
                            JSONObject setRestartTimeJsonObject = jsonObject.getJSONObject("body");
                            // `body.time` is taken as milliseconds and becomes the `postDelayed`
                            // delay used after a logout.
                            reStartTime = setRestartTimeJsonObject.getInt("time");
                            break;
                        case "closeGame":
                            activity.finish();
                            System.exit(0);
                            break;
                        case "nativePay":
                            // 这里的json 为支付的 body
                            final JSONObject body = jsonObject.getJSONObject("body");
                            HttpManage.sendRequest(body.getString("url"), activity, new HttpManage.HttpCallbackListener() {

                                @Override
                                public void onFinish(String msg) {
                                    try {
                                        JSONObject json = new JSONObject(msg);
                                        pay(body,json.getString("id"));


                                    } catch (JSONException e) {
                                        Log.i(TAG, " onState message failed to analyze");

                                    }
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            break;
                        case "copy":
                            JSONObject copyJsonObject = jsonObject.getJSONObject("body");
                            String str = copyJsonObject.getString("copyString");
                            // Copies `body.copyString` to the clipboard through `Utils.copyStr`.
                            Utils.copyStr(str,context);
                            break;
                        case "showAgreement":
                            Log.e("showAgreement", "showAgreement");
                            break;
                        case "logout":
                            // Only starts the logout. The state is cleared and the game reloaded
                            // later, in `onLogoutFinished`.
                            WeltaNiaApi.getInstance().onLogout();
                            break;
                        case "delete":
                            break;
                        case "getNotchScreen":
                            boolean isNotchScreen = NotchScreenUtil.checkNotchScreen(context);
                            jsA.put("cmd","isNotchScreen");
                            // Unlike the other replies, this body is a bare boolean rather than a
                            // stringified object.
                            jsA.put("body",isNotchScreen);
                            nativeAndroid.callExternalInterface("nativeToJs",jsA.toString());
                            break;
                        case "submitExtendData":
                            JSONObject jsData = jsonObject.getJSONObject("body");
                            submitExtendData(jsData);
                            break;
                    }
                } catch (JSONException e) {
                    Log.i(TAG, " onState message failed to analyze");
                }
            }
        });
    }

    @Override
    protected void checkUIMsg(Message message) {
        int msg = message.what;
        switch (msg) {
        }
    }

    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * The delay in milliseconds before the reload and login prompt that follow a logout.
     */
    private int reStartTime = 500;
    /**
     * An empty string means that no user is logged in. The logout callback resets it to this
     * value.
     */
    private String userID="";
    private  String useName;
    private  String userToke;
    private Boolean CloseGame=false;
    private Boolean initCompleted=false;
    private Boolean canClickLogin = false;
    private int userIDxxx = 0;

    @Override
    protected void onUpdateCompleted()
    {

        // The flag is set before the base class handles the update, so it already reads true while
        // that handling runs.
        initCompleted = true;
        super.onUpdateCompleted();
    }


    /**
     * Builds a payment order from the game's pay body and hands it to the SDK's `onPay`. The
     * result arrives in `onPayFinished`.
     */
    private void pay(JSONObject json, String id) throws JSONException {
        Log.i("submitExtendData",String.valueOf(json));
        try{
            WeltaNiaPay sdkPay = new WeltaNiaPay();
            sdkPay.setProductId(json.getString("productId"));//商品ID
            sdkPay.setProductName(json.getString("productName"));//商品名称
            sdkPay.setProductDesc(json.getString("productDesc"));//商品描述
            // The price is multiplied by 100. For example, `price` 6 gives 600. `getInt` truncates
            // fractions, so 6.5 also gives 600, and a price above 21474836 overflows `int`.
            int productPrice = json.getInt("price") * 100;
            sdkPay.setProductPrice(productPrice);//商品价格
            sdkPay.setRoleId(json.getString("roleId"));//游戏角色ID
            // 游戏角色名
            sdkPay.setRoleName(json.getString("roleId"));
            sdkPay.setRoleLevel(json.getString("roleLevel"));//角色等级
            sdkPay.setServerId(json.getString("serverId"));//服务器id
            sdkPay.setServerName(json.getString("serverName"));//服务器名称
            // The exchange rate of 100, the currency name and a purchase count of 1 are fixed for
            // every order.
            sdkPay.setExchangeRate("100");//兑换比例（1元=多少游戏币（金币，元宝，点卷））
            sdkPay.setCurrencyName("元宝");
            // The server order `id` from the HTTP response is attached here so the order can be
            // matched to it.
            sdkPay.setExtInfo(id);//游戏服务端订单号
            sdkPay.setProductCount("1");// 购买数量
            sdkPay.setPartyName("");//帮派
            WeltaNiaApi.getInstance().onPay(sdkPay);
        }catch (JSONException e){
            Log.i(TAG, e.toString());
        }
    }

    private void submitExtendData(JSONObject json) throws JSONException {
        try {
            // Only `dataType` 2, 3 and 4 are reported, as create, online and levelUp. Any other
            // value returns at `default` without calling `onUpRole`.
            int dataType = json.getInt("dataType");
            WeltaNiaRole.Event event = WeltaNiaRole.Event.other;
            switch (dataType) {
                case 2:
                    event = WeltaNiaRole.Event.create;
                    break;
                case 3:
                    event = WeltaNiaRole.Event.online;
                    break;
                case 4:
                    event = WeltaNiaRole.Event.levelUp;
                    break;
                default:
                    return;
            }
            WeltaNiaRole.Gender gender = WeltaNiaRole.Gender.unknown;
            // A value of 0, or any value not listed, leaves the gender as `unknown`.
            switch (json.getInt("roleGender")) {
                case 0:
                    break;
                case 1:
                    gender = WeltaNiaRole.Gender.male;
                    break;
                case 2:
                    gender = WeltaNiaRole.Gender.female;
                    break;
            }
            WeltaNiaRole sdkRole = new WeltaNiaRole();
            // Every key read below is required. One missing key throws, the catch logs it, and no
            // role is reported.
            sdkRole.setRoleId(json.getString("roleID"));
            sdkRole.setRoleName(json.getString("roleName"));
            sdkRole.setRoleLevel(json.getString("roleLevel"));
            sdkRole.setServerId(json.getString("serverID"));
            sdkRole.setServerName(json.getString("serverName"));
            sdkRole.setBalance(json.getString("moneyNum"));
            sdkRole.setCreateTime(json.getString("roleCreateTime"));
            sdkRole.setPartyId(json.getString("guildId"));
            sdkRole.setPartyName(json.getString("guildName"));
            sdkRole.setVipLevel(json.getString("Vip"));
            sdkRole.setRolePower(json.getString("power"));
            sdkRole.setRoleEvent(event);
            sdkRole.setReincarnation(json.getString("roleLevel"));
            sdkRole.setProfession(json.getString("roleLevel"));
            sdkRole.setGender(gender);
            WeltaNiaApi.getInstance().onUpRole(sdkRole);
        }catch (JSONException e){
            Log.i(TAG, e.toString());
        }
    }

}
