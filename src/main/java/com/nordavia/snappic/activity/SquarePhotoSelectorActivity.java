/*
 * Queries the external media store for image IDs only, newest added first, turns each row into a
 * Uri and lists them in a four-column grid of square cells. The list is filled once in onCreate,
 * before the adapter is set, and never changes afterwards. Each bound cell asks the camera
 * manager's loader for a bitmap the size of the cell. A tap reaches returnSelectedPicture only
 * while singleSelectMode is true, and that call ends the activity.
 */
package com.nordavia.snappic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import org.nordavia.lib.service.DMImageMediaItem;

import java.util.ArrayList;
import java.util.List;

import gallery.model.MediaUriReader;
import lib.core.common.image.CameraManager;

/**
 * A grid of the device's photos, newest first. In single-select mode a tap hands the photo to
 * returnSelectedPicture, which returns it to the caller as RESULT_OK with the Uri as data.
 */
public class SquarePhotoSelectorActivity extends AppCompatActivity {
    /**
     * Used both for the grid's span count and to split the screen width into cell sizes, so the
     * cells fill one row edge to edge.
     */
    private static final int COLUMNS = 4;

    /** The "function" extra: what the caller picks the photo for. */
    public int functionType;
    public boolean singleSelectMode = true;
    private final List<Uri> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_photo_selector);
        // A caller that sends no "function" extra gets 0.
        functionType = getIntent().getIntExtra("function", 0);
        // try-with-resources closes the cursor even if reading fails; the null check in the loop
        // covers a query that returns no cursor, leaving the grid empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(MediaUriReader.getImageUri(cursor));
            }
        }
        RecyclerView grid = findViewById(R.id.photo_selector_grid);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new PhotoAdapter());
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }

    public void returnSelectedPicture(Uri uri) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Cell side in pixels, also used as the load size, e.g. 1080 px / 4 = 270 px; integer
         * division drops any remainder.
         */
        private final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImageView cell = (ImageView) holder.itemView;
            final Uri uri = photos.get(position);
            // The tag records which Uri this cell is bound to now, so a recycled cell ignores a
            // late bitmap from its earlier binding.
            cell.setTag(uri);
            // The bitmap returned here is shown at once; the callback sets the one delivered
            // later.
            cell.setImageBitmap(CameraManager.getInstance().loadBitmap(SquarePhotoSelectorActivity.this, new DMImageMediaItem(uri), size, 60,
                    (Bitmap bitmap, String key) -> {
                        if (uri.equals(cell.getTag())) {
                            cell.setImageBitmap(bitmap);
                        }
                    }));
            cell.setOnClickListener((View v) -> {
                // With singleSelectMode false a tap does nothing here.
                if (singleSelectMode) {
                    returnSelectedPicture(uri);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
