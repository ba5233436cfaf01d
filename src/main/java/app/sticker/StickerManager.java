/*
 * Turns each StickerEntity that StickerStore2 loads into an online GroupRes. The group's icon and
 * sticker files are resolved against the entity's path and material folder, and the groups are
 * then sorted by order.
 */
package app.sticker;

import android.content.Context;

import com.nordavia.libfuncview.res.GroupRes;

import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.resource.ResourceProvider;
import app.sticker.store.StickerEntity;
import app.sticker.store.StickerStore2;

/**
 * The downloaded sticker packs of sticker.config: one group per pack, its stickers the files of its
 * material folder, sorted by the positions the settings list stored under getOrderKey.
 */
public class StickerManager implements ResourceProvider {

    private final Context context;

    public StickerManager(Context context) {
        this.context = context;
    }

    @Override
    public String getOrderKey() {
        return "StickerManagerOrder";
    }

    @Override
    public List<GroupRes> getGroups() {
        List<GroupRes> groups = new ArrayList<>();
        for (StickerEntity entity : StickerStore2.getInstance(context).loadStickers()) {
            GroupRes group = new GroupRes(context);
            group.setName(entity.getName());
            group.setShowText(entity.getName());
            group.setOrder(getOrderKey());
            group.setGroupType(GroupRes.GroupType.ONLINE);
            // Path and material are joined with no separator, while sticker paths add "/" after
            // this folder. For example, path "p/" and material "m" give "p/m", and sticker "s.png"
            // then gives "p/m/s.png".
            group.setOlFilePath(entity.getPath() + entity.getMaterial());
            group.setIconFileName(entity.getPath() + entity.getIcon());
            group.setIconType(DMWBRes.LocationType.ONLINE);
            String[] files = entity.getStickers();
            // A pack with no sticker list still yields an empty group.
            for (int i = 0; files != null && i < files.length; i++) {
                DMWBImageRes sticker = new DMWBImageRes();
                sticker.setName(files[i]);
                sticker.setIconFileName(group.getOlFilePath() + "/" + files[i]);
                sticker.setIconType(DMWBRes.LocationType.ONLINE);
                // Each sticker's full image is the same file as its icon.
                sticker.setImageFileName(sticker.getIconFileName());
                sticker.setImageType(DMWBRes.LocationType.ONLINE);
                group.addRes(sticker);
            }
            groups.add(group);
        }
        // Collections.sort is stable, so groups with equal order keep the load order of
        // StickerStore2.
        Collections.sort(groups, Comparator.comparingInt(GroupRes::getOrder));
        return groups;
    }
}
