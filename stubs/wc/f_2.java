// Stand-in for PictureSelector's crop style, short-named form (library not served): plain fields.
// q() (the crop widget colour) is set by no setter the host calls, so it stays 0.
package wc;

public class f_2 {
    private boolean y, w;
    private int d, o, c, widgetColor;

    public void y(boolean v) { y = v; }
    public void w(boolean v) { w = v; }
    public void D(int v) { d = v; }
    public void O(int v) { o = v; }
    public void C(int v) { c = v; }
    public int q() { return widgetColor; }
}
