/*
 * Replaces the single editor photo with a camera shot or a gallery image, both written into the
 * file stored under "ruta1". After a 3 s delay that file is opened in CropImage with a square
 * aspect. Once the crop succeeds, a 2 s delay follows, then Edizzione_uno is started and both this
 * screen and the old Edizzione_uno.ACT_EDI1 are finished. fr_tapa is shown while a pick or capture
 * is in progress and hidden again on cancel or failure. The three request codes link
 * onActivityResult to the gallery, camera and crop screens.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.RevSDK;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PhotoNova extends AppCompatActivity implements View.OnClickListener {

    private ImageView bt_de_camara, bt_de_galeria;
    /**
     * Covering frame, visible from a button press until the flow either fails or moves on.
     */
    private FrameLayout fr_tapa;
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    SharedPreferences prefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_nova);
        // Locks landscape on every API level except 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        RevSDK.banner(this, findViewById(R.id.banner));
        RevSDK.cleanCounter(this);
        fr_tapa = findViewById(R.id.fr_tapa);
        fr_tapa.setVisibility(View.GONE);
        bt_de_camara = findViewById(R.id.bt_de_camara);
        bt_de_galeria = findViewById(R.id.bt_de_galeria);
        bt_de_camara.setOnClickListener(this);
        bt_de_galeria.setOnClickListener(this);
        prefe = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_de_camara:
                // The cover is shown before the camera launches; takePicture or onActivityResult
                // hides it if capture cannot proceed or is cancelled.
                fr_tapa.setVisibility(View.VISIBLE);
                takePicture();
                break;
            case R.id.bt_de_galeria:
                openGallery();
                fr_tapa.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Open image from Gallery
     */
    private void openGallery() {
        // Fallback chain in which each intent is tried only if the previous startActivityForResult
        // threw: plain ACTION_PICK, pick from internal media, ACTION_GET_CONTENT, then pick from
        // external media. The last attempt is not caught.
        try {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CODE_GALLERY);
        } catch (Exception exc) {
            try {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_CODE_GALLERY);
            } catch (Exception exc1) {
                try {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    startActivityForResult(i, REQUEST_CODE_GALLERY);
                } catch (Exception exc2) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, REQUEST_CODE_GALLERY);
                }
            }

        }
    }

    /**
     * Take picture from camera into the temporary file
     */
    private void takePicture() {
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri = null;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {
                    // The authority string must match the FileProvider declared for the app. If
                    // the call throws, the Uri stays null and a null EXTRA_OUTPUT is sent.
                    mImageCaptureUri = FileProvider.getUriForFile(this, "com.briledor.Naturephotoframeneweditor.fileprovider", new File(prefe.getString("ruta1", "")));
                } catch (Exception e) {
                }
                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            } else {
                // Without mounted storage there is no target file, so the cover is hidden and no
                // camera is launched.
                fr_tapa.setVisibility(View.GONE);
                return;
            }
            i.putExtra("return-data", true);

            // Grants read and write on the output Uri to every app that can handle the capture
            // intent, so the camera app can write into the "ruta1" file.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, mImageCaptureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(i, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "cannot take picture", e);
            fr_tapa.setVisibility(View.GONE);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte input is written as 1024, 1024
     * and 452 bytes. Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //only go on when the started activity succeeded
        if (resultCode != Activity.RESULT_OK) {
            fr_tapa.setVisibility(View.GONE);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // Overwrites the "ruta1" file with the picked content. Open or copy errors are
                // logged and the cover is hidden instead of opening the crop screen.
                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(new File(prefe.getString("ruta1", "")))) {
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();
                } catch (Exception e) {
                    Log.e("TAG", "Error while creating temp file", e);
                    fr_tapa.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera already wrote to the "ruta1" file through EXTRA_OUTPUT, so cropping
                // can start without copying.
                startCropImage();
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // The counter is raised before the null-path check, so it counts successful crop
                // results even when no path comes back.
                Edizzione_uno.fotos_add++;
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {
                    return;
                }
                // After 2 s this opens a new editor and finishes both this screen and the editor
                // instance held in Edizzione_uno.ACT_EDI1.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intento = new Intent(getBaseContext(), Edizzione_uno.class);
                        startActivity(intento);

                        finish();
                        Edizzione_uno.ACT_EDI1.finish();
                    }
                }, 2000);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open the crop screen for the temporary image after a delay.
     */
    private void startCropImage() {
        // Runs 3 s later on the main thread. It passes the "ruta1" path with SCALE on and ASPECT_X
        // and ASPECT_Y both 5, which makes a square crop box.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(PhotoNova.this, CropImage.class);
                intent.putExtra(CropImage.IMAGE_PATH, prefe.getString("ruta1", ""));
                intent.putExtra(CropImage.SCALE, true);
                intent.putExtra(CropImage.ASPECT_X, 5);
                intent.putExtra(CropImage.ASPECT_Y, 5);
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
