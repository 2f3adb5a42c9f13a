/*
 * Application class whose onCreate only defers to BRApplication.
 */
package com.lormelio.longqi.gonghui;

import com.weltania.android.BRApplication;

public class GameApp extends BRApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
