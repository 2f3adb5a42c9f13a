/*
 * Fetches a game address from a server, builds an Egret native player pointed at it, and shows the
 * player with a loading overlay, leaving empty hooks for subclasses. getGameUrl asks the WEB_URL
 * endpoint with the channel in qudao; on success it stores the answer in the static gameUrl, exits
 * any earlier player and calls initialize. On failure it waits five seconds and tries
 * getGameUrlTwo, which on a second failure shows a toast and calls WeltaNiaApi onLogin a second
 * later. initialize configures the player, binds the JS interfaces, loads gameUrl and then goes
 * through onUpdateCompleted to enterGame. enterGame either reloads for a logout or puts the player
 * and wait layer on screen.
 */
package com.lormelio.longqi.gonghui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sh.Utils;

import com.weltania.android.core.WeltaNiaApi;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *启动基础
 *
 *
 **/
public class BaseActivity extends Activity {
    public static String TAG = "BaseActivity";
    /**
     * Shared by every method here and replaced by each initialize call, so callbacks always act on
     * the player that was built most recently.
     */
    public static EgretNativeAndroid nativeAndroid;
    protected Activity activity;
    //权限相关
    protected static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Refilled by checkPermission with the permissions not yet granted; only its size decides
     * whether a request is made.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Passed to requestPermissions; onRequestPermissionsResult forwards every result to
     * WeltaNiaApi without checking this code.
     */
    private final int mRequestCode = 100;

    /**
     * Overwritten with the address returned by either server request before initialize passes it
     * to the player.
     */
    public static String gameUrl = "http://10.42.0.209:52971/index_android.html";
    protected static String webUrl = "";
    /**
     * Appended as the channel query parameter in both server requests.
     */
    protected static String qudao = "";

    /**
     * Replaced in initialize by Utils.getAPP_gameDir before it is handed to the player config.
     */
    private static String preloadPath = "/sdcard/egretGame/";

    /**
     * Chooses the branch in enterGame and is cleared as soon as the reload branch runs.
     */
    protected boolean isLogout = false;
    protected Boolean isLogon = false;

    protected String extra_param;

    protected void checkUIMsg(Message msg){
    }

    protected Button btn_login;

    protected FrameLayout waitLayout;
    protected Handler waitHandler = new Handler();
    /**
     * Covers the player with a full-screen background, a spinning 140x140 loading image, and a
     * retry button with a text image that stay hidden for ten seconds; the retry exits the player
     * and runs initialize again, which builds a new overlay.
     */
    public void addWaitLayer(){
        //等待层

        waitLayout = new FrameLayout(activity);
        // The layout is attached to the player's root before it gets children; the root must
        // already exist, so this needs the nativeAndroid built by initialize.
        nativeAndroid.getRootFrameLayout().addView(waitLayout);
        waitLayout.removeAllViews();
        ImageView background = new ImageView(activity);
        background.setImageResource(R.drawable.bg_loading_01);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        waitLayout.addView(background);
        ImageView bg1 = new ImageView(activity);
        bg1.setImageResource(R.drawable.loading);
        waitLayout.addView(bg1);
        // addView has just given bg1 default FrameLayout.LayoutParams, so the cast works; reading
        // them before addView would give null.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) bg1.getLayoutParams();
        // Sizes are raw pixels, not dp, so the image looks smaller on denser screens.
        lp1.height = 140;
        lp1.width = 140;
        lp1.gravity = Gravity.CENTER;
        bg1.setLayoutParams(lp1);

        //播放动画
        Animation animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.img_animation);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        bg1.startAnimation(animation);

