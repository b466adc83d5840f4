/*
 * Shows the image at NetworkUtils.imagePath in a square preview, lets the user share it, and
 * stores a gallery copy on first creation. onCreate reads the persisted count from AdCounter and
 * calls loadAd only while it is six or less. loadAd fills the template view with one native ad,
 * and its listener raises and saves the count, hiding the ad layout once it passes six. The loaded
 * ad is kept in a field so onDestroy can release it.
 */
package com.briledor.naturephotoframeneweditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import imageloader.ImageLoader;

import java.io.File;

public class SoicalActivity extends Activity {

    ImageView backButton,moreButton,displayImage;
    private NativeAd nativeAd;
    /**
     * Working copy of the persisted counter, set in onCreate and written back through AdCounter
     * whenever the listener raises it.
     */
    int adShowCount = 0;
    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // Only the newest loaded object is kept: the previous one is destroyed before being
                // replaced, and onDestroy does the same for the last one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = loadedAd;
                NativeAdStyle styles = new NativeAdStyle.Builder().build();
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(loadedAd);
            }
        });

        // Each call of the overridden s method adds one and saves the result, so the count carries
        // over to later visits. Example: a stored 6 still allows a load, the call makes it 7 and
        // hides the layout, and later visits skip loading.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void s() {
                super.s();
                adShowCount = adShowCount + 1;
                AdCounter.setAdCount(SoicalActivity.this, adShowCount);
                // Hide the ad area once the stored counter passes six
                if (adShowCount > 6) {
                    findViewById(R.id.layout).setVisibility(View.GONE);
                }
            }
        }).build();
        if (adShowCount <= 6) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        backButton = findViewById(R.id.c_back_soical);
        moreButton = findViewById(R.id.c_icon_more);
        displayImage = findViewById(R.id.c_display_imageview);

        adShowCount = AdCounter.getAdCount(this);
        if (adShowCount <= 6) {
            loadAd();
        }

        // The preview is a square at two-thirds of the screen width: a width of 1080 gives a side
        // of 1080/1.5 = 720.
        double width = NetworkUtils.getScreenWidth(this);
        int size = (int) (width/1.5);
        displayImage.getLayoutParams().width = size;
        displayImage.getLayoutParams().height = size;
        // Decoded only for the gallery insert; the preview is loaded separately by ImageLoader
        // from the same path.
        Bitmap myBitmap = BitmapFactory.decodeFile(NetworkUtils.imagePath);
        ImageLoader.with(this).load(NetworkUtils.imagePath).into(displayImage);
        // Any exception from the gallery insert is dropped, so the screen still opens. A screen
        // rebuilt from its saved state has stored its copy already.
        if (savedInstanceState == null) {
            try {
                // Store a copy of the image in the device gallery
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        myBitmap, "Photo Frame", null);
            } catch (Exception ignored) {
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // getUriForFile needs a provider with this authority (package name plus .provider)
                // whose paths cover the file. The read-grant flag lets the chosen app open the
                // URI.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider",
                        new File(NetworkUtils.imagePath)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no ad load finished, for example when the counter was already above six.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
