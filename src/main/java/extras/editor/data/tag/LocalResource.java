package extras.editor.data.tag;

import android.graphics.Bitmap;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A tag frame: an image from the assets shown behind the tag text. Measured in screen widths, the
 * image is ratioOffset / ratioHeight high and the text sits ratioWidth / ratioHeight below its top.
 * "framenone" is the plain tag, without an image.
 */
public class LocalResource extends DMWBRes {
    private final String localImageFileName;
    private final int ratioWidth;
    private final int ratioHeight;
    private final int ratioOffset;

    public LocalResource(String name, String iconFileName, String localImageFileName, int ratioWidth, int ratioHeight, int ratioOffset) {
        setName(name);
        setIconFileName(iconFileName);
        setIconType(LocationType.ASSERT);
        this.localImageFileName = localImageFileName;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.ratioOffset = ratioOffset;
    }

    /** A new bitmap each call (the caller owns it); null without an image. */
    public Bitmap getLocalImageBitmap() {
        return loadBitmap(context, LocationType.ASSERT, localImageFileName);
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public int getRatioOffset() {
        return ratioOffset;
    }
}
