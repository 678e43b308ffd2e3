/*
 * Checks the write-storage permission for one activity and, when it is missing, starts the system
 * request, whose answer comes back later under REQUEST_CODE.
 */
package com.lw.textstickermaker.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission with request code 123, which the activity's
 * onRequestPermissionsResult handles.
 */
public class StoragePermissionChecker {
    public static final int REQUEST_CODE = 123;
    private final Activity activity;

    public StoragePermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the permission is granted; otherwise it is requested and false is returned.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks again on every call while the permission is missing; a false return means the
        // answer is still pending, so the caller must retry from the result callback.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }
}
