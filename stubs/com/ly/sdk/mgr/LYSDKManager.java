// Stand-in for the LY channel SDK, which speaks to the game's scripts (not rebuilt). A result handed
// to the scripts is its log line here.
package com.ly.sdk.mgr;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class LYSDKManager {
    private static final String TAG = "LYSDKManager";
    private static final LYSDKManager instance = new LYSDKManager();
    private final LYSDKUnit sdkUnit = new LYSDKUnit();

    public static LYSDKManager getInstance() {
        return instance;
    }

    public void init(Activity activity, GLSurfaceView glSurfaceView) {
        Log.d(TAG, "init " + activity + " " + glSurfaceView);
    }

    public LYSDKUnit getSDKUnit() {
        return sdkUnit;
    }

    public void nativeCallback(String method, boolean success, int code, String data) {
        Log.d(TAG, "nativeCallback " + method + " " + success + " " + code + " " + data);
    }
}
