/*
 * Flattens material groups into one list for the store screen: a single banner-carousel item
 * first, then, for each group, a title item followed by one normal item per material. Materials
 * flagged as banners are also collected into the first item's banner list, so they appear in two
 * places.
 */
package effect.onlinestore.desicon;

import android.content.Context;

import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialDStoreRes;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import effect.onlinestore.download.MaterialGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Store activity Item list 缓存
 */
public class StoreItemList {
    public List<WBEMaterialDStoreRes> items = new ArrayList<>();

    public StoreItemList(Context context, List<MaterialGroup> materialGroups) {
        WBEMaterialDStoreRes vpBannerRes = new WBEMaterialDStoreRes();
        vpBannerRes.setItemType(WBEMaterialDStoreRes.ItemType.VPBANNER);
        // Added before the loop so it is always index 0; its banner list fills while the groups
        // are walked. Example: groups of 2 and 3 materials give 1 + 2 titles + 5 normal items = 8
        // items.
        items.add(vpBannerRes);

        for (MaterialGroup materialGroup : materialGroups) {
            WBEMaterialDStoreRes titleRes = new WBEMaterialDStoreRes();
            titleRes.setItemType(WBEMaterialDStoreRes.ItemType.TITLE);
            titleRes.setShowText(materialGroup.getGroupName());
            items.add(titleRes);

            for (WBEMaterialRes m : materialGroup.getMaterials()) {
                // Only the exact string "1" marks a banner material, and such a material still
                // gets its own normal item below.
                if (m.getIs_m_banner().equals("1"))
                    vpBannerRes.getBannerMaterials().add(m);

                WBEMaterialDStoreRes item = new WBEMaterialDStoreRes();
                item.setItemType(WBEMaterialDStoreRes.ItemType.NORMAL);
                item.setMaterial(m);
                items.add(item);
            }
        }
    }

    public List<WBEMaterialDStoreRes> getItems() {
        return items;
    }
}
