/*
 * Takes a picture Uri from the base selector's picked, captured and selected callbacks and passes
 * it to returnSelectedPicture, or shows a storage warning toast when the Uri is null.
 * returnSelectedPicture either opens the preview screen named in the launching intent or returns
 * the Uri to the caller as result code 2. onCreate reads that mode and the preview class name from
 * the intent extras into fields, and the callbacks depend on those fields. onDestroy clears the
 * shared CameraManager instance.
 */
package meltavik.best.libcamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import meltavik.best.libcamera.R;

import photo.ad.ImageSelectorBaseActivity;

import lib.core.common.image.CameraManager;

public class CameraPhotoSelectorActivity extends ImageSelectorBaseActivity {
    /**1: 启动预览界面; 2: 将所选图片作为结果返回*/
    public int function = 1;
    public String previewActivityName;

    @Override
    public void onPhotoPicked(Uri uri) {
        // A null Uri is reported as missing storage and never reaches returnSelectedPicture; the
        // same check is repeated in each callback.
        if (uri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
        } else {

            returnSelectedPicture(uri);
        }
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
        } else {

            returnSelectedPicture(uri);
        }
    }

    @Override
    public void onImagePathPicked(String path) {

    }

    @Override
    public void onPhotoSelected(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
        } else {

            returnSelectedPicture(uri);
        }
    }

    /**
     * Does nothing for a null Uri, for a function value other than 1 or 2, or (function 1) when
     * the preview class is missing or unknown, so the screen stays open.
     */
    public void returnSelectedPicture(Uri uri) {

        if (uri != null) {
            if (function == 1) {//function值为1,代表启动预览界面
                Intent intent = null;
                try {
                    // A null previewActivityName makes Class.forName throw NullPointerException,
                    // which the catch below handles the same way as an unknown class name.
                    intent = new Intent(this, Class.forName(previewActivityName));
                } catch (ClassNotFoundException | NullPointerException e) {
                    // No or no such preview class: nothing to open, the screen stays.
                    e.printStackTrace();
                    return;
                }
                // "SelectPicturePath" carries the Uri itself as a Parcelable, not a file path
                // string.
                intent.putExtra("SelectPicturePath", uri);
                startActivity(intent);
                finish();
            } else if (function == 2) {//function值为2,代表将所选图片作为结果返回
                Intent data = new Intent();
                data.putExtra("SelectPicturePath", uri);
                // The result code is 2, not Activity.RESULT_OK (-1), so a caller that checks for
                // RESULT_OK will not accept this result.
                setResult(2, data);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no "function" extra the mode defaults to 1, which opens the preview screen.
        function = intent.getIntExtra("function", 1);
        previewActivityName = intent.getStringExtra("PreviewActivity");
        intent.getStringExtra("ShareActivity");
        intent.getStringExtra("whichActivity");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraManager.getInstance().clear();

    }

    @Override
    public void onImagePathSelected(String path) {

    }
}
