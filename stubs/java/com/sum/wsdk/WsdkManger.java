// Stand-in for the 5144 channel SDK (sign-in and billing services, not rebuilt here).
// init succeeds; login asks for a name in a dialog (an empty name fails); LoginOut succeeds;
// showExitDialod asks to confirm or cancel; pay answers unpaid unless setPaid(true) is called;
// switchUser(name) acts as an account switch; setRoleInfo keeps the role; lifecycle calls are logged.
package com.sum.wsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.EditText;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.util.Arrays;

public class WsdkManger {
    private static final String TAG = "WsdkManger";
    private static WsdkManger instance;

    public interface InitLinstener {
        void onFailed();

        void onSuccess();
    }

    public interface LoginLinstener {
        void onFailed(String msg);

        void onSuccess(UserInfo userInfo);
    }

    public interface SwitchUserLinstener {
        void onFailed();

        void onSuccess(UserInfo userInfo);
    }

    public interface LoginOutLinstener {
        void onFailed();

        void onSuccess();
    }

    public interface PayLinstener {
        void onCancel(String msg);

        void onFailed(String msg);

        void onSuccess(String orderId);
    }

    public interface ExitLinstener {
        void onFailed();

        void onSuccess();
    }

    private InitLinstener initLinstener;
    private LoginLinstener loginLinstener;
    private SwitchUserLinstener switchUserLinstener;
    private LoginOutLinstener loginOutLinstener;
    private PayLinstener payLinstener;
    private ExitLinstener exitLinstener;
    private boolean paid;
    public PayInfor payInfor;
    public RoleInfo roleInfo;

    public static synchronized WsdkManger getInstance(Context context) {
        if (instance == null) {
            instance = new WsdkManger();
        }
        return instance;
    }

    public void setInitLinstener(InitLinstener l) { initLinstener = l; }
    public void setLoginLinstener(LoginLinstener l) { loginLinstener = l; }
    public void setSwitchUserLinstener(SwitchUserLinstener l) { switchUserLinstener = l; }
    public void setLoginOutLinstener(LoginOutLinstener l) { loginOutLinstener = l; }
    public void setPayLinstener(PayLinstener l) { payLinstener = l; }
    public void setExitLinstener(ExitLinstener l) { exitLinstener = l; }

    /** Only a test's own call may make pay answer paid. */
    public void setPaid(boolean paid) { this.paid = paid; }

    public void init(Activity activity) {
        initLinstener.onSuccess();
    }

    public void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setHint("account");
        new AlertDialog.Builder(activity).setTitle("5144 login").setView(name).setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = name.getText().toString().trim();
                        if (username.isEmpty()) {
                            loginLinstener.onFailed("empty account");
                        } else {
                            loginLinstener.onSuccess(new UserInfo(username));
                        }
                    }
                }).show();
    }

    /** Switches the signed-in account, as the SDK's own account menu would. */
    public void switchUser(String username) {
        switchUserLinstener.onSuccess(new UserInfo(username));
    }

    public void LoginOut(Activity activity) {
        loginOutLinstener.onSuccess();
    }

    public void pay(Activity activity, PayInfor payInfor) {
        this.payInfor = payInfor;
        if (paid) {
            payLinstener.onSuccess(payInfor.getCpOrderID());
        } else {
            payLinstener.onFailed("unpaid");
        }
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void showExitDialod(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitLinstener.onSuccess();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitLinstener.onFailed();
                    }
                }).show();
    }

    public void onCreate(Activity activity) { Log.d(TAG, "onCreate " + activity); }
    public void onStart(Activity activity) { Log.d(TAG, "onStart " + activity); }
    public void onRestart(Activity activity) { Log.d(TAG, "onRestart " + activity); }
    public void onResume(Activity activity) { Log.d(TAG, "onResume " + activity); }
    public void onPause(Activity activity) { Log.d(TAG, "onPause " + activity); }
    public void onStop(Activity activity) { Log.d(TAG, "onStop " + activity); }
    public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy " + activity); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(grantResults));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig.orientation);
    }
}
