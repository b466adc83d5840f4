/*
 * Edits a single photo inside a frame. The photo comes from the path stored under "ruta1", or a
 * placeholder when no photo has been added; it is scaled, filtered by aplica_efecto_bitmap and
 * shown in a SandboxView in fr_crope. Stickers are placed in fr_lienzo_peg. Accepting one captures
 * capa_edicion_marco into the next numbered PNG counted by Inicio.NUM_RESULT, and that PNG becomes
 * the frame; undo deletes the newest one. The OK button captures capa_chicha to "image.jpg" and
 * opens Resultator, while leaving for the frame list asks first and deletes the layers. The static
 * fields inicia, numero_fx and fotos_add, with the statics of Edizzione_dos, carry state between
 * launches and are reset on either exit.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briledor.Naturephotoframeneweditor.fx.LomoFi3;
import com.briledor.Naturephotoframeneweditor.fx.LomoFi5;
import com.briledor.Naturephotoframeneweditor.fx.LomoFi7;
import com.briledor.Naturephotoframeneweditor.fx.LomoFi8;
import com.briledor.Naturephotoframeneweditor.fx.LomoFi9;
import com.briledor.Naturephotoframeneweditor.utils.Efectos;
import com.briledor.Naturephotoframeneweditor.utils.SandboxView;
import com.briledor.Naturephotoframeneweditor.utils.SandboxViewPegota;
import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//ESTA ES LA CLASE PARA LA EDICION DE UNA FOTO
public class Edizzione_uno extends ActivityRevSDK implements View.OnClickListener{

    /**
     * Static, so it outlives this activity instance. While true, aplica_crope forces numero_fx to
     * 12 and places the photo at angle 0, scale 1 and the centre point. Its first run sets it
     * false, so later runs reuse the transform held in Inicio. lanza_marcos and lanza_resultado
     * set it back to true.
     */
    public static boolean inicia=true; //Variable para identificar cuando se inicia la clase. Actua en el metodo "aplica_crope()"
    public static Activity ACT_EDI1; //Instancia actual de esta actividad
    /**
     * Only 1, 2, 3 and 6 to 12 can be set from the effect buttons of this screen. 12 has no case
     * in aplica_efecto_bitmap, so it leaves the photo unfiltered.
     */
    public static int numero_fx=12; //Efecto por defecto aplicado nada más iniciar la clase (a la primera foto añadida en cada sesión de edición)
    /**
     * This class only reads it and resets it to 0. Below 1, the five main-bar buttons show a toast
     * and do nothing; exactly 1 hides the add-photo layer in onCreate; from 1 upward, the effect
     * thumbnails are built.
     */
    public static int fotos_add=0; //Control el número de fotos añadidas
    private FrameLayout fr_crope;  //Contendra el bitmap resultante del proceso de crope
    private FrameLayout fr_lienzo_peg; //Aqui se contendra la imagen final de la edición
    private FrameLayout capa_chicha; //Aqui se anida "fr_lienzo_peg"
    private FrameLayout botonera_ppal; //La botonera que tendrá los botones principales para la "Edición"
    private FrameLayout cambio1; //Utilizadas para darle el responsive a la botonera
    private FrameLayout cambio2;
    private FrameLayout cambio3;
    private ImageView iv_bt1_marcos; //Los botones de la botonera principal
    private ImageView iv_bt2_stickers;
    private ImageView iv_bt3_deshacer;
    private ImageView iv_bt4_fx;
    private ImageView iv_bt5_ok;

    private LinearLayout capa_add; //El linearlayout donde se encuentra el ImageView de añadir foto (ImageView addphoto)
    private ImageView addphoto; //Abre la pantalla para añadir una foto
    private FrameLayout fr_botonera_fx; //Será la botonera con los efectos que será visible en la tecera parte de la pantalla
    private FrameLayout fr_emer_peg; //Contendra el layout con las pegotas o marcos
    private FrameLayout fr_cierra_peg; //Al pulsarlo cierra los paneles abiertos
    private FrameLayout hueco_efecto; //Su proposito es servir de guia para establecer iv_fx1,... en aiuste medida
    private ImageView iv_fx1; //ImageView para el efecto 1
    private ImageView iv_fx2; //ImageView para el efecto 2
    private ImageView iv_fx3; //ImageView para el efecto 3
    private ImageView iv_fx6; //ImageView para el efecto 6
    private ImageView iv_fx7; //ImageView para el efecto 7
    private ImageView iv_fx8; //ImageView para el efecto 8
    private ImageView iv_fx9; //ImageView para el efecto 9
    private ImageView iv_fx10; //ImageView para el efecto 10
    private ImageView iv_fx11; //ImageView para el efecto 11
    private ImageView iv_fx12; //ImageView para el efecto "normal"
    private FrameLayout capa_edicion_marco; //Capa visible durante la edición del marco
    private FrameLayout capa_result_marco; //Para meter iv_marco_result
    private FrameLayout botonera_ppal_yes_no; //La botonera que se visualiza en edición para permitir al usuario guardar o no su edición
    private ImageView iv_bt_yes; //Boton ok/guardar la edición del último paso
    private ImageView iv_bt_no; //Boton de cancelar la edición del último paso
    private ImageView[] iv_minipeg; //Son doce mini ImageView donde se mostraran los tipos de quote que podemos utilizar
    private ImageView iv_marco; //Es el ImageView que mostrará las versión de marco
    private ImageView iv_marco_result; //Es el ImageView que mostrará la versión agregadad en resultator
    /**
     * A new Hilo or Hilo2 is created on every click, because an AsyncTask instance can be executed
     * only once.
     */
    private Hilo hilo;
    private Hilo2 hilo2;

    /**
     * Toggle state of the effect and sticker panels. Opening one panel clears the other's flag,
     * and cierra_paneles clears both, so the next tap on either button opens its panel.
     */
    private boolean tiene_efectos = false;
    private boolean tiene_pegotas = false;
    /**
     * Default preferences. "ruta1" holds the path of the added photo, and "rutaaux" holds the
     * prefix to which a layer number and ".png" are appended.
     */
    SharedPreferences prefe;


    /**
     * Binds every view and listener first, then sets the frame and shows the result layer; only
     * after a 200 ms delay does it load the photo. The delay, plus the 150 ms inside aplica_crope,
     * gives the layout time to measure, because aplica_crope and establece_efectos size their
     * bitmaps from view widths that read 0 before layout.
     */
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edizzione_uno);

        // Kept in a static field; aplica_crope passes it as the context of each SandboxView it
        // builds.
        ACT_EDI1=this;

        iv_minipeg= new ImageView[12];

        prefe= PreferenceManager.getDefaultSharedPreferences(this);



        cambio1= findViewById(R.id.cambio_1);
        cambio2= findViewById(R.id.cambio_2);
        cambio3= findViewById(R.id.cambio_3);

         // Sets the three bar rows to 100 dp on a tablet and to 50 dp otherwise.
         if(Inicio.esTablet(this)){
                    redimensiona_altura_framelayout(cambio1, 100);
                    redimensiona_altura_framelayout(cambio2, 100);
                    redimensiona_altura_framelayout(cambio3, 100);
                }else{
            redimensiona_altura_framelayout(cambio1, 50);
            redimensiona_altura_framelayout(cambio2, 50);
            redimensiona_altura_framelayout(cambio3, 50);
        }

        iv_marco= findViewById(R.id.iv_marco);

        fr_crope = findViewById(R.id.fr_crope);
        fr_lienzo_peg= findViewById(R.id.fr_lienzo_peg);
        capa_chicha= findViewById(R.id.capa_chicha);
        capa_add=findViewById(R.id.capa_add);
        addphoto= findViewById(R.id.addphoto);

        fr_botonera_fx= findViewById(R.id.botonera_fx);
        // INVISIBLE rather than GONE keeps the space of the hidden panels in the layout. Both
        // panels start closed, matching the false flags.
        fr_botonera_fx.setVisibility(View.INVISIBLE);
        fr_emer_peg=findViewById(R.id.fr_emer_peg);
        fr_emer_peg.setVisibility(View.INVISIBLE);
        fr_cierra_peg= findViewById(R.id.fr_cierra_peg);

        iv_bt1_marcos=findViewById(R.id.iv_bt1_marcos);
        iv_bt2_stickers=findViewById(R.id.iv_bt2_stickers);
        iv_bt3_deshacer=findViewById(R.id.iv_bt3_deshacer);
        iv_bt4_fx=findViewById(R.id.iv_bt4_fx);
        iv_bt5_ok=findViewById(R.id.iv_bt5_ok);

        hueco_efecto=findViewById(R.id.hueco_efecto);
        iv_fx1 = findViewById(R.id.iv_fx1);
        iv_fx2 = findViewById(R.id.iv_fx2);
        iv_fx3 = findViewById(R.id.iv_fx3);
        iv_fx6 = findViewById(R.id.iv_fx6);
        iv_fx7 = findViewById(R.id.iv_fx7);
        iv_fx8 = findViewById(R.id.iv_fx8);
        iv_fx9 = findViewById(R.id.iv_fx9);
        iv_fx10 = findViewById(R.id.iv_fx10);
        iv_fx11 = findViewById(R.id.iv_fx11);
        iv_fx12 = findViewById(R.id.iv_fx12);

        capa_edicion_marco= findViewById(R.id.capa_edicion_marco);
        capa_result_marco= findViewById(R.id.capa_result_marco);
        iv_marco_result= findViewById(R.id.iv_marco_result);

        botonera_ppal=findViewById(R.id.botonera_ppal);
        botonera_ppal_yes_no=findViewById(R.id.botonera_ppal_Yes_No);
        iv_bt_yes= findViewById(R.id.iv_bt_yes);
        iv_bt_no= findViewById(R.id.iv_bt_no);

        //_______________PEGOTAS_____________________//
        iv_minipeg[0]= findViewById(R.id.iv_minipeg1);
        iv_minipeg[0].setTag("pegota 1");
        iv_minipeg[1] = findViewById(R.id.iv_minipeg2);
        iv_minipeg[1].setTag("pegota 2");

        iv_minipeg[2]= findViewById(R.id.iv_minipeg3);
        iv_minipeg[2].setTag("pegota 3");
        iv_minipeg[3]= findViewById(R.id.iv_minipeg4);
        iv_minipeg[3].setTag("pegota 4");
        iv_minipeg[4]= findViewById(R.id.iv_minipeg5);
        iv_minipeg[4].setTag("pegota 5");
        iv_minipeg[5]= findViewById(R.id.iv_minipeg6);
        iv_minipeg[5].setTag("pegota 6");
        iv_minipeg[6]= findViewById(R.id.iv_minipeg7);
        iv_minipeg[6].setTag("pegota 7");
        iv_minipeg[7]= findViewById(R.id.iv_minipeg8);
        iv_minipeg[7].setTag("pegota 8");
        iv_minipeg[8]= findViewById(R.id.iv_minipeg9);
        iv_minipeg[8].setTag("pegota 9");
        iv_minipeg[9]= findViewById(R.id.iv_minipeg10);
        iv_minipeg[9].setTag("pegota 10");

        iv_minipeg[10]= findViewById(R.id.iv_minipeg11);
        iv_minipeg[10].setTag("pegota 11");

        iv_minipeg[11]= findViewById(R.id.iv_minipeg12);
        iv_minipeg[11].setTag("pegota 12");
        //-----------------------------------------//


        iv_fx1.setOnClickListener(this);
        // All buttons share this activity as listener; onClick tells them apart by view id.
        iv_fx2.setOnClickListener(this);
        iv_fx3.setOnClickListener(this);
        iv_fx6.setOnClickListener(this);
        iv_fx7.setOnClickListener(this);
        iv_fx8.setOnClickListener(this);
        iv_fx9.setOnClickListener(this);
        iv_fx10.setOnClickListener(this);
        iv_fx11.setOnClickListener(this);
        iv_fx12.setOnClickListener(this);

        iv_bt1_marcos.setOnClickListener(this);
        iv_bt2_stickers.setOnClickListener(this);
        iv_bt3_deshacer.setOnClickListener(this);
        iv_bt4_fx.setOnClickListener(this);
        iv_bt5_ok.setOnClickListener(this);
        fr_cierra_peg.setOnClickListener(this);

        iv_minipeg[0].setOnClickListener(this);
        iv_minipeg[1].setOnClickListener(this);
        iv_minipeg[2].setOnClickListener(this);
        iv_minipeg[3].setOnClickListener(this);
        iv_minipeg[4].setOnClickListener(this);
        iv_minipeg[5].setOnClickListener(this);
        iv_minipeg[6].setOnClickListener(this);
        iv_minipeg[7].setOnClickListener(this);
        iv_minipeg[8].setOnClickListener(this);
        iv_minipeg[9].setOnClickListener(this);
        iv_minipeg[10].setOnClickListener(this);
        iv_minipeg[11].setOnClickListener(this);

        iv_bt_yes.setOnClickListener(this);
        iv_bt_no.setOnClickListener(this);

        addphoto.setOnClickListener(this);

        botonera_ppal_yes_no.setVisibility(View.GONE);

        // When fotos_add is exactly 1, the add-photo layer is hidden; any other value leaves it
        // visible so a photo can be picked.
        if(fotos_add==1){capa_add.setVisibility(View.GONE);}

        // Starts from the stock frame for Inicio.NUM_MARCO, in result mode with the main bar
        // showing.
        establece_marco_inicial();
        marco_visible("resultator");

        new Handler().postDelayed(new Runnable() {
            public void run() {

                aplica_crope();

                // The thumbnails need the photo at "ruta1", so they are built only when fotos_add
                // is at least 1. A failure while building them is handled inside
                // establece_efectos.
                if(fotos_add>=1){establece_efectos();
                }

            }
        }, 200);

        RevSDK.banner(this, this.findViewById(R.id.banner));
        RevSDK.cleanCounter(this);


    }

    /**
     * Converts the dp value to pixels with the screen density; for example, 50 dp at density 2.0
     * gives 100 px. It then sets the params back so the layout is redone with the new height.
     */
    private  void  redimensiona_altura_framelayout(FrameLayout fl, int tamanyo){
        ViewGroup.LayoutParams params = fl.getLayoutParams();

        // Cambia la altura a los dp indicados
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                tamanyo, getResources().getDisplayMetrics());
        fl.setLayoutParams(params);
    }

    /**
     * Switches between two modes. "resultator" shows the result frame layer and the main bar;
     * "edizzione" shows the frame editing layer and the yes/no bar. Any other string leaves every
     * view as it was.
     */
    private void marco_visible (String visibilidad){

        if(visibilidad.equals("resultator")){
            capa_edicion_marco.setVisibility(View.GONE);
            capa_result_marco.setVisibility(View.VISIBLE);
            botonera_ppal_yes_no.setVisibility(View.GONE);
            botonera_ppal.setVisibility(View.VISIBLE);
        }else if(visibilidad.equals("edizzione")){
            capa_edicion_marco.setVisibility(View.VISIBLE);
            capa_result_marco.setVisibility(View.GONE);
            botonera_ppal_yes_no.setVisibility(View.VISIBLE);
            botonera_ppal.setVisibility(View.GONE);
        }



    }

    /**
     * Rebuilds the photo view: after 150 ms it decodes the photo, scales it to fr_crope, applies
     * numero_fx and puts a new SandboxView in place of the old one. It is called at start, on each
     * effect choice and from the error path of establece_efectos, and each call posts its own
     * delayed run.
     */
    private void aplica_crope(){

        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Half the current width of fr_crope; for example, 720 px gives 360. It is passed
                // as both the X and the Y of the first placement, which is the centre only when
                // fr_crope is square.
                Inicio.MEDIO_CROP = fr_crope.getWidth()/2;//Nos permite "calcular" el centro de la imagen

                Bitmap foto;

                // With no photo added, a bundled placeholder image is shown instead of the file at
                // "ruta1".
                if (fotos_add == 0) {

                    foto = BitmapFactory.decodeResource(getResources(), R.mipmap.vacio);

                } else {

                    foto = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
                }


                Bitmap foto_escalada;


                // Before fr_crope has been measured its size is 0, and createScaledBitmap throws
                // for a zero size, so a 640 x 640 bitmap is used instead.
                if (fr_crope.getWidth() > 0 && fr_crope.getHeight() > 0) {

                    foto_escalada = Bitmap.createScaledBitmap(foto, fr_crope.getWidth(), fr_crope.getHeight(), true);
                } else {
                    foto_escalada = Bitmap.createScaledBitmap(foto, 640, 640, true);

                }

                Bitmap bitmap_res=null;


                // On the first run the effect is forced to 12, the unfiltered case, whatever
                // number was left from an earlier session.
                if(inicia==true){numero_fx=12;}
                bitmap_res = aplica_efecto_bitmap(numero_fx,foto_escalada);


                // Each call adds one view, so removing the last child drops the previous photo
                // view instead of stacking the new one on top.
                int ch=fr_crope.getChildCount();

                if(ch>0){
                    fr_crope.removeViewAt(ch - 1);
                }



                SandboxView vista;
                // The first placement uses angle 0, scale 1 and the centre point. Later ones reuse
                // the angle, scale and position stored in Inicio, so choosing another effect keeps
                // the photo's placement.
                if (inicia==true) {
                    vista = new SandboxView(ACT_EDI1,bitmap_res,0 , 1, Inicio.MEDIO_CROP, Inicio.MEDIO_CROP);
                } else {
                    vista = new SandboxView(ACT_EDI1,bitmap_res,Inicio.act_angulo , Inicio.act_escala, Inicio.act_posX, Inicio.act_posY);
                }

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);


                fr_crope.addView(vista, parms);

                inicia = false;
            }
        }, 150);

    }

    /**
     * Draws the preview on each effect button. With w the width of hueco_efecto, the photo at
     * "ruta1" is decoded again for every thumbnail and scaled to w by w + w/3; for example, w = 90
     * gives 90 x 120. The filtered result is drawn at the top-left of a w x w bitmap, so anything
     * below row w is cut off. Then base_fx is multiplied over it.
     */
    private void establece_efectos(){

        try {

            Bitmap base_fx;
            // The template is scaled to a w x w square once, and every thumbnail shares it.
            base_fx = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.base_fx), hueco_efecto.getWidth(), hueco_efecto.getWidth(),true);
            Bitmap bit_alfa_4;
            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);

            Bitmap iv_fx_1_res=null;
            iv_fx_1_res= aplica_efecto_bitmap(1,bit_alfa_4);
            Bitmap result_fx1=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(result_fx1);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_1_res,0,0,mPaint);
            // MULTIPLY multiplies each colour channel of the template with the photo below it; for
            // example, photo 200 and template 128 give about 200 x 128 / 255 = 100. White template
            // pixels leave the photo unchanged, and black ones turn it black.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx1.setImageBitmap(result_fx1);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_2_res=null;
            iv_fx_2_res= aplica_efecto_bitmap(2,bit_alfa_4);
            Bitmap result_fx2=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx2);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_2_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx2.setImageBitmap(result_fx2);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_3_res=null;
            iv_fx_3_res= aplica_efecto_bitmap(3,bit_alfa_4);
            Bitmap result_fx3=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx3);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_3_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx3.setImageBitmap(result_fx3);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_6_res=null;
            iv_fx_6_res= aplica_efecto_bitmap(6,bit_alfa_4);
            Bitmap result_fx6=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx6);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_6_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx6.setImageBitmap(result_fx6);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_7_res=null;
            iv_fx_7_res= aplica_efecto_bitmap(7,bit_alfa_4);
            Bitmap result_fx7=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx7);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_7_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx7.setImageBitmap(result_fx7);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_8_res=null;
            iv_fx_8_res= aplica_efecto_bitmap(8,bit_alfa_4);
            Bitmap result_fx8=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx8);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_8_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx8.setImageBitmap(result_fx8);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_9_res=null;
            iv_fx_9_res= aplica_efecto_bitmap(9,bit_alfa_4);
            Bitmap result_fx9=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx9);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_9_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx9.setImageBitmap(result_fx9);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_10_res=null;
            iv_fx_10_res= aplica_efecto_bitmap(10,bit_alfa_4);
            Bitmap result_fx10=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx10);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_10_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx10.setImageBitmap(result_fx10);

            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap iv_fx_11_res=null;
            iv_fx_11_res= aplica_efecto_bitmap(11,bit_alfa_4);
            Bitmap result_fx11=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx11);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(iv_fx_11_res,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx11.setImageBitmap(result_fx11);

            // The normal thumbnail skips aplica_efecto_bitmap and draws the scaled photo directly
            // under the template.
            bit_alfa_4=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth()+hueco_efecto.getWidth()/3,true);
            Bitmap result_fx12=Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
            comboImage = new Canvas(result_fx12);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            comboImage.drawBitmap(bit_alfa_4,0,0,mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            comboImage.drawBitmap(base_fx, 0, 0, mPaint);
            iv_fx12.setImageBitmap(result_fx12);


        } catch (Exception e) {

            // Any exception, such as an unreadable photo file or a hueco_efecto width of 0, ends
            // up here. This path shows the message, sets fotos_add back to 0, shows the add-photo
            // layer again and reloads the placeholder through aplica_crope.
            Toast.makeText(this, "Could not save photo. Please, try again", Toast.LENGTH_SHORT).show();
            fotos_add = 0;

            capa_add.setVisibility(View.VISIBLE);

            aplica_crope();

        }

    }

    /**
     * Loads the stock frame for Inicio.NUM_MARCO into both the editing and the result ImageView so
     * the two layers match. Numbers 1 to 8 each have a case: 4 loads marco_8_uno and 8 loads
     * marco_4_uno. Any other number leaves both images unchanged.
     */
    private void establece_marco_inicial(){

        switch (Inicio.NUM_MARCO){

            case 1:iv_marco.setImageResource(R.mipmap.marco_1_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_1_uno);
                break;
            case 2: iv_marco.setImageResource(R.mipmap.marco_2_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_2_uno);
                break;
            case 3: iv_marco.setImageResource(R.mipmap.marco_3_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_3_uno);
                break;
            case 4: iv_marco.setImageResource(R.mipmap.marco_8_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_8_uno);
                break;

            case 5: iv_marco.setImageResource(R.mipmap.marco_5_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_5_uno);
                break;

            case 6: iv_marco.setImageResource(R.mipmap.marco_6_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_6_uno);
                break;

            case 7: iv_marco.setImageResource(R.mipmap.marco_7_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_7_uno);
                break;

            case 8: iv_marco.setImageResource(R.mipmap.marco_4_uno);
                iv_marco_result.setImageResource(R.mipmap.marco_4_uno);
                break;
        }

    }

    /**
     * Dispatches every click by view id. The five main-bar buttons need fotos_add to be at least
     * 1; otherwise they show the addfoto1 string as a toast and return. The add-photo, sticker,
     * effect, yes/no and close clicks are not gated.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.addphoto:lanza_emergente();
                break;
            // The frames button asks for confirmation; accepting deletes the saved layers and goes
            // back to the frame list.
            case R.id.iv_bt1_marcos:
                if(fotos_add<1){
                    Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto1));return;
                }
                cierra_paneles();
                lanza_dialogo(this);
                break;
            case R.id.iv_bt2_stickers:
                if(fotos_add<1){
                    Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto1));return;
                }
                // Toggles the sticker panel; opening it also closes the effect panel, so at most
                // one panel is visible.
                if(tiene_pegotas==false) {

                    fr_emer_peg.setVisibility(View.VISIBLE);
                    tiene_pegotas=true;

                    fr_botonera_fx.setVisibility(View.INVISIBLE);
                    tiene_efectos=false;


                }else if(tiene_pegotas==true){

                    fr_emer_peg.setVisibility(View.INVISIBLE);
                    tiene_pegotas=false;

                }
                break;
            case R.id.iv_bt3_deshacer:
                if(fotos_add<1){
                    Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto1));return;
                }
                cierra_paneles();
                // Undo deletes the newest layer and reloads the frame from the one before. For
                // example, NUM_RESULT 3 deletes the "rutaaux" prefix plus "2.png", becomes 2 and
                // shows "1.png"; from 1 it becomes 0 and the stock frame returns. At 0 the name
                // ends in "-1.png", the counter stays 0 and the stock frame is reloaded.
                File fichero = new File(prefe.getString("rutaaux", "")+(Inicio.NUM_RESULT-1)+".png");
                fichero.delete();
                if(Inicio.NUM_RESULT>0){
                Inicio.NUM_RESULT = Inicio.NUM_RESULT - 1;}
                establece_marco_actualizado();
                break;
            case R.id.iv_bt4_fx:
                if(fotos_add<1){
                    Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto1));return;
                }
                // Toggles the effect panel; opening it also closes the sticker panel.
                if(tiene_efectos==false){

                    fr_botonera_fx.setVisibility(View.VISIBLE);
                    tiene_efectos=true;

                    fr_emer_peg.setVisibility(View.INVISIBLE);
                    tiene_pegotas=false;

                }else if(tiene_efectos==true){

                    fr_botonera_fx.setVisibility(View.INVISIBLE);
                    tiene_efectos=false;

                }
                break;
            case R.id.iv_bt5_ok:
                if(fotos_add<1){
                    Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto1));return;
                }
                cierra_paneles();
                // Hilo saves the whole composition and, on success, moves on to Resultator.
                hilo=new Hilo();
                hilo.execute();
                break;
            case R.id.fr_cierra_peg:
                cierra_paneles();
                break;

            // Each thumbnail places its matching quote sticker, 1 to 12, for editing.
            case R.id.iv_minipeg1:
                establece_pegatinaca(1);
                break;
            case R.id.iv_minipeg2:
                establece_pegatinaca(2);
                break;
            case R.id.iv_minipeg3:
                establece_pegatinaca(3);
                break;
            case R.id.iv_minipeg4:
                establece_pegatinaca(4);
                break;
            case R.id.iv_minipeg5:
                establece_pegatinaca(5);
                break;
            case R.id.iv_minipeg6:
                establece_pegatinaca(6);
                break;
            case R.id.iv_minipeg7:
                establece_pegatinaca(7);
                break;
            case R.id.iv_minipeg8:
                establece_pegatinaca(8);
                break;

            case R.id.iv_minipeg9:
                establece_pegatinaca(9);
                break;
            case R.id.iv_minipeg10:
                establece_pegatinaca(10);
                break;
            case R.id.iv_minipeg11:
                establece_pegatinaca(11);
                break;
            case R.id.iv_minipeg12:
                establece_pegatinaca(12);
                break;

            case R.id.iv_bt_yes:
                // Both buttons stay disabled until Hilo2 finishes, so a second tap cannot start
                // another capture or remove the sticker during the save.
                iv_bt_yes.setClickable(false);
                iv_bt_no.setClickable(false);
                hilo2=new Hilo2();
                hilo2.execute();
                break;//Proceso de captura de la edición y paso a visualización general en "resultator screen"

            case R.id.iv_bt_no:
                // Cancel removes the sticker view most recently added by establece_pegatinaca and
                // returns to result mode; no layer file is written.
                int ch=fr_lienzo_peg.getChildCount();
                if(ch>0){
                    fr_lienzo_peg.removeViewAt(ch - 1);
                }
                marco_visible("resultator");
                break;

            case R.id.iv_fx1:
                // Each effect button stores its number and redraws the photo. Once the first
                // placement has run, inicia is false, so the current position and scale are kept.
                numero_fx=1;
                aplica_crope();
                break;

            case R.id.iv_fx2:
                numero_fx=2;
                aplica_crope();
                break;

            case R.id.iv_fx3:
                numero_fx=3;
                aplica_crope();
                break;

            case R.id.iv_fx6:
                numero_fx=6;
                aplica_crope();
                break;

            case R.id.iv_fx7:
                numero_fx=7;
                aplica_crope();
                break;

            case R.id.iv_fx8:
                numero_fx=8;
                aplica_crope();
                break;


            case R.id.iv_fx9:
                numero_fx=9;
                aplica_crope();
                break;

            case R.id.iv_fx10:
                numero_fx=10;
                aplica_crope();
                break;

            case R.id.iv_fx11:
                numero_fx=11;
                aplica_crope();
                break;

            case R.id.iv_fx12:
                numero_fx=12;
                aplica_crope();
                break;

        }

    }

    /**
     * Bakes the current frame plus the sticker being edited into the next numbered PNG. Once it is
     * written, it removes the sticker view and reloads the frame from that PNG, so each accepted
     * sticker becomes part of the frame layer.
     */
    private class Hilo2 extends AsyncTask<Void, Integer,Boolean> {

        /**
         * Created with the activity as context; onPreExecute shows it and onPostExecute cancels
         * it.
         */
        final ProgressDialog dialog = new ProgressDialog(Edizzione_uno.this);
        boolean guardada;

        protected void onPreExecute(){

            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.wait)+"... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            // The capture draws live views, so it runs here on the UI thread.
            guardada = captura_marco_mod();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // False when the layer could not be written: the sticker then stays to be accepted
            // again or cancelled.
            return guardada;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // On success the sticker is already part of the new PNG, so its view is removed and
            // the frame is reloaded from that PNG.
            if(res==true){




            int ch=fr_lienzo_peg.getChildCount();

                if(ch>0){
                    fr_lienzo_peg.removeViewAt(ch - 1);
                }

                establece_marco_actualizado();
                marco_visible("resultator");

            }
            // Re-enabled on both outcomes, releasing the lock set in onClick.
            iv_bt_yes.setClickable(true);
            iv_bt_no.setClickable(true);
            dialog.cancel();
        }
    }

  /**
   * Captures the frame editing layer into the file named by Inicio.NUM_RESULT under
   * Inicio.RUTA_TEMP2; for example, 0 writes "0.png" and the counter becomes 1. Returns false when
   * opening, writing or closing the file throws.
   */
  private boolean captura_marco_mod(){


        capa_edicion_marco.setDrawingCacheEnabled(true);
        capa_edicion_marco.buildDrawingCache();
        // A new bitmap is made from the cache because the drawing cache is turned off before this
        // method returns.
        Bitmap bm = Bitmap.createBitmap(capa_edicion_marco.getDrawingCache());

        String state = Environment.getExternalStorageState();
        // read the state of media storage
        boolean guardada = true;

        // The file is written only when external storage is mounted.
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            File extStorageDir = new File(Inicio.RUTA_TEMP2);
            String fileName = Inicio.NUM_RESULT+".png";
            File file = new File(extStorageDir, fileName);
            try
            {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                FileOutputStream myOutPut = new FileOutputStream(file);// creating
                                                                        // output
                // stream

                bm.compress(Bitmap.CompressFormat.PNG, 100, myOutPut);// compressing
                                                                     // image
                myOutPut.close();
                // The counter advances only after the stream closes without error, so each
                // increment matches a layer file written.
                Inicio.NUM_RESULT++;

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                guardada = false;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                guardada = false;
            }
        }


        // disable drawing chache
        capa_edicion_marco.setDrawingCacheEnabled(false);
        return guardada;

    }

    /**
     * Captures the whole composition in capa_chicha to "image.jpg" under Inicio.RUTA_TEMP at JPEG
     * quality 100, replacing any earlier file of that name; no counter is involved. Returns false
     * if opening, writing or closing the file throws.
     */
    private boolean captura_resultado(){

        capa_chicha.setDrawingCacheEnabled(true);
        capa_chicha.buildDrawingCache();

        Bitmap imagen = Bitmap.createBitmap(capa_chicha.getDrawingCache());

        String state = Environment.getExternalStorageState();
        // read the state of media storage
        boolean guardada = true;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File extStorageDir = new File(Inicio.RUTA_TEMP);
            String fileName = "image.jpg";
            File file = new File(extStorageDir, fileName);
            try {
                FileOutputStream myOutPut = new FileOutputStream(file);

                // creating
                // output
                // stream

                imagen.compress(Bitmap.CompressFormat.JPEG, 100, myOutPut);

                // compressing
                // image
                myOutPut.close();

            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                guardada = false;
            }
            catch (IOException e)  {
                e.printStackTrace();
                guardada = false;
            }
        }


        // disable drawing chache
        capa_chicha.setDrawingCacheEnabled(false);
        return guardada;


    }

    /**
     * Shows the newest layer in both frame views, scaled to capa_result_marco; for example,
     * NUM_RESULT 2 loads the "rutaaux" prefix plus "1.png". With no layers left, it falls back to
     * the stock frame.
     */
    private void establece_marco_actualizado(){

        if (Inicio.NUM_RESULT>0) {

            Bitmap marco = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("rutaaux", "") + (Inicio.NUM_RESULT - 1) + ".png"),capa_result_marco.getWidth(),capa_result_marco.getHeight(),true);

            iv_marco.setImageBitmap(marco);
            iv_marco_result.setImageBitmap(marco);

        } else {

            establece_marco_inicial();

        }
    }

    /**
     * Enters editing mode and decodes quote sticker num_peg; numbers 1 to 12 have a case, and any
     * other number leaves peg null. It then adds the sticker as a new SandboxViewPegota on top of
     * fr_lienzo_peg, centred and filling the parent. The yes/no buttons then either bake it in
     * through Hilo2 or remove it.
     */
    private void establece_pegatinaca(int num_peg) {
        marco_visible("edizzione");
        Bitmap peg=null;

        switch (num_peg){

            case 1: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote1);break;
            case 2: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote2);break;
            case 3: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote3);break;
            case 4: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote4);break;
            case 5: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote5);break;
            case 6: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote6);break;
            case 7: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote7);break;
            case 8: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote8);break;
            case 9: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote9);break;
            case 10: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote10);break;
            case 11: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote11);break;
            case 12: peg = BitmapFactory.decodeResource(getResources(), R.mipmap.quote12);break;
        }

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            parms.gravity = Gravity.CENTER;

            SandboxViewPegota mSandboxView = new SandboxViewPegota(this, peg);
            fr_lienzo_peg.addView(mSandboxView, parms);
            cierra_paneles();
            botonera_ppal.setVisibility(View.GONE);
            botonera_ppal_yes_no.setVisibility(View.VISIBLE);


    }

    /**
     * Hides both panels and clears both flags, so the next tap on either button opens its panel.
     */
    private void cierra_paneles(){
        fr_botonera_fx.setVisibility(View.INVISIBLE);
        fr_emer_peg.setVisibility(View.INVISIBLE);
        tiene_pegotas=false;
        tiene_efectos=false;
    }

    private Bitmap aplica_efecto_bitmap(int efecto,Bitmap bit){

        // Default result: the input scaled to the crop area's size, or the input itself while the
        // area is not measured. Any number without a case, 12 included, returns this. Cases 1 to
        // 11 replace it with the filter output computed on a copy of the input.
        Bitmap bit_salida = fr_crope.getWidth() > 0 && fr_crope.getHeight() > 0 ? Bitmap.createScaledBitmap(bit, fr_crope.getWidth(), fr_crope.getHeight(),true) : bit;

        Bitmap temp;
        temp = Bitmap.createBitmap(bit);

        switch(efecto){
            //b/n opcion 1
            case 1: bit_salida= Efectos.escalaGrises(temp);
                break;
            //Blue edit
            case 2: bit_salida= Efectos.cambiaCanales(temp);
                break;
            //Sepia
            case 3:bit_salida= Efectos.tonoSepia(temp);
                break;
            // Cases 4 and 5 have no effect button in this screen.
            case 4:bit_salida= Efectos.disminuirProfundidadColor(temp, 64);
                break;
            case 5:bit_salida= Efectos.abrillantar(temp, 100);
                break;
            //gris_chic
            case 6:bit_salida= Efectos.escalaGrises2(temp);
                break;

            case 7:
                LomoFi3 filtro3=new LomoFi3();
                bit_salida= filtro3.transform(temp);
                break;
            case 8:
                LomoFi5 filtro5=new LomoFi5();
                bit_salida= filtro5.transform(temp);
                break;
            case 9:LomoFi7 filtro7=new LomoFi7();
                bit_salida= filtro7.transform(temp);
                break;
            case 10:LomoFi8 filtro8=new LomoFi8();
                bit_salida= filtro8.transform(temp);
                break;
            case 11: LomoFi9 filtro9=new LomoFi9();
                bit_salida= filtro9.transform(temp);
                break;

        }

        return bit_salida;
    }

    /**
     * Back does not leave at once: it closes the panels and asks for confirmation, which deletes
     * the layers and goes to the frame list when accepted.
     */
    @Override
    public void onBackPressed() {

        cierra_paneles();
        lanza_dialogo(this);


    }

    /**
     * Resets the photo selection state of Edizzione_dos and this class's fotos_add and inicia, so
     * the next editor opened starts with no photo and a fresh placement, then returns to
     * Frames_Screen. It deletes no layer files; lanza_dialogo does that before calling it.
     */
    private void lanza_marcos(){
        Edizzione_dos.foto_selecc=0;
        Edizzione_dos.fotos_add_v2 = 0;
        Edizzione_dos.foto_add1=false;
        Edizzione_dos.foto_add2=false;
        Edizzione_dos.inicia1=true;
        Edizzione_dos.inicia2=true;
        fotos_add=0;
        inicia=true;
        RevSDK.onBackActivity(this, Frames_Screen.class, null);
    }

    /**
     * Same reset as lanza_marcos, and the session's saved layers are deleted. It then opens
     * Resultator without an animation and finishes this activity.
     */
    private void lanza_resultado(){
        elimina_todos_ficheros();
        Edizzione_dos.foto_selecc=0;
        Edizzione_dos.fotos_add_v2 = 0;
        Edizzione_dos.foto_add1=false;
        Edizzione_dos.foto_add2=false;
        Edizzione_dos.inicia1=true;
        Edizzione_dos.inicia2=true;
        fotos_add=0;
        inicia=true;
        startActivity(new Intent(getApplicationContext(), Resultator.class));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Builds a non-cancellable confirmation dialog: OK deletes every layer file and returns to the
     * frame list, and Cancel only closes the dialog.
     */
    private void lanza_dialogo(Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.titulo2));
        builder.setMessage(getResources().getString(R.string.descripcion2));

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                elimina_todos_ficheros();
                lanza_marcos();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Deletes layers from NUM_RESULT - 1 down to 0; for example, 3 deletes "2.png", "1.png" and
     * "0.png" under the "rutaaux" prefix and ends with NUM_RESULT at 0. At 0 nothing happens. The
     * counter drops whether or not each delete succeeds.
     */
    private void elimina_todos_ficheros(){

        while(Inicio.NUM_RESULT>0){

            File fichero = new File(prefe.getString("rutaaux","")+(Inicio.NUM_RESULT-1)+".png");
            fichero.delete();
            Inicio.NUM_RESULT = Inicio.NUM_RESULT - 1;
        }

    }

    /**
     * Opens PhotoNova without an animation. This activity is not finished, so it stays below
     * PhotoNova.
     */
    private void lanza_emergente (){

        startActivity(new Intent(getApplicationContext(), PhotoNova.class));
        overridePendingTransition(0,0);

    }

    /**
     * Saves the whole composition (capa_chicha) as "image.jpg" in Inicio.RUTA_TEMP. Once it is
     * written, it opens Resultator and ends this editing session.
     */
    private class Hilo extends AsyncTask<Void, Integer,Boolean> {

        final ProgressDialog dialog = new ProgressDialog(Edizzione_uno.this);
        boolean guardada;

        protected void onPreExecute(){

            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.wait)+"... ");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            // The capture draws live views, so it runs here on the UI thread.
            guardada = captura_resultado();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Hands the result of captura_resultado, computed in onPreExecute, on to
            // onPostExecute.
            return guardada;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // The dialog is closed on both outcomes. Only a successful save moves on to
            // Resultator; after a failed one the user stays on this screen.
            dialog.cancel();
            if(res==true){
                lanza_resultado();
            }
        }
    }
}
