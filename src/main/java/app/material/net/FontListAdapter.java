/*
 * Backs a list of font previews laid out two per row, where row r shows fonts 2r and 2r+1 from the
 * shared resource and typeface lists. getView binds each row, caches its holder by row and its
 * icon bitmaps by font index, and tags each half with its font index. A click on a half does one
 * of two things. For an online font not yet fetched, it starts a download and drives that slot's
 * progress and download icons through the cached holder. Otherwise it applies the font's typeface
 * to the text view given by setTextView and refreshes the list. recycleBitmaps detaches and frees
 * the cached icons, and later binds decode them again.
 */
package app.material.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.base.common.bitmap.BitmapLoader;
import lib.analytics.tracker.EventTracker;
import org.nordavia.instatextview.R;
import org.nordavia.instatextview.edit.DM_TextFixedView;
import org.nordavia.instatextview.online.DM_OnlineInstaTextView;
import org.nordavia.lib.resource.DMWBRes;

/**
 * Font List Adapter, two fonts per row
 *
 */
public class FontListAdapter extends BaseAdapter {

    public Context context;
    /**
     * Static, so all instances share it and each constructor replaces it. Index i here, in
     * typefaces and in bitmaps refers to the same font.
     */
    public static List<OnlineFontRes> resList = null;
    public List<Typeface> typefaces;
    public DM_TextFixedView textView;
    /**
     * Maps a row position to the holder most recently bound there; a recycled holder can remain
     * under several positions.
     */
    public HashMap<Integer, ViewHolder> viewHolders = new HashMap<Integer, ViewHolder>();
    /**
     * Icon cache indexed by font index, padded with nulls by iconOf.
     */
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();//图片

    public FontListAdapter(Context context) {
        this.context = context;
        // Holds the list returned here; a completed download writes its new typeface into this
        // same list at the font's index.
        typefaces = DM_OnlineInstaTextView.getTfList();
        resList = DM_OnlineInstaTextView.getResList();

        EventTracker.init(context.getPackageName());
    }

    /**
     * True when either the Wi-Fi or the mobile network is connected or connecting. False for a
     * null context, a missing connectivity service or neither network present.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo network1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo network2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean connect1 = false;
        boolean connect2 = false;

        if (network1 != null) {
            connect1 = network1.isConnectedOrConnecting();
        }
        if (network2 != null) {
            connect2 = network2.isConnectedOrConnecting();
        }
        // The non-short-circuit OR gives the same result as || here, since both flags are already
        // computed.
        return connect1 | connect2;
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 2.0 gives 50.5, truncated to 50; at density
     * 1.5 it gives 37.5 + 0.5 = 38.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 回收图片
     */
    public void recycleBitmaps() {
        ViewHolder viewHolder;
        // Rounds the count up to even so the loop visits every row. With 5 fonts the count becomes
        // 6, so i takes 0, 2 and 4 for rows 0, 1 and 2, and row 2's second image is skipped
        // because there is no font 5.
        int count = resList.size();
        if (count % 2 == 1) {
            count++;
        }

        for (int i = 0; i < count; i += 2) {
            viewHolder = viewHolders.get(i / 2);
            if (viewHolder != null) {
                // Images are detached before the bitmaps are recycled, since a view drawing a
                // recycled bitmap fails.
                viewHolder.fontImage1.setImageBitmap(null);
                if (resList.size() > i + 1) {
                    viewHolder.fontImage2.setImageBitmap(null);
                }
            }
        }

        // Takes the head of the list on each pass, so after count passes every entry is recycled
        // and removed. iconOf then reloads icons on the next bind.
        count = bitmaps.size();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(0);
            bitmaps.remove(0);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        System.gc();
    }

    @Override
    public int getCount() {
        // Rows are the typeface count halved and rounded up, so 5 typefaces give 3 rows. getView
        // checks resList sizes instead, so both lists are expected to have the same length.
        return typefaces.size() % 2 == 0 ? (typefaces.size() / 2) : (typefaces.size() / 2 + 1);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        ImageView fontImage1;
        ImageView fontImage2;
        ProgressBar progress1;
        ProgressBar progress2;
        // Inflates and wires a holder only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dm_text_online_text_font_item_view, null);

            fontImage1 = convertView.findViewById(R.id.font_name1);
            fontImage2 = convertView.findViewById(R.id.font_name2);
            progress1 = convertView.findViewById(R.id.progressBar1);
            progress2 = convertView.findViewById(R.id.progressBar2);

            ImageView download1 = convertView.findViewById(R.id.font_download1);
            ImageView download2 = convertView.findViewById(R.id.font_download2);

            viewHolder = new ViewHolder();
            viewHolder.fontImage1 = fontImage1;
            viewHolder.fontImage2 = fontImage2;
            viewHolder.progress1 = progress1;
            viewHolder.progress2 = progress2;
            viewHolder.download1 = download1;
            viewHolder.download2 = download2;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            fontImage1 = viewHolder.fontImage1;
            fontImage2 = viewHolder.fontImage2;
            progress1 = viewHolder.progress1;
            progress2 = viewHolder.progress2;
        }

        // Both preview images are fixed to 25 dp tall on every bind.
        fontImage1.getLayoutParams().height = dp2px(context, 25);

        fontImage2.getLayoutParams().height = dp2px(context, 25);


