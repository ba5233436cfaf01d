package gallery.view;

import android.Manifest;

import b.i.a.a_2;

import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;

import j.a.b_2;

/**
 * Camera and storage are requested together under request code 0, the only code
 * onRequestPermissionsResult accepts.
 */
public final class GalleryPermissions {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestPermissions(GalleryActivity activity) {
        if (b_2.c(activity, REQUIRED_PERMISSIONS)) {
            activity.onPermissionsGranted();
        } else {
            a_2.q(activity, REQUIRED_PERMISSIONS, 0);
        }
    }

    public static void onRequestPermissionsResult(GalleryActivity activity, int requestCode, int[] grantResults) {
        // Any other request code, or a failed check on grantResults, does nothing, so
        // onPermissionsGranted is not called.
        if (requestCode == 0 && b_2.e(grantResults)) {
            activity.onPermissionsGranted();
        }
    }
}
