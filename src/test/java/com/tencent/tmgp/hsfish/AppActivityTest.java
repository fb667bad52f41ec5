package com.tencent.tmgp.hsfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The messages that a stand-in logged under its tag, in order. */
    static List<String> calls(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startsTheGame() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(calls("JLibrary").get(0).startsWith("InitEntry " + Application.class.getName()));
        assertTrue(calls("GDTAction").get(0).endsWith(" YOUR_GDT_USER_ACTION_SET_ID YOUR_GDT_APP_SECRET_KEY"));

        Window window = app.getWindow();
        assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) shadowOf(app).getContentView();
        assertSame(app, AppActivity.activity);
        assertSame(view, AppActivity.m_glSurfaceView);
        assertSame(view, app.getGLSurfaceView());
        assertTrue(calls("Cocos2dxGLSurfaceView").contains("setEGLConfigChooser 5 6 5 0 16 8"));
        String viewName = Cocos2dxGLSurfaceView.class.getName() + "{" + Integer.toHexString(System.identityHashCode(view));
        assertTrue(calls("LYSDKManager").get(0).startsWith("init " + app + " " + viewName));
        List<String> ysdk = calls("YSDKApi");
        assertEquals("onCreate " + app, ysdk.get(0));
        assertTrue(ysdk.get(1).startsWith("handleIntent Intent"));
    }
}
