/*
 * Singleton that the game calls into. Each method logs the call and its key arguments to the debug
 * window, forwards it to the current channel, and keeps the pay or role object so later channel
 * callbacks can return it. Results travel back through report, which posts to the main looper and
 * invokes the registered BREventListener there. onProtocol completes at once with success, without
 * calling the channel.
 */
package com.weltania.android.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.platform.WeltaNiaChannel;
import com.weltania.android.ui.BRUIDebug;

import java.util.function.Consumer;

/**
 * 游戏调用 SDK 的入口：每个调用交给当前渠道，渠道结果在主线程回调给 BREventListener
 */
public class WeltaNiaApi {
    private static final WeltaNiaApi instance = new WeltaNiaApi();

    /**
     * Read on the main thread inside report; while it is null, results are dropped.
     */
    private BREventListener listener;
    /**
     * The last payment passed to onPay, replaced by each call, so callbacks return the most recent
     * one.
     */
    private WeltaNiaPay pay;
    private WeltaNiaRole role;

    public static WeltaNiaApi getInstance() {
        return instance;
    }

    // 记录本次调用（调试窗口），再取渠道
    private WeltaNiaChannel channel(Object... args) {
        // The args become the logged detail, for example the order number for onPay.
        BRUIDebug.getInstance().logEventFromCaller(args);
        return BRRuntime.getChannel();
    }

    private static WeltaNiaState success() {
        return new WeltaNiaState(WeltaNiaState.Code.success);
    }

    public void setEventListener(BREventListener listener) {
        // Called only so that the registration is logged.
        channel();
        this.listener = listener;
    }

    /**
     * 渠道结果：在主线程交给监听器
     */
    public void report(final Consumer<BREventListener> callback) {
        // Because of the post, the callback runs later even when report is called on the main
        // thread, and the listener is read when it runs, not when it is queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    callback.accept(listener);
                }
            }
        });
    }

    public WeltaNiaPay getPay() {
        return pay;
    }

    public WeltaNiaRole getRole() {
        return role;
    }

    /**
     * 本项目没有协议内容，直接走完协议
     */
    public void onProtocol() {
        channel();
        report(l -> l.onProtocolEnd(success()));
    }

    public void onInit() {
        channel().onInit(success());
    }

    public void onLogin() {
        // Always a manual login: auto is false.
        channel().onLogin(false);
    }

    public void onLogout() {
        channel().onLogout(success());
    }

    public void onPay(WeltaNiaPay pay) {
        // Stored before calling the channel, so onPaymentSuccess or onPaymentFailure can fetch it
        // even when the channel reports synchronously.
        this.pay = pay;
        channel(pay.getOrderNum()).onPayment(success(), pay);
    }

    public void onUpRole(WeltaNiaRole role) {
        this.role = role;
        channel(role.getRoleId()).onUpRole(success(), role);
    }

    public void onExit() {
        channel().onExit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener l : channel(requestCode, resultCode).getLifecycleListeners()) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BRLifecycleListener l : channel(requestCode).getLifecycleListeners()) {
            l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
