/*
 * Adapts the base WeltaNiaChannel to the WsdkManger SDK: host activity events, login, logout,
 * payment, role upload and exit are each forwarded to the WsdkManger instance fetched with
 * getInstance. Results come back through SDK listener callbacks, which are mapped onto the base
 * class's success and failure hooks. onInit installs the init listener before starting init, while
 * onLogin installs the switch-user, login, logout, payment and exit listeners before starting
 * login, so later logout, payment and exit results can reach the base class only after onLogin has
 * run. Payment and role data are copied field by field from the base beans into the SDK's own
 * types.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.util.Arrays;

public class BR5144WChannel extends WeltaNiaChannel implements BRLifecycleListener {

  static final String TAG = "5144玩";

  final static String FLAG = "brxin5144";

  public BR5144WChannel() {

    // Registers itself so the base class delivers host activity events to the onActivity* methods
    // below.
    addOnLifecycleListener(this);
    BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
    // Each event goes to the SDK method of the same name, with the given activity used for both
    // the lookup and the call.
    WsdkManger.getInstance(activity).onCreate(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    BRLogger.d("onActivityDestroyed...start...%s", activity);
    WsdkManger.getInstance(activity).onDestroy(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    BRLogger.d("onActivityPaused...start...%s", activity);
    WsdkManger.getInstance(activity).onPause(activity);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    // No activity comes with this callback, so the instance is looked up through getActivity(), as
    // in the other non-activity callbacks.
    WsdkManger.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    BRLogger.d("onActivityResumed...start...%s", activity);
    WsdkManger.getInstance(activity).onResume(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // Only logged; nothing is passed to the SDK.
    BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    BRLogger.d("onActivityStarted...start...%s", activity);
    // Every start, the first included, calls onRestart before onStart.
    WsdkManger.getInstance(activity).onRestart(activity);
    WsdkManger.getInstance(activity).onStart(activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    BRLogger.d("onActivityStopped...start...%s", activity);
    WsdkManger.getInstance(activity).onStop(activity);
  }

  @Override
  public void onConfiguration(Configuration newConfig) {
    BRLogger.d("onConfiguration...start...%s", newConfig);
    WsdkManger.getInstance(getActivity()).onConfigurationChanged(newConfig);
  }

  @Override
  public void onExit() {
    BRLogger.d("onExit...start...");
    // Nothing here reports the outcome; it can reach the base class only through the ExitLinstener
    // installed in onLogin.
    WsdkManger.getInstance(getActivity()).showExitDialod(getActivity());
    BRLogger.d("onExit....end....");
  }

  @Override
  public void onFloating(boolean show) {
    BRLogger.d("onFloating...start...%s", String.valueOf(show));
  }

  @Override
  public void onInit(WeltaNiaState state) {
    BRLogger.d("onInit...start...");
    // Set before init() below so the SDK's result is routed to onInitSuccess or onInitFailure; the
    // failure carries no message.
    WsdkManger.getInstance(getActivity()).setInitLinstener(new WsdkManger.InitLinstener() {
      @Override
      public void onFailed() {
        BRLogger.d("");
        BR5144WChannel.super.onInitFailure("");
      }

      @Override
      public void onSuccess() {
        BRLogger.d("");
        BR5144WChannel.super.onInitSuccess();
      }
    });
    WsdkManger.getInstance(getActivity()).init(getActivity());
    BRLogger.d("onInit....end....");
  }

  @Override
  public void onLogin(boolean auto) {
    BRLogger.d("onLogin...start...%s", String.valueOf(auto));
    // A failed account switch is reported as a logout failure.
    WsdkManger.getInstance(getActivity()).setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
      @Override
      public void onFailed() {
        BRLogger.d("");
        BR5144WChannel.super.onLogoutFailure();
      }

      @Override
      public void onSuccess(UserInfo userInfo) {
        BRLogger.d("%s", userInfo);
        // Called on this rather than super, so an override of onSwitchSuccess takes effect.
        BR5144WChannel.this.onSwitchSuccess(userInfo.getUsername());
      }
    });
    WsdkManger.getInstance(getActivity()).setLoginLinstener(new WsdkManger.LoginLinstener() {
      @Override
      public void onFailed(String msg) {
        BRLogger.d("%s", msg);
        BR5144WChannel.super.onLoginFailure(msg);
      }

      @Override
      public void onSuccess(UserInfo userInfo) {
        BRLogger.d("%s", userInfo);
        BR5144WChannel.super.onLoginSuccess(userInfo.getUsername());
      }
    });
    WsdkManger.getInstance(getActivity()).setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
      @Override
      public void onFailed() {
        BRLogger.d("");
        BR5144WChannel.super.onLogoutFailure();
      }

      @Override
      public void onSuccess() {
        BRLogger.d("");
        BR5144WChannel.super.onLogoutSuccess();
      }
    });
    // Cancel and failure both end in onPaymentFailure with an empty message; the SDK text and
    // orderId are only logged.
    WsdkManger.getInstance(getActivity()).setPayLinstener(new WsdkManger.PayLinstener() {
      @Override
      public void onCancel(String msg) {
        BRLogger.d("%s", msg);
        BR5144WChannel.super.onPaymentFailure("");
      }

      @Override
      public void onFailed(String msg) {
        BRLogger.d("%s", msg);
        BR5144WChannel.super.onPaymentFailure("");
      }

      @Override
      public void onSuccess(String orderId) {
        BRLogger.d("%s", orderId);
        BR5144WChannel.super.onPaymentSuccess();
      }
    });
    // A failed exit is reported as cancelled.
    WsdkManger.getInstance(getActivity()).setExitLinstener(new WsdkManger.ExitLinstener() {
      @Override
      public void onFailed() {
        BRLogger.d("");
        BR5144WChannel.super.onExitCancel();
      }

      @Override
      public void onSuccess() {
        BRLogger.d("");
        BR5144WChannel.super.onExitSuccess();
      }
    });
    // Login starts only after all five listeners are in place.
    WsdkManger.getInstance(getActivity()).login(getActivity());
    BRLogger.d("onLogin....end....");
  }

  @Override
  public void onLogout(WeltaNiaState ext) {
    BRLogger.d("onLogout...start...");
    // The outcome arrives through the LoginOutLinstener set in onLogin.
    WsdkManger.getInstance(getActivity()).LoginOut(getActivity());
    BRLogger.d("onLogout....end....");
  }

  @Override
  public void onPayment(WeltaNiaState state, WeltaNiaPay pay) {
    // The whole pay bean is serialised to JSON only for the log.
    BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
    PayInfor payInfor = new PayInfor();
    // The base price is divided by 100, so a price of 600 is sent as 6.0.
    payInfor.setAmount(BRUtils.fmtDouble(pay.getProductPrice()) / 100.0);
    payInfor.setServerId(fmtNull(pay.getServerId()));
    payInfor.setRoleId(fmtNull(pay.getRoleId()));
    payInfor.setGoodsID(fmtNull(pay.getProductId()));
    payInfor.setGoodsName(fmtNull(pay.getProductName()));
    // The order number goes unchanged into both the order id and the extras, without fmtNull
    // unlike the other fields.
    payInfor.setCpOrderID(pay.getOrderNum());
    payInfor.setCount(BRUtils.fmtInt(pay.getProductCount()));
    payInfor.setGoodsdesc(fmtNull(pay.getProductDesc()));
    payInfor.setExtrasParams(pay.getOrderNum());
    payInfor.setServerName(fmtNull(pay.getServerName()));
    payInfor.setRoleName(fmtNull(pay.getRoleName()));
    payInfor.setUserLevel(fmtNull(pay.getRoleLevel()));
    payInfor.setVipLevel(fmtNull(pay.getVipLevel()));
    payInfor.setGameRoleBalance(fmtNull(pay.getBalance()));
    payInfor.setPartyName(fmtNull(pay.getPartyName()));
    // The result comes back through the PayLinstener set in onLogin.
    WsdkManger.getInstance(getActivity()).pay(getActivity(), payInfor);
    BRLogger.d("onPayment....end....");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    WsdkManger.getInstance(getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onUpRole(WeltaNiaState state, WeltaNiaRole role) {
    BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));
    RoleInfo info = new RoleInfo();
    info.setServerId(fmtNull(role.getServerId()));
    info.setServerName(fmtNull(role.getServerName()));
    info.setRoleName(fmtNull(role.getRoleName()));
    info.setRoleId(fmtNull(role.getRoleId()));
    info.setRoleLevel(fmtNull(role.getRoleLevel()));
    info.setRoleCreateTime(fmtNull(role.getCreateTime()));
    info.setProfession(fmtNull(role.getProfession()));
    // Profession id, party role id and name, and friend list are fixed values, not taken from the
    // role.
    info.setProfessionId("1");
    // Only a male gender gives "男"; any other value, null included, gives "女".
    info.setGameRoleGender(role.getGender() == WeltaNiaRole.Gender.male ? "男" : "女");
    info.setGameRolePower(fmtNull(role.getRolePower()));
    info.setVipLevel(fmtNull(role.getVipLevel()));
    info.setGameRoleBalance(fmtNull(role.getBalance()));
    info.setPartyName(fmtNull(role.getPartyName()));
    info.setPartyId(fmtNull(role.getPartyId()));
    info.setPartyRoleName("无");
    info.setPartyRoleId("1");
    info.setFriendlist("无");
    WsdkManger.getInstance(getActivity()).setRoleInfo(info);
    // Success is reported right after handing the data over, without waiting for any SDK response.
    onUpRoleSuccess();
    BRLogger.d("onUpRole....end....");
  }

  @Override
  protected void setSdkCode(String flag, String sdk) {
    // Both arguments are ignored; this channel always reports FLAG and its own fixed sdk code.
    super.setSdkCode(FLAG, "brxin5144_sdk");
  }

}
