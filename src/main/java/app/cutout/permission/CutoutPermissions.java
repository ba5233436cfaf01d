package app.cutout.permission;

import android.Manifest;

import com.melrenex.photofilter.effect.cutout.bestcutout.HomeActivity;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import j.a.a_2;

import java.lang.ref.WeakReference;

/**
 * Request codes 1 to 4 used below must match the cases in onPermissionResult, which repeats the
 * matching action once permission is granted.
 */
public final class CutoutPermissions {

    public static final String[] CAMERA = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] EXPORT = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] EDIT_PREVIEW = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestCamera(HomeActivity activity) {
        // The action runs at once when permission is already held; otherwise it runs from
        // onPermissionResult.
        if (j.a.b_2.c(activity, CAMERA)) {
            activity.onCameraClick();
        } else {
            b.i.a.a_2.q(activity, CAMERA, 1);
        }
    }

    public static void requestGallery(HomeActivity activity) {
        if (j.a.b_2.c(activity, STORAGE)) {
            activity.openCutoutGallery();
        } else {
            b.i.a.a_2.q(activity, STORAGE, 2);
        }
    }

    /**
     * Unknown request codes are ignored. pendingAction is cleared after code 4 whether or not
     * permission was granted.
     */
    public static void onPermissionResult(HomeActivity activity, int requestCode, int[] results) {
        switch (requestCode) {
            case 1:
                if (j.a.b_2.e(results)) activity.onCameraClick();
                break;
            case 2:
                if (j.a.b_2.e(results)) activity.openCutoutGallery();
                break;
            case 3:
                if (j.a.b_2.e(results)) activity.openEditor();
                break;
            case 4:
                if (j.a.b_2.e(results) && pendingAction != null) pendingAction.a();
                pendingAction = null;
                break;
        }
    }

    public static void requestExport(HomeActivity activity) {
        if (j.a.b_2.c(activity, EXPORT)) {
            activity.openEditor();
        } else {
            b.i.a.a_2.q(activity, EXPORT, 3);
        }
    }

    /**
     * Holds at most one waiting effect; a second requestEffect before the result replaces the
     * first.
     */
    public static a_2 pendingAction;

    public static void requestEffect(HomeActivity activity, String category, CutEffectRes effect) {
        if (j.a.b_2.c(activity, EDIT_PREVIEW)) {
            activity.onMaterialSelected(category, effect);
        } else {
            pendingAction = new PendingAction(activity, category, effect);
            b.i.a.a_2.q(activity, EDIT_PREVIEW, 4);
        }
    }

    /**
     * Holds the activity only weakly, so the static pendingAction does not keep a finished
     * activity alive.
     */
    public static final class PendingAction implements a_2 {

        public final WeakReference<HomeActivity> activityRef;
        public final String category;
        public final CutEffectRes effect;

        public PendingAction(HomeActivity activity, String category, CutEffectRes effect) {
            this.activityRef = new WeakReference<>(activity);
            this.category = category;
            this.effect = effect;
        }

        @Override
        public void a() {
            HomeActivity activity = activityRef.get();
            // The activity was already collected, so the selection is dropped.
            if (activity == null) return;
            activity.onMaterialSelected(category, effect);
        }
    }
}
