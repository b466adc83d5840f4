/*
 * Runs a photo-frame editor screen. A square canvas layer holds a frame image taken from the
 * assets, and any number of image stickers stacked over it, while canvasView receives the gallery
 * picture and the rotation commands. onCreate builds the layout in code, placing panels and
 * buttons by fractions of the screen size held in static fields, and wires a scrollable bottom
 * toolbar whose buttons switch between the frame list, the sticker list and four rotation buttons.
 * When the static textPending flag is set, onResume adds Font_Text.png from the photo directory as
 * a sticker. Saving snapshots the canvas layer on the UI thread, writes a JPEG on a background
 * task and then moves to the next screen through an ad callback, while a banner ad loads only
 * while a persisted show count stays at 8 or below.
 */
package com.briledor.naturephotoframeneweditor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sticker.ImageSticker;
import textsticker.TextSticker;
import textsticker.TextStickerHost;

public class EditFrame extends Activity {

    /**
     * Taken from the layout, not built in code. onActivityResult hands it the picked picture and
     * the four rotation buttons send it their commands.
     */
    private ViewCustom canvasView;
    private ImageView frameImage;
    /**
     * The square, screenWidth-sided layer that holds the frame and the stickers. captureView
     * renders this view on save, so whatever it holds ends up in the saved file.
     */
    private FrameLayout canvasLayout;
    private LinearLayout framePanel;
    private LinearLayout toolPanel;
    /**
     * Set in onCreate from the default display, in pixels. Every position and size and the
     * downscale limit in onActivityResult derive from these. They are static, so their values
     * outlive a single instance of the activity.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Holds the connection made by the latest scanMediaFile call. Its client callbacks read this
     * field rather than a local variable.
     */
    public MediaScannerConnection mediaScanner;
    private RelativeLayout rootLayout;

    /**
     * The four rotation buttons sit in quarter-width slots on the root layout and stay GONE until
     * rotate mode is chosen.
     */
    private ImageView rotateLeft90Button;
    private ImageView rotateRight90Button;
    private ImageView moveLeftButton;
    private ImageView moveRightButton;

    /**
     * The last path resolved from a gallery result. It is null when the provider gave no path.
     */
    private String pickedImagePath;

    HorizontalScrollView toolScroll;

    private ImageView rotateModeButton;
    private ImageView textButton;
    private ImageView saveButton;
    private ImageView frameModeButton;
    private ImageView galleryButton;
    private ImageView stickerButton;


    /**
     * These track which sticker shows edit mode. selectSticker and the save button turn edit mode
     * off on both before the next step.
     */
    public static ImageSticker currentImageSticker;
    public static TextSticker currentTextSticker;

    /**
     * Mirrors the stickers added to canvasLayout. onDelete removes a sticker from both so the two
     * stay in step.
     */
    private ArrayList<View> stickerViews;
    private TextStickerHost textEditor;
    /**
     * Read and then cleared in onResume.
     */
    public static boolean textPending;


    private AdView adView;

    TextView titleView;
    FrameLayout adContainer;
    /**
     * Read from AdCounter once the ad container is laid out, and raised and stored again in s().
     * Both loading and the banner's visibility are gated on the value 8.
     */
    int adShowCount = 0;


    /**
     * Serves 55 frame thumbnails, where position n maps to asset photoframe/nature_n.png, so
     * assets 0 to 54 must exist. The click handler uses only the position, so the null item and
     * zero id are never read.
     */
    private BaseAdapter frameAdapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 55;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call without reusing convertView, so each shown item
            // decodes its asset again.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.viewitem_square, null);
            ImageView imgBack = v.findViewById(R.id.imageFrame);


