// Stand-in for Google's ad SDK: the error AdView reports, since no ad is ever loaded.
package com.google.android.gms.ads;

public class LoadAdError {
}
