/*
 * Builds the list of background groups from three sources: group folders found under a storage
 * directory, two fixed in-code groups (60 solid colors and 22 gradients), and group folders
 * packaged under an assets directory. The constructor runs these loaders in that order and sorts
 * the combined list. It then fills itemCounts and pageCounts so that index i of each array
 * describes groups.get(i). Each folder-based group holds icon.data, info.json, and an images and
 * an icons subfolder whose files are paired by position.
 */
package app.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.nordavia.libfuncview.background.BgBarView;
import com.nordavia.libfuncview.res.GroupRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.resource.ResourceProvider;
import app.storage.StorageUtils;
import app.util.FileFilters;
import lib.base.common.resource.ColorRes;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

public class BackgroundManager implements ResourceProvider {

    /**
     * Used to read the package name, the files dir and the assets, and handed to every GroupRes it
     * builds.
     */
    public Context context;

    /**
     * Filled and sorted only in the constructor; itemCounts and pageCounts are index-aligned with
     * it, so adding, removing or reordering entries later leaves those arrays stale.
     */
    public List<GroupRes> groups;

    /**
     * Suffixes appended directly to a group folder path; each starts with a slash, so the folder
     * path must not end with one.
     */
    public static String iconFileSuffix = "/icon.data";
    public static String infoFileSuffix = "/info.json";
    public static String imagesDir = "/images";
    public static String iconsDir = "/icons";


    // 背景编号，用来排序
    public static String orderKey = "BgManagerOrder";

    /**
     * Number of resources in each group, at the same index as in groups.
     */
    public int[] itemCounts;
    /**
     * Pages each group needs in the bar view, rounded up from itemCounts.
     */
    public int[] pageCounts;

    /**
     * Relative asset path; each of its subfolders becomes one group in loadAssetGroups.
     */
    public String assetDir = "bgstyle1/custombg";

    public BackgroundManager(Context context) {
        this.context = context;

        groups = new ArrayList<GroupRes>();

        // Storage groups are added first; because sortGroups is stable, they stay ahead of
        // built-in and asset groups with an equal order.
        loadOnlineGroups();



        // 追加本机文件
        loadAssetGroups();

        // Sorting must come before the counting loop so that the count arrays line up with the
        // final group order.
        sortGroups();

        itemCounts = new int[groups.size()];
        pageCounts = new int[groups.size()];

        for (int i = 0; i < groups.size(); i++) {
            itemCounts[i] = groups.get(i).getResList().size();
            // The 1.0f factor forces float division so ceil can round up; with a page size of 8,
            // the 60-item color group gives ceil(7.5) = 8 pages, while integer division would give
            // 7 and drop the last partial page.
            pageCounts[i] = (int) Math.ceil(groups.get(i).getResList().size() / (BgBarView.pageSize * 1.0f));
        }
    }

    @Override
    public String getOrderKey() {
        return orderKey;
    }

    @Override
    public List<GroupRes> getGroups() {
        return groups;
    }


    public int[] getPageCounts() {
        return pageCounts;
    }


    public List<GroupRes> getGroupList() {
        return groups;
    }

    /**
     * Uses external storage when StorageUtils reports it ready, otherwise the app's private files
     * dir; both branches append the same package-named subpath, so only the root differs.
     */
    public String getBackgroundDir() {
        String appPackageName = context.getApplicationContext().getPackageName();

        if (StorageUtils.isExternalStorageReady()) {
            return Environment.getExternalStorageDirectory().getPath() + "/"
                    + appPackageName + ".onlinestore/.material/background";
        } else {
            return context.getFilesDir().getAbsolutePath() + "/"
                    + appPackageName + ".onlinestore/.material/background";
        }
    }


