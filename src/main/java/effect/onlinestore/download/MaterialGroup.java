/*
 * Holds a group name and a list of store materials that callers fill through getMaterials. The
 * list starts empty and is handed out as is.
 */
package effect.onlinestore.download;

import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the online store's materials.
 */
public class MaterialGroup {

    private final String groupName;
    private final List<WBEMaterialRes> materials = new ArrayList<>();

    public MaterialGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<WBEMaterialRes> getMaterials() {
        return materials;
    }
}
