package photokit.base.text.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.material.net.OnlineFontRes;
import lib.base.text.font.resource.FontProvider;
import org.nordavia.instatextview.online.DM_OnlineInstaTextView;
import org.nordavia.lib.resource.DMWBRes;

/**
 * Fills the text entry's font lists from FontProvider: each font with its typeface. An online font
 * not downloaded yet stands in the list with the default typeface until its download replaces it;
 * a shipped font that can't be read is left out.
 */
public class FontManager {

    public static void init(Context context) {
        FontProvider provider = new FontProvider(context);
        List<Typeface> typefaces = new ArrayList<>();
        List<OnlineFontRes> fonts = new ArrayList<>();
        for (int i = 0; i < provider.getCount(); i++) {
            OnlineFontRes font = provider.getItem(i);
            Typeface typeface = font.loadTypeface(context);
            if (typeface != null || font.getLocationType() == DMWBRes.LocationType.ONLINE) {
                fonts.add(font);
                typefaces.add(typeface != null ? typeface : Typeface.DEFAULT);
            }
        }
        DM_OnlineInstaTextView.setFontLists(typefaces, fonts);
    }
}