    /**
     * Builds one image resource; isOnLine sets both the icon and the image location to ONLINE, and
     * otherwise to ASSERT, so both files are always read from the same kind of source.
     */
    public final DMWBImageRes createImageRes(String name,
                                             String showImageFileName,
                                             String iconFile,
                                             int scaleType,
                                             boolean isOnLine) {

        DMWBImageRes imageRes = new DMWBImageRes();

        imageRes.setName(name);

        imageRes.setIconFileName(iconFile);
        imageRes.setIconType(isOnLine ? DMWBRes.LocationType.ONLINE : DMWBRes.LocationType.ASSERT);

        imageRes.setImageFileName(showImageFileName);
        imageRes.setImageType(isOnLine ? DMWBRes.LocationType.ONLINE : DMWBRes.LocationType.ASSERT);

        // Only 1 (TITLE) and 2 (SCALE) are mapped; any other value leaves the scale type at
        // whatever DMWBImageRes starts with.
        if (scaleType == 1) {
            imageRes.setScaleType(DMWBImageRes.FitType.TITLE);
        } else if (scaleType == 2) {
            imageRes.setScaleType(DMWBImageRes.FitType.SCALE);
        }


        return imageRes;
    }


    /**
     * A solid color entry with no icon file; the color int is passed through unchanged and the
     * icon type is ASSERT.
     */
    public final DMWBRes createColorRes(String name,
                                        int color) {
        ColorRes res = new ColorRes();
        res.setName(name);
        res.setColor(color);
        res.setIconType(DMWBRes.LocationType.ASSERT);

        return res;
    }


    /**
     * Builds the fixed solid-color group, with its icon loaded from assets, and gives it the same
     * order key as every other group.
     */
    public final GroupRes createColorGroup(String name,
                                           String showText,
                                           String iconFileName) {
        GroupRes group = new GroupRes(context);
        group.setName(name);
        group.setOrder(getOrderKey());
        group.setGroupType(GroupRes.GroupType.ASSERT);
        group.setIconFileName(iconFileName);
        group.setIconType(DMWBRes.LocationType.ASSERT);
        group.setShowText(showText);
        // The 60 entries are added in this order, named colorbg01 through colorbg60, and the group
        // keeps them in that order.
        group.addRes(createColorRes("colorbg01", -1));
        group.addRes(createColorRes("colorbg02", -16777216));
        group.addRes(createColorRes("colorbg03", -7701));
        group.addRes(createColorRes("colorbg04", -17743));
        group.addRes(createColorRes("colorbg05", -13908));
        group.addRes(createColorRes("colorbg06", -1920859));
        group.addRes(createColorRes("colorbg07", -1784143));
        group.addRes(createColorRes("colorbg08", -792616));
        group.addRes(createColorRes("colorbg09", -68929));
        group.addRes(createColorRes("colorbg10", -3150156));
        group.addRes(createColorRes("colorbg11", -4722737));
        group.addRes(createColorRes("colorbg12", -3674645));
        group.addRes(createColorRes("colorbg13", -2039059));
        group.addRes(createColorRes("colorbg14", -15652164));
        group.addRes(createColorRes("colorbg15", -16729662));
        group.addRes(createColorRes("colorbg16", -11156677));
        group.addRes(createColorRes("colorbg17", -3948996));
        group.addRes(createColorRes("colorbg18", -3647205));
        group.addRes(createColorRes("colorbg19", -3604466));
        group.addRes(createColorRes("colorbg20", -6157635));
        group.addRes(createColorRes("colorbg21", -13229243));
        group.addRes(createColorRes("colorbg22", -11984064));
        group.addRes(createColorRes("colorbg23", -10479585));
        group.addRes(createColorRes("colorbg24", -12573142));
        group.addRes(createColorRes("colorbg25", -11525857));
        group.addRes(createColorRes("colorbg26", -10016216));
        group.addRes(createColorRes("colorbg27", -7973819));
        group.addRes(createColorRes("colorbg28", -8231867));
        group.addRes(createColorRes("colorbg29", -8229279));
        group.addRes(createColorRes("colorbg30", -9744334));
        group.addRes(createColorRes("colorbg31", -12107224));
        group.addRes(createColorRes("colorbg32", -12562380));
        group.addRes(createColorRes("colorbg33", -16763343));
        group.addRes(createColorRes("colorbg34", -2500135));
        group.addRes(createColorRes("colorbg35", -5723992));
        group.addRes(createColorRes("colorbg36", -11250604));
        group.addRes(createColorRes("colorbg37", -14277082));
        group.addRes(createColorRes("colorbg38", -5029252));
        group.addRes(createColorRes("colorbg39", -5807969));
        group.addRes(createColorRes("colorbg40", -10335043));
        group.addRes(createColorRes("colorbg41", -13350725));
        group.addRes(createColorRes("colorbg42", -14713174));
        group.addRes(createColorRes("colorbg43", -16418177));
        group.addRes(createColorRes("colorbg44", -16735596));
        group.addRes(createColorRes("colorbg45", -14501230));
        group.addRes(createColorRes("colorbg46", -11229837));
        group.addRes(createColorRes("colorbg47", -10371198));
        group.addRes(createColorRes("colorbg48", -8205157));
        group.addRes(createColorRes("colorbg49", -5125515));
        group.addRes(createColorRes("colorbg50", -3614387));
        group.addRes(createColorRes("colorbg51", -2299283));
        group.addRes(createColorRes("colorbg52", -1114541));
        group.addRes(createColorRes("colorbg53", -67233));
        group.addRes(createColorRes("colorbg54", -71574));
        group.addRes(createColorRes("colorbg55", -209810));
        group.addRes(createColorRes("colorbg56", -25804));
        group.addRes(createColorRes("colorbg57", -26505));
        group.addRes(createColorRes("colorbg58", -1416399));
        group.addRes(createColorRes("colorbg59", -1882035));
        group.addRes(createColorRes("colorbg60", -708809));
        return group;
    }


