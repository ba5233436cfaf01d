/*
 * Picks camera picture and preview sizes by width and aspect ratio, through a shared instance
 * created on first use. Picture selection walks the sizes narrowest first and takes the first that
 * is wide enough. Preview selection filters by the surface and walks the sizes widest first. Both
 * return null, with no fallback, when nothing fits.
 */
package app.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeChooser {
    public static CameraSizeChooser instance;

    public static CameraSizeChooser getInstance() {
        if (instance == null) {
            instance = new CameraSizeChooser();
        }
        return instance;
    }

    public DescendingWidth descendingComparator;
    public AscendingWidth ascendingComparator;

    /**
     * Compares width only, so sizes sharing a width rank equal and the stable sort keeps their
     * list order.
     */
    public class DescendingWidth implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            if (a.width == b.width)
                return 0;
            else if (a.width > b.width)
                return -1;
            else
                return 1;
        }
    }

    public class AscendingWidth implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            if (a.width == b.width)
                return 0;
            else if (a.width > b.width)
                return 1;
            else
                return -1;
        }
    }

    public CameraSizeChooser() {
        descendingComparator = new DescendingWidth();
        ascendingComparator = new AscendingWidth();
    }

    public boolean matchesAspect(Camera.Size size, float aspectRatio) {
        // The tolerance is 0.05 on width/height, e.g. 1920x1080 gives 1.7778, within 0.0022 of
        // 1.78; 1440x1080 gives 1.333 and fails.
        return Math.abs((float) size.width / size.height - aspectRatio) <= 0.05;
    }
    
    public Camera.Size chooseBestPictureSize(List<Camera.Size> sizes, int targetWidth,
        float targetAspectRatio)
    {	
        if (sizes != null && sizes.size() > 0)
        {
            // Sorts the caller's list in place; ascending order makes the first hit the narrowest
            // width at or above targetWidth, e.g. with target 1300 among 1280x720, 1920x1080 and
            // 4000x2250 it picks 1920x1080.
            Collections.sort(sizes, ascendingComparator);
            int index = 0;
            
            // 优先寻找相同宽高比的尺寸
            for (Camera.Size currSize : sizes) {
                if (currSize.width >= targetWidth
                    && matchesAspect(currSize, targetAspectRatio)) {
                    break;
                }
                index++;
            }
            // An index equal to the list size means no size qualified.
            if (index == sizes.size()) {

                return null;
            } else {

                return sizes.get(index);
            }
        }
        return null;
    }

    /**
     * Keeps sizes that fit the surface, then returns the widest one no wider than maxWidth whose
     * ratio matches, or null.
     */
    public Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int maxWidth, int cameraId,
        int surfaceWidth, int surfaceHeight, float targetAspectRatio)
    {
        if (sizes != null && sizes.size() > 0)
        {
            int index = 0;
            // Filtering into a new list leaves the caller's list order unchanged.
            List<Camera.Size> mList = new ArrayList<Camera.Size>();
            for (int i = 0; i < sizes.size(); i++) {
                // Width is checked against surfaceHeight and height against surfaceWidth, e.g.
                // 1920x1080 fits a 1080x1920 surface.
                if (sizes.get(i).width <= surfaceHeight && sizes.get(i).height <= surfaceWidth) {
                    mList.add(sizes.get(i));
                }
            }
            Collections.sort(mList, descendingComparator);
            // With the cap of 1300 passed by CameraLoader, 1920x1080 is then skipped and 1280x720
            // is picked if present.
            for (Camera.Size currSize : mList) {
                if (currSize.width <= maxWidth &&
                    matchesAspect(currSize, targetAspectRatio)) {
                    break;
                }
                index++;
            }
            if (index == mList.size()) {
                return null;
            } else {
                return mList.get(index);
            }
        }
        return null;
    }
}
