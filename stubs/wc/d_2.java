// Stand-in for PictureSelector's older style holder, short-named form (library not served): the
// host only creates one.
package wc;

public class d_2 {
}
