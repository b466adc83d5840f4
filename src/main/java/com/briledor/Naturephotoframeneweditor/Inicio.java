/*
 * Runs as the start screen and keeps the static state that the other activities share. That state
 * is the storage folder paths, the chosen frame and image set, and transform values. onCreate
 * records the screen size in ancho_screen and alto_screen. The start button goes through
 * InicioPermissionsDispatcher, which calls lanza_main_menu only once write access to external
 * storage is held. That method opens MainMenu and closes this screen.
 */
package com.briledor.Naturephotoframeneweditor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.revsdk.pub.MainRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class Inicio extends MainRevSDK implements View.OnClickListener
{
    public static String CARPETA = "Nature";
    /**
     * The paths are built once, when the class loads, from the external storage root. For example,
     * the folder becomes "<root>/Nature/", and the temp folders sit inside it.
     */
    public static String RUTA = Environment.getExternalStorageDirectory()+"/"+CARPETA+"/";
    public static String RUTA_TEMP = Environment.getExternalStorageDirectory()+"/"+CARPETA+"/temp/";
    public static String RUTA_TEMP2 = Environment.getExternalStorageDirectory()+"/"+CARPETA+"/temp2/";

    private ImageView bt_start;

    public static int    NUM_MARCO    = 0;
    /**
     * Read by Frames_Screen: 1 selects the first frame set and editor, and any other value selects
     * the second.
     */
    public static int    TYPETE       = 0;
    public static float  act_angulo   = 0;
    public static float  act_escala   = 1;
    public static float  act_posX     = 0;
    public static float  act_posY     = 0;
    public static float  act_angulo2  = 0;
    public static float  act_escala2  = 1;
    public static float  act_posX2    = 0;
    public static float  act_posY2    = 0;
    public static int    MEDIO_CROP   = 0;
    public static int    MEDIO_CROP2  = 0;
    public static int    NUM_RESULT   = 0;
    public static int    alto_screen  = 0;
    public static int    ancho_screen = 0;

    public static boolean IMAGES_INVERTIDAS = false;

    public File mFileTemp, mFileTemp3;
    public String nombreTemp = "", nombreTemp2 = "", nombreTemp3 = "";

    SharedPreferences prefe;

    public static void LANZA_TOAST(Context context, String MENSAJE)
    {
        Toast.makeText(context, MENSAJE, Toast.LENGTH_SHORT).show();
    }

    public static boolean esTablet(Context context)
    {
        // Masks out the size bits of screenLayout. Large and xlarge screens both pass the >= test.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task to the front, this new duplicate instance
        // closes at once and leaves the running one in place.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }

        setContentView(R.layout.inicio);

        setBanner(R.id.banner);

        prefe = PreferenceManager.getDefaultSharedPreferences(this);
        IMAGES_INVERTIDAS = false;

        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ancho_screen = metrics.widthPixels;
        alto_screen = metrics.heightPixels;

        bt_start = findViewById(R.id.bt_start);
        bt_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_start:
            {
                InicioPermissionsDispatcher.lanza_main_menuWithPermissionCheck(this);
                break;
            }
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void lanza_main_menu()
    {
        Intent intent = new Intent(getApplicationContext(), MainMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can finish the launch once the user grants the
        // permission.
        InicioPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        RevSDK.exitApp(this);
    }
}
