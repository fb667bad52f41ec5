/*
 * Keeps a static reference to the process-wide Application for getAppContext, loads JLibrary's
 * entry point (an exception is only printed, so startup continues) and initialises GDTAction
 * before any activity starts.
 */
package com.tencent.tmgp.hsfish;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.qq.gdt.action.GDTAction;

public class Application extends android.app.Application {
    private static Application mcontext;
    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = this;

        try {
            JLibrary.InitEntry(mcontext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GDTAction.init(this, "YOUR_GDT_USER_ACTION_SET_ID", "YOUR_GDT_APP_SECRET_KEY");
    }

    public static Context getAppContext() {
        return mcontext;
    }
}
