package com.briledor.Naturephotoframeneweditor.fx.filter;

// Maps red, green and blue each through its own curve; alpha is kept.
public class CurvesFilter {
    private Curve[] curves;

    public void setCurves(Curve[] curves) {
        this.curves = curves;
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] r = table(curves[0]), g = table(curves[1]), b = table(curves[2]);
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            int p = argb[i];
            out[i] = (p & 0xff000000) | r[(p >> 16) & 0xff] << 16 | g[(p >> 8) & 0xff] << 8 | b[p & 0xff];
        }
        return out;
    }

    // The 256 outputs of one curve: straight lines between its points, flat before the first and after the last.
    private static int[] table(Curve c) {
        int[] t = new int[256];
        int n = c.x.length - 1, k = 0;
        for (int v = 0; v < 256; v++) {
            float x = v / 255f, y;
            while (k < n && x > c.x[k + 1]) k++;
            if (x <= c.x[0]) y = c.y[0];
            else if (k == n) y = c.y[n];
            else y = c.y[k] + (c.y[k + 1] - c.y[k]) * (x - c.x[k]) / (c.x[k + 1] - c.x[k]);
            t[v] = Math.min(255, Math.max(0, Math.round(y * 255)));
        }
        return t;
    }
}
