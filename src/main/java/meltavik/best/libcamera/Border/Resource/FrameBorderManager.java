/*
 * Builds a fixed, in-memory catalogue of frame border resources for one FrameShape and serves it
 * by index through the ResourceAdapter methods getCount and getRes. The constructor stores the
 * shape and then fills the borders list through loadBorders. loadBorders picks one hard-coded
 * branch per shape and builds each entry with createBorder. The list and the shape are public
 * fields shared by every method. Changing shape afterwards has no effect on the list until
 * loadBorders is called again.
 */
package meltavik.best.libcamera.Border.Resource;

import meltavik.best.libcamera.Border.BorderInfo;

import lib.base.common.resource.manager.ResourceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class FrameBorderManager implements ResourceAdapter {
    /**
     * Initialised here so it is already non-null when the constructor calls loadBorders. Entries
     * keep the insertion order of loadBorders, and that order is the index space used by getRes.
     */
    public List<FrameBorderRes> borders = new ArrayList<FrameBorderRes>();
    /**
     * The constructor overwrites this default. loadBorders reads this field, not a parameter, to
     * choose its branch.
     */
    public FrameShape shape = FrameShape.RECTANGLE;

    /**
     * Loading happens here, so a manager is populated as soon as it exists. For MIRROR, FISHEYE or
     * FULLSCREEN no branch of loadBorders matches, and the list stays empty.
     */
    public FrameBorderManager(FrameShape shape) {
        this.shape = shape;
        loadBorders(borders);
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes what getRes and
     * getCount see. An empty list is reported as null: a FISHEYE manager yields null here, while
     * getCount returns 0.
     */
    public List<FrameBorderRes> getBorders() {
        if (borders != null && borders.size() > 0) {
            return borders;
        }
        return null;
    }

    @Override
    public FrameBorderRes getRes(int index) {
        // There is no bounds check, so an index outside 0..getCount()-1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        return borders.get(index);
    }

    @Override
    public int getCount() {
        // Counts whatever the list holds now, including entries added or removed through the list
        // that getBorders returns.
        return borders.size();
    }

    /**
     * Declared final so a subclass cannot override it while the constructor is calling it. It
     * clears whichever list is passed, since the parameter shadows the field, and then appends the
     * entries for the current shape, so a second call does not duplicate entries. ONETOONE and
     * THREETOFOUR add 9 entries each, and SQUARE and RECTANGLE add 12 each. Every entry uses
     * category "sky", colour 220/0/255, MULTIPLY and the ASSERT location.
     */
    public final void loadBorders(List<FrameBorderRes> borders) {
        borders.clear();
        // All nine ONETOONE entries share ratio 1.0f and differ only in name, path and layout
        // type.
        if (shape == FrameShape.ONETOONE) {
            borders.add(createBorder("frame_01", "sky", "frame/1/frame_01.png", "frame/1/frame_01.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.ONE_SINGLE, 1.0f));
            borders.add(createBorder("frame_02", "sky", "frame/1/frame_02.png", "frame/1/frame_02.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_HORIZONTAL, 1.0f));
            borders.add(createBorder("frame_03", "sky", "frame/1/frame_03.png", "frame/1/frame_03.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_VERTICAL, 1.0f));
            borders.add(createBorder("frame_04", "sky", "frame/1/frame_04.png", "frame/1/frame_04.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_HORIZONTAL, 1.0f));
            borders.add(createBorder("frame_05", "sky", "frame/1/frame_05.png", "frame/1/frame_05.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_VERTICAL, 1.0f));
            borders.add(createBorder("frame_06", "sky", "frame/1/frame_06.png", "frame/1/frame_06.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_SQUARE, 1.0f));
            borders.add(createBorder("frame_07", "sky", "frame/1/frame_07.png", "frame/1/frame_07.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.NINE_SQUARE, 1.0f));
            borders.add(createBorder("frame_08", "sky", "frame/1/frame_08.png", "frame/1/frame_08.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_HORIZONTAL, 1.0f));
            borders.add(createBorder("frame_09", "sky", "frame/1/frame_09.png", "frame/1/frame_09.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_VERTICAL, 1.0f));
        } else if (shape == FrameShape.THREETOFOUR) {
            // 4.0f / 3.0f is a float constant expression, evaluated at compile time to about
            // 1.3333334, and it is used for all nine entries of this branch.
            borders.add(createBorder("frame_c_01", "sky", "frame/c/frame_01.png", "frame/c/frame_01.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.ONE_SINGLE, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_02", "sky", "frame/c/frame_02.png", "frame/c/frame_02.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_HORIZONTAL, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_03", "sky", "frame/c/frame_03.png", "frame/c/frame_03.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_VERTICAL, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_04", "sky", "frame/c/frame_04.png", "frame/c/frame_04.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_HORIZONTAL, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_05", "sky", "frame/c/frame_05.png", "frame/c/frame_05.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_VERTICAL, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_06", "sky", "frame/c/frame_06.png", "frame/c/frame_06.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_SQUARE, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_07", "sky", "frame/c/frame_07.png", "frame/c/frame_07.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.NINE_SQUARE, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_08", "sky", "frame/c/frame_08.png", "frame/c/frame_08.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_HORIZONTAL, 4.0f / 3.0f));
            borders.add(createBorder("frame_c_09", "sky", "frame/c/frame_09.png", "frame/c/frame_09.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_VERTICAL, 4.0f / 3.0f));
        } else if (shape == FrameShape.SQUARE) {
            // Here the icon path (frame_000.png) differs from the image path (frame_010.png). In
            // every other entry the two paths are equal.
            borders.add(createBorder("frame_s_00", "sky", "frame/s/frame_000.png", "frame/s/frame_010.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.ONE_SINGLE, 1.0f));
            borders.add(createBorder("frame_s_01", "sky", "frame/s/frame_010.png", "frame/s/frame_010.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_HORIZONTAL_SQUARE, 2.0f));
            borders.add(createBorder("frame_s_02", "sky", "frame/s/frame_011.png", "frame/s/frame_011.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_VERTICAL_SQUARE, 0.5f));
            borders.add(createBorder("frame_s_03", "sky", "frame/s/frame_012.png", "frame/s/frame_012.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_HORIZONTAL_SQUARE, 3.0f));
            // 3.0f / 9.0f evaluates to about 0.33333334, and 6.0f / 3.0f on the next entry
            // evaluates to exactly 2.0f. Ratios are passed to setRatio unchanged.
            borders.add(createBorder("frame_s_04", "sky", "frame/s/frame_013.png", "frame/s/frame_013.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_VERTICAL_SQUARE, 3.0f / 9.0f));
            // Name suffixes are not in numeric order (s_04, then s_07, s_08, s_09 and then s_06),
            // so index and name do not line up: getRes(5) on a SQUARE manager returns the
            // "frame_s_07" entry.
            borders.add(createBorder("frame_s_07", "sky", "frame/s/frame_016.png", "frame/s/frame_016.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_LEFT_SQUARE, 6.0f / 3.0f));
            borders.add(createBorder("frame_s_08", "sky", "frame/s/frame_017.png", "frame/s/frame_017.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_TOP_SQUARE, 3.0f / 6.0f));
            borders.add(createBorder("frame_s_09", "sky", "frame/s/frame_018.png", "frame/s/frame_018.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_SQUARE, 1.0F));
            borders.add(createBorder("frame_s_06", "sky", "frame/s/frame_015.png", "frame/s/frame_015.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.SIX_VERTICAL_SQUARE, 6.0f / 9.0f));
            borders.add(createBorder("frame_s_010", "sky", "frame/s/frame_019.png", "frame/s/frame_019.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_RIGHTTOP_SMALL_SQUARE, 3.0f / 4.0f));
            borders.add(createBorder("frame_s_011", "sky", "frame/s/frame_020.png", "frame/s/frame_020.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_LEFTTBOTTOM_SMALL_SQUARE, 4.0F / 3.0F));
            borders.add(createBorder("frame_s_012", "sky", "frame/s/frame_021.png", "frame/s/frame_021.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_BOTTOM_SMALL_SQUARE, 6.0F / 9.0F));
        }else if (shape == FrameShape.RECTANGLE) {
            borders.add(createBorder("frame_r_00", "sky", "frame/r/frame_01.png", "frame/r/frame_01.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.ONE_SINGLE, 4.0f / 3.0f));
            borders.add(createBorder("frame_r_01", "sky", "frame/r/frame_02.png", "frame/r/frame_02.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_HORIZONTAL_RECTANGLE, 8.0f / 3.0f));
            borders.add(createBorder("frame_r_02", "sky", "frame/r/frame_03.png", "frame/r/frame_03.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_VERTICAL_RECTANGLE, 2.0f / 3.0f));
            // 12.0f / 3.0f is exactly 4.0f. Several later entries in this branch pass plain float
            // literals instead of divisions.
            borders.add(createBorder("frame_r_03", "sky", "frame/r/frame_04.png", "frame/r/frame_04.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_HORIZONTAL_RECTANGLE, 12.0f / 3.0f));
            borders.add(createBorder("frame_r_04", "sky", "frame/r/frame_05.png", "frame/r/frame_05.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_VERTICAL_RECTANGLE, 0.44444448F));
            // As in SQUARE, the suffixes jump from r_04 to r_07, and r_06 comes after r_09, so
            // getRes(5) on a RECTANGLE manager returns the "frame_r_07" entry.
            borders.add(createBorder("frame_r_07", "sky", "frame/r/frame_06.png", "frame/r/frame_06.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_LEFT_RECTANGLE, 8.0f / 3.0f));
            borders.add(createBorder("frame_r_08", "sky", "frame/r/frame_07.png", "frame/r/frame_07.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_TOP_RECTANGLE, 2.0f / 3.0f));
            borders.add(createBorder("frame_r_09", "sky", "frame/r/frame_08.png", "frame/r/frame_08.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_SQUARE, 4.0F / 3.0F));
            borders.add(createBorder("frame_r_06", "sky", "frame/r/frame_09.png", "frame/r/frame_09.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.SIX_VERTICAL_RECTANGLE, 0.88888896F));
            borders.add(createBorder("frame_r_010", "sky", "frame/r/frame_10.png", "frame/r/frame_10.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, 3.0F / 3.0F));
            borders.add(createBorder("frame_r_011", "sky", "frame/r/frame_11.png", "frame/r/frame_11.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 1.7777779F));
            borders.add(createBorder("frame_r_012", "sky", "frame/r/frame_12.png", "frame/r/frame_12.png", DMWBRes.LocationType.ASSERT, FrameBorderRes.LightMode.MULTIPLY, 220, 0, 255, BorderInfo.BorderType.TWO_BOTTOM_SMALL_RECTANGLE, 0.88888896F));
        }
    }

    /**
     * Builds one resource from the given values, forwarding category, light mode, colour
     * components, layout type and ratio to the matching setters. The icon location is always set
     * to ASSERT whatever imageType is passed; imageType applies only to the image.
     */
    public FrameBorderRes createBorder(String name, String category, String iconFileName, String imageFileName, DMWBRes.LocationType imageType, FrameBorderRes.LightMode lightMode, int borderR, int borderG, int borderB,BorderInfo.BorderType type, float ratio) {
        FrameBorderRes border = new FrameBorderRes();

        border.setName(name);

        border.setIconFileName(iconFileName);
        border.setIconType(DMWBRes.LocationType.ASSERT);

        border.setRed(borderR);
        border.setGreen(borderG);
        border.setBlue(borderB);
        border.setImageFileName(imageFileName);
        border.setImageType(imageType);
        border.setLightMode(lightMode);
        border.setCategory(category);
        border.setBorderType(type);
        border.setRatio(ratio);
        return border;
    }


    /**
     * Only ONETOONE, THREETOFOUR, SQUARE and RECTANGLE have entries in loadBorders. The other
     * three constants produce an empty manager.
     */
    public enum FrameShape {
        ONETOONE, THREETOFOUR, SQUARE, MIRROR,FISHEYE,RECTANGLE,FULLSCREEN;
    }
}
