/*
 * Wires a pick button and a capture button, each starting another app for a result under its own
 * request code; when no app can handle the intent, the error goes to showErrorMessage instead of
 * crashing. The capture button stays hidden until setCaptureEnabled(true), which relies on
 * initView having set captureButton first.
 */
package baselib.app.common.template;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import meltavik.best.libcamera.R;

/**
 * A screen to choose one photo: from a picker app (request 1) or, when capture is enabled, from a
 * camera app (request 2) that writes to .tmpb/capture.jpg in external storage. The subclass takes the
 * result and shows the messages.
 */
public class TemplateBaseActivity extends AppCompatActivity {
    public View captureButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_base);
        initView();
    }

    public void initView() {
        findViewById(R.id.template_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                start(intent, 1);
            }
        });
        captureButton = findViewById(R.id.template_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = captureFile();
                // The camera app writes into this folder, so it must exist before the Uri is
                // handed over.
                file.getParentFile().mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus ".camera.capture" and has to match a
                // FileProvider declared under that authority, or getUriForFile throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TemplateBaseActivity.this, getPackageName() + ".camera.capture", file));
                // Lets the camera app write through the content Uri it is given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                start(intent, 2);
            }
        });
        setCaptureEnabled(false);
    }

    private static File captureFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showErrorMessage(e.getMessage());
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
     */
    public void setCaptureEnabled(boolean enabled) {
        captureButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * These hooks do nothing here; a subclass overrides them to show text or take the chosen Uri.
     */
    public void showMessage(String message) {
    }

    public void showErrorMessage(String message) {
    }

    public void onImageUriSelected(Uri uri) {
    }
}
