/*
 * Tests the permission step that PermissionUtil runs at AppActivity startup, checked through the
 * stubs' logs and Robolectric shadows. Three seconds after start, the missing dangerous
 * permissions are requested under code 7. Once all are granted or an answer arrives, the init
 * sequence runs: permissionInitDone is set, LYSDKUnit.doInit gets the activity and "init", and, if
 * the scripts are ready, a doPermission result goes to them. A denial shows a dialog that sends
 * the user to the app's settings, and coming back starts a new check.
 */
package com.tencent.tmgp.hsfish;

import static com.tencent.tmgp.hsfish.AppActivityTest.calls;
import static com.tencent.tmgp.hsfish.AppActivityTest.grantPhoneState;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    @Before
    public void scriptsNotReady() {
        // Both flags are static and survive between tests; with jsInitDone false the scripts are
        // not ready, so no doPermission result is expected.
        PermissionUtil.jsInitDone = false;
        PermissionUtil.permissionInitDone = false;
        AppActivity.activity = null;
    }

    private static void waitSeconds(int seconds) {
        // The main looper is paused under Robolectric, so delayed posts such as the three-second
        // check run only when its clock is moved on here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertInitSequence(AppActivity app, boolean callback) {
        assertTrue(PermissionUtil.permissionInitDone);
        // Index 0 is the doResume from setup, so doInit must be the next LY unit call; the
        // callback line ends in a space because its data is empty.
        assertEquals(List.of("doInit " + app + " init"), calls("LYSDKUnit").subList(1, 2));
        assertEquals(callback, calls("LYSDKManager").contains("nativeCallback doPermission true 1 "));
    }

    @Test
    public void missingDangerousPermissionsAreRequested3sAfterStart() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitSeconds(2);
        assertNull(shadowOf(app).getLastRequestedPermission());

        waitSeconds(1);
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(PHONE_STATE, request.requestedPermissions);
        assertFalse(PermissionUtil.permissionInitDone);
    }

    @Test
    public void allGrantedRunsTheInitSequenceWithoutRequest() {
        grantPhoneState();
        PermissionUtil.jsInitDone = true;
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitSeconds(3);

        // With every permission already granted, no request is made and the sequence runs at the
        // three-second check; setting jsInitDone before start lets the result reach the scripts.
        assertNull(shadowOf(app).getLastRequestedPermission());
        assertInitSequence(app, true);
    }

    @Test
    public void grantedAnswerRunsTheInitSequence() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        // This answer arrives before the three-second check has run, and a grant is enough to run
        // the sequence with no dialog; GDT's init is index 0, so the two START_APP entries follow
        // it.
        app.onRequestPermissionsResult(7, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});

        assertInitSequence(app, false);
        assertEquals(List.of("logAction START_APP", "logAction START_APP"), calls("GDTAction").subList(1, 3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void answerUnderAnotherCodeRunsTheInitSequence() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Under code 3 even a denial runs the sequence, so the results are not acted on for this
        // code.
        app.onRequestPermissionsResult(3, PHONE_STATE, new int[] {PackageManager.PERMISSION_DENIED});

        assertInitSequence(app, false);
    }

    @Test
    public void denialShowsTheDialogWhoseSettingsButtonLeadsToANewCheck() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitSeconds(3);

        app.onRequestPermissionsResult(7, PHONE_STATE, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PermissionUtil.permissionInitDone);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the dialog's dismissal take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(2, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.tencent.tmgp.hsfish", settings.intent.getDataString());

        grantPhoneState();
        // The permission is granted while the user is in settings, and receiveResult delivers the
        // answer to onActivityResult under code 2; even a cancelled result starts a new check,
        // which runs at three seconds, not at two.
        shadowOf(app).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitSeconds(2);
        assertFalse(PermissionUtil.permissionInitDone);
        waitSeconds(1);
        assertInitSequence(app, false);
    }
}
