// Stand-in for PictureSelector's main selector style, short-named form (library not served):
// plain fields that the system picker does not use. T() (the crop toolbar colour) and W() (compress)
// are set by no setter the host calls, so they stay 0 and false.
package wc;

public class e_2 {
    private boolean w0, j0, g0, b0, k0, o0, compress;
    private int p0, h0, r0, u0, q0, s0, oo0, n0, i0, qq0, z0, d0, toolbarColor;
    private String t0, m0, y0;

    public void W0(boolean v) { w0 = v; }
    public void J0(boolean v) { j0 = v; }
    public void G0(boolean v) { g0 = v; }
    public void B0(boolean v) { b0 = v; }
    public void K0(boolean v) { k0 = v; }
    public void o0(boolean v) { o0 = v; }
    public void P0(int v) { p0 = v; }
    public void H0(int v) { h0 = v; }
    public void R0(int v) { r0 = v; }
    public void U0(int v) { u0 = v; }
    public void q0(int v) { q0 = v; }
    public void s0(int v) { s0 = v; }
    public void O0(int v) { oo0 = v; }
    public void N0(int v) { n0 = v; }
    public void I0(int v) { i0 = v; }
    public void Q0(int v) { qq0 = v; }
    public void Z0(int v) { z0 = v; }
    public void D0(int v) { d0 = v; }
    public void T0(String v) { t0 = v; }
    public void M0(String v) { m0 = v; }
    public void Y0(String v) { y0 = v; }
    public int T() { return toolbarColor; }
    public boolean W() { return compress; }
}
