/*
 * Guards image loads against activities that are closing.
 */
package util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether an image may still be loaded for a context: not for a finishing or destroyed activity.
 */
public class ImageLoadUtils {
    public static boolean canLoad(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that is not an activity, such as the application, always allows loading.
        return true;
    }
}
