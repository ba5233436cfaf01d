/*
 * Lets the user pick or capture an image through the template base screen, then sends the
 * resulting Uri to launchNextActivity, which starts the next screen and finishes this one.
 * onCreate stores the next screen's class name, the share screen's name and the source flag from
 * the intent extras and turns capture on; launchNextActivity reads those fields. onActivityResult
 * handles only RESULT_OK results, with request code 2 for capture and 1 for pick, and routes them
 * through deliverCapturedUri and deliverPickedUri, which subclasses may override. When the source
 * flag is "editor", the next screen comes from getTargetActivityClass instead of the named class.
 */
package meltavik.best.libcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import meltavik.best.libcamera.R;

import baselib.app.common.template.TemplateBaseActivity;

import baselib.app.common.media.IntentUriExtractor;

import java.io.File;

public class TemplateCameraPhotoSelectorActivity extends TemplateBaseActivity {
    /**
     * 被指定的下一个将要跳入的Activity类名
     */
    public String previewActivityName;
    public String shareActivityName;
    /**
     * 来源标识，为"editor"时跳转到getTargetActivityClass()返回的界面
     */
    public String whichActivity;

    @Override
    public void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showErrorMessage(String message) {
    }


    @Override
    public void onImageUriSelected(Uri uri) {
        launchNextActivity(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCaptureEnabled(true);
        Intent intent = getIntent();
        previewActivityName = intent.getStringExtra("PreviewActivity");
        shareActivityName = intent.getStringExtra("ShareActivity");
        whichActivity = intent.getStringExtra("whichActivity");

        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick or capture, is dropped with no message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: //拍摄照片

                    // For a capture, the photo is first read from a fixed file, .tmpb/capture.jpg
                    // under external storage, rather than from the returned data.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    if (imageUri != null) {
                        deliverCapturedUri(imageUri);

                    } else if (data.getExtras() != null) {//从Intent的extras中获取图片Uri
                        imageUri = IntentUriExtractor.extractUri(data);
                        deliverCapturedUri(imageUri);
                    } else {
                        showMessage(getResources().getString(R.string.pic_not_exist));
                    }
                    break;

                case 1: //选择一张图片
                    // For a pick, the Uri comes from the intent data first and falls back to
                    // IntentUriExtractor only when that data is null and extras exist.
                    imageUri = data.getData();
                    if (imageUri == null && data.getExtras() != null) {
                        imageUri = IntentUriExtractor.extractUri(data);
                    }
                    if (imageUri == null) {
                        showErrorMessage(getResources().getString(R.string.take_pic_fail));
                    } else {
                        deliverPickedUri(imageUri);
                    }

                    break;

                default:
                    break;

            }
        }
    }

    /**
     * 由子类覆盖，返回来源为"editor"时要启动的界面
     */
    public Class getTargetActivityClass() {
        return null;
    }

    /**
     * A null Uri, or a next screen class that is missing or unknown, is ignored. After starting
     * the next screen this one finishes, so Back does not return to it.
     */
    public final void launchNextActivity(Uri uri) {
        if (uri == null)
            return;
        Intent intent = null;

        try {
            //whichActivity是执行过来的标识，如是编辑器库还是拍摄操作执行过来的
            if (whichActivity != null && whichActivity.equals("editor")) {
                // The editor branch does not add the "ShareActivity" extra; only the named-class
                // branch below forwards it.
                intent = new Intent(this, getTargetActivityClass());
            } else {
                // A null previewActivityName makes Class.forName throw NullPointerException, which
                // is caught below together with an unknown class name.
                intent = new Intent(this, Class.forName(previewActivityName));
                intent.putExtra("ShareActivity", shareActivityName);
            }

        } catch (ClassNotFoundException | NullPointerException e) {
            // No or no such next class: nothing to open, the screen stays.
            e.printStackTrace();
            return;
        }

        // This is the same extra key that CameraPhotoSelectorActivity uses to pass the picked Uri.
        intent.putExtra("SelectPicturePath", uri);

        startActivity(intent);
        finish();
    }

    /**
     * By default, pick and capture both go to the final launchNextActivity; a subclass overrides
     * these two hooks to handle each source differently.
     */
    public void deliverPickedUri(Uri uri) {
        launchNextActivity(uri);
    }

    public void deliverCapturedUri(Uri uri) {
        launchNextActivity(uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
    }

}
