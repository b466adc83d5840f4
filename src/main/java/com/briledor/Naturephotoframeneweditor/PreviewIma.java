/*
 * Shows one saved picture full-screen and lets the user share it, delete it or return to the start
 * screen. The picture's path is built from Inicio.RUTA plus the entry of Galera.mList at index
 * Galera.POSICION. That shared static state must already point at an existing item before this
 * activity is created. Display, sharing and deletion each read it again rather than keeping a
 * copy. Deleting or pressing back raises the three restart flags on Edizzione_uno and
 * Edizzione_dos before going back to Galera.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;

public class PreviewIma extends ActivityRevSDK  implements View.OnClickListener {

    private ImageView bt_comparte_prev;
    private ImageView bt_delete_prev;
    private ImageView bt_home_prev;
    private ImageView iv_foto_prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewima);

        bt_comparte_prev=findViewById(R.id.bt_comparte_prev);
        bt_delete_prev=findViewById(R.id.bt_delete_prev);
        bt_home_prev=findViewById(R.id.bt_home_prev);
        iv_foto_prev=findViewById(R.id.iv_foto_prev);


        bt_comparte_prev.setOnClickListener(this);
        bt_delete_prev.setOnClickListener(this);
        bt_home_prev.setOnClickListener(this);


        // Runs after the views are bound, because it writes into iv_foto_prev.
        establece_imagen_resultado();
        setBanner(R.id.banner);

    }


    /**
     * Decodes the file at full size; decodeFile returns null when the file is missing or
     * unreadable, and then the view keeps whatever the layout gave it.
     */
    private void establece_imagen_resultado()
    {
        Bitmap bitmap = BitmapFactory.decodeFile(Inicio.RUTA+Galera.mList.get(Galera.POSICION));
        if(bitmap !=null)
        {
            iv_foto_prev.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_comparte_prev:
                comparte_imagen();
                break;

            case R.id.bt_delete_prev:
                borra_imagen();
                break;


            case R.id.bt_home_prev:
                lanza_inicio();
                break;



        }
    }

    private void comparte_imagen()
    {

        // The authority must equal the package name plus ".fileprovider" to match a FileProvider
        // registered for the app, and the file must lie under a path that provider exposes,
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(PreviewIma.this,getApplicationContext().getPackageName() + ".fileprovider",new File(Inicio.RUTA+Galera.mList.get(Galera.POSICION)));

        Intent share = new Intent(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, getResources().getString(R.string.compartir)));
    }

    private void borra_imagen ()
    {
        // Deletion waits for confirmation; only the positive button removes the file, and the
        // gallery is reopened whatever delete() returns.
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(PreviewIma.this);
        dialogo1.setTitle(getResources().getString(R.string.elim_titu)+"...");
        dialogo1.setMessage(getResources().getString(R.string.elim_descripcion));
        dialogo1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                File file_ = new File(Inicio.RUTA+Galera.mList.get(Galera.POSICION));
                file_.delete();
                lanza_galerida();
            }
        });
        dialogo1.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
            }
        });

        dialogo1.show();

    }



    @Override
    public void onBackPressed() {

        // Sets the same restart flags as lanza_galerida, then lets RevSDK handle the return to
        // Galera instead of the default back behaviour.
        Edizzione_uno.inicia=true;
        Edizzione_dos.inicia1=true;
        Edizzione_dos.inicia2=true;

        RevSDK.onBackActivity(this, Galera.class, null);


    }

    private void lanza_inicio()
    {
        // Finishing here stops back from returning to this preview.
        startActivity(new Intent(getApplicationContext(), Inicio.class));
        finish();
    }

    private void lanza_galerida()
    {

        Edizzione_uno.inicia=true;
        Edizzione_dos.inicia1=true;
        Edizzione_dos.inicia2=true;


        startActivity(new Intent(getApplicationContext(), Galera.class));
        finish();
    }
}