            // loadAssetBitmap returns null when the asset can't be opened or decoded, which leaves
            // the thumbnail blank.
            imgBack.setImageBitmap(loadAssetBitmap(EditFrame.this, ("photoframe/nature_" + position + ".png")));
            imgBack.setId(position);
            return v;
        }
    };

    /**
     * Same scheme as frameAdapter, with 79 positions mapped to stickers/sticker_0.png through
     * stickers/sticker_78.png.
     */
    private BaseAdapter stickerAdapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 79;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.viewitem_square, null);
            ImageView imgBack = v.findViewById(R.id.imageFrame);


            imgBack.setImageBitmap(loadAssetBitmap(EditFrame.this, ("stickers/sticker_" + position + ".png")));
            imgBack.setId(position);
            return v;
        }

    };

    /**
     * Wraps the bitmap in a new ImageSticker and hooks up delete, duplicate and select. It then
     * adds the sticker at full size to the canvas, records it in stickerViews and selects it, so
     * the newest sticker is the one in edit mode.
     */
    private void addSticker(Bitmap stickerBitmap) {
        final ImageSticker sticker = new ImageSticker(this);

        sticker.setBitmap(stickerBitmap);
        sticker.setOperationListener(new ImageSticker.StickerListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onDuplicate(ImageSticker sticker) {
                // Duplicating builds another sticker from the same source bitmap through
                // addSticker, and that new sticker becomes the selected one.
                addSticker(stickerBitmap);
            }

            @Override
            public void onSelect(ImageSticker sticker) {

                // Turns edit mode off on the text sticker and the previous image sticker before
                // marking the chosen one, so only one sticker shows edit mode at a time.
                if (currentTextSticker != null) currentTextSticker.setInEdit(false);
                currentImageSticker.setInEdit(false);
                currentImageSticker = sticker;
                currentImageSticker.setInEdit(true);
            }

        });
        // Because FrameLayout draws children in the order they were added, each new sticker draws
        // above the frame and above the earlier stickers.
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Adaptive banners take a width in dp, so the container's pixel width is divided by density. A
     * width of 0 means the container isn't laid out yet, and the full screen width is used
     * instead. For example, 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Color.WHITE);


        frameImage = new ImageView(this);
        frameImage.setImageBitmap(loadAssetBitmap(this, "photoframe/nature_0.png"));


        // Display size in pixels. screenWidth becomes the canvas side and screenHeight anchors
        // every vertical offset below.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        titleView = findViewById(R.id.txt_tit);
        titleView.setText(getResources().getString(R.string.app_name));

        adContainer = findViewById(R.id.ad_view_container);
        // post runs the check after the container is attached and laid out, so getAdSize can read
        // a real width. The count is reread from AdCounter on each launch.
        adContainer.post(new Runnable() {

            @Override
            public void run() {

                adShowCount = AdCounter.getAdCount(EditFrame.this);
                if (adShowCount <= 8) {
                    loadAd();
                }
            }
        });


        framePanel = new LinearLayout(this);

        ActionBar.LayoutParams param = new ActionBar.LayoutParams(screenWidth,
                screenWidth);
        framePanel.setX(0);
        framePanel.setY(screenHeight / 5);
        framePanel.setLayoutParams(param);
        framePanel.setBackgroundColor(Color.WHITE);


        canvasView = findViewById(R.id.viewcustomsize);


        toolPanel = new LinearLayout(this);

        ActionBar.LayoutParams toolParam = new ActionBar.LayoutParams(screenWidth,
                screenWidth);
        toolPanel.setX(0);
        toolPanel.setY(0);
        toolPanel.setLayoutParams(toolParam);
        toolPanel.setBackgroundColor(Color.parseColor("#98cfaf"));


        canvasLayout = findViewById(R.id.layout_view);


        // Places the square canvas one eighth of the height down. On a 1080 by 1920 screen it
        // starts at y 240 and is 1080 by 1080.
        canvasLayout.setY(screenHeight / 8);
        canvasLayout.setX(0);
        canvasLayout.getLayoutParams().width = screenWidth;
        canvasLayout.getLayoutParams().height = screenWidth;


        // Added before any sticker, so the frame always stays beneath every sticker.
        canvasLayout.addView(frameImage);

        HorizontalListView frameList = findViewById(R.id.framehorizontallistview);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Only one frame view exists, so picking a frame swaps its bitmap in place.
                frameImage.setImageBitmap(loadAssetBitmap(EditFrame.this, "photoframe/nature_" + position + ".png"));
            }
        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen height in dp. screenHeight divided by this gives pixels per dp, used to turn the
        // dp offsets below into pixels.
        float screenHeightDp = metrics.heightPixels / metrics.density;

        frameList.setAdapter(frameAdapter);
        frameList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        // screenHeight / screenHeightDp is pixels per dp, so this places the list 70 dp above the bottom
        // eighth. For example, 1920 px at density 3 gives 1920 - 240 - 210 = 1470.
        frameList.setY(screenHeight - screenHeight / 8 - (screenHeight / screenHeightDp) * 70);

        HorizontalListView stickerList = findViewById(R.id.stickershorizontallistview);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Every click adds another sticker, so the same sticker can be placed many times.
                addSticker(loadAssetBitmap(EditFrame.this, "stickers/sticker_" + position + ".png"));
            }
        });

        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#60f1ecec"));
        // Sits 75 dp above a point screenHeight / 8.5 from the bottom, using floating division.
        // With 1920 px at density 3 this is 1920 - 225.9 - 225, about 1469.
        stickerList.setY((float) (screenHeight - screenHeight / 8.5) - (screenHeight / screenHeightDp) * 75);
        stickerList.setVisibility(View.GONE);

        toolScroll = new HorizontalScrollView(this);

        ActionBar.LayoutParams toolScrollLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        toolScroll.setLayoutParams(toolScrollLayout);
        // The toolbar starts at the bottom eighth, for example y 1680 on a 1920 px screen.
        toolScroll.setY(screenHeight - screenHeight / 8);
        toolScroll.setHorizontalScrollBarEnabled(false);


        LinearLayout toolButtons = new LinearLayout(this);
        toolButtons.setOrientation(LinearLayout.HORIZONTAL);
        ActionBar.LayoutParams toolButtonsParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        toolButtons.setLayoutParams(toolButtonsParams);


        // These quarter-width params are shared by the four rotation buttons. Each button also
        // sets its own x slot, which is 0, 270, 540 and 810 on a 1080 px screen.
        LinearLayout.LayoutParams parentToolsParams = new LinearLayout.LayoutParams(screenWidth / 4,
                ActionBar.LayoutParams.WRAP_CONTENT);


        rotateLeft90Button = new ImageView(this);
        rotateLeft90Button.setX((screenWidth * 0) / 4);
        // All four rotation buttons use this y. For example, with 1920 px at density 3 it is (1920
        // - 213) - 3 * 65 = 1512.
        rotateLeft90Button.setY((screenHeight - screenHeight / 9) - (screenHeight / screenHeightDp) * 65);
        rotateLeft90Button.setLayoutParams(parentToolsParams);
        rotateLeft90Button.setBackgroundResource(R.drawable.selector_left_90);
        rotateLeft90Button.setVisibility(View.GONE);
        rotateLeft90Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.rotateQuarter(-1);
            }
        });


        moveLeftButton = new ImageView(this);
        moveLeftButton.setX((screenWidth * 1) / 4);
        moveLeftButton.setY((screenHeight - screenHeight / 9) - (screenHeight / screenHeightDp) * 65);
        moveLeftButton.setLayoutParams(parentToolsParams);
        moveLeftButton.setBackgroundResource(R.drawable.selector_left);
        moveLeftButton.setVisibility(View.GONE);
        moveLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.rotateFine(-1);
            }
        });


        moveRightButton = new ImageView(this);
        moveRightButton.setX((screenWidth * 2) / 4);
        moveRightButton.setY((screenHeight - screenHeight / 9) - (screenHeight / screenHeightDp) * 65);
        moveRightButton.setLayoutParams(parentToolsParams);
        moveRightButton.setBackgroundResource(R.drawable.selector_right);
        moveRightButton.setVisibility(View.GONE);
        moveRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.rotateFine(1);
            }
        });


        rotateRight90Button = new ImageView(this);
        rotateRight90Button.setX((screenWidth * 3) / 4);
        rotateRight90Button.setY((screenHeight - screenHeight / 9) - (screenHeight / screenHeightDp) * 65);
        rotateRight90Button.setLayoutParams(parentToolsParams);
        rotateRight90Button.setBackgroundResource(R.drawable.selector_right_90);
        rotateRight90Button.setVisibility(View.GONE);
        rotateRight90Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.rotateQuarter(1);
            }
        });


        rotateModeButton = new ImageView(this);
        // Each toolbar button is a fifth of the screen wide, so the six buttons are wider than the
        // screen and the HorizontalScrollView lets the row scroll.
        ActionBar.LayoutParams rotateModeButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        rotateModeButton.setLayoutParams(rotateModeButtonParams);
        rotateModeButton.setImageResource(R.drawable.selector_rotate);
        rotateModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotate mode shows the four rotation buttons and hides both lists. Each mode
                // button sets all six views, so exactly one mode's controls are visible.
                rotateLeft90Button.setVisibility(View.VISIBLE);
                moveLeftButton.setVisibility(View.VISIBLE);
                moveRightButton.setVisibility(View.VISIBLE);
                rotateRight90Button.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });

        textButton = new ImageView(this);
        ActionBar.LayoutParams textButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        textButton.setLayoutParams(textButtonParams);
        textButton.setImageResource(R.drawable.selector_text);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code. Any text comes back only through onResume, and
                // only when textPending is set.
                Intent intent = new Intent(EditFrame.this, TextActivity.class);
                startActivity(intent);
            }
        });

        saveButton = new ImageView(this);
        ActionBar.LayoutParams saveButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        saveButton.setLayoutParams(saveButtonParams);
        saveButton.setImageResource(R.drawable.selector_save_img);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit mode is turned off on both current stickers before the capture, so the
                // snapshot is drawn with no sticker in edit mode.
                if (currentImageSticker != null)
                    currentImageSticker.setInEdit(false);
                if (currentTextSticker != null)
                    currentTextSticker.setInEdit(false);


                // captureView runs here on the UI thread, and only the file write moves to the
                // background task.
                new SaveImageTask(captureView(canvasLayout), false).execute();
            }
        });

        frameModeButton = new ImageView(this);
        ActionBar.LayoutParams frameModeButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        frameModeButton.setLayoutParams(frameModeButtonParams);
        frameModeButton.setImageResource(R.drawable.selector_frame);
        frameModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateLeft90Button.setVisibility(View.GONE);
                moveLeftButton.setVisibility(View.GONE);
                moveRightButton.setVisibility(View.GONE);
                rotateRight90Button.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
            }
        });

        galleryButton = new ImageView(this);
        ActionBar.LayoutParams galleryButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        galleryButton.setLayoutParams(galleryButtonParams);
        galleryButton.setImageResource(R.drawable.selector_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches to decode the picked picture.
                startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
            }
        });

        stickerButton = new ImageView(this);
        ActionBar.LayoutParams stickerButtonParams = new ActionBar.LayoutParams(screenWidth / 5,
                ActionBar.LayoutParams.WRAP_CONTENT);
        stickerButton.setLayoutParams(stickerButtonParams);
        stickerButton.setImageResource(R.drawable.selector_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setVisibility((View.VISIBLE));
                rotateLeft90Button.setVisibility(View.GONE);
                moveLeftButton.setVisibility(View.GONE);
                moveRightButton.setVisibility(View.GONE);
                rotateRight90Button.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
            }
        });


        // The rotation buttons go straight onto the root layout, placed by setX and setY, rather
        // than into the scrolling toolbar.
        rootLayout.addView(rotateLeft90Button);
        rootLayout.addView(moveLeftButton);
        rootLayout.addView(moveRightButton);
        rootLayout.addView(rotateRight90Button);

        toolButtons.addView(frameModeButton);
        toolButtons.addView(galleryButton);
        toolButtons.addView(stickerButton);
        toolButtons.addView(rotateModeButton);
        toolButtons.addView(textButton);
        toolButtons.addView(saveButton);

        toolScroll.addView(toolButtons);
        rootLayout.addView(toolScroll);


        // Created at the end of onCreate. addSticker needs it to be non-null, and it is only
        // reached through clicks and onResume, which run after onCreate returns.
        stickerViews = new ArrayList<>();
        textEditor = new TextStickerHost(this);
        textEditor.setTextBinder(new TextStickerHost.TextBinder() {

            // Binds text to a view by casting it to TextSticker, so the host must pass only
            // TextSticker views.
            @Override
            public void bind(View sticker, String text) {
                ((TextSticker) sticker).setText(text);
            }
        });

    }


    /**
     * Builds a new AdView on each call and puts it in the container in place of any earlier one,
     * sizing it before the request is made. The title is hidden while the banner takes its place.
     */
    private void loadAd() {


        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);


        AdRequest adRequest = new AdRequest.Builder()
                .build();


        if (adShowCount <= 8) {
            adView.loadAd(adRequest);
            titleView.setVisibility(View.GONE);

        }
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // When loading fails, the banner area is hidden and the title shown again.
                findViewById(R.id.dAdBanner).setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void s() {
                super.s();

                adShowCount++;

                AdCounter.setAdCount(EditFrame.this, adShowCount);
                if (adShowCount > 8) {
                    findViewById(R.id.dAdBanner).setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void o() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // adView stays null when loadAd never ran, as when the count was already above 8.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Turns edit mode off on both current stickers, then makes the given sticker the current one
     * in edit mode.
     */
    private void selectSticker(ImageSticker sticker) {
        if (currentImageSticker != null)
            currentImageSticker.setInEdit(false);
        if (currentTextSticker != null)
            currentTextSticker.setInEdit(false);

        currentImageSticker = sticker;
        currentImageSticker.setInEdit(true);
    }

    /**
     * The progress dialog is shown in the constructor, which runs on the UI thread before execute.
     * doInBackground writes the file, and onPostExecute dismisses the dialog and moves on.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        Bitmap bitmap;
        private ProgressDialog progressDialog;

        public SaveImageTask(Bitmap frameViewBitmap, boolean isForShare) {
            this.bitmap = frameViewBitmap;
            this.progressDialog = new ProgressDialog(EditFrame.this);
            this.progressDialog.setMessage("Please Wait....");
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return saveBitmap(this.bitmap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            this.progressDialog.dismiss();
            // A failed write leaves the editor open, with nothing to share.
            if (result.isEmpty()) return;

            // The next screen opens and the editor finishes only inside the onAction callback
            // passed to AdConfig.
            AdConfig.get(EditFrame.this).show(new AdConfig.AdActionCallback() {
                @Override
                public void onAction() {
                    Intent intent = new Intent(EditFrame.this, SoicalActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Names the file from the savepicname string plus the current milliseconds, so two saves in
     * the same millisecond would share a name. NetworkUtils.imagePath is set before the write is
     * tried. The method returns the path on success and an empty string on any exception, which
     * onPostExecute checks.
     */
    public String saveBitmap(Bitmap bitmap) {
        File fileFromPath = new File(AgeApplication.photoDir, getResources().getString(R.string.savepicname) + System.currentTimeMillis() + ".jpg");
        NetworkUtils.imagePath = fileFromPath.getPath();
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileFromPath)) {

            try {
                // JPEG at quality 100 keeps no alpha, which is why captureView fills a background
                // first.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // Asks the media scanner to index the new file so other apps can list it.
                scanMediaFile(fileFromPath.toString());

                return fileFromPath.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }


    /**
     * Connects asynchronously. The scan starts only in onMediaScannerConnected, and the connection
     * is closed once that scan completes.
     */
    public void scanMediaFile(final String path) {

        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                mediaScanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                mediaScanner.disconnect();
            }
        });

        mediaScanner.connect();
    }


    /**
     * Returns null when the asset is missing, since the IOException is swallowed, or when the
     * stream can't be decoded.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {

        }

        return bitmap;
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a width or height of
     * 0. Because a new ARGB bitmap starts transparent, it is filled with the view's background or
     * with white before the view draws itself.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2000 is handled before the RESULT_OK check. Result 2000 just finishes the
        // editor, and result 4000 passes 4000 up to the caller and finishes.
        if (resultCode == 2000 && requestCode == 2000) {
            finish();
        }
        if (resultCode == 4000 && requestCode == 2000) {
            setResult(4000);
            finish();
        }

        // Past this point only successful results continue, such as the gallery pick.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1) {
            Uri selectedImageUri = data.getData();
            pickedImagePath = getPathFromUri(selectedImageUri);
            if (pickedImagePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pickedImagePath);
                if (bitmap == null) return;
                // Keeps the aspect ratio when downscaling. For example, 4000 by 3000 on a 1080 px
                // screen gives ratio 1.333 and a size of 1080 by 810. Scaling with filter false
                // skips bilinear filtering.
                float ratio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                // Downscale pictures wider than the screen, keeping the aspect ratio
                if (bitmap.getWidth() > screenWidth) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (screenWidth / ratio), false);
                }
                canvasView.setBitmap(bitmap);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (textPending) {
                // The text image is read from Font_Text.png in the photo directory and added as an
                // ordinary image sticker.
                Bitmap b = BitmapFactory.decodeFile(AgeApplication.photoDir + "/" + "Font_Text.png");
                this.addSticker(b);
                prefs.edit().apply();
            }

            // Cleared only when nothing in the try block throws. An exception skips this line, so
            // the flag stays set for the next resume.
            textPending = false;
        } catch (Exception e) {

        }
    }

    /**
     * Queries the media DATA column for a file path. When the resolver returns no cursor, the
     * URI's own path is used instead.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }

        // A provider with no row or no data column gives no path.
        int columnIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String imagePath = cursor.moveToFirst() && columnIdx >= 0 ? cursor.getString(columnIdx) : null;
        // The cursor is closed on every path that reaches the query result, before the path is
        // returned.
        cursor.close();
        return imagePath;
    }


}
