// Stand-in for PictureSelector's style set, short-named form (library not served): the title
// bar (g), main (h, read by c()) and crop (i, read by d()) styles.
package wc;

public class c_2 {
    private b_2 bar = new b_2();
    private e_2 main = new e_2();
    private f_2 crop = new f_2();

    public void g(b_2 v) { bar = v; }
    public void h(e_2 v) { main = v; }
    public void i(f_2 v) { crop = v; }
    public e_2 c() { return main; }
    public f_2 d() { return crop; }
}
