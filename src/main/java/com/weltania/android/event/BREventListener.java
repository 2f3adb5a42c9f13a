/*
 * Callbacks the game implements to receive SDK results; WeltaNiaApi.report delivers each one on
 * the main thread. Each carries a WeltaNiaState, plus the user, payment or role where the call
 * produced one.
 */
package com.weltania.android.event;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

/**
 * SDK 回调，均在主线程
 */
public interface BREventListener {
    void onProtocolEnd(WeltaNiaState state);

    void onInitFinished(WeltaNiaState state);

    /**
     * user is null when login failed, and its token is empty on success.
     */
    void onLoginFinished(WeltaNiaState state, WeltaNiaUser user);

    void onLogoutFinished(WeltaNiaState state);

    void onPayFinished(WeltaNiaState state, WeltaNiaPay pay);

    void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role);

    void onExitFinished(WeltaNiaState state);
}
