package com.nordavia.libfuncview.effect.onlinestore.resource;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A row of a material's detail grid: its banner, its title or one of its pictures.
 */
public class WBEMaterialD2Res extends DMWBRes {

    public enum ItemType {
        BIGIMAGE, TITLE, NORMAL
    }

    private ItemType itemType;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }
}
