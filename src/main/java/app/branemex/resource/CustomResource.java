package app.branemex.resource;

import android.content.Context;

import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's bottom tools, in bar order; each name is one SnapPicMain2Activity.selectResource
 * handles, with its icon at assets/bottom/<name>.png.
 */
public class CustomResource {
    private static final String[] NAMES = {"sticker", "text", "filter", "effect", "crop", "snap", "scene", "curve", "mosaic", "splash", "square", "blur", "glitch", "stretch", "slimbody", "bodyshaper"};
    private static final String[] TEXTS = {"Sticker", "Text", "Filter", "Effect", "Crop", "Snap", "Scene", "Adjust", "Mosaic", "Splash", "Square", "Blur", "Glitch", "Stretch", "Slim", "Shape"};

    private final List<DMWBRes> resList = new ArrayList<>();

    public CustomResource(Context context) {
        for (int i = 0; i < NAMES.length; i++) {
            CustomResourceItem item = new CustomResourceItem();
            item.setContext(context);
            item.setName(NAMES[i]);
            item.setShowText(TEXTS[i]);
            item.setIconFileName("bottom/" + NAMES[i] + ".png");
            item.setIconType(DMWBRes.LocationType.ASSERT);
            resList.add(item);
        }
    }

    /** A fresh, mutable list per instance. */
    public List<DMWBRes> getResList() {
        return resList;
    }

    /**
     * A bar item. The built-in tools have no source (their icon is an asset) and no data; an item
     * a screen adds may carry an icon source (URL or path) and data handed on when it is picked.
     */
    public static class CustomResourceItem extends DMWBRes {
        public String source;
        public Object data;

        public String getSource() {
            return source;
        }

        public Object getData() {
            return data;
        }
    }
}
