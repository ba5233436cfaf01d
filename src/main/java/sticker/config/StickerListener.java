/*
 * Callbacks that a sticker screen receives when it is attached, when Back is pressed and when its
 * configuration changes.
 */
package sticker.config;

import android.app.Activity;
import android.content.Context;

public interface StickerListener {
    public interface StickerListenerToken {}

    public void onAttach(Context context);

    public boolean onBackPressed(Activity activity);

    public void onConfigChanged(StickerListenerToken token);
}
