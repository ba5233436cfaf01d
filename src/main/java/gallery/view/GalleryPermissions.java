/*
 * Requests camera and storage permissions for the gallery activity. It calls the activity's
 * onPermissionsGranted hook once they are held, either at once or from the request result.
 */
package gallery.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;

import permissions.dispatcher.PermissionUtils;

public final class GalleryPermissions {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestPermissions(GalleryActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, REQUIRED_PERMISSIONS)) {
            activity.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 0);
        }
    }

    public static void onRequestPermissionsResult(GalleryActivity activity, int requestCode, int[] grantResults) {
        // Matches the request code 0 used above; if permission is denied, the activity gets no
        // callback.
        if (requestCode == 0 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.onPermissionsGranted();
        }
    }
}
