package com.briledor.Naturephotoframeneweditor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.briledor.Naturephotoframeneweditor.Inicio;

// SandboxView for the second photo of Edizzione_dos: its placement goes into Inicio.act_*2.
public class SV2 extends SandboxView {

    public SV2(Context context, Bitmap bm, float angulo, float escala, float x, float y) {
        super(context, bm, angulo, escala, x, y);
    }

    @Override
    protected void guarda() {
        Inicio.act_angulo2 = angulo;
        Inicio.act_escala2 = escala;
        Inicio.act_posX2 = posX;
        Inicio.act_posY2 = posY;
    }
}
