/*
 * Scans each subfolder of the store's material directory in name order. Each subfolder holding
 * .data files becomes an online group with one EffectRes per file. Effects are sorted through
 * storedIndex, which looks up the group name plus the effect name under getOrderKey.
 */
package app.effect;

import android.content.Context;

import com.nordavia.libfuncview.effect.res.EffectRes;
import com.nordavia.libfuncview.res.GroupRes;

import org.nordavia.lib.resource.DMWBRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.effect.store.download.online.manager.OnlineStoreDownloader;
import app.resource.ResourceProvider;
import app.util.FileFilters;
import lib.base.common.util.PreferenceStore;

/**
 * The downloaded effects: one group per material folder, its pictures in the order the settings
 * list stored (under group name + effect name in the preferences named by getOrderKey), the rest
 * after them by name.
 */
public class EffectManager implements ResourceProvider {

    private final Context context;

    public EffectManager(Context context) {
        this.context = context;
    }

    @Override
    public String getOrderKey() {
        return "EffectManagerOrder";
    }

    @Override
    public List<GroupRes> getGroups() {
        List<GroupRes> groups = new ArrayList<>();
        File[] dirs = OnlineStoreDownloader.getInstance(context).getMaterialDir().listFiles(File::isDirectory);
        // listFiles returns null when the directory is missing or unreadable, which yields an
        // empty list.
        if (dirs == null) return groups;
        Arrays.sort(dirs);
        for (File dir : dirs) {
            File[] files = dir.listFiles(new FileFilters.SuffixFileFilter(".data"));
            // Folders without .data files produce no group.
            if (files == null || files.length == 0) continue;
            Arrays.sort(files);
            GroupRes group = new GroupRes(context);
            group.setName(dir.getName());
            group.setShowText(dir.getName());
            group.setGroupType(GroupRes.GroupType.ONLINE);
            group.setOlFilePath(dir.getPath());
            // files is sorted, so the icon is the first file by name, picked before the effects
            // are reordered.
            group.setIconFileName(files[0].getPath());
            group.setIconType(DMWBRes.LocationType.ONLINE);
            List<EffectRes> effects = new ArrayList<>();
            for (File file : files) effects.add(new EffectRes(dir.getName(), file));
            // Collections.sort is stable, so effects with no stored index all get MAX_VALUE and
            // keep their file-name order after the stored ones. For example, with files a, b, c
            // and stored c=0, a=1, b none, the result is c, a, b.
            Collections.sort(effects, (a, b) -> Integer.compare(storedIndex(a), storedIndex(b)));
            for (EffectRes effect : effects) group.addRes(effect);
            groups.add(group);
        }
        return groups;
    }

    private int storedIndex(EffectRes effect) {
        String index = PreferenceStore.get(context, getOrderKey(), effect.getGroupName() + effect.getName());
        // A stored value that is not a whole number makes Integer.parseInt throw out of getGroups.
        return index == null ? Integer.MAX_VALUE : Integer.parseInt(index);
    }
}
