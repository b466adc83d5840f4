package com.briledor.Naturephotoframeneweditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

// SandboxView for a quote sticker: starts unrotated, unscaled and centred in the view, and keeps its placement nowhere.
public class SandboxViewPegota extends SandboxView {
    private boolean centrado = true;

    public SandboxViewPegota(Context context, Bitmap bm) {
        super(context, bm, 0, 1, 0, 0);
    }

    @Override
    protected void guarda() {
    }

    // The view's size is known only here; it centres the sticker until the first touch.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (centrado) {
            posX = w / 2f;
            posY = h / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        centrado = false;
        return super.onTouchEvent(e);
    }
}
