package com.briledor.Naturephotoframeneweditor.utils;

import android.graphics.Bitmap;

// The editors' pixel effects 1-6; each returns a new bitmap of the same size and keeps alpha.
public class Efectos {

    public static Bitmap escalaGrises(Bitmap bm) {
        return aplica(bm, 1, 0);
    }

    // "Blue edit": red and blue swap places.
    public static Bitmap cambiaCanales(Bitmap bm) {
        return aplica(bm, 2, 0);
    }

    public static Bitmap tonoSepia(Bitmap bm) {
        return aplica(bm, 3, 0);
    }

    // Each channel down to a multiple of paso (64 leaves 0, 64, 128, 192).
    public static Bitmap disminuirProfundidadColor(Bitmap bm, int paso) {
        return aplica(bm, 4, paso);
    }

    // Adds valor to each channel, at most 255.
    public static Bitmap abrillantar(Bitmap bm, int valor) {
        return aplica(bm, 5, valor);
    }

    // "Gris chic": the channels' mean with more contrast.
    public static Bitmap escalaGrises2(Bitmap bm) {
        return aplica(bm, 6, 0);
    }

    private static Bitmap aplica(Bitmap bm, int tipo, int n) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff, t;
            switch (tipo) {
                case 1: r = g = b = (r * 299 + g * 587 + b * 114) / 1000; break;
                case 2: t = r; r = b; b = t; break;
                case 3:
                    t = (r * 393 + g * 769 + b * 189) / 1000;
                    int s = (r * 349 + g * 686 + b * 168) / 1000;
                    b = (r * 272 + g * 534 + b * 131) / 1000;
                    r = t; g = s;
                    break;
                case 4: r -= r % n; g -= g % n; b -= b % n; break;
                case 5: r += n; g += n; b += n; break;
                case 6: r = g = b = ((r + g + b) / 3 - 128) * 14 / 10 + 128; break;
            }
            px[i] = (px[i] & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return Math.min(255, Math.max(0, v));
    }
}
