/*
 * Checks and requests location access, treating either the fine or the coarse permission as
 * enough; both permissions go out together in one request, and the answer arrives later in the
 * activity's permission callback under the caller's request code.
 */
package com.garrirex.dataonline.utility;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 位置情報の権限
 */
public class PermissionUtil {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 詳細・おおよそのどちらかが許可されているか
     */
    public static boolean checkLocationPermission(AppCompatActivity activity) {
        // Returns on the first granted permission, so a coarse-only grant also yields true.
        for (String permission : LOCATION) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 位置情報の権限を要求する(結果は onRequestPermissionsResult に requestCode で届く)
     */
    public static void requestLocationPermission(AppCompatActivity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
    }
}
