// Stand-in for PictureSelector's selection builder, short-named form (library not served). It is
// also the headless fragment that runs the pick, so that the picker's and the crop engine's
// results come back to it: e() starts the system picker; the picked images go through the crop
// engine that b0 gave and then to the listener.
package gc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

import nc.c0_2;

/**
 * The system picker cannot cap the count, so picks past t0 are dropped after it returns, keeping
 * the first ones in picker order (t0 of 3 with 5 picked drops the last 2), whereas
 * PictureSelector's own gallery stops the user from picking more than the maximum.
 */
public class SelectionModel extends Fragment {
    private static final int PICK = 188, CROP = 69;
    private FragmentActivity activity;
    private kc.c_2 cropEngine;
    private int maxCount = 1;
    private c0_2<LocalMedia> listener;
    private ArrayList<LocalMedia> picked;
    private int cropsLeft;

    SelectionModel on(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /** The engine, the style (c1), the selection mode (b1) and the camera (l) are accepted and
     *  have no effect: the system picker has its own; t0, the most images, decides single or
     *  multiple. */
    public SelectionModel n0(ImageEngine engine) { return this; }
    public SelectionModel c1(wc.c_2 style) { return this; }
    public SelectionModel b1(int selectionMode) { return this; }
    public SelectionModel l(boolean camera) { return this; }
    public SelectionModel b0(kc.c_2 engine) { cropEngine = engine; return this; }
    public SelectionModel t0(int max) { maxCount = max; return this; }

    public void e(c0_2<LocalMedia> listener) {
        this.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(this, "picture_selector").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        startActivityForResult(intent, PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK) {
            if (resultCode != Activity.RESULT_OK) {
                done(null);
                return;
            }
            picked = q_2.h(data);
            while (picked.size() > maxCount)
                picked.remove(picked.size() - 1);
            cropsLeft = picked.size();
            if (cropsLeft == 0) {
                done(picked);
                return;
            }
            for (int i = 0; i < picked.size(); i++)
                cropEngine.a(this, picked.get(i), picked, CROP + i);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                Uri output = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                picked.get(requestCode - CROP).setCutPath(output.getPath());
            }
            if (--cropsLeft == 0)
                done(picked);
        }
    }

    private void done(ArrayList<LocalMedia> result) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (result == null)
            listener.onCancel();
        else
            listener.a(result);
    }
}
