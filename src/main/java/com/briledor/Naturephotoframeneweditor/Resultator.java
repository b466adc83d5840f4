/*
 * Shows the edited picture that an earlier step left in the temporary folder as image.jpg, and
 * lets the user share it, save a copy, open the gallery or go home. That temporary file is the
 * single source for display, sharing and saving. Saving decodes it and writes a JPEG with a
 * timestamped name into a Nature folder on external storage. The guardado flag limits saving to
 * one attempt per activity instance, whichever button triggers it. The avanzar flag keeps clicks
 * and back presses inert until onCreate has finished showing the image.
 */
package com.briledor.Naturephotoframeneweditor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Resultator extends ActivityRevSDK  implements View.OnClickListener {

    private ImageView bt_comparte_res;
    private ImageView bt_save_res;
    private ImageView bt_galeria_res;
    private ImageView bt_home_res;

    private ImageView iv_foto_res;
    /**
     * Set before guarda_imagen runs, so it marks an attempted save; a save that failed is not
     * retried by a second press.
     */
    private boolean guardado = false;
    /**
     * Gate read by onClick and onBackPressed; stays false until onCreate has loaded the image.
     */
    private boolean avanzar;

    SharedPreferences prefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultator);

        guardado = false;
        avanzar = false;

        bt_comparte_res=findViewById(R.id.bt_comparte_res);
        bt_save_res=findViewById(R.id.bt_save_res);
        bt_galeria_res=findViewById(R.id.bt_galeria_res);
        bt_home_res=findViewById(R.id.bt_home_res);

        iv_foto_res=findViewById(R.id.iv_foto_res);

        bt_comparte_res.setOnClickListener(this);
        bt_save_res.setOnClickListener(this);
        bt_galeria_res.setOnClickListener(this);
        bt_home_res.setOnClickListener(this);


        setBanner(R.id.banner);





        establece_imagen_resultado();

        // Set last, so input that arrives before the result image is shown is ignored.
        avanzar = true;
    }


    private void guarda_imagen()
    {

        String state = Environment.getExternalStorageState();
        File file_tmp = new File(Inicio.RUTA_TEMP + "image.jpg");


        Bitmap images = null;
        if(file_tmp.exists())
            images = BitmapFactory.decodeFile(file_tmp.getAbsolutePath());



        Time today = new Time();
        today.setToNow();

        // format2445 gives a compact form like yyyyMMddTHHmmss, so saves made in different seconds
        // get different file names.
        String hora = today.format2445();


        // Writing is attempted only when external storage is mounted for reading and writing;
        // otherwise a fixed toast is shown and nothing is written.
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            // The Nature folder must already exist, because FileOutputStream does not create
            // parent directories and throws FileNotFoundException, which is only logged.
            File storageDirectory = new File(Environment.getExternalStorageDirectory()+"/Nature/");
            File shareFile = new File(storageDirectory, "image"+hora+".jpg");
            try
            {
                FileOutputStream out = new FileOutputStream(shareFile);
                // Quality 100 is the highest JPEG setting; the success toast appears only if
                // compress and close both finish without throwing.
                images.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                Inicio.LANZA_TOAST(getApplicationContext(),getResources().getString(R.string.guardado));
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {

                e.printStackTrace();
            }
            catch (Exception e)
            {


            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Imposible almacenal en SD", Toast.LENGTH_SHORT).show();
        }
    }


    private void establece_imagen_resultado()
    {

        // With no null check here, a file that can't be decoded gives setImageBitmap(null), which
        // leaves the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(Inicio.RUTA_TEMP+"image.jpg");
        iv_foto_res.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {

        if(avanzar)
        {
            switch (v.getId()) {

                case R.id.bt_comparte_res:
                    comparte_imagen();
                    break;

                case R.id.bt_save_res:

                    // Save and gallery share guardado, so pressing save and then gallery writes
                    // only one copy.
                    if (!guardado)
                    {
                        guardado = true;
                        guarda_imagen();
                    }
                    break;

                case R.id.bt_galeria_res:


                    if (!guardado)
                    {
                        guardado = true;
                        guarda_imagen();
                    }
                    // The gallery starts after the save call returns, because saving runs
                    // synchronously on this thread.
                    lanza_galeria();
                    break;

                case R.id.bt_home_res:
                    lanza_inicio();
                    break;

            }
        }

    }

    private void comparte_imagen()
    {

        // The folder and the name "image.jpg" must match what guarda_imagen and
        // establece_imagen_resultado read, so all three act on the same picture.
        File file = new File(Inicio.RUTA_TEMP);
        Uri photoURI = FileProvider.getUriForFile(Resultator.this,getApplicationContext().getPackageName() + ".fileprovider",new File(file, "image.jpg"));

        Intent share = new Intent(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, getResources().getString(R.string.compartir)));

    }



    @Override
    public void onBackPressed() {

        // Before setup completes the press is swallowed, because the super implementation is never
        // called.
        if(avanzar)
        {

            Edizzione_uno.inicia=true;
            Edizzione_dos.inicia1=true;
            Edizzione_dos.inicia2=true;

            // Raises the restart flags, then returns to Frames_Screen through RevSDK so the frame
            // step can begin again.
            RevSDK.onBackActivity(this, Frames_Screen.class, null);
        }

    }

    private void lanza_inicio()
    {
        startActivity(new Intent(getApplicationContext(), Inicio.class));
        finish();
    }

    private void lanza_galeria()
    {
        startActivity(new Intent(getApplicationContext(), Galera.class));
        finish();
    }

    private void lanza_marcos()
    {

        // Same flag reset as onBackPressed, but it starts Frames_Screen directly and finishes this
        // activity.
        Edizzione_uno.inicia=true;
        Edizzione_dos.inicia1=true;
        Edizzione_dos.inicia2=true;

        startActivity(new Intent(getApplicationContext(), Frames_Screen.class));
        finish();
    }
}
