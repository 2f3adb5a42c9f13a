/*
 * Base class for a channel integration. WeltaNiaApi calls the abstract onInit, onLogin and related
 * methods with the game's requests. The subclass talks to its SDK and reports outcomes through the
 * protected success, failure and cancel methods. Each outcome is logged to the debug window, then
 * handed to WeltaNiaApi.report, which delivers it on the main thread. Lifecycle listeners added
 * here are registered with the Application for Activity callbacks and also kept in a list that
 * receives results, permissions and configuration changes.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.ActivityTracker;
import com.weltania.android.core.BRRuntime;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.ui.BRUIDebug;
import com.weltania.android.utils.BRLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 渠道基类：子类对接渠道 SDK，结果经 onXxxSuccess/Failure/Cancel 回调给游戏
 */
public abstract class WeltaNiaChannel {

    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();

    public WeltaNiaChannel() {
        // Called from the constructor, so a subclass override of setSdkCode runs before that
        // subclass's own fields are initialized.
        setSdkCode("", "");
    }

    public abstract void onInit(WeltaNiaState state);

    public abstract void onLogin(boolean auto);

    public abstract void onLogout(WeltaNiaState state);

    public abstract void onPayment(WeltaNiaState state, WeltaNiaPay pay);

    public abstract void onUpRole(WeltaNiaState state, WeltaNiaRole role);

    public abstract void onExit();

    public abstract void onFloating(boolean show);

    protected void setSdkCode(String flag, String sdk) {
        BRLogger.d("WELTANIA.SDK: %s...%s", flag, sdk);
    }

    public void addOnLifecycleListener(BRLifecycleListener listener) {
        // The stored context must be the Application, because it is cast to register the
        // callbacks.
        lifecycleListeners.add(listener);
        ((Application) BRRuntime.getContext()).registerActivityLifecycleCallbacks(listener);
    }

    public List<BRLifecycleListener> getLifecycleListeners() {
        // Returns the live list, not a copy, so WeltaNiaApi's loops see listeners in the order
        // they were added.
        return lifecycleListeners;
    }

    public Activity getActivity() {
        return ActivityTracker.getCurrentActivity();
    }

    protected String fmtNull(String value) {
        // Maps null to an empty string, so fmtNull(null) gives "".
        return value == null ? "" : value;
    }

    // 记录本次结果（调试窗口），再回调给游戏
    private void report(Object detail, Consumer<BREventListener> callback) {
        // Logging happens on the calling thread; the listener callback runs later on the main
        // thread.
        BRUIDebug.getInstance().logCodeFromCaller(detail);
        WeltaNiaApi.getInstance().report(callback);
    }

    private static WeltaNiaState state(WeltaNiaState.Code code) {
        return new WeltaNiaState(code);
    }

    protected void onInitSuccess() {
        report("", l -> l.onInitFinished(state(WeltaNiaState.Code.success)));
    }

    protected void onInitFailure(String msg) {
        report(msg, l -> l.onInitFinished(state(WeltaNiaState.Code.failure)));
    }

    protected void onLoginSuccess(String uid) {
        // The user is built from the uid with an empty token.
        report(uid, l -> l.onLoginFinished(state(WeltaNiaState.Code.success), new WeltaNiaUser(uid, "")));
    }

    protected void onLoginFailure(String msg) {
        // A failed login passes a null user.
        report(msg, l -> l.onLoginFinished(state(WeltaNiaState.Code.failure), null));
    }

    /**
     * 切换账号：作为新账号的登录回调
     */
    protected void onSwitchSuccess(String uid) {
        // Same callback as onLoginSuccess, so the game sees an account switch as a fresh login.
        report(uid, l -> l.onLoginFinished(state(WeltaNiaState.Code.success), new WeltaNiaUser(uid, "")));
    }

    protected void onLogoutSuccess() {
        report("", l -> l.onLogoutFinished(state(WeltaNiaState.Code.success)));
    }

    protected void onLogoutFailure() {
        report("", l -> l.onLogoutFinished(state(WeltaNiaState.Code.failure)));
    }

    protected void onPaymentSuccess() {
        // Takes the object saved by the latest WeltaNiaApi.onPay; the reference is captured now,
        // so a later onPay cannot change which object this result carries.
        final WeltaNiaPay pay = WeltaNiaApi.getInstance().getPay();
        report(pay.getOrderNum(), l -> l.onPayFinished(state(WeltaNiaState.Code.success), pay));
    }

    protected void onPaymentFailure(String msg) {
        final WeltaNiaPay pay = WeltaNiaApi.getInstance().getPay();
        report(msg, l -> l.onPayFinished(state(WeltaNiaState.Code.failure), pay));
    }

    protected void onExitSuccess() {
        report("", l -> l.onExitFinished(state(WeltaNiaState.Code.success)));
    }

    protected void onExitCancel() {
        // The only place in this class that reports the cancel code.
        report("", l -> l.onExitFinished(state(WeltaNiaState.Code.cancel)));
    }

    protected void onUpRoleSuccess() {
        final WeltaNiaRole role = WeltaNiaApi.getInstance().getRole();
        // Takes the role saved by the latest onUpRole; its id is the logged detail.
        report(role.getRoleId(), l -> l.onUpRoleFinished(state(WeltaNiaState.Code.success), role));
    }
}
