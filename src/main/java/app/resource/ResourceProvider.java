package app.resource;

import com.nordavia.libfuncview.res.GroupRes;

import java.util.List;

/**
 * Supplies the resource groups and a name via getName2.
 */
public interface ResourceProvider {
    List<GroupRes> getGroups();
    String getName2();
}
