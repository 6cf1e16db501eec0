// Stand-in for PictureSelector's result listener, short-named form (library not served).
package nc;

import java.util.ArrayList;

public interface c0_2<T> {
    void a(ArrayList<T> result);

    void onCancel();
}
