// Stand-in for UCrop's image engine interface, short-named form (library not served): loads the
// cropper's images; the UCrop stand-in gets its picture through b.
package id;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface d_2 {
    void a(Context context, String url, ImageView imageView);

    void b(Context context, Uri uri, int maxWidth, int maxHeight, a_2<Bitmap> callback);

    interface a_2<T> {
        void a(T result);
    }
}
