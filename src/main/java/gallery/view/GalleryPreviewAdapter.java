/*
 * Shows the selected media URIs as thumbnails in a RecyclerView and loads each one through Glide
 * at the cell's current size. The adapter holds the URI list by reference and never changes it.
 * Its owner edits the list and then calls notifyItemsAdded or removeItemAt to refresh the rows. A
 * tap on a cell's click target goes to an AdapterView-style listener that gets only the position.
 */
package gallery.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.nordavia.lib.view.image.DMIgnoreRecycleImageView;

public class GalleryPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Uri> uris;
    public AdapterView.OnItemClickListener itemClickListener;

    private void handleClick(ThumbnailHolder holder, int position, View view) {
        // Disabling the target blocks repeat taps; the next bind turns it back on, because
        // setOnClickListener makes a view clickable again.
        holder.clickTarget.setClickable(false);
        if (this.itemClickListener != null) {
            // Parent, view and id are passed as null, null and 0, so the listener can rely only on
            // the position.
            this.itemClickListener.onItemClick(null, null, position, 0L);
        }
    }

    public GalleryPreviewAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public int getItemCount() {
        return this.uris.size();
    }

    public void notifyItemsAdded(int position) {
        // Call this after adding to the list, with position as the first new index.
        this.notifyItemRangeInserted(position, this.uris.size());
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
        // A null uri clears the cell, so a recycled holder keeps nothing it showed before.
        if (this.uris.get(position) != null) {
            holder.clickTarget.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GalleryPreviewAdapter.this.handleClick(holder, position, view);
                }
            });
            // Uses the view's current width and height, which are 0 before the view's first
            // layout.
            Glide.with(this.context).load(this.uris.get(position)).override(holder.thumbnail.getWidth(), holder.thumbnail.getHeight()).into(holder.thumbnail);
        } else {
            holder.clickTarget.setOnClickListener(null);
            Glide.with(this.context).clear(holder.thumbnail);
        }

    }

    @Override
    @NonNull
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(2131493292, parent, false);
        return new ThumbnailHolder(itemView);
    }

    public void removeItemAt(int position) {
        // The size is read after the caller has removed the URI, so the rows that follow are
        // rebound to their shifted positions.
        int size = this.uris.size();
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public final DMIgnoreRecycleImageView thumbnail;
        public final ImageView clickTarget;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(2131296419);
            this.clickTarget = itemView.findViewById(2131296943);
        }
    }
}
