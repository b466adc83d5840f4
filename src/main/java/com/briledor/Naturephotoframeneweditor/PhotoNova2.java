/*
 * Same capture, crop and return flow as PhotoNova, but for a two-photo editor.
 * Edizzione_dos.foto_selecc picks the slot: 1 uses the file under "ruta1" and 2 uses the one under
 * "ruta2". After a successful crop the matching foto_add1 or foto_add2 flag is set, Edizzione_dos
 * is started, and this screen and Edizzione_dos.ACT_EDI2 are finished. fr_tapa covers the screen
 * while a pick or capture is in progress.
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

public class PhotoNova2 extends AppCompatActivity implements View.OnClickListener {

    private ImageView bt_de_camara, bt_de_galeria;
    private FrameLayout fr_tapa;
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    SharedPreferences prefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_nova);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        // fr_tapa starts hidden and is shown only once a button starts a pick or capture.
        fr_tapa = findViewById(R.id.fr_tapa);
        fr_tapa.setVisibility(View.GONE);
        bt_de_camara = findViewById(R.id.bt_de_camara);
        bt_de_galeria = findViewById(R.id.bt_de_galeria);
        bt_de_camara.setOnClickListener(this);
        bt_de_galeria.setOnClickListener(this);
        RevSDK.banner(this, findViewById(R.id.banner));
        RevSDK.cleanCounter(this);
        prefe = PreferenceManager.getDefaultSharedPreferences(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_de_camara:
                fr_tapa.setVisibility(View.VISIBLE);
                takePicture();
                break;
            case R.id.bt_de_galeria:
                fr_tapa.setVisibility(View.VISIBLE);
                openGallery();
                break;

            default:
                break;
        }
    }

    /**
     * Open image from Gallery
     */
    private void openGallery() {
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
     * Take picture from camera into the temporary file of the selected photo
     */
    private void takePicture() {
        // The target file follows the selected slot; if foto_selecc is neither 1 nor 2, file stays
        // null.
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        if (Edizzione_dos.foto_selecc == 1) {
            file = new File(prefe.getString("ruta1", ""));
        } else if (Edizzione_dos.foto_selecc == 2) {
            file = new File(prefe.getString("ruta2", ""));
        }
        Uri mImageCaptureUri = null;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                try {
                    mImageCaptureUri = FileProvider.getUriForFile(this, "com.briledor.Naturephotoframeneweditor.fileprovider", file);
                } catch (Exception e) {
                    // If FileProvider fails, API 24 and above parse the stored path string itself
                    // as a Uri: "ruta1" for slot 1 and "ruta2" for any other slot. Older versions
                    // use a file Uri, and any error there leaves the Uri null.
                    try {
                        if (Build.VERSION.SDK_INT >= 24) {
                            if (Edizzione_dos.foto_selecc == 1) {
                                mImageCaptureUri = Uri.parse(prefe.getString("ruta1", ""));
                            } else {
                                mImageCaptureUri = Uri.parse(prefe.getString("ruta2", ""));
                            }
                        } else {
                            mImageCaptureUri = Uri.fromFile(file);
                        }
                    } catch (Exception e1) {
                        mImageCaptureUri = null;
                    }
                }
                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            } else {
                fr_tapa.setVisibility(View.GONE);
                return;
            }
            i.putExtra("return-data", true);

            // Each app that can take the capture intent gets read and write access to the chosen
            // slot's Uri so it can store the photo there.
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
     * Copies in 1024-byte chunks until read returns -1; a 3000-byte image is written as 1024, 1024
     * and 952 bytes. The caller closes both streams.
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
                // The picked image goes into the selected slot's file. With a foto_selecc other
                // than 1 or 2, file stays null and new FileOutputStream(null) throws
                // NullPointerException, which is caught below and hides the cover.
                File file = null;
                try {
                    if (Edizzione_dos.foto_selecc == 1) {
                        file = new File(prefe.getString("ruta1", ""));
                    } else if (Edizzione_dos.foto_selecc == 2) {
                        file = new File(prefe.getString("ruta2", ""));
                    }

                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Error while creating temp file", e);
                    fr_tapa.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera already wrote into the slot file through EXTRA_OUTPUT, so cropping
                // starts directly.
                startCropImage();
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // Raised before the null-path check, so it counts every successful crop result.
                Edizzione_dos.fotos_add_v2++;
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // foto_selecc is read when the runnable runs, 2 s later, so a change made
                        // in between decides which foto_add flag is set.
                        if (Edizzione_dos.foto_selecc == 1) {
                            Edizzione_dos.foto_add1 = true;
                        } else if (Edizzione_dos.foto_selecc == 2) {

                            Edizzione_dos.foto_add2 = true;
                        }
                        Intent intento = new Intent(getBaseContext(), Edizzione_dos.class);
                        startActivity(intento);

                        finish();
                        // Finishes the earlier Edizzione_dos instance held statically, leaving the
                        // newly started one as the editor.
                        Edizzione_dos.ACT_EDI2.finish();
                    }
                }, 2000);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open the crop screen for the selected photo after a delay.
     */
    private void startCropImage() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(getApplicationContext(), CropImage.class);
                // Slot 2 crops the "ruta2" file; slot 1 and any other value fall back to "ruta1".
                if (Edizzione_dos.foto_selecc == 1) {
                    intent.putExtra(CropImage.IMAGE_PATH, prefe.getString("ruta1", ""));
                } else if (Edizzione_dos.foto_selecc == 2) {
                    intent.putExtra(CropImage.IMAGE_PATH, prefe.getString("ruta2", ""));
                } else {
                    intent.putExtra(CropImage.IMAGE_PATH, prefe.getString("ruta1", ""));
                }

                intent.putExtra(CropImage.SCALE, true);
                intent.putExtra(CropImage.ASPECT_X, 5);
                intent.putExtra(CropImage.ASPECT_Y, 5);
                // The result still returns to this activity's onActivityResult as
                // REQUEST_CODE_CROP_IMAGE, although the intent was built with the application
                // context.
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        // Back finishes only this screen; the editor that opened it stays as it was.
        finish();
    }
}
