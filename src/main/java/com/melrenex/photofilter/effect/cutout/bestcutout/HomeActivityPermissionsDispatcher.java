/*
 * Guards four HomeActivity actions behind runtime permissions. Each ...WithCheck method runs its
 * action directly when every permission in its array is already granted; otherwise it asks for
 * them with its own request code. onRequestPermissionsResult maps the code back to the action and
 * runs it only when all were granted, so the activity's permission results have to be passed in
 * here. The material-selection action needs arguments, so they wait in a static PendingAction
 * until its result arrives.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import android.Manifest;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Request codes 1 to 4 used below must match the cases in onRequestPermissionsResult, which
 * repeats the matching action once permission is granted.
 */
public final class HomeActivityPermissionsDispatcher {

    /**
     * Camera capture also needs both storage permissions; all three must be granted or the action
     * does not run.
     */
    public static final String[] CAMERA = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * STORAGE, EXPORT and EDIT_PREVIEW hold the same two permissions but are kept as separate
     * arrays, one per action.
     */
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

    public static void onCameraClickWithCheck(HomeActivity activity) {
        // The action runs at once when permission is already held; otherwise it runs from
        // onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA)) {
            activity.onCameraClick();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA, 1);
        }
    }

    public static void openCutoutGalleryWithCheck(HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE)) {
            activity.openCutoutGallery();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE, 2);
        }
    }

    public static void onRequestPermissionsResult(HomeActivity activity, int requestCode, int[] results) {
        // Codes other than 1 to 4 are ignored.
        switch (requestCode) {
            case 1:
                // verifyPermissions is true only when every entry is a grant, so one denied
                // permission silently drops the action.
                if (PermissionUtils.verifyPermissions(results)) activity.onCameraClick();
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(results)) activity.openCutoutGallery();
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(results)) activity.openEditor();
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(results) && pendingAction != null) pendingAction.grant();
                // Cleared after any code-4 result, granted or not, so a later result cannot replay
                // an old effect.
                pendingAction = null;
                break;
        }
    }

    public static void openEditorWithCheck(HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, EXPORT)) {
            activity.openEditor();
        } else {
            ActivityCompat.requestPermissions(activity, EXPORT, 3);
        }
    }

    /**
     * Holds at most one waiting effect; a second onMaterialSelectedWithCheck before the result
     * replaces the first.
     */
    public static GrantableRequest pendingAction;

    public static void onMaterialSelectedWithCheck(HomeActivity activity, String category, CutEffectRes effect) {
        if (PermissionUtils.hasSelfPermissions(activity, EDIT_PREVIEW)) {
            activity.onMaterialSelected(category, effect);
        } else {
            // Stored before the request because the result arrives asynchronously, and the handler
            // needs the category and effect to run the action.
            pendingAction = new PendingAction(activity, category, effect);
            ActivityCompat.requestPermissions(activity, EDIT_PREVIEW, 4);
        }
    }

    public static final class PendingAction implements GrantableRequest {

        public final WeakReference<HomeActivity> activityRef;
        public final String category;
        public final CutEffectRes effect;

        public PendingAction(HomeActivity activity, String category, CutEffectRes effect) {
            // A weak reference, so the static pendingAction does not keep the activity in memory;
            // grant and proceed do nothing once it has been collected.
            this.activityRef = new WeakReference<>(activity);
            this.category = category;
            this.effect = effect;
        }

        @Override
        public void grant() {
            HomeActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onMaterialSelected(category, effect);
        }

        /** Asks again, as a rationale's "continue" would. */
        @Override
        public void proceed() {
            HomeActivity activity = activityRef.get();
            if (activity == null) return;
            // Reuses code 4 and leaves pendingAction in place, so a granted result still runs this
            // same request.
            ActivityCompat.requestPermissions(activity, EDIT_PREVIEW, 4);
        }

        /** No denial handler: nothing to do. */
        @Override
        public void cancel() {
        }
    }
}
