package app.material.net;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A font of the text tool: shipped in the assets (ASSERT), or fetched on first use (ONLINE) as a
 * zip from the content server that unpacks to its font file.
 */
public class OnlineFontRes extends DMWBRes {
    private final LocationType locationType;
    /** The asset path, or the file an online font unpacks to. */
    private final String fontPath;
    private final String url;
    private boolean downloaded;

    public OnlineFontRes(String name, String iconFileName, LocationType locationType, String fontPath, String url) {
        setName(name);
        setIconFileName(iconFileName);
        this.locationType = locationType;
        this.fontPath = fontPath;
        this.url = url;
        downloaded = locationType == LocationType.ONLINE && new File(fontPath).isFile();
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** The zip is saved and unpacked next to the font file. */
    public void download(Context context, DownloadListener listener) {
        File dir = new File(fontPath).getParentFile();
        dir.mkdirs();
        new Downloader().download(context, url, new File(dir, getName() + ".zip").getPath(), dir.getPath(), listener);
    }

    /** Null while an online font is not downloaded, or when the font file can't be read. */
    public Typeface loadTypeface(Context context) {
        try {
            if (locationType == LocationType.ASSERT) {
                return Typeface.createFromAsset(context.getAssets(), fontPath);
            }
            return new File(fontPath).isFile() ? Typeface.createFromFile(fontPath) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
