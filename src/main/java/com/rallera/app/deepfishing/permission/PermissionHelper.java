/*
 * Builder for runtime permission requests, plus two static checks. request() reduces the
 * configured permissions to those not yet granted and asks only for those. When everything is
 * already granted, no dialog appears and no result callback arrives, so callers must check the
 * permissions themselves in that case. Results come back through the activity's
 * onRequestPermissionsResult, which can pass them to the static method here to show one toast when
 * any permission was refused.
 */
package com.rallera.app.deepfishing.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.rallera.app.deepfishing.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：PermissionHelper.with(activity).requestCode(code).permissions(perms).request()
 */
public class PermissionHelper {
    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so calling request() without permissions(...) asks for nothing.
     */
    private String[] permissions = new String[0];

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /** 只申请还没有授予的权限 */
    public void request() {
        String[] denied = deniedPermissions(activity, permissions);
        if (denied.length > 0) {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    /**
     * all 为 true 时所有权限都已授予才返回 true，为 false 时有一个已授予就返回 true
     */
    public static boolean checkPermissions(boolean all, Activity activity, String[] permissions) {
        int denied = deniedPermissions(activity, permissions).length;
        // Example with three permissions, one of them denied: all=true gives false (1 ≠ 0) and
        // all=false gives true (1 < 3). With an empty array, all=true gives true and all=false
        // gives false, because 0 < 0 fails.
        return all ? denied == 0 : denied < permissions.length;
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults is read. An empty array, as when the request is interrupted, shows
        // nothing; one refused entry is enough for a single toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(fragment.getActivity(), "部分权限被拒绝，相关功能可能无法使用");
                return;
            }
        }
    }

    private static String[] deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own, so a duplicate in the input appears twice in
            // the result.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
