/*
 * Robolectric tests that drive AppActivity through its lifecycle and read back, from the log lines
 * the stub SDK classes write, which SDK calls it made and in what order. calls and methods turn
 * the ShadowLog entries for one tag into whole messages or bare method names. grantPhoneState and
 * reportWifiMac prepare the device state that getDeviceUniqueId reads. The tests cover startup
 * wiring, the single live instance, the order of sources for the unique id, lifecycle forwarding
 * and the multi-touch switch.
 */
package com.tencent.tmgp.hsfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The messages that a stand-in logged under its tag, in order. */
    static List<String> calls(String tag) {
        List<String> messages = new ArrayList<>();
        // Robolectric clears ShadowLog between tests, so only this test's calls appear; a message
        // keeps its argument text, such as an activity's toString with its identity hash.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> methods(String tag) {
        List<String> names = new ArrayList<>();
        for (String message : calls(tag)) {
            // Only the first word is kept, so "onActivityResult 5 -1 null" becomes
            // "onActivityResult", and a message with no arguments, such as "doPause", stays whole.
            names.add(message.split(" ")[0]);
        }
        return names;
    }

    static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static void reportWifiMac(Activity app, String mac) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(mac);
        // Only the MAC is reported here; ACCESS_WIFI_STATE is not granted, and the test that
        // expects the MAC as the id grants it on its own.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    @Before
    public void noOaidYet() {
        // These statics outlive a single test, so each test starts with no OAID (the empty string
        // is what the tests expect when none is found) and no instance left over from an earlier
        // test.
        AppActivity.oaid = "";
        AppActivity.activity = null;
    }

    @Test
    public void startsTheGame() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Application here is this package's class, because android.app.Application is not
        // imported; startsWith is used because the logged context ends in its identity hash.
        assertTrue(calls("JLibrary").get(0).startsWith("InitEntry " + Application.class.getName()));
        // The GDT stub logs the context first, so only the user-action-set id and key at the end
        // are compared.
        assertTrue(calls("GDTAction").get(0).endsWith(" YOUR_GDT_USER_ACTION_SET_ID YOUR_GDT_APP_SECRET_KEY"));

        Window window = app.getWindow();
        assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) shadowOf(app).getContentView();
        assertSame(app, AppActivity.activity);
        assertSame(view, AppActivity.m_glSurfaceView);
        assertSame(view, app.getGLSurfaceView());
        // The arguments are the red, green, blue, alpha, depth and stencil sizes: an RGB565
        // surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        assertTrue(calls("Cocos2dxGLSurfaceView").contains("setEGLConfigChooser 5 6 5 0 16 8"));
        // View.toString begins with the class name, "{" and the identity hash in hex, so this
        // prefix matches this exact view in the LYSDKManager.init line, where it follows the
        // activity.
        String viewName = Cocos2dxGLSurfaceView.class.getName() + "{" + Integer.toHexString(System.identityHashCode(view));
        assertTrue(calls("LYSDKManager").get(0).startsWith("init " + app + " " + viewName));
        List<String> ysdk = calls("YSDKApi");
        assertEquals("onCreate " + app, ysdk.get(0));
        assertTrue(ysdk.get(1).startsWith("handleIntent Intent"));
    }

    @Test
    public void aSecondInstanceFinishesWhileTheFirstLives() {
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity second = Robolectric.buildActivity(AppActivity.class).create().get();

        assertTrue(second.isFinishing());
        assertSame(first.get(), AppActivity.activity);
        assertSame(first.get().getGLSurfaceView(), AppActivity.m_glSurfaceView);
        // The first three calls come from the first instance's setup; the last handleIntent comes
        // from the second instance, which passes its intent on but never reaches YSDKApi.onCreate.
        assertEquals(List.of("onCreate", "handleIntent", "onResume", "handleIntent"), methods("YSDKApi"));

        first.pause().stop().destroy();
        AppActivity relaunched = Robolectric.buildActivity(AppActivity.class).create().get();
        assertFalse(relaunched.isFinishing());
        assertSame(relaunched, AppActivity.activity);
    }

    @Test
    public void deviceOaidIsTheUniqueId() {
        ShadowSystemProperties.override("msa.oaid", "oaid-of-device");
        grantPhoneState();
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The IMEI is set only after startup, so the id is read when getDeviceUniqueId is called;
        // even so, it loses to the OAID.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");

        assertEquals("oaid-of-device", AppActivity.oaid);
        assertEquals("oaid-of-device", AppActivity.getDeviceUniqueId());
    }

    @Test
    public void withoutOaidTheIdComesFromImei() {
        grantPhoneState();
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");

        assertEquals("", AppActivity.oaid);
        // The test expects this log line once the lookup reports an unsupported device; the id
        // then comes from the IMEI, which can be read because READ_PHONE_STATE was granted.
        assertTrue(calls("获取OAID：").contains("不支持的设备"));
        assertEquals("861234567890123", AppActivity.getDeviceUniqueId());
    }

    @Test
    public void placeholderImeiAndAndroidIdArePassedOver() {
        grantPhoneState();
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Both an all-zero IMEI and this ANDROID_ID value are expected to be skipped, which leaves
        // the Wi-Fi MAC as the id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("000000000000000");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        reportWifiMac(app, "a0:b1:c2:d3:e4:f5");
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);

        assertEquals("a0:b1:c2:d3:e4:f5", AppActivity.getDeviceUniqueId());
    }

    @Test
    public void withoutPhoneStateTheIdIsAStoredUuid() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setDeviceId("861234567890123");
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setSimSerialNumber("89860012345678901234");
        reportWifiMac(app, "a0:b1:c2:d3:e4:f5");

        String id = AppActivity.getDeviceUniqueId();
        // The id must be 32 lowercase hex digits, the length of a UUID without its dashes, and it
        // is passed as the failure message.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // The id is saved under key GUEST_UUID in private preferences of the same name, and a
        // second call must return it unchanged rather than make a new one.
        assertEquals(id, app.getSharedPreferences("GUEST_UUID", Activity.MODE_PRIVATE).getString("GUEST_UUID", ""));
        assertEquals(id, AppActivity.getDeviceUniqueId());
    }

    private static boolean keepsScreenOn(Activity app) {
        return shadowOf(app.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void lifecycleReachesTheSdks() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        assertFalse(AppActivity.isInBackgroud);

        controller.pause();
        assertTrue(AppActivity.isInBackgroud);
        assertFalse(keepsScreenOn(app));
        controller.resume();
        assertFalse(AppActivity.isInBackgroud);
        controller.pause();
        // The flag is added back before stop and again before destroy, so each of those callbacks
        // must clear it on its own instead of relying on the earlier pause.
        app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.stop();
        assertFalse(keepsScreenOn(app));
        controller.restart();
        controller.newIntent(new Intent("next"));
        // This call is made directly with null data, so it should reach YSDK as "onActivityResult
        // 5 -1 null", where -1 is RESULT_OK.
        app.onActivityResult(5, Activity.RESULT_OK, null);
        controller.stop();
        app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.destroy();
        assertFalse(keepsScreenOn(app));

        // The two doResume calls come from setup and the explicit resume; restart and the new
        // intent are not passed to the LY unit.
        assertEquals(List.of("doResume", "doPause", "doResume", "doPause", "doStop", "doStop", "doDestory"),
                calls("LYSDKUnit"));
        assertEquals(List.of("onCreate", "handleIntent", "onResume", "onPause", "onResume", "onPause", "onStop",
                "onRestart", "handleIntent", "onActivityResult", "onStop", "onDestroy"), methods("YSDKApi"));
        assertTrue(calls("YSDKApi").contains("onActivityResult 5 -1 null"));
        assertEquals(List.of("init", "logAction", "logAction"), methods("GDTAction"));
        assertEquals("logAction START_APP", calls("GDTAction").get(2));
    }

    @Test
    public void multipleTouchSwitchReachesTheGlView() {
        Robolectric.buildActivity(AppActivity.class).setup();

        AppActivity.setMultipleTouchEnabled(false);

        assertTrue(calls("Cocos2dxGLSurfaceView").contains("setMultipleTouchEnabled false"));
    }
}
