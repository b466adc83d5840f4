package com.briledor.Naturephotoframeneweditor.fx.filter;

// Control points of one channel's tone curve, both in 0..1; x rises with each index.
public class Curve {
    public float[] x;
    public float[] y;
}
