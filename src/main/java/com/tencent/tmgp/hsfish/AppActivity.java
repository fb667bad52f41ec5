/*
 * Hosts the Cocos2d-x game screen and forwards each Android lifecycle callback, intent and
 * activity result to the LYSDKManager SDK unit and to YSDKApi. onCreate stores the instance in the
 * static activity field and starts the MdidSdkHelper lookup, whose listener fills oaid.
 * onCreateView builds the GL surface, initialises LYSDKManager and schedules
 * PermissionUtil.doPermission three seconds later. The permission result returns through
 * onRequestPermissionsResult, which either shows PermissionUtil's dialog or runs the init
 * sequence. The static helpers work through the static activity field and give the engine
 * multi-touch control, process exit and a device id taken from the OAID or from a chain of
 * fallback identifiers.
 */
package com.tencent.tmgp.hsfish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.ly.sdk.mgr.LYSDKManager;
import com.qq.gdt.action.GDTAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onCreateView, or copied from the live instance when a duplicate closes in onCreate.
     */
    public static Cocos2dxGLSurfaceView m_glSurfaceView = null;
    /**
     * The instance that every static helper here and in PermissionUtil uses for context, system
     * services and permission calls; onCreate and onCreateView both set it.
     */
    public static AppActivity activity = null;
    /**
     * True from onPause until the next onResume.
     */
    public static Boolean isInBackgroud = false;
    public static int platform = ePlatform.None.val();

    private static String TAG = "AppActivity";
    /**
     * Must equal PermissionUtil's own request code of 7, since that class sends the requests and
     * this class matches results against this value.
     */
    private static int reqPermission = 7;
    /**
     * Filled by the MdidSdkHelper listener, possibly after onCreate has returned; while it is
     * empty, getDeviceUniqueId falls through to the other identifiers.
     */
    public static String oaid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept before being overwritten so that a second instance, created while the first is
        // still alive, can be detected below.
        AppActivity previous = activity;
        activity = this;
        Log.d("getDeviceUniqueId",">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //keep screen on设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The listener may run later, so oaid can still be empty when the engine first asks for a
        // device id; a null supplier leaves oaid unchanged.
        int code = MdidSdkHelper.InitSdk(this,true,new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if(idSupplier != null){
                    oaid = idSupplier.getOAID();
                    Log.d("获取OAID：","获取成功 = " + oaid);
                }
            }
        });
        // The return code only chooses which log line is written; no branch changes state, and any
        // code not listed is logged as success.
        if(code == 1008612){
            Log.d("获取OAID：","不支持的设备");
        }else if(code == 1008613){
            Log.d("获取OAID：","加载配置文件出错");
        }else if(code == 1008611){
            Log.d("获取OAID：","不支持的设备厂商");
        }else if(code == 1008614){
            Log.d("获取OAID：","获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        }else if(code == 1008615){
            Log.d("获取OAID：","反射调用出错");
        }else{
            Log.d("获取OAID：","获取成功");
        }
        // A duplicate of a live instance hands its intent on and closes; that instance stays the game.
        if (previous != null && !previous.equals(this) && !previous.isDestroyed()) {
            // Restoring the static fields keeps the static helpers pointed at the surviving
            // instance, because this instance's onCreateView may already have reassigned them.
            activity = previous;
            m_glSurfaceView = previous.getGLSurfaceView();
            YSDKApi.handleIntent(getIntent());
            finish();
        } else {
            // Only the surviving instance registers through YSDKApi.onCreate; both paths pass the
            // launch intent on.
            YSDKApi.onCreate(this);
            YSDKApi.handleIntent(getIntent());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denial among the results sends the user to the dialog. Results are scanned only
        // for request code 7; for any other code nothing counts as denied, so the init branch
        // runs.
        boolean hasPermissionDismiss = false;
        if(reqPermission == requestCode) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }

        if (hasPermissionDismiss) {
            // The dialog either opens the app settings screen, whose return onActivityResult
            // handles, or exits the process.
            PermissionUtil.showPermissionDialog();
        } else {
            // Mirrors the branch in PermissionUtil.updatePermission where nothing is missing; the
            // doPermission callback is sent only if jsInitDone is already true.
            PermissionUtil.permissionInitDone = true;
            LYSDKManager.getInstance().getSDKUnit().doInit(activity, "init");

            // onResume logs the same action on every resume.
            GDTAction.logAction("START_APP");
            if (PermissionUtil.jsInitDone) {
                LYSDKManager.getInstance().nativeCallback("doPermission", true, 1, "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("Cocos2dxActivity", "onDestroy");
        // The SDK unit is torn down before the engine's own onDestroy, and YSDKApi after it.
        LYSDKManager.getInstance().getSDKUnit().doDestory();
        super.onDestroy();
        YSDKApi.onDestroy(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        Log.i("Cocos2dxActivity", "onPause");
        LYSDKManager.getInstance().getSDKUnit().doPause();
        super.onPause();
        isInBackgroud = true;

        // Keep-screen-on is set only in onCreate, so once it is cleared here it stays off for the
        // rest of this instance.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        YSDKApi.onPause(this);
    }

    @Override
    protected void onStop() {
        Log.i("Cocos2dxActivity", "onStop");

        LYSDKManager.getInstance().getSDKUnit().doStop();
        super.onStop();
        YSDKApi.onStop(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        Log.i("Cocos2dxActivity", "onResume");
        super.onResume();
        GDTAction.logAction("START_APP");
        isInBackgroud = false;

        LYSDKManager.getInstance().getSDKUnit().doResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKApi.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);

        // returning from the app settings screen opened by the permission dialog
        if (requestCode == PermissionUtil.NOT_NOTICE) {
            // After a 3 s delay the grants are checked again, which either requests the
            // still-missing ones or runs the init sequence.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    PermissionUtil.updatePermission();
                }
            }, 3000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.i("Cocos2dxGLSurfaceView", "onCreateView");

        activity = this;

        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are the red, green, blue and alpha bit sizes (5, 6, 5, 0), then 16 depth
        // bits and 8 stencil bits: an RGB565 surface with no alpha.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        m_glSurfaceView = glSurfaceView;

        // activity was set just above, so LYSDKManager and the delayed permission check both
        // receive this instance.
        LYSDKManager.getInstance().init(activity, glSurfaceView);
        // The permission check runs on the main thread 3 s after the view is created, and its
        // results come back through onRequestPermissionsResult.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                PermissionUtil.doPermission();
            }
        }, 3000);
        
        return glSurfaceView;
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        // Reaches the view through the engine's getActivityInst, not through the static fields, so
        // the engine's current activity must be an AppActivity for the cast to succeed.
        AppActivity app = (AppActivity)getActivityInst();
        Cocos2dxGLSurfaceView view = app.getGLSurfaceView();
        view.setMultipleTouchEnabled(enabled);
    }

    public static void terminateProcess() {
        // Ends the whole process at once, skipping onDestroy and the SDK teardown it performs.
        System.exit(0);
    }

    public static String getDeviceUniqueId() {
        // Returns the first usable identifier in a fixed order: OAID, IMEI, ANDROID_ID, Wi-Fi MAC,
        // IMSI, SIM serial and finally a stored random id. The do/while(false) lets each step
        // break out as soon as a value is accepted. Example: with no OAID yet and READ_PHONE_STATE
        // denied, getImei returns empty, so ANDROID_ID is used if it is non-empty and not the
        // rejected value. The last step always yields a non-empty string, and the result can
        // change between calls once the OAID arrives.
        String devId = "";

        do {
            if(oaid != null && !oaid.equals("")){
                devId = oaid;
                break;
            }
            
            devId = getImei();
            // A string of fifteen zeros is rejected the same way as an empty IMEI.
            if (null != devId && !devId.equals("") && !devId.equals("000000000000000")) {
                break;
            }
            
            devId = getAndroidId();
            // This one fixed ANDROID_ID value is rejected like an empty one, so the MAC step runs
            // next.
            if (null != devId && !devId.equals("") && !devId.equals("9774d56d682e549c")) {
                break;
            }
            
            devId = getLocalMac();
            if (null != devId && !devId.equals("")) {
                break;
            }
            
            devId = getImsi();
            if (null != devId && !devId.equals("")) {
                break;
            }
            
            devId = getSimSerialNumber();
            if (null != devId && !devId.equals("")) {
                break;
            }
            
            devId = getUUID();
            if (null != devId && !devId.equals("")) {
                break;
            }
            
        } while (false);
        Log.d("getDeviceUniqueId", "getDeviceUniqueId: " + devId);

        return devId;
    }
    
    private static String getUUID() {
        // On first use this builds a 32-character hex id from a random UUID with its dashes
        // removed and commits it to private preferences, so later calls return the same value
        // until the app data is cleared.
        SharedPreferences setting = activity.getSharedPreferences("GUEST_UUID", MODE_PRIVATE);
        String GUEST_UUID = setting.getString("GUEST_UUID", "");
        if (GUEST_UUID.equals("")) {
            GUEST_UUID = UUID.randomUUID().toString().replaceAll("-", "");
            setting.edit().putString("GUEST_UUID", GUEST_UUID).commit();
        }
        
        return GUEST_UUID;
    }
    
    private static String getImei() {
        // Returns empty without READ_PHONE_STATE, which moves getDeviceUniqueId on to the next
        // step; with the grant, the platform value is returned as is and may be null, which the
        // caller also treats as a miss.
        int iPermission = PermissionUtil.checkSelfPer(android.Manifest.permission.READ_PHONE_STATE);
        if (iPermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        
        TelephonyManager tm = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    private static String getLocalMac() {
        // Returns empty without ACCESS_WIFI_STATE; otherwise it returns the address reported for
        // the current Wi-Fi connection.
        int iPermission = PermissionUtil.checkSelfPer(android.Manifest.permission.ACCESS_WIFI_STATE);
        if (iPermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        WifiManager wifi = (WifiManager) AppActivity.activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    private static String getAndroidId() {
        // Needs no runtime permission check, unlike the IMEI, MAC, IMSI and SIM steps.
        return Settings.Secure.getString(AppActivity.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getSimSerialNumber() {
        int iPermission = PermissionUtil.checkSelfPer(android.Manifest.permission.READ_PHONE_STATE);
        if (iPermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }
    
    private static String getImsi() {
        String provider = "";
        int iPermission = PermissionUtil.checkSelfPer(android.Manifest.permission.READ_PHONE_STATE);
        if (iPermission != PackageManager.PERMISSION_GRANTED) {
            return provider;
        }
        
        TelephonyManager telephonyManager = (TelephonyManager) AppActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
        provider = telephonyManager.getSubscriberId();
        // A null subscriber id becomes empty, so this step never returns null.
        if(provider == null || provider.equals("")){ // 如果获取不到IMSI号
            provider = "";
        }
        
        return provider;
    }
}
