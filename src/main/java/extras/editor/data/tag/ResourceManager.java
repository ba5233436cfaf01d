/*
 * Keeps one process-wide list of tag frames, built by the first get and shared afterwards, with
 * the plain tag at index 0.
 */
package extras.editor.data.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The tag frames, the plain tag ("framenone") first; images and icons under assets/tag. */
public class ResourceManager {
    private static ResourceManager instance;
    private final List<LocalResource> resources = new ArrayList<>();

    private ResourceManager() {
        // Following LocalResource's ratios, the banner image is 2/16 of the screen width high with
        // text 1/16 below its top, and the board is 3/10 high with text 1/10 below.
        resources.add(new LocalResource("framenone", "tag/framenone_icon.png", null, 0, 1, 0));
        resources.add(new LocalResource("frame_banner", "tag/frame_banner_icon.png", "tag/frame_banner.png", 1, 16, 2));
        resources.add(new LocalResource("frame_board", "tag/frame_board_icon.png", "tag/frame_board.png", 1, 10, 3));
    }

    /**
     * Synchronized so that two threads making the first call cannot build two lists.
     */
    public static synchronized ResourceManager get(Context context) {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public int getCount() {
        return resources.size();
    }

    public LocalResource getResource(int index) {
        return resources.get(index);
    }
}