        // Fills the first slot only when font 2 × position exists.
        if (resList.size() > position * 2) {
            fontImage1.setImageBitmap(iconOf(position * 2));

            // The download icon is hidden first and shown only for an online font not yet
            // downloaded, so a recycled row never keeps a stale icon.
            convertView.findViewById(R.id.font_download1).setVisibility(View.INVISIBLE);
            if (resList.get(position * 2).getLocationType()== DMWBRes.LocationType.ONLINE && !resList.get(position * 2).isDownloaded()) {
                convertView.findViewById(R.id.font_download1).setVisibility(View.VISIBLE);
            }
            // The font index stored as the tag is what FontItemClickListener reads back on click.
            convertView.findViewById(R.id.view1).setTag(position * 2);
            convertView.findViewById(R.id.view1).setOnClickListener(new FontItemClickListener());
            convertView.findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
        }

        if (resList.size() > position * 2 + 1) {
            fontImage2.setImageBitmap(iconOf(position * 2 + 1));

            convertView.findViewById(R.id.font_download2).setVisibility(View.INVISIBLE);
            if (resList.get(position * 2 + 1).getLocationType()== DMWBRes.LocationType.ONLINE && !resList.get(position * 2 + 1).isDownloaded()) {
                convertView.findViewById(R.id.font_download2).setVisibility(View.VISIBLE);
            }

            convertView.findViewById(R.id.view2).setTag(position * 2 + 1);
            convertView.findViewById(R.id.view2).setOnClickListener(new FontItemClickListener());
            convertView.findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
        } else {
            // The last row of an odd count: a reused row's second font is cleared.
            fontImage2.setImageBitmap(null);
            convertView.findViewById(R.id.font_download2).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.view2).setOnClickListener(null);
        }

        // Records the holder for this row so that click and download callbacks can find it by
        // index / 2.
        viewHolders.put(Integer.valueOf(position), viewHolder);

        return convertView;
    }

    /** The icon of font index, decoded once and kept in bitmaps at that index until recycleBitmaps. */
    private Bitmap iconOf(int index) {
        while (bitmaps.size() <= index) {
            bitmaps.add(null);
        }
        if (bitmaps.get(index) == null) {
            bitmaps.set(index, BitmapLoader.loadBitmap(context.getResources(), resList.get(index).getIconFileName()));
        }
        return bitmaps.get(index);
    }

    /**
     * Reads the clicked font's index from the view tag. The row is index / 2, and the slot is the
     * first for an even index and the second for an odd one, so index 5 is row 2, second slot.
     */
    public class FontItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final int index = (Integer) v.getTag();
            final ViewHolder viewHolder;
            OnlineFontRes res = resList.get(index);

            if (res.getLocationType() == DMWBRes.LocationType.ONLINE) {//web

                if (!res.isDownloaded()) {//未下载

                    // Without Wi-Fi or mobile connectivity the click only shows a toast, and
                    // nothing else changes.
                    if (!isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Shows the slot's progress bar and hides its download icon while the download
                    // runs.
                    viewHolder = viewHolders.get(index / 2);
                    if ((index) % 2 == 0) {
                        viewHolder.progress1.setVisibility(View.VISIBLE);
                        viewHolder.download1.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.progress2.setVisibility(View.VISIBLE);
                        viewHolder.download2.setVisibility(View.INVISIBLE);
                    }
                    res.download(context, new DownloadListener() {
                        @Override
                        public void onSuccess(String url) {
                            ViewHolder viewHolder = viewHolders.get(index / 2);
                            if ((index) % 2 == 0) {
                                viewHolder.progress1.setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder.progress2.setVisibility(View.INVISIBLE);
                            }
                            OnlineFontRes res = resList.get(index);
                            // Marks the resource downloaded, so a later click on it takes the
                            // already-downloaded branch, and loads its typeface into typefaces at
                            // the same index.
                            res.setDownloaded(true);
                            resList.set(index, res);
                            typefaces.set(index, resList.get(index).loadTypeface(context));
                        }

                        @Override
                        public void onFailure(String exception) {
                            ViewHolder viewHolder = viewHolders.get(index / 2);

                            // Failure hides the progress bar and shows the download icon again, so
                            // the font can be tapped to retry.
                            if ((index) % 2 == 0) {
                                viewHolder.progress1.setVisibility(View.INVISIBLE);
                                viewHolder.download1.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.progress2.setVisibility(View.INVISIBLE);
                                viewHolder.download2.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {//已下载
                    // Applies the typeface and font index to the text view, so setTextView must
                    // have been called before a ready font is clicked.
                    textView.setTextTypeface(DM_OnlineInstaTextView.getTfList().get(index));
                    textView.getTextDrawer().setFontIndex(index);
                    refreshItem(index);
                }
            } else {
                textView.setTextTypeface(DM_OnlineInstaTextView.getTfList().get(index));
                textView.getTextDrawer().setFontIndex(index);
                refreshItem(index);
            }
        }

    }

    /**
     * Views of one row: the preview, progress bar and download icon for the first slot and for the
     * second.
     */
    public static class ViewHolder {
        public ImageView fontImage1;
        public ImageView fontImage2;
        public ProgressBar progress1;
        public ProgressBar progress2;
        public ImageView download1;
        public ImageView download2;
    }

    public void setTextView(DM_TextFixedView textView) {
        this.textView = textView;
    }

    /**
     * Ignores index and redraws the whole list.
     */
    public void refreshItem(int index) {
        notifyDataSetChanged();
    }
}
