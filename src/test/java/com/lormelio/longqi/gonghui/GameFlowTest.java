/*
 * Drives MainActivity end to end against the GameServer. It covers channel sign-in, loading the
 * game page into an EgretNativeAndroid with its wait layer, and the fallback game address. It also
 * covers reconnect and restart, the jsToNative commands and their nativeToJs replies, role and pay
 * reports to the WsdkManger channel SDK, logout, exit, and forwarding of lifecycle callbacks. Each
 * test signs in through the login dialog and waits for BaseActivity.nativeAndroid to be set. It
 * then sends commands and inspects the engine's sent list, the channel SDK fields, toasts, dialogs
 * and the listener calls captured by recorder.
 */
package com.lormelio.longqi.gonghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import cn.sh.Utils;

import com.sum.wsdk.WsdkManger;
import com.weltania.android.core.BRRuntime;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.platform.BR5144WChannel;

import gameserver.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest extends AppTestSupport {
    /**
     * Every expected engine URL starts with this text; the channel parameter stays empty in these
     * runs, and the fallback address appends &type=1.
     */
    private static final String GAME_PAGE = GameServer.BASE + "/game/index_android.html?channel=";

    private EgretNativeAndroid signInToGame(String name) {
        launch();
        signIn(name);
        // The engine only appears after the game URL request returns, so the test polls for it
        // rather than trusting a single settle.
        waitFor(() -> engine() != null);
        return engine();
    }

    private List<String> sent() {
        return engine().sent;
    }

    private static Button reconnectButton(EgretNativeAndroid engine) {
        // The wait layer is the root frame layout's first child, and this lookup depends on the
        // reconnect button being its third child.
        ViewGroup wait = (ViewGroup) engine.getRootFrameLayout().getChildAt(0);
        return (Button) wait.getChildAt(2);
    }

    @Test
    public void startShowsLoginScreenAndChannelSignIn() {
        launch();
        assertTrue(BRRuntime.getChannel() instanceof BR5144WChannel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        // Launching alone opens the channel's login dialog, while the login button stays visible
        // for retries.
        assertEquals("5144 login", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void signInLoadsGameUrlIntoEngineWithWaitLayer() {
        EgretNativeAndroid engine = signInToGame("alice");
        assertEquals(GAME_PAGE, engine.getUrl());
        assertEquals(Utils.getAPP_gameDir(activity), engine.config.preloadPath);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(engine.getRootFrameLayout(), content.getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ViewGroup wait = (ViewGroup) engine.getRootFrameLayout().getChildAt(0);
        // Child 1 of the wait layer spins while loading; the reconnect button and child 3 stay
        // invisible until 10 seconds of looper time pass.
        assertNotNull(wait.getChildAt(1).getAnimation());
        assertEquals(View.INVISIBLE, reconnectButton(engine).getVisibility());
        later(10000);
        assertEquals(View.VISIBLE, reconnectButton(engine).getVisibility());
        assertEquals(View.VISIBLE, wait.getChildAt(3).getVisibility());
    }

    @Test
    public void emptyNameFailsAndLoginButtonAsksAgain() {
        launch();
        AlertDialog first = dialog();
        // An empty name fails sign-in, so no engine is created, and pressing the login button must
        // open a new dialog rather than the first one.
        signIn("");
        assertNull(engine());
        activity.findViewById(R.id.login_button).performClick();
        settle();
        assertNotSame(first, dialog());
    }

    @Test
    public void gameUrlFallsBackToSecondAddressThenGivesUp() throws Exception {
        // With the server down the first game URL request fails; restarting it before the 5 s
        // fallback fires lets the second address succeed, which the &type=1 suffix shows.
        GameServer.stop();
        launch();
        signIn("bob");
        GameServer.start();
        later(5000);
        waitFor(() -> engine() != null);
        assertEquals(GAME_PAGE + "&type=1", engine().getUrl());

        // In the second round both addresses fail, which shows a toast with the failure text,
        // leaves no engine, and about a second later reopens the login dialog.
        BaseActivity.nativeAndroid = null;
        GameServer.stop();
        launch();
        AlertDialog login = dialog();
        signIn("bob");
        later(5000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("游戏地址请求失败，请退出后重试", ShadowToast.getTextOfLatestToast());
        assertNull(engine());
        later(1000);
        assertNotSame(login, dialog());
    }

    @Test
    public void reconnectAndRestartBuildNewEngine() {
        EgretNativeAndroid first = signInToGame("alice");
        later(10000);
        // Reconnect stops the old engine and builds a new one whose reconnect button starts hidden
        // again.
        reconnectButton(first).performClick();
        assertFalse(first.isRunning());
        EgretNativeAndroid second = engine();
        assertNotSame(first, second);
        assertEquals(View.INVISIBLE, reconnectButton(second).getVisibility());

        js("{\"cmd\":\"reStartGame\"}");
        assertFalse(second.isRunning());
        assertNotSame(second, engine());
        assertEquals(GAME_PAGE, engine().getUrl());
    }

    @Test
    public void gameCommandsAnswerThroughNativeToJs() {
        signInToGame("alice");
        js("{\"cmd\":\"loading_completed\"}");
        // loading_completed empties the wait layer and sends login_name, with the user and an
        // empty userToke nested as a JSON string inside body.
        assertEquals(0, ((ViewGroup) engine().getRootFrameLayout().getChildAt(0)).getChildCount());
        assertEquals("nativeToJs: {\"cmd\":\"login_name\",\"body\":\"{\\\"userID\\\":\\\"alice\\\",\\\"userToke\\\":\\\"\\\"}\"}",
                sent().get(0));

        // The type name is set by reflection so that netName reads WIFI; capacity 77 arrives as
        // the string "77", while netLevel is one unquoted digit.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        js("{\"cmd\":\"getPowerInfo\"}");
        assertTrue(sent().get(1), sent().get(1).matches(
                "nativeToJs: \\{\"cmd\":\"setPowerInfo\",\"body\":\"\\{\\\\\"power\\\\\":\\\\\"77\\\\\",\\\\\"netName\\\\\":\\\\\"WIFI\\\\\",\\\\\"netLevel\\\\\":\\d\\}\"\\}"));
        js("{\"cmd\":\"getNotchScreen\"}");
        // The notch reply puts a JSON boolean in body, unlike the string bodies of the other
        // replies.
        assertEquals("nativeToJs: {\"cmd\":\"isNotchScreen\",\"body\":false}", sent().get(2));
        // sendToNative is a separate channel, echoed back on sendToJS with a "Get message: "
        // prefix.
        engine().deliver("sendToNative", "hi");
        assertEquals("sendToJS: Get message: hi", sent().get(3));
        js("not json");
        js("{\"cmd\":\"showAgreement\"}");
        // Neither invalid JSON nor showAgreement sends anything to the game, so the count stays at
        // four.
        assertEquals(4, sent().size());

        // copy puts copyString on the system clipboard, and openUrl starts a chooser that wraps an
        // ACTION_VIEW intent for the URL.
        js("{\"cmd\":\"copy\",\"body\":{\"copyString\":\"code-123\"}}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js("{\"cmd\":\"openUrl\",\"body\":{\"url\":\"http://127.0.0.1/news\"}}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/news", view.getDataString());
    }

    @Test
    public void submitExtendDataReportsRoleEventsOnly() {
        signInToGame("alice");
        WsdkManger sdk = WsdkManger.getInstance(activity);
        // Clearing roleInfo first lets the test tell whether a command reached the channel SDK.
        sdk.roleInfo = null;
        String role = "\"roleID\":\"r9\",\"roleName\":\"n\",\"roleLevel\":\"3\",\"serverID\":\"s1\",\"serverName\":\"S\","
                + "\"moneyNum\":\"0\",\"roleCreateTime\":\"1\",\"guildId\":\"g\",\"guildName\":\"G\",\"Vip\":\"0\",\"power\":\"5\"";
        // dataType 1 leaves roleInfo null, so that type is never passed to the channel SDK.
        js("{\"cmd\":\"submitExtendData\",\"body\":{\"dataType\":1,\"roleGender\":2," + role + "}}");
        assertNull(sdk.roleInfo);
        List<String> calls = new ArrayList<>();
        WeltaNiaApi.getInstance().setEventListener(recorder(calls));
        // dataType 3 and then 4 each set roleInfo and fire onUpRoleFinished success; roleGender 2
        // yields 女 and 1 yields 男.
        js("{\"cmd\":\"submitExtendData\",\"body\":{\"dataType\":3,\"roleGender\":2," + role + "}}");
        assertEquals("r9", sdk.roleInfo.getRoleId());
        assertEquals("女", sdk.roleInfo.getGameRoleGender());
        js("{\"cmd\":\"submitExtendData\",\"body\":{\"dataType\":4,\"roleGender\":1," + role + "}}");
        assertEquals("男", sdk.roleInfo.getGameRoleGender());
        assertEquals("[onUpRoleFinished success, onUpRoleFinished success]", calls.toString());
    }

    @Test
    public void nativePayGetsOrderIdAndChannelAnswersUnpaid() {
        signInToGame("alice");
        WsdkManger sdk = WsdkManger.getInstance(activity);
        sdk.payInfor = null;
        List<String> calls = new ArrayList<>();
        WeltaNiaApi.getInstance().setEventListener(recorder(calls));
        String pay = "\"url\":\"" + GameServer.BASE + "/order\",\"productName\":\"gems\",\"productDesc\":\"d\",\"price\":6,"
                + "\"roleId\":\"r9\",\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"S\"";
        // Without productId the command ends in a logged JSONException and never reaches the
        // channel SDK, so payInfor stays null.
        js("{\"cmd\":\"nativePay\",\"body\":{" + pay + "}}");
        waitFor(() -> ShadowLog.getLogsForTag(BaseActivity.TAG).stream().anyMatch(l -> l.msg.contains("JSONException")));
        assertNull(sdk.payInfor);

        // With productId an order id is fetched from the server's /order, is all digits, and is
        // also passed as the extras; price 6 becomes amount 6.0.
        js("{\"cmd\":\"nativePay\",\"body\":{\"productId\":\"p1\"," + pay + "}}");
        waitFor(() -> sdk.payInfor != null && !calls.isEmpty());
        assertEquals(6.0, sdk.payInfor.getAmount(), 0);
        assertTrue(sdk.payInfor.getCpOrderID().matches("\\d+"));
        assertEquals(sdk.payInfor.getCpOrderID(), sdk.payInfor.getExtrasParams());
        // The channel SDK answers unpaid, so the listener hears onPayFinished failure.
        assertEquals("[onPayFinished failure]", calls.toString());
    }

    @Test
    public void logoutReloadsGameShowsLoginThenFetchesUrlAndSignsInAgain() {
        EgretNativeAndroid engine = signInToGame("alice");
        // Sets the restart delay after logout to 3000 ms, which the checks at 2900 ms and 3000 ms
        // pin down.
        js("{\"cmd\":\"setRestartTime\",\"body\":{\"time\":3000}}");
        AlertDialog login = dialog();
        js("{\"cmd\":\"logout\"}");
        // logout first tells the game reloadGame and brings the login screen back, but the old
        // engine stays current until the delay passes.
        assertEquals("nativeToJs: {\"cmd\":\"reloadGame\"}", engine.sent.get(0));
        assertNotNull(activity.findViewById(R.id.login_button));
        later(2900);
        assertTrue(login == dialog() && engine == engine());
        later(100);
        // At 3000 ms the old engine is stopped and replaced, and a new login dialog opens.
        waitFor(() -> engine() != engine);
        assertFalse(engine.isRunning());
        assertNotSame(login, dialog());
        assertNotNull(activity.findViewById(R.id.login_button));
        // Before anyone signs in, loading_completed on the new engine leaves reloadGame as its
        // only message, with no login_name.
        js("{\"cmd\":\"loading_completed\"}");
        assertEquals("[nativeToJs: {\"cmd\":\"reloadGame\"}]", engine().sent.toString());
        EgretNativeAndroid second = engine();
        signIn("carol");
        waitFor(() -> engine() != second);
        assertFalse(second.isRunning());

        List<String> calls = new ArrayList<>();
        WeltaNiaApi.getInstance().setEventListener(recorder(calls));
        // The channel SDK's logout listener is private, so the test fetches it by reflection and
        // fires its failure directly; this must arrive as onLogoutFinished failure.
        ReflectionHelpers.<WsdkManger.LoginOutLinstener>getField(WsdkManger.getInstance(activity), "loginOutLinstener").onFailed();
        settle();
        assertEquals("[onLogoutFinished failure]", calls.toString());
    }

    @Test
    public void backAsksToExitAndCancelKeepsTheGame() {
        signInToGame("alice");
        // Back opens an exit dialog: the negative button keeps the activity, and the positive one
        // reports onExitFinished success.
        activity.onBackPressed();
        settle();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(activity.isFinishing());

        List<String> calls = new ArrayList<>();
        WeltaNiaApi.getInstance().setEventListener(recorder(calls));
        activity.onBackPressed();
        settle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("[onExitFinished success]", calls.toString());
    }

    @Test
    public void resultsLifecycleAndAccountSwitchReachTheChannelSdk() {
        // The activity is built by hand instead of through launch() so the controller can later
        // drive pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        activity.onActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(100, new String[]{"p"}, new int[]{0});
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        // An account switch made inside the channel SDK brings up an engine whose login_name
        // carries the new user.
        WsdkManger.getInstance(activity).switchUser("carol");
        settle();
        waitFor(() -> engine() != null);
        js("{\"cmd\":\"loading_completed\"}");
        assertTrue(engine().sent.get(0).contains("carol"));
        controller.pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        // WsdkManger logs each callback it receives with the callback name as the first word, so
        // joining the first words gives the order in which they were passed on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WsdkManger")) {
            calls.append(item.msg.split(" ")[0]).append(' ');
        }
        assertEquals("onCreate onRestart onStart onResume onActivityResult onRequestPermissionsResult "
                + "onConfigurationChanged onPause onStop onDestroy ", calls.toString());
    }
}
