// Stand-in for PictureSelector's entry point, short-named form (library not served): the system
// image picker (ACTION_GET_CONTENT) instead of the library's own gallery; the older API's
// stand-in (com.luck.picture.lib.PictureSelector) reads the picked images.
package gc;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.net.URLConnection;
import java.util.ArrayList;

/**
 * j ignores mimeType and always asks the system picker for images, whereas PictureSelector opens
 * its gallery for the kind of media requested.
 */
public final class q_2 {
    private final Activity activity;

    private q_2(Activity activity) {
        this.activity = activity;
    }

    /** The activity must be a FragmentActivity: the picker runs in a fragment added to it. */
    public static q_2 a(Activity activity) {
        PictureSelector.create(activity); // its cache folder takes the copies of content:// picks
        return new q_2(activity);
    }

    /** mimeType: hc.i_2.c(), images; the system picker is asked for images only. */
    public SelectionModel j(int mimeType) {
        return new SelectionModel().on((FragmentActivity) activity);
    }

    /** The picked images of a picker result, as files, with their mime types. */
    public static ArrayList<LocalMedia> h(Intent data) {
        ArrayList<LocalMedia> list = new ArrayList<>(PictureSelector.obtainMultipleResult(data));
        for (LocalMedia media : list) {
            String type = URLConnection.guessContentTypeFromName(media.getPath());
            media.setRealPath(media.getPath());
            media.setMimeType(type != null ? type : "image/jpeg");
        }
        return list;
    }
}
