/*
 * Requests the app's manifest-declared dangerous permissions at runtime through one shared
 * instance and reports outcomes to a PermissionsResultAction.
 * requestAllManifestPermissionsIfNecessary sorts the manifest permissions into dangerous ones and
 * ones unknown to the system, registers all of them with the action, reports unknown and already
 * granted ones at once, then asks the system for the rest. watchResult hooks application lifecycle
 * callbacks before that request, so the result is read back when the same activity resumes after
 * pausing or is destroyed. Every report goes through action.onResult, and a true return stops
 * further reporting.
 */
package com.prireren.xhxappshop.runtimepermissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prireren.xhxappshop.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：申请清单中声明的危险权限，结果通过 PermissionsResultAction 告知。
 * 系统权限对话框关闭后页面会重新回到前台，这时逐个检查申请的权限是否已授予。
 */
public class PermissionsManager {
    /**
     * 申请权限的请求码
     */
    private static final int REQUEST_CODE = 0x5a;
    private static PermissionsManager mInstance;

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * 申请清单中所有尚未授予的危险权限
     *
     * @param activity 发起申请的页面
     * @param action   结果回调
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> dangerous = new ArrayList<>();
        List<String> notFound = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        for (String permission : getManifestPermissions(activity)) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // Masking with PROTECTION_MASK_BASE drops the flag bits so only the base level is
                // compared; permissions whose base level is not dangerous are left out.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    dangerous.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                //当前系统没有这个权限
                notFound.add(permission);
            }
        }
        // With nothing registered, onResult would never fire, so onGranted is called directly.
        if (dangerous.isEmpty() && notFound.isEmpty()) {
            action.onGranted();
            return;
        }
        // Both lists are registered before any result is reported, so the pending set cannot empty
        // early and call onGranted while dangerous permissions are still unchecked.
        action.registerPermissions(dangerous.toArray(new String[dangerous.size()]));
        action.registerPermissions(notFound.toArray(new String[notFound.size()]));
        for (String permission : notFound) {
            LogerUtils.debug("权限不存在:" + permission);
            // NOT_FOUND is not DENIED, so it only removes the permission from the pending set; a
            // true return means the action has already finished.
            if (action.onResult(permission, Permissions.NOT_FOUND)) {
                return;
            }
        }
        List<String> request = new ArrayList<>();
        for (String permission : dangerous) {
            // Already granted permissions are reported now; if that empties the pending set,
            // onGranted fires and the method returns.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                if (action.onResult(permission, Permissions.GRANTED)) {
                    return;
                }
            } else {
                request.add(permission);
            }
        }
        // Empty here means every dangerous permission was already granted, so onGranted has
        // already run through onResult.
        if (request.isEmpty()) {
            return;
        }
        String[] permissions = request.toArray(new String[request.size()]);
        // Callbacks are registered before the request so the pause caused by the system dialog is
        // observed.
        watchResult(activity, permissions, action);
        // The outcome is read by the lifecycle callbacks rather than by a request-code callback in
        // this class.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * 清单中声明的全部权限
     */
    private String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; an empty array is
            // returned then and on lookup failure, so the caller can loop without a null check.
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * 权限对话框会让页面暂停，页面暂停后再次回到前台（或被销毁）时检查结果
     */
    private void watchResult(final Activity target, final String[] permissions, final PermissionsResultAction action) {
        final Application application = target.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Set on the target's first pause, so a resume that comes before the dialog has shown
            // does not report early.
            private boolean isPaused = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The identity comparison ignores events from every other activity.
                if (activity == target && isPaused) {
                    report();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == target) {
                    isPaused = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destruction also reports, so the callback is removed even if the activity never
                // resumes; each permission is then judged by its current state.
                if (activity == target) {
                    report();
                }
            }

            private void report() {
                // Unregistering first makes report run at most once, whether resume or destroy
                // triggered it.
                application.unregisterActivityLifecycleCallbacks(this);
                for (String permission : permissions) {
                    // A permission not granted at this point counts as DENIED, which ends the
                    // action at the first such one in array order.
                    Permissions result = ContextCompat.checkSelfPermission(target, permission) == PackageManager.PERMISSION_GRANTED
                            ? Permissions.GRANTED : Permissions.DENIED;
                    if (action.onResult(permission, result)) {
                        break;
                    }
                }
            }
        });
    }
}
