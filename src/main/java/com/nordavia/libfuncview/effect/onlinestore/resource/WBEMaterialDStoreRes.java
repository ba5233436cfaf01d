package com.nordavia.libfuncview.effect.onlinestore.resource;

import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the store list: the banner pager (with its materials), a group title or one material.
 */
public class WBEMaterialDStoreRes extends DMWBRes {

    public enum ItemType {
        VPBANNER, TITLE, NORMAL
    }

    private ItemType itemType;
    private final List<WBEMaterialRes> bannerMaterials = new ArrayList<>();
    private WBEMaterialRes material;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public List<WBEMaterialRes> getBannerMaterials() {
        return bannerMaterials;
    }

    public WBEMaterialRes getMaterial() {
        return material;
    }

    public void setMaterial(WBEMaterialRes material) {
        this.material = material;
    }
}
