package app.resource;

import com.nordavia.libfuncview.res.GroupRes;

import java.util.List;

/**
 * Supplies the resource groups and the name of the preferences that store their order.
 */
public interface ResourceProvider {
    List<GroupRes> getGroups();
    String getOrderKey();
}
