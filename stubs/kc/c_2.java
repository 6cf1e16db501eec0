// Stand-in for PictureSelector's crop engine interface, short-named form (library not served):
// crops one picked item; the result goes back to the fragment's onActivityResult(requestCode).
package kc;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public interface c_2 {
    void a(Fragment fragment, LocalMedia media, ArrayList<LocalMedia> list, int requestCode);
}
