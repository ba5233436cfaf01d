package lib.base.text.font.resource;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.material.net.OnlineFontRes;
import org.nordavia.lib.resource.DMWBRes;

/**
 * The fonts of the text tool: the ones in assets/fonts, then the ones fetched on first use from
 * FONT_URL + name + ".zip" into files/fonts. Each has its icon in assets/fonts/icon.
 */
public class FontProvider {
    public static final String FONT_URL = "http://s1.materials.example/Material_library/public/fonts/";
    private static final String[] LOCAL_FONTS = {"DejaVuSerif", "DejaVuSansMono"};
    private static final String[] ONLINE_FONTS = {"DejaVuSans-ExtraLight"};

    private final List<OnlineFontRes> fonts = new ArrayList<>();

    public FontProvider(Context context) {
        for (String name : LOCAL_FONTS) {
            fonts.add(new OnlineFontRes(name, "fonts/icon/" + name + ".png", DMWBRes.LocationType.ASSERT,
                    "fonts/" + name + ".ttf", null));
        }
        File dir = new File(context.getFilesDir(), "fonts");
        for (String name : ONLINE_FONTS) {
            fonts.add(new OnlineFontRes(name, "fonts/icon/" + name + ".png", DMWBRes.LocationType.ONLINE,
                    new File(dir, name + ".ttf").getPath(), FONT_URL + name + ".zip"));
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public OnlineFontRes getItem(int index) {
        return fonts.get(index);
    }
}