    /**
     * Builds a two-color gradient entry; type goes to GradientBgRes.setGradientType, where 0 and 1
     * match the Android LINEAR_GRADIENT and RADIAL_GRADIENT constants.
     */
    public final DMWBRes createGradientRes(String name,
                                           int c1,
                                           int c2,
                                           GradientDrawable.Orientation orientation,
                                           int type) {
        int[] colors = new int[]{c1, c2};
        GradientBgRes res = new GradientBgRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(DMWBRes.LocationType.ASSERT);
        res.setColors(colors);
        res.setOrientation(orientation);
        res.setGradientType(type);
        return res;
    }


    /**
     * Builds the fixed gradient group of 22 entries; each one uses type 0 (linear) or 1 (radial),
     * so none is a sweep gradient.
     */
    public final GroupRes createGradientGroup(String name,
                                              String showText,
                                              String iconFileName) {
        GroupRes group = new GroupRes(context);
        group.setName(name);
        group.setOrder(getOrderKey());
        group.setShowText(showText);
        group.setGroupType(GroupRes.GroupType.ASSERT);
        group.setIconFileName(iconFileName);
        group.setIconType(DMWBRes.LocationType.ASSERT);
        group.addRes(createGradientRes("gradientbg01", -9706779, -1251145, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        group.addRes(createGradientRes("gradientbg02", -4398850, -6553931, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        group.addRes(createGradientRes("gradientbg03", -598312, -1223551, GradientDrawable.Orientation.TR_BL, 0));
        group.addRes(createGradientRes("gradientbg04", -4526367, -487532, GradientDrawable.Orientation.TL_BR, 0));
        group.addRes(createGradientRes("gradientbg05", -1071367, -544298, GradientDrawable.Orientation.TOP_BOTTOM, 1));
        group.addRes(createGradientRes("gradientbg06", -3675921, -2378512, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        group.addRes(createGradientRes("gradientbg07", -2560851, -544298, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        group.addRes(createGradientRes("gradientbg08", -927307, -1010256, GradientDrawable.Orientation.TR_BL, 0));
        group.addRes(createGradientRes("gradientbg09", -3545358, -1062984, GradientDrawable.Orientation.TL_BR, 0));
        group.addRes(createGradientRes("gradientbg10", -1263954, -5259279, GradientDrawable.Orientation.TOP_BOTTOM, 1));
        group.addRes(createGradientRes("gradientbg11", -2506753, -8198913, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        group.addRes(createGradientRes("gradientbg12", -8655672, -7885580, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        group.addRes(createGradientRes("gradientbg13", -1070695, -2190870, GradientDrawable.Orientation.TR_BL, 0));
        group.addRes(createGradientRes("gradientbg14", -721483, -9643099, GradientDrawable.Orientation.TL_BR, 0));
        group.addRes(createGradientRes("gradientbg15", -1257762, -6838026, GradientDrawable.Orientation.TOP_BOTTOM, 1));
        group.addRes(createGradientRes("gradientbg16", -9774032, -263195, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        group.addRes(createGradientRes("gradientbg17", -15409689, -6558310, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        group.addRes(createGradientRes("gradientbg18", -4542321, -13588738, GradientDrawable.Orientation.BL_TR, 0));
        group.addRes(createGradientRes("gradientbg19", -1324389, -1577, GradientDrawable.Orientation.TL_BR, 0));
        group.addRes(createGradientRes("gradientbg20", -2189091, -8892972, GradientDrawable.Orientation.LEFT_RIGHT, 0));
        group.addRes(createGradientRes("gradientbg21", -1048577, -10107938, GradientDrawable.Orientation.TOP_BOTTOM, 0));
        group.addRes(createGradientRes("gradientbg22", -2434832, -140575, GradientDrawable.Orientation.BL_TR, 0));
        return group;
    }


    public final GroupRes loadAssetGroup(String assetItemFile) {
        GroupRes group = new GroupRes(context);
        // The folder name is only a first value; it is replaced by the name from info.json once
        // that file is read.
        group.setName(assetItemFile);
        group.setGroupType(GroupRes.GroupType.ASSERT);

        group.setOrder(getOrderKey());

        try {
            // For example, a subfolder "a" gives bgstyle1/custombg/a, whose icon is
            // bgstyle1/custombg/a/icon.data.
            String groupDir = assetDir + "/" + assetItemFile;
            group.setOlFilePath(groupDir);

            group.setIconFileName(groupDir + iconFileSuffix);
            group.setIconType(DMWBRes.LocationType.ASSERT);


            String infoJson = FileFilters.readAssetText(context, groupDir + infoFileSuffix);
            // info.json supplies the group's name and show text; its order value is used below as
            // the scale type of every image in the group.
            BackgroundInfo info = JSON.parseObject(infoJson, BackgroundInfo.class);

            group.setName(info.getName());
            group.setShowText(info.getShowText());
            String imageDir = groupDir + imagesDir;
            String iconsDir = groupDir + BackgroundManager.iconsDir;

            // AssetManager lists file names only, so each name is joined back onto its folder path
            // below.
            String[] imageFiles = context.getAssets().list(imageDir);
            String[] iconFiles = context.getAssets().list(iconsDir);

            // Images and icons are matched by index, so both folders must hold the same number of
            // files; when the counts differ, the group is returned with no items.
            if (imageFiles.length == iconFiles.length && imageFiles != null) {
                for (int i = 0; i < imageFiles.length; i++) {
                    String showImage = imageDir + "/" + imageFiles[i];
                    String iconFile = iconsDir + "/" + iconFiles[i];
                    // info.getOrder() goes into the scaleType parameter, so an order of 1 tiles
                    // every image and 2 scales it.
                    DMWBImageRes res = createImageRes(imageFiles[i],
                            showImage,
                            iconFile,
                            info.getOrder(),
                            false);
                    group.addRes(res);
                }
            }
        } catch (IOException e) {
            // On a read failure the group is still returned with whatever was set before the
            // error, and the caller adds it.
            e.printStackTrace();
        }
        return group;
    }


    /**
     * Adds the color group, then the gradient group, then one group for each asset subfolder, all
     * appended after any storage groups already in the list.
     */
    public final void loadAssetGroups() {

        groups.add(createColorGroup("color_group", "ColorBg", "bgstyle1/colorbg/icon.png"));
        groups.add(createGradientGroup("gradient_group", "GradientBg", "bgstyle1/gradientbg/icon.png"));

        try {
            // A missing folder or an empty listing adds no asset groups; the two built-in groups
            // are already in the list.
            String[] itemsDir = context.getAssets().list(assetDir);
            if (itemsDir != null) {
                for (int i = 0; i < itemsDir.length; i++) {
                    GroupRes itemGroup = loadAssetGroup(itemsDir[i]);
                    groups.add(itemGroup);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public final GroupRes loadOnlineGroup(File itemFile) {
        // The group folder is expected to sit inside a folder of the same name, so for a file at
        // .../background/abc this gives .../background/abc/abc.
        String itemDir = itemFile.getPath() + "/" + itemFile.getName();

        try {
            GroupRes group = new GroupRes(context);
            group.setOlFilePath(itemDir);
            group.setIconFileName(itemDir + iconFileSuffix);
            group.setIconType(DMWBRes.LocationType.ONLINE);
            group.setGroupType(GroupRes.GroupType.ONLINE);
            String infoJson = FileFilters.readFileText(itemDir + infoFileSuffix);

            // Returns null, and the caller skips the entry, when info.json is missing or its text
            // could not be read.
            if (infoJson == null || !new File(itemDir + infoFileSuffix).exists()){
                return null;
            }

            BackgroundInfo info = JSON.parseObject(infoJson, BackgroundInfo.class);

            group.setName(info.getName());
            group.setOrder(getOrderKey());
            group.setShowText(info.getShowText());
            String imageDir = itemDir + imagesDir;
            String iconsDir = itemDir + BackgroundManager.iconsDir;

            // Only files ending in .data are taken from the images and icons folders.
            File[] imageFiles = new File(imageDir).listFiles(new FileFilters.SuffixFileFilter(".data"));
            File[] iconFiles = new File(iconsDir).listFiles(new FileFilters.SuffixFileFilter(".data"));


            // Pairing by index depends on both listings having equal length and on the files
            // coming back in matching order; when either folder is missing or the counts differ,
            // the group is still returned but holds no images.
            if (imageFiles != null && iconFiles != null && imageFiles.length == iconFiles.length) {
                for (int i = 0; i < imageFiles.length; i++) {
                    String showImage = imageFiles[i].getPath(); // 显示的图片
                    String iconFile = iconFiles[i].getPath();
                    DMWBImageRes res = createImageRes(imageFiles[i].getName(),
                            showImage,
                            iconFile,
                            info.getOrder(),
                            true);
                    group.addRes(res);
                }
            }

            return group;
        } catch (IOException e) {
        }
        // Reached only after an IOException, which also makes the caller skip this entry.
        return null;
    }

    /**
     * Adds one group for each entry of the background dir that loads without error; if the dir
     * does not exist, listFiles returns null and nothing is added.
     */
    public final void loadOnlineGroups() {
        String bgDir = getBackgroundDir();
        File[] itemsDir = new File(bgDir).listFiles();
        if (itemsDir != null) {
            for (int i = 0; i < itemsDir.length; i++) {
                if (itemsDir[i] != null) {
                    GroupRes itemGroup = loadOnlineGroup(itemsDir[i]);
                    if (itemGroup != null) {
                        groups.add(itemGroup);
                    }
                }
            }
        }
    }


    /**
     * 排序
     */
    public final void sortGroups() {
        // Ascending by getOrder; Collections.sort is stable, so groups with equal order keep their
        // load order: storage groups first, then color, gradient and asset groups.
        Collections.sort(groups, new Comparator<GroupRes>() {
            @Override
            public int compare(GroupRes o1, GroupRes o2) {
                if (o1.getOrder() == o2.getOrder())
                    return 0;
                else if (o1.getOrder() > o2.getOrder())
                    return 1;
                else
                    return -1;
            }
        });
    }
}
