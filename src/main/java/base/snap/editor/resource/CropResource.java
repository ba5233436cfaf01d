/*
 * Builds the crop bar's list of asset-icon resources once, in the constructor, from two parallel
 * arrays.
 */
package base.snap.editor.resource;

import android.content.Context;

import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop ratios of the crop bar, in strip order, each with its icon at assets/crop/<name>.png.
 */
public class CropResource {
    /**
     * NAMES and TEXTS are read by the same index and must keep the same length and order: index 3
     * gives name "crop_1to1", label "1:1" and icon "crop/crop_1to1.png".
     */
    private static final String[] NAMES = {"crop_ori", "crop_free", "crop_gold", "crop_1to1", "crop_4to3", "crop_3to4", "crop_16to9", "crop_9to16"};
    private static final String[] TEXTS = {"Original", "Free", "Golden", "1:1", "4:3", "3:4", "16:9", "9:16"};

    private final List<DMWBRes> resList = new ArrayList<>();

    public CropResource(Context context) {
        for (int i = 0; i < NAMES.length; i++) {
            DMWBRes res = new DMWBRes();
            res.setContext(context);
            res.setName(NAMES[i]);
            res.setShowText(TEXTS[i]);
            res.setIconFileName("crop/" + NAMES[i] + ".png");
            res.setIconType(DMWBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }

    public List<DMWBRes> getResList() {
        // The live list, not a copy.
        return resList;
    }
}
