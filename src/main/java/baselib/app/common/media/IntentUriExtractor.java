package baselib.app.common.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finds the image Uri a picker or camera app put among a result's extras.
 */
public class IntentUriExtractor {

    /** The first Uri value among the extras, or null when there is none. */
    public static Uri extractUri(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Uri) {
                    return (Uri) value;
                }
            }
        }
        return null;
    }
}
