/*
 * Opens MainActivity with no saved login and checks the login form, a permission request that
 * includes the camera, and the toast after every requested permission is denied. It then checks
 * that a login with an empty phone field is refused.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithLoginFormAndRefusesEmptyPhone() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.edit_tel));
        assertNotNull(activity.findViewById(R.id.edit_pass));
        assertEquals("钓客", ((RadioButton) activity.findViewById(R.id.fisher_radio)).getText().toString());
        assertEquals("船长", ((RadioButton) activity.findViewById(R.id.captain_radio)).getText().toString());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(true, Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Answers the last permission request with a denial for each permission asked, passing its
        // request code back so that the activity matches the answer to its request.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);
        assertEquals("部分权限被拒绝，相关功能可能无法使用", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_pass)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("电话和密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
