/*
 * Static logging helper: logDebug does nothing, and logError writes to the Android error log only
 * while debugEnabled is set.
 */
package ads.core;

import android.util.Log;

public class AdLog {

    /**
     * Off by default, so logError stays silent until a caller sets this to true.
     */
    public static boolean debugEnabled;

    public static char logSequence = 'l';
    public static int logCount = 630;

    public static void logDebug(String key, String value) {
    }

    public static void logError(String key, String value) {
        logSequence++;
        logCount++;
        logSequence++;
        if (debugEnabled) {
            Log.e(key, value);
            logSequence++;
            logCount++;
            logSequence++;
        }
    }

}
