/*
 * Picks the storage permissions that apply to the running Android version and reports which of
 * them the app does not hold yet. permissions() chooses between the two public static arrays, and
 * both checkPermissionsGranted and the rationale dialog read through it, so whatever the setters
 * last stored is what they use. After a denial, showPermissionRationaleDialog looks only at the
 * first permission in the list. If no rationale is due, it shows a dialog that leads to this app's
 * settings page via openSettings; otherwise it shows a short toast.
 */
package com.example.colorbook.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Used on API 33 (TIRAMISU) and later, where image access is asked for as READ_MEDIA_IMAGES.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,};

    /**
     * Used below API 33. It holds two entries, and only the first (WRITE) is consulted by the
     * rationale dialog.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};




    /**
     * Keeps the list order and drops granted entries. For example, below API 33 with only READ
     * granted, the result is [WRITE_EXTERNAL_STORAGE]. With everything granted it is an empty
     * array, never null.
     */
    public static String[] checkPermissionsGranted(Context context){
        List<String> permissionsRequired = new ArrayList<>();
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsRequired.add(permission);
            }
        }
        // Sized to the number of missing permissions, so a length of 0 means nothing needs
        // requesting.
        String[] permissions_array= new String[permissionsRequired.size()];
        for (int i = 0; i < permissionsRequired.size(); i++) {
            permissions_array[i] =permissionsRequired.get(i);
        }
        return permissions_array;
    }


    /**
     * Returns the stored array itself rather than a copy, so writing into it changes the list for
     * every later call.
     */
    public static String[] permissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return storge_permissions_33;
        }
        else {
            return storge_permissions;
        }
    }




    public static void showPermissionRationaleDialog(Activity activity) {
        // False here is read as a permanent denial, and only index 0 is checked. A list with no
        // entries would make this index throw.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions()[0])) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage("You have permanently disabled the permission ")
                    .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves the app for the system settings screen, since a permanently
                            // denied permission can only be granted there.
                            openSettings(activity);
                        }
                    })
                    .setNegativeButton("Don't Go", null)
                    .setCancelable(false)
                    .create();
            // The title is set on the built dialog rather than on the builder, before it is shown.
            alertDialog.setTitle("Give permission manually");
            alertDialog.show();
        }
        else {
            // A rationale is due, which the message treats as a first-time denial.
            Toast.makeText(activity,"Permission has been denied the 1st time",Toast.LENGTH_SHORT).show();
        }
    }

    // Redirection to settings
    public static void openSettings(Activity activity) {
        // Opens the system app-details screen rather than the general settings list.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects this app's own entry.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK starts settings in its own task. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
        // screen out of the back stack and the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }




    /**
     * Replaces the pre-API-33 list for every later call to permissions().
     */
    public static void setStorge_permissions(String[] storge_permissions) {
        PermissionUtils.storge_permissions = storge_permissions;
    }

    public static void setStorge_permissions_33(String[] storge_permissions_33) {
        PermissionUtils.storge_permissions_33 = storge_permissions_33;
    }
}
