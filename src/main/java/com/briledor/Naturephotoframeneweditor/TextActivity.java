/*
 * Lets the user type text, style it with a font, a solid or two-color vertical gradient, opacity
 * and a colored drop shadow, then saves the styled preview as a PNG and closes. Every control
 * writes to one shared preview TextView, while fields such as primaryColor, secondaryColor,
 * shadowColor, shadowX, shadowRadius and textSize hold the current choices so each handler can
 * rebuild the paint from them. onCreate wires all listeners and applies the first font and colors
 * from the resource arrays. A capped adaptive banner ad is loaded after layout, and its shown
 * count is persisted through AdCounter.
 */
package com.briledor.naturephotoframeneweditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class TextActivity extends Activity {

    EditText textInput;
    TextView displayTextView;
    Gallery colorGallery, shadowColorGallery;
    ColorAdapter colorAdapter, shadowColorAdapter;
    ArrayList<String> colorList = new ArrayList<String>();
    SeekBar fontSizeSeek, opacitySeek, shadowXSeek, shadowRadiusSeek;
    private String shadowColor;
    private int textSize = 30, shadowX = 0, shadowRadius = 0;
    Gallery fontGallery;
    CheckBox mixColorBox;
    /**
     * useFirstColor picks which slot (primary or secondary) the next color-gallery tap fills;
     * sameColorMode is true while the mix checkbox is unchecked, so both gradient stops use the
     * primary color.
     */
    private boolean useFirstColor = true, sameColorMode = true;
    ImageView singleColorIcon, twoColorIcon;
    private String primaryColor, secondaryColor;
    FontAdapter fontAdapter;
    ArrayList<String> fontList = new ArrayList<String>();
    private Typeface font;
    MediaScannerConnection scanner;

    private String savedPath = "";
    ProgressDialog progressDialog;
    ImageView saveIcon;
    ImageView fontIcon, colorIcon, shadowIcon;

    LinearLayout fontSizeLayout, mixedColorLayout, shadowLayout;


    /**
     * The three tool panels are mutually exclusive: each tool icon calls this first and then shows
     * only its own panel.
     */
    private void hideAllLayouts() {
        mixedColorLayout.setVisibility(View.GONE);
        fontSizeLayout.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
    }

    /**
     * Creates a fresh AdView on each call and replaces whatever the container held, so repeated
     * calls never stack banners.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is only sent while the persisted count is at most 8; the posted runnable in
        // onCreate applies the same limit before calling this method.
        if (adShownCount <= 8) {
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Hides the whole banner area on a failed load, so no empty space is left on
                // screen.
                findViewById(R.id.dAdBanner).setVisibility(View.GONE);
            }

            @Override
            public void o() {
            }

            @Override
            public void s() {
                super.s();
                // Each call of this callback raises the count and saves it through AdCounter; once
                // the count passes 8 the banner is hidden, and later launches skip loading
                // altogether.
                adShownCount++;
                AdCounter.setAdCount(TextActivity.this, adShownCount);
                if (adShownCount > 8){findViewById(R.id.dAdBanner).setVisibility(View.GONE);}
            }
        });
    }

    /**
     * Converts the available width from pixels to dp for the adaptive size, e.g. a 1080 px
     * container at density 3 gives 360 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // The container reports 0 before it has been laid out; the full screen width is used then
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private AdView adView;
    FrameLayout adContainer;
    int adShownCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_layout);
        saveIcon = findViewById(R.id.ic_text_save);
        textInput = findViewById(R.id.mytext);
        displayTextView = findViewById(R.id.displaymytextview);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the whole input into the preview on every keystroke, with one trailing
                // space, so the saved image also carries that space.
                displayTextView.setText(textInput.getText() + " ");
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // Deferred with post so the container has been laid out and getWidth in createAdSize can
        // return its real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adShownCount = AdCounter.getAdCount(TextActivity.this);
                if (adShownCount <= 8) {
                    loadBannerAd();
                }
            }
        });
        fontIcon = findViewById(R.id.ic_font);
        colorIcon = findViewById(R.id.ic_color);
        shadowIcon = findViewById(R.id.ic_shadowXY);
        fontSizeLayout = findViewById(R.id.seekbarnfont);
        mixedColorLayout = findViewById(R.id.mixedcolorview);
        shadowLayout = findViewById(R.id.viewtextsizeandfont);

        singleColorIcon = findViewById(R.id.singleColoronly);
        twoColorIcon = findViewById(R.id.twoColorMixed);

        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bitmap is captured here on the main thread, before the task starts;
                // textPending is set at once, without waiting for the write to finish.
                new SaveImageTask(captureView(displayTextView), false).execute();
                EditFrame.textPending = true;
                PreferenceManager.getDefaultSharedPreferences(TextActivity.this).edit().apply();
            }
        });


        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllLayouts();
                fontSizeLayout.setVisibility(View.VISIBLE);
                fontIcon.setImageResource(R.drawable.ic_font_icon);
            }
        });

        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllLayouts();
                mixedColorLayout.setVisibility(View.VISIBLE);
                colorIcon.setImageResource(R.drawable.ic_text_color_icon);
            }
        });
        shadowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllLayouts();
                shadowLayout.setVisibility(View.VISIBLE);
                shadowIcon.setImageResource(R.drawable.ic_text_shadow_icon);
            }
        });

        singleColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useFirstColor = true;
                singleColorIcon.setImageResource(R.drawable.ic_mix_color_h_one);
                twoColorIcon.setImageResource(R.drawable.ic_mix_color_two);
            }
        });

        twoColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useFirstColor = false;
                singleColorIcon.setImageResource(R.drawable.ic_mix_color_one);
                twoColorIcon.setImageResource(R.drawable.ic_mix_color_h_two);
            }
        });

        fontList.clear();
        String[] fontArray = getResources().getStringArray(R.array.FontFamily);
        Collections.addAll(fontList, fontArray);

        colorList.clear();
        String[] colorArray = getResources().getStringArray(R.array.colorArray);
        Collections.addAll(colorList, colorArray);

        fontAdapter = new FontAdapter(this);
        fontAdapter.setItems(fontList);
        fontGallery = findViewById(R.id.listfontview);
        fontGallery.setAdapter(fontAdapter);
        fontGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter items are asset paths handed straight to createFromAsset, so each
                // font entry must name a file under assets.
                font = Typeface.createFromAsset(getAssets(), fontAdapter.getItem(i));
                displayTextView.setTypeface(font);
            }
        });

        colorGallery = findViewById(R.id.listColorView);
        colorAdapter = new ColorAdapter(this);
        colorAdapter.setItems(colorList);
        colorGallery.setAdapter(colorAdapter);
        colorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap fills only the slot chosen by the single/two color icons; the other slot
                // keeps its earlier color.
                if (useFirstColor) {
                    primaryColor = colorAdapter.getItem(i);
                } else {
                    secondaryColor = colorAdapter.getItem(i);
                }
                if (sameColorMode) {
                    applyGradient(primaryColor, primaryColor);
                } else {
                    applyGradient(primaryColor, secondaryColor);
                }
                // Parse errors while tinting the two icons are swallowed, so a bad color string
                // here leaves the icons untinted instead of crashing.
                try {
                    singleColorIcon.setColorFilter(Color.parseColor(primaryColor));
                    twoColorIcon.setColorFilter(Color.parseColor(secondaryColor));
                } catch (Exception ignored) {
                }



            }
        });
        // Defaults come from the first two entries of colorArray, so the array needs at least two
        // items.
        primaryColor = colorAdapter.getItem(0);
        secondaryColor = colorAdapter.getItem(1);


        try {
            singleColorIcon.setColorFilter(Color.parseColor(primaryColor));
            twoColorIcon.setColorFilter(Color.parseColor(secondaryColor));
        } catch (Exception ignored) {
        }

        shadowColorAdapter = new ColorAdapter(this);
        shadowColorAdapter.setItems(colorList);
        shadowColorGallery = findViewById(R.id.fontlistview);
        shadowColorGallery.setAdapter(shadowColorAdapter);
        shadowColorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                shadowColor = shadowColorAdapter.getItem(i);
                // Picking a shadow color removes the gradient shader and falls back to solid
                // primaryColor text; the gradient returns only when a color tap or the mix box
                // calls applyGradient again.
                displayTextView.getPaint().setShader(null);
                // The same shadowX value is passed as both dx and dy, so the shadow always shifts
                // along the diagonal.
                displayTextView.setShadowLayer(shadowRadius, shadowX, shadowX, Color.parseColor(shadowColor));
                displayTextView.setTextColor(Color.parseColor(primaryColor));
                displayTextView.invalidate();
            }
        });
        // A shadow color must exist before the shadow seek bars fire, because they parse
        // shadowColor; index 20 requires colorArray to hold at least 21 entries.
        shadowColor = shadowColorAdapter.getItem(20);
        fontSizeSeek = findViewById(R.id.fontsize);
        fontSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // textSize is also read by applyGradient, but the shader already on the paint
                // keeps its old bounds until applyGradient runs again.
                textSize = progress;
                displayTextView.setTextSize(textSize);

            }
        });
        opacitySeek = findViewById(R.id.colormixseek);
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Maps progress to view alpha, e.g. 75 gives 0.75; the whole preview view
                    // fades, shadow included.
                    float alpha = (float) progress / 100f;
                    displayTextView.setAlpha(alpha);
                } catch (Exception ignored) {
                }

            }
        });

        shadowXSeek = findViewById(R.id.textshadowX);
        shadowXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division then an offset of -10: progress 0 gives -10, 50 gives 0, 23
                // gives -6, so every 5 steps move the shadow one unit.
                shadowX = (progress / 5) - 10;
                displayTextView.setShadowLayer(shadowRadius, shadowX, shadowX, Color.parseColor(shadowColor));
                displayTextView.invalidate();
            }
        });
        shadowRadiusSeek = findViewById(R.id.textshadowY);
        shadowRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division keeps the radius whole, e.g. progress 23 gives 4; a radius of 0
                // draws no shadow.
                shadowRadius = progress / 5;
                displayTextView.setShadowLayer(shadowRadius, shadowX, shadowX, Color.parseColor(shadowColor));
                displayTextView.invalidate();

            }
        });

        mixColorBox = findViewById(R.id.mixcolorbox);
        mixColorBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checked means two-color mode using both stored colors; unchecked collapses the
                // gradient to the primary color alone.
                if (((CheckBox) view).isChecked()) {
                    sameColorMode = false;
                    applyGradient(primaryColor, secondaryColor);
                } else {
                    sameColorMode = true;
                    applyGradient(primaryColor, primaryColor);
                }

            }
        });

        // Loads the first font and applies the starting colors; the font and the gradient share
        // one try block, so a failure to load the font asset also skips the initial gradient.
        try {
            font = Typeface.createFromAsset(getAssets(), fontAdapter.getItem(0));
            displayTextView.setTypeface(font);
            if (sameColorMode) {
                applyGradient(primaryColor, primaryColor);
            } else {
                applyGradient(primaryColor, secondaryColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a vertical gradient from y = textSize to y = 2 × textSize in view coordinates; with
     * textSize 30 it runs from 30 to 60, and CLAMP keeps pure primary above 30 and pure second
     * below 60.
     */
    public void applyGradient(String primary, String second) {
        displayTextView.getPaint().setShader(new LinearGradient(0, textSize * 1, 0, textSize * 2,
                new int[]{Color.parseColor(primary), Color.parseColor(second)}, new float[]{0, 1.0f}, Shader.TileMode.CLAMP));
        displayTextView.getPaint().setStrokeWidth(5);
        displayTextView.invalidate();
    }


    /**
     * The view must already be laid out, since createBitmap rejects a width or height of 0. The
     * background, or white when there is none, is painted first so the PNG has no transparent
     * areas behind the text.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes to one fixed file name, so each save replaces the previous image. Returns the
     * absolute path on success and an empty string if opening or writing fails.
     */
    public String saveBitmap(Bitmap bitmap) {
        String savePath;
        File imagePath = new File(AgeApplication.photoDir, "/Font_Text.png");
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                // Asks the media scanner to index the new file so gallery apps can see it.
                scanMediaFile(imagePath.toString());
                return imagePath.toString();
            } catch (Exception e) {
                e.printStackTrace();
                savePath = "";
            }
        } catch (Exception e1) {
            savePath = "";
            e1.printStackTrace();
        }
        return savePath;
    }

    public void scanMediaFile(String path) {
        // The client keeps its connection in the scanner field: scanning starts once the
        // connection is up and the connection is closed when the scan completes. Each call
        // replaces the field with a new connection.
        scanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanner.disconnect();
            }
        });
        scanner.connect();
    }

    /**
     * The constructor runs on the calling UI thread and shows the shared progressDialog.
     * doInBackground writes the file off the main thread into savedPath, which onPostExecute reads
     * back on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private boolean keepOpen = false;

        public SaveImageTask(Bitmap bitmap, boolean keepOpen) {
            this.bitmap = bitmap;
            this.keepOpen = keepOpen;
            progressDialog = new ProgressDialog(TextActivity.this);
            progressDialog.setMessage("Saving Image..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            savedPath = saveBitmap(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The activity stays open only when a path was written and keepOpen is set; with the
            // false passed by the save icon it finishes whether or not the write succeeded.
            if (!savedPath.equals("") && keepOpen) return;
            finish();
        }
    }
}
