// Stand-in for PictureSelector's window animation style (library not served): the system picker
// uses its own animations, so this carries no settings.
package com.luck.picture.lib.style;

public class PictureWindowAnimationStyle {
    public PictureWindowAnimationStyle() {
    }
}
