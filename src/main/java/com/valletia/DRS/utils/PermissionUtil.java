/*
 * Picks exactly one of four listener callbacks for a runtime permission. checkPermission first
 * checks whether asking is needed, which is true only above Android 5.1 and only while the
 * permission is not granted; otherwise it reports granted. When the permission is not granted, the
 * caller's isDeniedPreviously flag is checked first, and only then does a per-permission
 * first-time flag read through Utils choose between asking and reporting disabled.
 */
package com.valletia.DRS.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    public static boolean shouldAskPermission() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23, where permissions are granted at
        // runtime.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static boolean shouldAskPermission(Context context, String permission){
        if (shouldAskPermission()){
            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        return false;
    }

    /**
     * isDeniedPreviously comes from the caller and takes priority over the stored first-time flag.
     */
    public static void checkPermission(Context context, String permission, PermissionAskListener listener, boolean isDeniedPreviously){
        /*Permission did not granted*/
        if (shouldAskPermission(context, permission)){

            /* Permission is denied previously*/
            if (isDeniedPreviously){
                listener.onPermissionPreviouslyDenied();
            }else {
                /* Permission is asked for first time*/
                if (Utils.isFirstTimeAskingPermission(context, permission)){
                    // Passes false to mark the first ask as used before the listener is called.
                    Utils.firstTimeAskingPermission(context, permission, false);
                    listener.onPermissionAsk();
                }
                /* Permission was asked before and is not granted*/
                else {
                    listener.onPermissionDisabled();
                }
            }
        }
        /* permission is granted*/
        else {
           // Also reached on API 22 and lower, where shouldAskPermission returns false whatever
           // the grant state.
           listener.onPermissionGranted();
        }
    }

    public interface PermissionAskListener{
        /*Callback to ask permission*/
        void onPermissionAsk();
        /*permision denied*/
        void onPermissionPreviouslyDenied();
        /*permission disabled*/
        void onPermissionDisabled();

        void onPermissionGranted();
    }

}
