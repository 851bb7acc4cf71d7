// Stands in for the Permissions class of the com.nabinbhandari.android:permissions library: a small working replacement.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Calls onGranted when every permission is held. Otherwise it asks for the missing ones through
 * the activity (when context is one) and reports them at once to onDenied; the answer to the
 * request is not waited for.
 */
public class Permissions {

    private static final int REQUEST_CODE = 6739;

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        handler.onDenied(context, missing);
    }

    /**
     * Dialog titles; kept as given, since this replacement shows no dialog.
     */
    public static class Options {

        String rationaleDialogTitle;
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
