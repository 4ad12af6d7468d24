package com.zalrozo.wanney.we_here;

import com.facebook.soloader.SoLoader;
import com.zalrozo.wanney.backend.BackendServer;

import java.io.IOException;

/**
 * Robolectric's host part, used by Robolectric in place of MyApp: puts Fresco's SoLoader in test
 * mode (it has no native library folder here), starts the backend stand-in once and points the
 * app at it, before any app class reads its base URL, and turns ButterKnife's clicks back on in
 * case the previous test ended between a click and the looper post that re-enables them.
 */
public class TestMyApp extends MyApp {

    public static BackendServer backend;

    @Override
    public void onCreate() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", backend.baseUrl());
            System.setProperty("wx.oauth.url", backend.baseUrl());
        }
        TestSupport.enableClicks();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
