/*
 * Runs the runtime permission flow that controls when the SDK is initialised. doPermission,
 * scheduled from AppActivity.onCreateView, initialises at once below API 23 and otherwise calls
 * updatePermission. That method requests each permission that is declared in the manifest, is on a
 * fixed dangerous list and is not yet granted. When none is missing, or when
 * AppActivity.onRequestPermissionsResult finds no denial, permissionInitDone is set, the SDK unit
 * is initialised and, if jsInitDone is true, the doPermission callback is sent. A denial shows a
 * dialog that either opens the settings screen, after which AppActivity calls updatePermission
 * again, or exits the process.
 */
package com.tencent.tmgp.hsfish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ly.sdk.mgr.LYSDKManager;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * Only read here; while it is false, the init paths skip the doPermission callback.
     */
    public static boolean jsInitDone = false;
    /**
     * Set true by every init path, including AppActivity.onRequestPermissionsResult; nothing here
     * resets it.
     */
    public static boolean permissionInitDone = false;
    private static boolean hasBeenResult = false;

    /**
     * Must match AppActivity's reqPermission, because that activity checks results against its own
     * copy.
     */
    private static int reqPermission = 7;
    /**
     * Request code for the settings screen, which AppActivity.onActivityResult waits for.
     */
    static final int NOT_NOTICE = 2;
    /**
     * Built once and reused, so a later denial shows the same dialog again.
     */
    private static AlertDialog mPermissionDialog = null;
    /**
     * Rebuilt on each updatePermission call; holds the permissions passed to the most recent
     * request.
     */
    private static ArrayList<String> requestPermissionMap = null;

    public static void doPermission() {
        // Below API 23 permissions are granted at install, so initialisation runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionInitDone = true;
            LYSDKManager.getInstance().getSDKUnit().doInit(AppActivity.activity, "init");

            if (jsInitDone) {
                LYSDKManager.getInstance().nativeCallback("doPermission", true, 1, "");
            }
        } else {
            updatePermission();
        }
    }

    public static void updatePermission() {
        // Does nothing below API 23, because doPermission handles that case itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        
            ArrayList<String> permissionName = getManifestPermission();
            
            // Only permissions on this fixed list are requested at runtime; any other declared
            // permission is never checked here.
            ArrayList<String> dangerousPermissionMap = new ArrayList<>();
            dangerousPermissionMap.add(android.Manifest.permission.READ_CALENDAR);
            dangerousPermissionMap.add(android.Manifest.permission.WRITE_CALENDAR);
            dangerousPermissionMap.add(android.Manifest.permission.CAMERA);
            dangerousPermissionMap.add(android.Manifest.permission.READ_CONTACTS);
            dangerousPermissionMap.add(android.Manifest.permission.WRITE_CONTACTS);
            dangerousPermissionMap.add(android.Manifest.permission.GET_ACCOUNTS);
            dangerousPermissionMap.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            dangerousPermissionMap.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            dangerousPermissionMap.add(android.Manifest.permission.RECORD_AUDIO);
            dangerousPermissionMap.add(android.Manifest.permission.READ_PHONE_STATE);
            dangerousPermissionMap.add(android.Manifest.permission.CALL_PHONE);
            dangerousPermissionMap.add(android.Manifest.permission.WRITE_CALL_LOG);
            dangerousPermissionMap.add(android.Manifest.permission.ADD_VOICEMAIL);
            dangerousPermissionMap.add(android.Manifest.permission.USE_SIP);
            dangerousPermissionMap.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
            dangerousPermissionMap.add(android.Manifest.permission.BODY_SENSORS);
            dangerousPermissionMap.add(android.Manifest.permission.SEND_SMS);
            dangerousPermissionMap.add(android.Manifest.permission.RECEIVE_SMS);
            dangerousPermissionMap.add(android.Manifest.permission.READ_SMS);
            dangerousPermissionMap.add(android.Manifest.permission.RECEIVE_WAP_PUSH);
            dangerousPermissionMap.add(android.Manifest.permission.RECEIVE_MMS);
            dangerousPermissionMap.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            dangerousPermissionMap.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            requestPermissionMap = null;
            requestPermissionMap = new ArrayList<>();
            // A permission is requested only when it is declared, on the list and not granted.
            // Example: if the manifest declares READ_PHONE_STATE and INTERNET and READ_PHONE_STATE
            // is denied, the request holds just READ_PHONE_STATE.
            for (String name : permissionName) {
                for (String nameDangerous : dangerousPermissionMap) {
                    if (nameDangerous.equals(name)) {
                        int iPermission = checkSelfPer(nameDangerous);
                        if (iPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissionMap.add(nameDangerous);
                        }
                    }
                }
            }

            // When something is missing, the result arrives later in
            // AppActivity.onRequestPermissionsResult, which runs the same init steps as the else
            // branch.
            if (requestPermissionMap.size() > 0) {
                requestPermission(requestPermissionMap);
            } else {
                permissionInitDone = true;
                LYSDKManager.getInstance().getSDKUnit().doInit(AppActivity.activity, "init");
                if (jsInitDone) {
                    LYSDKManager.getInstance().nativeCallback("doPermission", true, 1, "");
                }
            }
        }
    }

    /**
     * Lists every permission the app's own manifest requests; if the package lookup fails, the
     * exception is printed and an empty list is returned, so nothing is requested.
     */
    private static ArrayList<String> getManifestPermission() {
        ArrayList<String> permissionName = new ArrayList<>();
        
        PackageManager packageManager = AppActivity.activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    AppActivity.activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] usesPermissionsArray = packageInfo.requestedPermissions;
            for (int i = 0; i < usesPermissionsArray.length; i++) {
                permissionName.add(usesPermissionsArray[i]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return permissionName;
    }

    public static int checkSelfPer(String permission) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for AppActivity.activity; AppActivity's
        // device-id getters use it too.
        return ActivityCompat.checkSelfPermission(AppActivity.activity, permission);
    }

    private static void requestPermission(ArrayList<String> requestPermissionMap) {
        Log.d("onRequestPermissionsResult", "requestPermission");
        String[] array = requestPermissionMap.toArray(new String[requestPermissionMap.size()]);
        // Request code 7 matches the check in AppActivity, so the result is scanned there.
        ActivityCompat.requestPermissions(AppActivity.activity, array, reqPermission);
    }

    public static void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(AppActivity.activity)
                .setMessage("已禁用权限，请手动授予")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPermissionDialog();
                        Uri packageURI = Uri.parse("package:" + AppActivity.activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // NOT_NOTICE makes AppActivity.onActivityResult rerun updatePermission 3 s
                        // after the settings screen returns.
                        AppActivity.activity.startActivityForResult(intent, NOT_NOTICE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPermissionDialog();
                        // Declining exits the process rather than continuing without the missing
                        // grants.
                        System.exit(0);
                    }
                })
                .create();
        }
        
        // The dialog is made non-cancelable before every show, so the back key and outside taps
        // cannot dismiss it and the user must choose settings or exit.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.show();
    }

    private static void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            // cancel hides the dialog but the field keeps the instance, so showPermissionDialog
            // can show it again.
            mPermissionDialog.cancel();
        }
    }
}