        final Button btn = new Button(activity);
        btn.setBackgroundResource(R.drawable.reconnect);
        waitLayout.addView(btn);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) btn.getLayoutParams();
        lp2.width = 252;
        lp2.height = 72;
        lp2.gravity = Gravity.CENTER;
        // Before layout getY is 0, so this sets a 280 px translation and the centered button sits
        // 280 px below the middle.
        btn.setY(btn.getY()+280);
        btn.setLayoutParams(lp2);

        final ImageView wenzi = new ImageView(activity);
        wenzi.setImageResource(R.drawable.lab_reconnect);
        waitLayout.addView(wenzi);
        FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) wenzi.getLayoutParams();
        lp4.width = 984;
        lp4.height = 70;
        lp4.gravity = Gravity.CENTER;
        wenzi.setLayoutParams(lp4);
        // btn.getY() is now 280, so the text gets a 130 px translation, 150 px above the button.
        wenzi.setY(btn.getY() - 150);
        wenzi.setScaleType(ImageView.ScaleType.FIT_XY);

        btn.setVisibility(View.INVISIBLE);
        wenzi.setVisibility(View.INVISIBLE);
        btn.setOnClickListener(new View.OnClickListener() { // 对按钮添加监听
            public void onClick(View v) {
                btn.setVisibility(View.INVISIBLE);
                wenzi.setVisibility(View.INVISIBLE);
                // The old player is exited before initialize makes a new one and a fresh overlay.
                nativeAndroid.exitGame();
                initialize();
            }
        });
        //一段时间无法登录游戏，展现重试按钮
        waitHandler.postDelayed(new Runnable(){
            public void run() {
                btn.setVisibility(View.VISIBLE);
                wenzi.setVisibility(View.VISIBLE);
            }
        }, 10000);
    }

    /**
     * With isLogout set, asks the game's JS to reload and swaps in the native layout from
     * activity_main_yuanshen; otherwise shows the player root with the wait layer on top.
     */
    protected void enterGame(){
        if(isLogout){
            //注销
            try{
                isLogout = false;
                JSONObject jobj = new JSONObject();
                // The game side receives {"cmd":"reloadGame"} through the "nativeToJs" interface
                // before the content view is replaced.
                jobj.put("cmd","reloadGame");
                nativeAndroid.callExternalInterface("nativeToJs", jobj.toString());
                setContentView(R.layout.activity_main_yuanshen);
                initButton();
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            // The screen stays on only in the player branch, not after a logout reload.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(nativeAndroid.getRootFrameLayout());
            addWaitLayer();
        }
    }

    /*
    * 初始化
    */
    protected void initTanWan(){

    }


    /**
     * super is not called, so back does not finish the activity; WeltaNiaApi decides what exit
     * means.
     */
    @Override
    public void onBackPressed(){
        WeltaNiaApi.getInstance().onExit();
    }

    protected void initButton(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void checkPermission() {
        mPermissionList.clear();

        // For example, if only read storage is denied, the list holds one entry.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // If any permission is missing, the whole list is requested and getGameUrl is not
            // called from here. The result is passed on to WeltaNiaApi.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            getGameUrl();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * activity is set first because the request callbacks and overlay use it; StrictMode thread
     * checks are lifted before the initTanWan hook runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        initTanWan();
    }

    protected void getGameUrl(){
        //获取游戏
        String packageName = getPackageName();
        try {
            getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The query is built by plain concatenation, so qudao is sent as it stands.
        webUrl = getString(R.string.WEB_URL) + "?channel=" +qudao;
        Log.i(TAG,webUrl);
        // Both callbacks may run later; the result path leads to initialize and so to enterGame.
        cn.sh.HttpManage.sendRequest(webUrl, activity, new cn.sh.HttpManage.HttpCallbackListener(){
            @Override
            public void onFinish(String url){
                gameUrl = url;
                if (nativeAndroid != null) {
                    nativeAndroid.exitGame();
                }
                initialize();
            }
            public void onError(Exception e){
                //游戏地址请求失败，此处应有失败提示
                //5s后尝试第二次连接
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        getGameUrlTwo();
                    }
                }, 5000);
            }
        });
    }

    /**
     * Second endpoint, with an extra type=1 parameter; unlike getGameUrl it does not retry, and
     * failure hands control to WeltaNiaApi onLogin.
     */
    protected void getGameUrlTwo() {
        //获取游戏
        webUrl = getString(R.string.WEB_URL_TWO) + "?channel=" +qudao+"&type=1";
        cn.sh.HttpManage.sendRequest(webUrl, activity, new cn.sh.HttpManage.HttpCallbackListener(){
            @Override
            public void onFinish(String url){
                gameUrl = url;
                if (nativeAndroid != null) {
                    nativeAndroid.exitGame();
                }
                initialize();
            }
            public void onError(Exception e){
                //游戏地址请求失败，此处应有失败提示
                Toast.makeText(activity, "游戏地址请求失败，请退出后重试", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        WeltaNiaApi.getInstance().onLogin();
                    }
                }, 1000);
            }
        });
    }


    /**
     * Subclasses can override this to run steps between player setup and enterGame.
     */
    protected void onUpdateCompleted(){
        enterGame();
    }


    /**
     * Steps must run in this order: config, interfaces, then initialize(gameUrl), then
     * onUpdateCompleted.
     */
    protected void initialize(){
        preloadPath = Utils.getAPP_gameDir(this);

        nativeAndroid = new EgretNativeAndroid(this);

        // Returning here skips onUpdateCompleted, but nativeAndroid has already been replaced by
        // the new player.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /*
         * 设置配置参数Config
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = -1;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0L;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = preloadPath;

        // Interfaces are bound before the player loads, so early messages from the game find a
        // handler.
        setExternalInterfaces();
        Log.e("initialize","initialize");
        // A failed load shows a toast and stops; enterGame is not reached.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        onUpdateCompleted();
    }

    /**
     * Binds four names: "sendToNative" echoes each message back through "sendToJS" with a "Get
     * message: " prefix, and the three "@" state and error channels only log.
     */
    protected void setExternalInterfaces(){
        /*
         * 绑定对外接口回调
         */
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                Log.i(TAG, "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                Log.i(TAG, "Get @onError: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                Log.i(TAG, "Get @onJSError: " + message);
            }
        });
    }

}
