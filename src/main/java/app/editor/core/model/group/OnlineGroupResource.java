package app.editor.core.model.group;

import android.content.Context;

import com.nordavia.libfuncview.res.GroupRes;

/**
 * A group of images, shipped or downloaded (its group type says which). The settings list shows
 * its icon file, or else its first image, and the stored display name of a downloaded one.
 */
public class OnlineGroupResource extends GroupRes {

    public OnlineGroupResource(Context context) {
        super(context);
    }
}
