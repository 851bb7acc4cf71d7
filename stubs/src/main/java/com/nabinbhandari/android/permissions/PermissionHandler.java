// Stands in for the PermissionHandler class of the com.nabinbhandari.android:permissions library: a small working replacement.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Told by Permissions.check whether every permission asked for is held.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
