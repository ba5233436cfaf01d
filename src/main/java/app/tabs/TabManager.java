/*
 * Builds the tab entries in a fixed order: background, sticker and effect. Each is a ResourceTab
 * with an internal name, a localized label and a manager object as its provider. toResources
 * copies them into a new list typed as the base class.
 */
package app.tabs;

import android.content.Context;

import app.background.BackgroundManager;
import app.effect.EffectManager;
import app.resource.ResourceProvider;
import app.sticker.StickerManager;

import com.nordavia.libfuncview.R;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class TabManager {
    public List<ResourceTab> tabs;

    public TabManager(final Context context) {
        tabs = new ArrayList<>();
        tabs.add(createTab(
                "bg",
                context.getResources().getString(R.string.setting_vptab_bg),
                new BackgroundManager(context)
        ));

        tabs.add(createTab(
                "sticker",
                context.getResources().getString(R.string.setting_vptab_sticker),
                new StickerManager(context)
        ));

        tabs.add(createTab(
                "effect",
                context.getResources().getString(R.string.setting_vptab_effect),
                new EffectManager(context)
        ));
    }

    /**
     * Returns a fresh list, so adding or removing entries here does not change tabs; the tab
     * objects themselves are shared.
     */
    public List<DMWBRes> toResources() {
        List<DMWBRes> resources = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            resources.add(tabs.get(i));
        }
        return resources;
    }

    public List<ResourceTab> getTabs() {
        return tabs;
    }

    /**
     * Sets the name, display text and provider on a new tab; the provider is stored as given.
     */
    public final ResourceTab createTab(
            final String name,
            final String showText,
            final ResourceProvider provider
    ) {
        final ResourceTab resourceTab = new ResourceTab();
        resourceTab.setName(name);
        resourceTab.setShowText(showText);
        resourceTab.setGroup(provider);
        return resourceTab;
    }

}
