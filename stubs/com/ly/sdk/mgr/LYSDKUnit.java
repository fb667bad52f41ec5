// Stand-in for the LY channel SDK's unit (not rebuilt): it logs each call that reaches it.
package com.ly.sdk.mgr;

import android.app.Activity;
import android.util.Log;

public class LYSDKUnit {
    private static final String TAG = "LYSDKUnit";

    public void doInit(Activity activity, String action) {
        Log.d(TAG, "doInit " + activity + " " + action);
    }

    public void doPause() {
        Log.d(TAG, "doPause");
    }

    public void doResume() {
        Log.d(TAG, "doResume");
    }

    public void doStop() {
        Log.d(TAG, "doStop");
    }

    public void doDestory() {
        Log.d(TAG, "doDestory");
    }
}
