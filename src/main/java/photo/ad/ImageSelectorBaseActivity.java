package photo.ad;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.miribex.libadphotoselect.R;

import java.util.ArrayList;
import java.util.List;

import gallery.model.MediaUriReader;

import org.nordavia.lib.service.DMImageMediaItem;

/**
 * Photo selector: the device's photos, newest first, in a PhotoGridFragment grid (a tap gives
 * onPhotoSelected), plus a picker app (onPhotoPicked) and a camera app (onPhotoCaptured; null when
 * the media store gives no place to write the photo).
 */
public abstract class ImageSelectorBaseActivity extends AppCompatActivity {
    public PhotoGridFragment gridFragment;
    public Uri captureUri;

    public abstract void onPhotoPicked(Uri uri);

    public abstract void onPhotoCaptured(Uri uri);

    public abstract void onPhotoSelected(Uri uri);

    /** The path forms of the callbacks, for subclasses that work with file paths. */
    public abstract void onImagePathPicked(String path);

    public abstract void onImagePathSelected(String path);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        findViewById(R.id.image_selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.image_selector_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        findViewById(R.id.image_selector_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                if (captureUri == null) {
                    onPhotoCaptured(null);
                } else {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), 2);
                }
            }
        });

        List<DMImageMediaItem> items = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new DMImageMediaItem(MediaUriReader.getImageUri(cursor)));
            }
        }
        gridFragment = PhotoGridFragment.newInstance(4, 1, 2);
        getSupportFragmentManager().beginTransaction().replace(R.id.image_selector_grid, gridFragment).commitNow();
        gridFragment.loadItems(items, true);
        gridFragment.setClickListener(new PhotoGridFragment.ItemClickListener() {
            @Override
            public void onItemSelected(DMImageMediaItem item, View v) {
                onPhotoSelected(item.getUri());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            onPhotoPicked(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            onPhotoCaptured(captureUri);
        }
    }
}
