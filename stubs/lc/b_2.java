// Stand-in for PictureSelector's media size, short-named form (library not served).
package lc;

public class b_2 {
    private final int width, height;

    public b_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int e() {
        return width;
    }

    public int b() {
        return height;
    }
}
