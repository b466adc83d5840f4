/*
 * Sets up a fresh editing session before the user picks a workflow, unless
 * GlobalSettings.ENABLE_EXTERNAL_SETTINGS is on. In that case it only applies a transparent theme
 * and closes on pause or back. Otherwise it resets the static editor state in Inicio,
 * Edizzione_uno and Edizzione_dos, and empties both temp folders. When storage is mounted, it
 * seeds two placeholder images and saves their paths, plus the auxiliary folder path, in default
 * preferences as "ruta1", "ruta2" and "rutaaux". Each button stores a tipo and goes through
 * MainMenuPermissionsDispatcher, which runs lanza_galeria once write-storage permission is held.
 */
package com.briledor.Naturephotoframeneweditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainMenu extends ActivityRevSDK implements View.OnClickListener {
    private ImageView bt_gallery, bt_select;

    /**
     * Set to the running instance in onCreate so that other code can reach this menu activity
     * statically.
     */
    public static Activity ACT_ELIGE;


    public File mFileTemp;
    public File mFileTemp3;
    public String nombreTemp = "";
    public String nombreTemp2 = "";
    public String nombreTemp3 = "";
    /**
     * 1 for bt_main1 and 2 for bt_main2. It is kept in a field because lanza_galeria may run
     * later, after the permission dialog returns, with no click data available.
     */
    int tipo;
    SharedPreferences prefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            setContentView(R.layout.mainmenu);
            setBanner(R.id.banner);
            // Runs before any UI work so that both editors start from default transforms and
            // effect flags on every visit to the menu.
            resetea_cambios();
            ACT_ELIGE = this;
            bt_select = this.findViewById(R.id.bt_main1);
            bt_gallery = findViewById(R.id.bt_main2);
            bt_select.setOnClickListener(this);
            bt_gallery.setOnClickListener(this);
            // Runs before the mounted block. It removes every entry except .nomedia from both temp
            // folders and then tries to delete the folders, so the mkdirs calls below start them
            // again.
            limpia_carpetas_temp();

//carpeta principal
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(Inicio.RUTA_TEMP);
                f.mkdirs();
                nombreTemp = f.getAbsolutePath() + "/imgTemporal.jpg";
                mFileTemp = new File(nombreTemp);
                prefe = PreferenceManager.getDefaultSharedPreferences(this);
                // commit writes synchronously, so "ruta1" is already stored when PhotoNova or
                // PhotoNova2 read it later.
                prefe.edit().putString("ruta1", nombreTemp).commit();
                nombreTemp3 = f.getAbsolutePath() + "/imgTemporal3.jpg";
                mFileTemp3 = new File(nombreTemp3);
                prefe.edit().putString("ruta2", nombreTemp3).commit();

                // Must come after nombreTemp and nombreTemp3 are set, because
                // copia_imagen_temporal writes to those two paths.
                copia_imagen_temporal();
// carpeta auxiliar
                File f1 = new File(Inicio.RUTA_TEMP2);
                f1.mkdirs();
                // The trailing slash lets callers append a file name directly to the "rutaaux"
                // value.
                nombreTemp2 = f1.getAbsolutePath() + "/";

                prefe.edit().putString("rutaaux", nombreTemp2).commit();
            }

        } else {
            // In external-settings mode no layout is set; onPause and onBackPressed then simply
            // finish.
            setTheme(R.style.AppTheme_Transparent);
        }
    }

    /**
     * Decodes the mipmap resource named "vacio", looked up by name, and writes it as PNG into both
     * temp files even though they end in .jpg. Any failure, for example a missing resource, is
     * swallowed, so a file may end up absent or incomplete.
     */
    public void copia_imagen_temporal() {
        Bitmap nova = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("vacio", "mipmap", getPackageName()));
        try {
            FileOutputStream fos = new FileOutputStream(new File(nombreTemp));
            nova.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Scaling happens after the first file is written. The first file therefore keeps full
            // size while the second gets half of each side: a 400x300 source gives 400x300 and
            // then 200x150.
            nova = Bitmap.createScaledBitmap(nova, nova.getWidth() / 2, nova.getHeight() / 2, true);
            fos.flush();
            fos.close();
        } catch (Exception ignored) {
        }
        try {
            FileOutputStream fos = new FileOutputStream(new File(nombreTemp3));
            nova.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The scaled result is discarded here, so nothing beyond the second file's content
            // changes.
            Bitmap.createScaledBitmap(nova, nova.getWidth() / 2, nova.getHeight() / 2, true);
            fos.flush();
            fos.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same permission path; only tipo differs, and it decides the
        // destination in lanza_galeria.
        switch (v.getId()) {
            case R.id.bt_main1:
                tipo = 1;
                MainMenuPermissionsDispatcher.lanza_galeriaWithPermissionCheck(this);
                break;
            case R.id.bt_main2:
                tipo = 2;
                MainMenuPermissionsDispatcher.lanza_galeriaWithPermissionCheck(this);
        }
    }

    /**
     * Restores the transforms for both photo slots to angle 0, scale 1 and position 0,0. It also
     * sets each editor's numero_fx to 12, raises their init flags and zeroes Inicio.NUM_RESULT.
     */
    public void resetea_cambios() {
        Inicio.act_angulo = 0;
        Inicio.act_escala = 1;
        Inicio.act_posX = 0;
        Inicio.act_posY = 0;
        Inicio.act_angulo2 = 0;
        Inicio.act_escala2 = 1;
        Inicio.act_posX2 = 0;
        Inicio.act_posY2 = 0;
        Edizzione_uno.numero_fx = 12;
        Edizzione_uno.inicia = true;
        Edizzione_dos.numero_fx = 12;
        Edizzione_dos.inicia1 = true;
        Edizzione_dos.inicia2 = true;
        Inicio.NUM_RESULT = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before finishing, so the next launch of this activity takes the
        // normal menu branch.
        if (GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            // In normal mode, back navigation is handed to RevSDK with Inicio as the target
            // instead of simply finishing.
            RevSDK.onBackActivity(MainMenu.this, Inicio.class, null);
        } else {
            finish();
        }
    }


    /**
     * Reached only through MainMenuPermissionsDispatcher, either directly when the permission is
     * already held or after a granted request.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void lanza_galeria() {
        // tipo 1 opens Type; any other value, including 0 if no button set it, opens Galera. Both
        // paths finish this activity.
        if (tipo == 1) {
            Intent i = new Intent(getApplicationContext(), Type.class);
            this.startActivity(i);
            this.finish();
        } else {
            Intent i = new Intent(getApplicationContext(), Galera.class);
            this.startActivity(i);
            this.finish();
        }
    }

    private void lanza_inicio() {
        Intent i = new Intent(getApplicationContext(), Inicio.class);
        this.startActivity(i);
        this.finish();
    }

    /**
     * For each folder: if it is missing, it is created with an empty .nomedia file; if it exists,
     * its children except .nomedia are deleted and then the folder itself is deleted.
     */
    private void limpia_carpetas_temp() {
        File nomedia = null;
        File f = new File(Inicio.RUTA_TEMP);
        if (!f.exists()) {
            f.mkdirs();
            nomedia = new File(f, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            for (File child : f.listFiles()) {
                if (!child.getName().equals(".nomedia")) {
                    child.delete();
                }
            }
            f.delete();
        }
// carpeta auxiliar
        File f1 = new File(Inicio.RUTA_TEMP2);
        if (!f1.exists()) {
            f1.mkdirs();
            nomedia = new File(f1, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {

            for (File child : f1.listFiles()) {
                if (!child.getName().equals(".nomedia")) {
                    child.delete();
                }
            }
            f1.delete();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that lanza_galeria runs when the storage request is granted; a
        // denial does nothing.
        MainMenuPermissionsDispatcher.onRequestPermissionsResult(MainMenu.this, requestCode, grantResults);

    }
}
