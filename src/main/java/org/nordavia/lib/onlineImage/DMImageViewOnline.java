package org.nordavia.lib.onlineImage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that shows a picture loaded in the background from a URL (or a file path).
 */
public class DMImageViewOnline extends AppCompatImageView {

    public DMImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmapFromUrl(String url) {
        Glide.with(this).load(url).into(this);
    }
}
