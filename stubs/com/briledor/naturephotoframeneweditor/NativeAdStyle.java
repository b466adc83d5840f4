// Stand-in for Google's native-ad template style (not used here): carries no style.
package com.briledor.naturephotoframeneweditor;

public class NativeAdStyle {
    public static class Builder {
        public NativeAdStyle build() {
            return new NativeAdStyle();
        }
    }
}
