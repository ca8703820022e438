/*
 * Collects the pending permissions of one request and turns per-permission results into a single
 * final callback. The manager registers the names first, then feeds results through onResult until
 * it returns true.
 */
package com.prireren.xhxappshop.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限申请结果：所有权限都授予时回调 onGranted()，任何一个被拒绝时回调 onDenied() 并结束。
 * 系统不认识的权限（NOT_FOUND）无法申请，不影响结果。
 */
public abstract class PermissionsResultAction {
    /**
     * 还没有结果的权限
     */
    private final Set<String> mPermissions = new HashSet<>();
    /**
     * Once true, onResult ignores every further result, so onGranted or onDenied is called at most
     * once.
     */
    private boolean mFinished = false;

    /**
     * 全部权限已授予
     */
    public abstract void onGranted();

    /**
     * 某个权限被拒绝
     *
     * @param permission 被拒绝的权限
     */
    public abstract void onDenied(String permission);

    /**
     * 记录要等待结果的权限
     */
    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * 某个权限有了结果
     *
     * @return 是否已经得出最终结果（之后不再回调）
     */
    synchronized boolean onResult(String permission, Permissions result) {
        if (mFinished) {
            return true;
        }
        mPermissions.remove(permission);
        if (result == Permissions.DENIED) {
            mFinished = true;
            onDenied(permission);
        } else if (mPermissions.isEmpty()) {
            mFinished = true;
            onGranted();
        }
        return mFinished;
    }
}
