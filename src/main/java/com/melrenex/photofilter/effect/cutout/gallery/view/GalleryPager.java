/*
 * Shows the images or videos of one folder as a grid of thumbnails fed by cursors. The presenter
 * built in init loads media each time the view attaches to a window. The view takes results
 * through the GalleryView callbacks, and appendCursor creates the cursor adapter on first use and
 * swaps cursors after that. A tap turns the cursor row into a URI, records it in the adapter and
 * passes it to the hosting GalleryActivity. A long press shows a preview that the next finger-up
 * hides, and a layout listener fits the column count to the grid width.
 */
package com.melrenex.photofilter.effect.cutout.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.gallery.model.MediaItem;
import com.melrenex.photofilter.effect.cutout.gallery.model.MediaOptions;

import gallery.view.GalleryCursorAdapter;
import gallery.view.GalleryView;
import gallery.presenter.PickerPresenter;
import gallery.presenter.PickerPresenterImpl;
import gallery.model.MediaUriReader;
import ads.core.ScreenUtils;

public class GalleryPager extends FrameLayout implements AdapterView.OnItemClickListener,
        GalleryView {

    public GridView gridView;
    public GalleryCursorAdapter adapter;

    /**
     * 1 reads image URIs from cursor rows and any other value reads video URIs; create sets 2 when
     * the options allow no photo selection.
     */
    public int selectionMode;
    public MediaOptions options;
    /**
     * Stays null when create is given the folder "all".
     */
    public String selectFolder;
    public int columnWidth;
    public int horizontalSpacing;
    public int selectLimit;
    /**
     * Lets onAttachedToWindow tell the first attach from later ones.
     */
    public boolean isFirstAttach = true;

    public PickerPresenter presenter;

    public GalleryPager(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns true even when the item is not a cursor, so the long press is always consumed and no
     * normal click follows it.
     */
    private boolean handleItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter gridAdapter = parent.getAdapter();
        Object obj = gridAdapter.getItem(position);
        if (obj instanceof Cursor) {
            Cursor cursor = (Cursor) obj;
            Uri uri = null;
            if (selectionMode == 1) {
                uri = MediaUriReader.getImageUri(cursor);
            } else {
                uri = MediaUriReader.getVideoUri(cursor);
            }
            GalleryActivity galleryActivity = getActivity();
            if (galleryActivity != null) {
                galleryActivity.showPreview(Boolean.TRUE, uri);
            }
        }
        return true;
    }

    /**
     * Returns false so the grid still handles the touch itself; only the finger-up is used, to
     * close a preview opened by a long press.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GalleryActivity galleryActivity = getActivity();
            galleryActivity.showPreview(Boolean.FALSE, null);
        }
        return false;
    }

    /**
     * Sizes columns only while the adapter reports display mode 0; after a column count is set,
     * later layouts skip the work.
     */
    private void updateColumns() {
        if (adapter != null && adapter.getDisplayMode() == 0) {
            float density = 1;
            // With a grid 1080 px wide, columnWidth 300 and spacing 0, this gives 3 columns and a
            // thumbSize of 1080 / 3 - 0 = 360.
            int columns = (int) Math.floor(gridView.getWidth() * density / (columnWidth + horizontalSpacing));
            if (columns > 0) {
                int thumbSize = gridView.getWidth() / columns - horizontalSpacing;
                adapter.setDisplayMode(columns);
                adapter.setThumbSize(thumbSize);
            }
        }
    }

    /**
     * Builds a pager that fills its parent; folder must be non-null because equals is called on
     * it.
     */
    public static GalleryPager create(
            GalleryActivity activity,
            MediaOptions options,
            String folder,
            int selectLimit) {
        GalleryPager galleryPager = new GalleryPager(activity);
        galleryPager.selectLimit = selectLimit;
        galleryPager.options = options;
        if (!folder.equals("all")) {
            galleryPager.selectFolder = folder;
        }

        // Video mode is chosen only when neither single nor multiple photo selection is allowed.
        if (!options.canSelectPhoto() && !options.canSelectMultiplePhoto()) {
            galleryPager.selectionMode = 2;
        } else {
            galleryPager.selectionMode = 1;
        }
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        galleryPager.setLayoutParams(params);
        return galleryPager;
    }

    @Override
    public void setCursor(Cursor cursor) {
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void reload() {
        gridView.setVisibility(View.GONE);
    }

    /**
     * Makes the grid visible again after reload hid it.
     */
    @Override
    public void appendCursor(Cursor cursor) {
        gridView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new GalleryCursorAdapter(getActivity(), cursor, 0,
                    selectionMode, options);
            adapter.setDisplayMode(selectLimit);
        } else {
            adapter.setSourceType(selectionMode);
            adapter.swapCursor(cursor);
        }
        // Sets the adapter on the grid only once, so later cursors reach the grid through
        // swapCursor.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Called by every constructor, so the presenter and the 100 dp column width exist before any
     * callback runs.
     */
    public void init() {
        presenter = new PickerPresenterImpl(this);
        columnWidth = ScreenUtils.dpToPx(getContext(), 100.0F);
        horizontalSpacing = 0;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_gallery_pager, this, true);
        bindViews(view);
    }

    public final void bindViews(View view) {
        gridView = view.findViewById(R.id.grid_photo);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener((parent, view1, position, id) -> handleItemLongClick(parent, view1, position, id));
        gridView.setOnTouchListener((v, event) -> handleTouch(v, event));
        // Fires after every layout pass, which keeps the column count in step with size changes.
        gridView.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> updateColumns());
    }

    @Override
    public String getSelectFolder() {
        return selectFolder;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void release() {
        presenter.destroy();
        if (adapter != null) {
            adapter.clearViews();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes false on the first attach and true on every later one.
        presenter.loadMedia(!isFirstAttach);
        isFirstAttach = false;
    }

    /**
     * Records the item in the adapter before the checks below, so it is recorded even when the
     * file is still loading.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View mask = view.findViewById(R.id.mask);
        TextView textViewNumber = view.findViewById(R.id.text_view_number);
        Adapter adapter = parent.getAdapter();
        Object obj = adapter.getItem(position);
        if (obj instanceof Cursor) {
            Cursor cursor = (Cursor) obj;
            Uri uri = null;
            if (selectionMode == 1) {
                uri = MediaUriReader.getImageUri(cursor);
            } else {
                uri = MediaUriReader.getVideoUri(cursor);
            }
            MediaItem mediaItem = new MediaItem(selectionMode, uri);
            this.adapter.addItem(mediaItem);
            // Shows the selection order on the tile, turning the 0-based position into a 1-based
            // label, so position 0 shows "1".
            if (getActivity().isMultipleSelection()) {
                int number = getActivity().getSelectedPosition(uri);
                textViewNumber.setText(String.valueOf(number + 1));
                mask.setVisibility(VISIBLE);
            }
            // With a limit of one item, the numbered mask is hidden again.
            if (selectLimit == 1) {
                mask.setVisibility(View.GONE);
            }
            // A URI still in the adapter's pending set shows a loading message and is not passed
            // to the activity.
            if (GalleryCursorAdapter.pendingUris.contains(uri)) {
                Toast.makeText(getActivity(), getActivity().getText(R.string.message_file_loading),
                        Toast.LENGTH_SHORT).show();
                mask.setVisibility(View.GONE);
            } else {
                getActivity().onMediaClicked(uri);
            }
        }

    }

    /**
     * Returns null when the view's context is not a GalleryActivity.
     */
    @Override
    public GalleryActivity getActivity() {
        if (getContext() instanceof GalleryActivity) {
            return (GalleryActivity) getContext();
        }
        return null;
    }
}
