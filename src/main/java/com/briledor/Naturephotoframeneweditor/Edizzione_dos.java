/*
 * Composes two user photos inside a frame, with colour effects and stickers, on a single screen.
 * onCreate binds the views, shows the frame chosen by Inicio.NUM_MARCO, and after short delays
 * builds one pan-and-zoom view per photo slot (fr_crope with SandboxView, fr_crope2 with SV2).
 * Photo paths come from default SharedPreferences under "ruta1" and "ruta2", and
 * Inicio.IMAGES_INVERTIDAS swaps them between slots. An effect tap sets the shared static
 * numero_fx and rebuilds both slots, while an accepted sticker is snapshotted to a numbered PNG
 * that Inicio.NUM_RESULT counts and undo steps back through. OK writes capa_chicha1 to image.jpg
 * and opens Resultator, and the static session flags are reset whenever this screen is left.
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
import com.briledor.Naturephotoframeneweditor.utils.SV2;
import com.briledor.Naturephotoframeneweditor.utils.SandboxView;
import com.briledor.Naturephotoframeneweditor.utils.SandboxViewPegota;
import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the one click listener for every button, effect thumbnail and sticker thumbnail; onClick
 * dispatches on the view id.
 */
public class Edizzione_dos extends ActivityRevSDK implements View.OnClickListener
{ 
	/**
	 * Set to the running instance in each onCreate and used as the Context when the delayed
	 * runnables build SandboxView and SV2.
	 */
	public static Activity ACT_EDI2;
	/**
	 * Every editing button in onClick refuses with a toast while this is below 2, and effect
	 * thumbnails are built only when it is 2 or more. It is reset to 0 when the screen is left or
	 * thumbnail generation fails.
	 */
	public static int fotos_add_v2; //si hay dos fotos, el edizzione se desbloquea. Si no se tiene que mostrar un aviso.
 	
	private FrameLayout cambio1, cambio2, cambio3, 
						fr_crope, fr_crope2, fr_lienzo_peg,
						capa_chicha1, 
						fr_botonera_fx, fr_emer_peg,
						fr_cierra_peg,
						hueco_efecto,
						capa_edicion_marco, capa_result_marco,
						botonera_ppal,
						botonera_ppal_yes_no;
	
	private ImageView iv_bt0_cambio,
				 iv_bt1_marcos,
				 iv_bt2_stickers,
				 iv_bt3_deshacer,
				 iv_bt4_fx,
				 iv_bt5_ok,
				 iv_bt_yes,
				 iv_bt_no,
				 iv_marco,
				 iv_marco_result;
	 
	/**
	 * Twelve sticker thumbnails; index i is wired to sticker number i + 1 in onClick.
	 */
	private ImageView[] iv_minipeg;
	 
	private ImageView iv_fx1,
						iv_fx2,
						iv_fx3, 
						iv_fx6,
						iv_fx7,
						iv_fx8,
						iv_fx9,
						iv_fx10,
						iv_fx11,
						iv_fx12;
	private LinearLayout capa_add;
	private ImageView addphoto1, addphoto2;
	
	/**
	 * When a flag is false, its slot shows the R.mipmap.vacio placeholder and its add button stays
	 * visible. They are static, so their values outlive this instance.
	 */
	public static boolean foto_add1 = false, foto_add2 = false; 
	
	/**
	 * Effect number read by both slot rebuilds; 12 gives the unchanged copy. Because it is shared,
	 * a slot that is still being built for the first time resets it to 12 for both slots.
	 */
	public static int numero_fx = 12;
	/**
	 * Slot (1 or 2) being filled when the photo picker opens; set to 0 when the session ends.
	 */
	public static int foto_selecc; 
	
	/**
	 * True until a slot's view is first built. While true, the view starts at angle 0, scale 1,
	 * centred at half the frame width, and the effect is reset. Afterwards, rebuilds read the
	 * Inicio.act_* transform values instead.
	 */
	public static boolean inicia1 = true, inicia2 = true;
	
	/**
	 * These track which pop-up panel is open so its button toggles it. Opening one panel closes
	 * the other, so at most one is marked open.
	 */
	private boolean tiene_efectos = false;
	private boolean tiene_pegotas = false;
	
	private Hilo hilo;
	private Hilo2 hilo2;
	
	/**
	 * Default preferences holding the photo paths "ruta1" and "ruta2" and the snapshot prefix
	 * "rutaaux".
	 */
	SharedPreferences prefe;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edizzione_dos);
        
        ACT_EDI2 = this;
        
        // Each new editor starts unswapped, so slot 1 shows "ruta1".
        Inicio.IMAGES_INVERTIDAS = false;
        
        iv_minipeg = new ImageView[12];
        
        prefe = PreferenceManager.getDefaultSharedPreferences(this);
        
		cambio1 = findViewById(R.id.cambio_1b);
		cambio2 = findViewById(R.id.cambio_2b);
		cambio3 = findViewById(R.id.cambio_3b);
		
		// Strips are 100 dp tall on tablets and 50 dp otherwise.
		if(Inicio.esTablet(this) == true)
		{
			redimensiona_altura_framelayout(cambio1,100);
			redimensiona_altura_framelayout(cambio2,100);
			redimensiona_altura_framelayout(cambio3,100);
		}
		else
		{
			redimensiona_altura_framelayout(cambio1,50);
			redimensiona_altura_framelayout(cambio2,50);
			redimensiona_altura_framelayout(cambio3,50);
		}
		
		iv_marco = findViewById(R.id.iv_marco);
		
		fr_crope = findViewById(R.id.fr_crope1); //TRANSPARENTE 1
		fr_crope2 =  findViewById(R.id.fr_crope2); //TRANSPARENTE 2
		fr_lienzo_peg = findViewById(R.id.fr_lienzo_peg); //TRANSPARENTE 3
		
		capa_chicha1 = findViewById(R.id.capa_chicha1);
		
		capa_add = findViewById(R.id.capa_add_v2);
		addphoto1 = findViewById(R.id.addphoto1);
		addphoto2 = findViewById(R.id.addphoto2);
		
		fr_botonera_fx = findViewById(R.id.botonera_fx);
		fr_botonera_fx.setVisibility(View.INVISIBLE);
		
		fr_emer_peg = findViewById(R.id.fr_emer_peg);
		fr_emer_peg.setVisibility(View.INVISIBLE);
		fr_cierra_peg = findViewById(R.id.fr_cierra_peg);
		
		iv_bt0_cambio = findViewById(R.id.iv_bt0_cambio);
		iv_bt1_marcos = findViewById(R.id.iv_bt1_marcos);
		iv_bt2_stickers = findViewById(R.id.iv_bt2_stickers);
		iv_bt3_deshacer = findViewById(R.id.iv_bt3_deshacer);
		iv_bt4_fx = findViewById(R.id.iv_bt4_fx);
		iv_bt5_ok = findViewById(R.id.iv_bt5_ok);
		
		hueco_efecto = findViewById(R.id.hueco_efecto);
		
		iv_fx1 = findViewById(R.id.iv_fx1);
		iv_fx2 = findViewById(R.id.iv_fx2);
		iv_fx3 =findViewById(R.id.iv_fx3);
		iv_fx6 = findViewById(R.id.iv_fx6);
		iv_fx7 = findViewById(R.id.iv_fx7);
		iv_fx8 = findViewById(R.id.iv_fx8);
		iv_fx9 = findViewById(R.id.iv_fx9);
		iv_fx10 = findViewById(R.id.iv_fx10);
		iv_fx11 = findViewById(R.id.iv_fx11);
		iv_fx12 = findViewById(R.id.iv_fx12);
		
		capa_edicion_marco = findViewById(R.id.capa_edicion_marco);
		capa_result_marco = findViewById(R.id.capa_result_marco);
		iv_marco_result = findViewById(R.id.iv_marco_result);
		
		botonera_ppal = findViewById(R.id.botonera_ppal);
		botonera_ppal_yes_no = findViewById(R.id.botonera_ppal_Yes_No);
		
		iv_bt_yes = findViewById(R.id.iv_bt_yes);
		iv_bt_no = findViewById(R.id.iv_bt_no);
		
		//#################################
		
		iv_minipeg[0] = findViewById(R.id.iv_minipeg1); iv_minipeg[0].setTag("pegota 1");
		iv_minipeg[1] = findViewById(R.id.iv_minipeg2); iv_minipeg[1].setTag("pegota 2");
		iv_minipeg[2] = findViewById(R.id.iv_minipeg3); iv_minipeg[2].setTag("pegota 3");
		iv_minipeg[3] = findViewById(R.id.iv_minipeg4); iv_minipeg[3].setTag("pegota 4");
		iv_minipeg[4] = findViewById(R.id.iv_minipeg5); iv_minipeg[4].setTag("pegota 5");
		iv_minipeg[5] = findViewById(R.id.iv_minipeg6); iv_minipeg[5].setTag("pegota 6");
		iv_minipeg[6] = findViewById(R.id.iv_minipeg7); iv_minipeg[6].setTag("pegota 7");
		iv_minipeg[7] = findViewById(R.id.iv_minipeg8); iv_minipeg[7].setTag("pegota 8");
		iv_minipeg[8] = findViewById(R.id.iv_minipeg9); iv_minipeg[8].setTag("pegota 9");
		iv_minipeg[9] = findViewById(R.id.iv_minipeg10); iv_minipeg[9].setTag("pegota 10");
		iv_minipeg[10] = findViewById(R.id.iv_minipeg11); iv_minipeg[10].setTag("pegota 11");
		iv_minipeg[11] = findViewById(R.id.iv_minipeg12); iv_minipeg[11].setTag("pegota 12");
		
		//#################################
		
		iv_fx1.setOnClickListener(this);
		iv_fx2.setOnClickListener(this);
		iv_fx3.setOnClickListener(this);
		iv_fx6.setOnClickListener(this);
		iv_fx7.setOnClickListener(this);
		iv_fx8.setOnClickListener(this);
		iv_fx9.setOnClickListener(this);
		iv_fx10.setOnClickListener(this);
		iv_fx11.setOnClickListener(this);
		iv_fx12.setOnClickListener(this);
		
		iv_bt0_cambio.setOnClickListener(this);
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
		
		addphoto1.setOnClickListener(this);
		addphoto2.setOnClickListener(this);
		
		//#################################
		
		botonera_ppal_yes_no.setVisibility(View.GONE);
		
		// Add buttons are hidden for slots already filled, and once both photos are in, the whole
		// add layer is hidden.
		if(foto_add1 == true)
		{
			addphoto1.setVisibility(View.GONE);
		}
		if(foto_add2 == true)
		{
			addphoto2.setVisibility(View.GONE);
		}
		if(fotos_add_v2 == 2)
		{
			capa_add.setVisibility(View.GONE);
		}
		
		// The frame image is set before layout, so it shows at once; the photos follow after the
		// delays below.
		establece_marco_inicial();
		
		//#################################
		
		new Handler().postDelayed(new Runnable()
		{
			public void run() 
			{
				// This runs 200 ms after onCreate to give layout time to size the views whose
				// getWidth is read next. Before layout, widths are 0, and aplica_crope1/2 then
				// fall back to 640×640.
				marco_visible("resultator");
				
				aplica_crope1();
				aplica_crope2();
				
				// Thumbnails are only built when both photos are present, because
				// establece_efectos decodes "ruta1" and resets the session on any failure.
				if(fotos_add_v2 >= 2)
				{
					establece_efectos(); //Genera las miniaturas de cada efecto.
				}
			}
		},200);
		
		//##############	
		
		RevSDK.banner(this, findViewById(R.id.banner));
		RevSDK.cleanCounter(this);
		
    }
    
    //##############
    
    private void redimensiona_altura_framelayout(FrameLayout capa, int tamaaltura_dps)
	{
		// The dp value is converted to pixels with the screen density; for example, 50 dp at
		// density 2.0 gives a height of 100 px.
		ViewGroup.LayoutParams params = capa.getLayoutParams();
		// Changes the height to the specified dps
		int tamalturaaux = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tamaaltura_dps, getResources().getDisplayMetrics());
		params.height = tamalturaaux;
		capa.setLayoutParams(params);
	}
	
	/**
	 * "resultator" shows the finished frame with the main buttons, and "edizzione" shows the edit
	 * layer with the yes/no buttons. Any other string changes nothing.
	 */
	private void marco_visible(String capa)
	{
		if(capa.equals("resultator") == true)
		{
			capa_edicion_marco.setVisibility(View.GONE);
			capa_result_marco.setVisibility(View.VISIBLE);
			
			botonera_ppal_yes_no.setVisibility(View.GONE);
			botonera_ppal.setVisibility(View.VISIBLE);
		}
		else if(capa.equals("edizzione") == true)
		{
			capa_edicion_marco.setVisibility(View.VISIBLE);
			capa_result_marco.setVisibility(View.GONE);
			
			botonera_ppal_yes_no.setVisibility(View.VISIBLE);
			botonera_ppal.setVisibility(View.GONE);
		}
	}
    
    /**
     * Rebuilds slot 1 another 150 ms later: decode the photo, scale it to the frame, apply
     * numero_fx, and replace the previous SandboxView. It is called on start, on swap, on every
     * effect tap and after a thumbnail failure.
     */
    private void aplica_crope1()
	{
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				// Half the frame width serves as both start coordinates; for example, a 600 px
				// wide frame gives a start centre of (300, 300).
				Inicio.MEDIO_CROP = fr_crope.getWidth()/2;
				
				Bitmap foto, foto_escalada;
				
				if(foto_add1 == false)
				{
					foto = BitmapFactory.decodeResource(getResources(),R.mipmap.vacio);
				}
				else
				{
					// When swapped, slot 1 reads "ruta2", so the photos trade places without any
					// file being touched.
					if(Inicio.IMAGES_INVERTIDAS == true)
					{
						foto = BitmapFactory.decodeFile(prefe.getString("ruta2", ""));
					}
					else
					{
						foto = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
					}
				}
				
				// Bitmap.createScaledBitmap throws on a width or height of 0, so an unlaid-out
				// frame falls back to 640×640.
				if(fr_crope.getWidth() <= 0 || fr_crope.getHeight() <= 0)
				{
					foto_escalada = Bitmap.createScaledBitmap(foto, 640, 640, true);
				}
				else
				{
					foto_escalada = Bitmap.createScaledBitmap(foto, fr_crope.getWidth(), fr_crope.getHeight(), true);
				}
				
				if(inicia1 == true)
    			{
					numero_fx = 12; //Escala real o color original.
    			}
				
				// The effect works on a copy of foto_escalada, so the result keeps the frame's
				// size.
				Bitmap img = aplica_efecto_bitmap(numero_fx,foto_escalada);
				
				//----------------------------------------
				
				int fotografias = fr_crope.getChildCount();
				
				// Removing the last child replaces the view added by the previous build, so
				// repeated rebuilds do not stack views.
				if (fotografias > 0)
				{
					fr_crope.removeViewAt(fotografias - 1);
				}
				
				SandboxView vista;
				
				if(inicia1 == true)
				{
					vista = new SandboxView(ACT_EDI2,img,0,1,Inicio.MEDIO_CROP,Inicio.MEDIO_CROP);
				}
				else
				{
					vista = new SandboxView(ACT_EDI2,img,Inicio.act_angulo,Inicio.act_escala,Inicio.act_posX,Inicio.act_posY);
				}
				
				// MATCH_PARENT on both axes makes the view fill the whole crop frame so gestures
				// work anywhere in it.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
				
				fr_crope.addView(vista,lp);
				
				// Later rebuilds (swap, effect change) keep the slot's stored transform, so the
				// position stays with the slot rather than with the photo.
				inicia1 = false;
			}
		},150);
	}
	
	/**
	 * Mirror of aplica_crope1 for slot 2, using SV2, MEDIO_CROP2 and the act_*2 values. When
	 * swapped, it reads "ruta1".
	 */
	private void aplica_crope2()
	{
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				Inicio.MEDIO_CROP2 = fr_crope2.getWidth()/2;
				
				Bitmap foto, foto_escalada;
				
				if(foto_add2 == false)
				{
					// An empty slot shows the placeholder, so the frame still renders before both
					// photos are chosen.
					foto = BitmapFactory.decodeResource(getResources(),R.mipmap.vacio);
				}
				else
				{
					if(Inicio.IMAGES_INVERTIDAS == true)
					{
						foto = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
					}
					else
					{
						foto = BitmapFactory.decodeFile(prefe.getString("ruta2", ""));
					}
				}
				
				if(fr_crope2.getWidth() <= 0 || fr_crope2.getHeight() <= 0)
				{
					foto_escalada = Bitmap.createScaledBitmap(foto, 640, 640, true);
				}
				else
				{
					foto_escalada = Bitmap.createScaledBitmap(foto, fr_crope2.getWidth(), fr_crope2.getHeight(), true);
				}
				
				if(inicia2 == true)
    			{
					// This shares numero_fx with slot 1, so slot 2's first build also resets the
					// effect slot 1 will use next time.
					numero_fx = 12; //Escala real o color original.
    			}
				
				Bitmap img = aplica_efecto_bitmap(numero_fx,foto_escalada);
				
				// As in slot 1, only the previously added view is replaced.
				int fotografias = fr_crope2.getChildCount();
				
				if (fotografias > 0)
				{
					fr_crope2.removeViewAt(fotografias - 1);
				}
				
				SV2 vista;
				
				if(inicia2 == true)
				{
					vista = new SV2(ACT_EDI2,img,0,1,Inicio.MEDIO_CROP2,Inicio.MEDIO_CROP2);
				}
				else
				{
					vista = new SV2(ACT_EDI2,img,Inicio.act_angulo2,Inicio.act_escala2,Inicio.act_posX2,Inicio.act_posY2);
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
				
				fr_crope2.addView(vista,lp);
				
				inicia2 = false;
			}
		},150); 
	}
	
	//##############

	private void establece_efectos()
	{
		Bitmap im1 = null;
		
		try
		{
			Bitmap base_fx = null;									
			
			base_fx = BitmapFactory.decodeResource(getResources(),R.mipmap.base_fx);
			// base_fx is scaled square to w×w to match every thumbnail canvas.
			base_fx = Bitmap.createScaledBitmap(base_fx, hueco_efecto.getWidth(), hueco_efecto.getWidth(), true);
			//-----------------
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(1,im1);	
			
			Bitmap conTextura = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_1 = new Canvas(conTextura);
			Paint paint_1 = new Paint();
			paint_1.setAntiAlias(true);
			
			canvas_1.drawBitmap(im1, 0f, 0f, paint_1);
			// MULTIPLY multiplies each photo pixel by the texture pixel, so white parts of base_fx
			// leave the photo unchanged and darker parts darken it.
			paint_1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_1.drawBitmap(base_fx, 0f, 0f, paint_1);																				

			iv_fx1.setImageBitmap(conTextura);
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(2,im1);
			
			Bitmap conTextura2 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_2 = new Canvas(conTextura2);
			Paint paint_2 = new Paint();
			paint_2.setAntiAlias(true);
			
			canvas_2.drawBitmap(im1, 0f, 0f, paint_2);
			paint_2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_2.drawBitmap(base_fx, 0f, 0f, paint_2);				

			iv_fx2.setImageBitmap(conTextura2);
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(3,im1);
			
			Bitmap conTextura3 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_3 = new Canvas(conTextura3);
			Paint paint_3 = new Paint();
			paint_3.setAntiAlias(true);
			
			canvas_3.drawBitmap(im1, 0f, 0f, paint_3);
			paint_3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_3.drawBitmap(base_fx, 0f, 0f, paint_3);				

			iv_fx3.setImageBitmap(conTextura3);
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(6,im1);
			
			Bitmap conTextura6 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_6 = new Canvas(conTextura6);
			Paint paint_6 = new Paint();
			paint_6.setAntiAlias(true);
			
			canvas_6.drawBitmap(im1, 0f, 0f, paint_6);
			paint_6.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_6.drawBitmap(base_fx, 0f, 0f, paint_6);				

			iv_fx6.setImageBitmap(conTextura6);
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(7,im1);
			
			Bitmap conTextura7 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_7 = new Canvas(conTextura7);
			Paint paint_7 = new Paint();
			paint_7.setAntiAlias(true);
			
			canvas_7.drawBitmap(im1, 0f, 0f, paint_7);
			paint_7.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_7.drawBitmap(base_fx, 0f, 0f, paint_7);				

			iv_fx7.setImageBitmap(conTextura7);
			
			//-------------
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(8,im1);
			
			Bitmap conTextura8 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_8 = new Canvas(conTextura8);
			Paint paint_8 = new Paint();
			paint_8.setAntiAlias(true);
			
			canvas_8.drawBitmap(im1, 0f, 0f, paint_8);
			paint_8.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_8.drawBitmap(base_fx, 0f, 0f, paint_8);				

			iv_fx8.setImageBitmap(conTextura8);
			
			//-------------
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(9,im1);
			
			Bitmap conTextura9 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_9 = new Canvas(conTextura9);
			Paint paint_9 = new Paint();
			paint_9.setAntiAlias(true);
			
			canvas_9.drawBitmap(im1, 0f, 0f, paint_9);
			paint_9.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_9.drawBitmap(base_fx, 0f, 0f, paint_9);				

			iv_fx9.setImageBitmap(conTextura9);
			
			//-------------
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(10,im1);
			
			Bitmap conTextura10 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_10 = new Canvas(conTextura10);
			Paint paint_10 = new Paint();
			paint_10.setAntiAlias(true);
			
			canvas_10.drawBitmap(im1, 0f, 0f, paint_10);
			paint_10.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_10.drawBitmap(base_fx, 0f, 0f, paint_10);				

			iv_fx10.setImageBitmap(conTextura10);
			
			//-------------
			
			im1 = BitmapFactory.decodeFile(prefe.getString("ruta1", ""));
			im1 = Bitmap.createScaledBitmap(im1, hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
			im1 = aplica_efecto_bitmap(11,im1);
			
			Bitmap conTextura11 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_11 = new Canvas(conTextura11);
			Paint paint_11 = new Paint();
			paint_11.setAntiAlias(true);
			
			canvas_11.drawBitmap(im1, 0f, 0f, paint_11);
			paint_11.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_11.drawBitmap(base_fx, 0f, 0f, paint_11);				

			iv_fx11.setImageBitmap(conTextura11);
			
			// Thumbnail 12 skips aplica_efecto_bitmap because effect 12 is the unchanged copy.
			im1 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("ruta1", "")), hueco_efecto.getWidth(), hueco_efecto.getWidth() + (hueco_efecto.getWidth()/3), true);
	
			Bitmap conTextura12 = Bitmap.createBitmap(hueco_efecto.getWidth(), hueco_efecto.getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas_12 = new Canvas(conTextura12);
			Paint paint_12 = new Paint();
			paint_12.setAntiAlias(true);
			
			canvas_12.drawBitmap(im1, 0f, 0f, paint_12);
			paint_12.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas_12.drawBitmap(base_fx, 0f, 0f, paint_12);				

			iv_fx12.setImageBitmap(conTextura12);
		}
		catch(Exception e)
		{
			Toast.makeText(Edizzione_dos.this, "Could not save photo. Please, try again", Toast.LENGTH_SHORT).show();
			
			//resetea variables
			
			fotos_add_v2 = 0; 
			// The add layer and both add buttons reappear, so both photos can be chosen again, and
			// both slots are rebuilt with placeholders.
			capa_add.setVisibility(View.VISIBLE);
			foto_add1 = false; 
			addphoto1.setVisibility(View.VISIBLE);
			foto_add2 = false;  
			addphoto2.setVisibility(View.VISIBLE);
			
			aplica_crope1();
			aplica_crope2();
		}
	}
	
	private void establece_marco_inicial()
	{		
		// NUM_MARCO values 9 to 16 select the two-photo frames, set on both the edit and result
		// ImageViews. Any other value leaves whatever the layout already shows.
		switch(Inicio.NUM_MARCO)
		{
			case 9:
			{
				iv_marco.setImageResource(R.mipmap.marco_1_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_1_dos);
	        	break;
			}		
			case 10:
			{
				iv_marco.setImageResource(R.mipmap.marco_2_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_2_dos);
	        	break;
			}            		
			case 11:
			{
				iv_marco.setImageResource(R.mipmap.marco_3_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_3_dos);
	        	break;
			}
			case 12:
			{
				iv_marco.setImageResource(R.mipmap.marco_8_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_8_dos);
	        	break;
			}
			case 13:
			{
				iv_marco.setImageResource(R.mipmap.marco_5_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_5_dos);
	        	break;
			}     
			case 14:
			{
				iv_marco.setImageResource(R.mipmap.marco_6_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_6_dos);
	        	break;
			}
			case 15:
			{
				iv_marco.setImageResource(R.mipmap.marco_7_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_7_dos);
	        	break;
			}
			case 16:
			{
				iv_marco.setImageResource(R.mipmap.marco_4_dos);
				iv_marco_result.setImageResource(R.mipmap.marco_4_dos);
	        	break;
			}
		}
	}
	
	//##############
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		
		switch (id) 
		{
			case R.id.fr_cierra_peg:
			{
				cierra_paneles();
				break;
			}
			case R.id.addphoto1:
			{
				foto_selecc = 1;
				lanza_emergente();
				break;
			}
			case R.id.addphoto2:
			{
				foto_selecc = 2;
				lanza_emergente();
				break;
			}
			case R.id.iv_bt0_cambio:
			{
				// This guard repeats on every editing button: nothing happens until both photos
				// have been added.
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					cierra_paneles();
					// The flag toggles, and both slots are rebuilt with their current transforms
					// and effect.
					if(Inicio.IMAGES_INVERTIDAS == true)
					{
						Inicio.IMAGES_INVERTIDAS = false;
					}
					else
					{
						Inicio.IMAGES_INVERTIDAS = true;
					}
					aplica_crope1();
					aplica_crope2();
				}
				break;
			}
			case R.id.iv_bt1_marcos:
			{
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					cierra_paneles();
					// The frames button does not switch frames in place. It asks through the
					// dialog whether to leave, and OK discards the snapshots and returns to the
					// frame list.
					lanza_dialogo(Edizzione_dos.this);
				}
				break;
			}
			case R.id.iv_bt2_stickers:
			{
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					// This is a toggle; opening the sticker panel also closes the effects panel so
					// only one pop-up shows.
					if(tiene_pegotas == false)
					{
						fr_emer_peg.setVisibility(View.VISIBLE);
						tiene_pegotas = true;
						fr_botonera_fx.setVisibility(View.INVISIBLE);
						tiene_efectos = false;
					}
					else
					{
						fr_emer_peg.setVisibility(View.INVISIBLE);
						tiene_pegotas = false;
					}
				}
				break;
			}
			case R.id.iv_bt3_deshacer:
			{
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					cierra_paneles();
					
					// Undo deletes the newest snapshot, decrements the count, and shows the
					// previous snapshot or the initial frame. For example, with NUM_RESULT 3, it
					// deletes 2.png, the count becomes 2, and the frame shows 1.png.
					File fichero = new File(prefe.getString("rutaaux", "")+(Inicio.NUM_RESULT-1)+".png");
					fichero.delete();	
					
					if(Inicio.NUM_RESULT > 0)
					{
						Inicio.NUM_RESULT--;
					}
					
					establece_marco_actualizado();
				}
				break;
			}
			case R.id.iv_bt4_fx:
			{
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					if(tiene_efectos == false)
					{
						fr_botonera_fx.setVisibility(View.VISIBLE);
						tiene_efectos = true;
						fr_emer_peg.setVisibility(View.INVISIBLE);
						tiene_pegotas = false;
					}
					else
					{
						fr_botonera_fx.setVisibility(View.INVISIBLE);
						tiene_efectos = false;
					}
				}
		  		break;
			}
			case R.id.iv_bt5_ok:
			{
				if(fotos_add_v2 < 2)
				{
					Inicio.LANZA_TOAST(getApplicationContext(), getResources().getString(R.string.addfoto2));
				}
				else
				{
					cierra_paneles();
					// Saves the composed image, then opens the result screen once it is written.
					hilo = new Hilo();
					hilo.execute();
				}
				break;
			}
			case R.id.iv_fx1:
			{
				// Each effect tap stores its number and rebuilds both slots. The rebuild runs 150
				// ms later and reads numero_fx then. No button here sets effects 4 or 5.
				numero_fx = 1;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx2:
			{
				numero_fx = 2;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx3:
			{
				numero_fx = 3;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx6:
			{
				numero_fx = 6;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx7:
			{
				numero_fx = 7;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx8:
			{
				numero_fx = 8;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx9:
			{
				numero_fx = 9;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx10:
			{
				numero_fx = 10;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx11:
			{
				numero_fx = 11;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_fx12:
			{
				numero_fx = 12;
				aplica_crope1();
				aplica_crope2();
				break;
			}
			case R.id.iv_minipeg1:
			{
				// Each thumbnail passes its 1-based sticker number, which selects the matching
				// quote image.
				establece_pegatinaca(1);
				break;
			}
			case R.id.iv_minipeg2:
			{
				establece_pegatinaca(2);
				break;
			}
			case R.id.iv_minipeg3:
			{
				establece_pegatinaca(3);
				break;
			}
			case R.id.iv_minipeg4:
			{
				establece_pegatinaca(4);
				break;
			}
			case R.id.iv_minipeg5:
			{
				establece_pegatinaca(5);
				break;
			}
			case R.id.iv_minipeg6:
			{
				establece_pegatinaca(6);
				break;
			}
			case R.id.iv_minipeg7:
			{
				establece_pegatinaca(7);
				break;
			}
			case R.id.iv_minipeg8:
			{
				establece_pegatinaca(8);
				break;
			}
			case R.id.iv_minipeg9:
			{
				establece_pegatinaca(9);
				break;
			}
			case R.id.iv_minipeg10:
			{
				establece_pegatinaca(10);
				break;
			}
			case R.id.iv_minipeg11:
			{
				establece_pegatinaca(11);
				break;
			}
			case R.id.iv_minipeg12:
			{
				establece_pegatinaca(12);
				break;
			}
			case R.id.iv_bt_yes:
			{
				// Both buttons are disabled until Hilo2 finishes, so a second tap cannot start
				// another capture or remove the sticker mid-save.
				iv_bt_yes.setClickable(false);
				iv_bt_no.setClickable(false);
				hilo2 = new Hilo2();
				hilo2.execute();
				break;
			}
			case R.id.iv_bt_no:
			{
				// The last child is the sticker just placed; it is discarded without saving, and
				// the result view returns.
				int pegotas = fr_lienzo_peg.getChildCount();
				
				if (pegotas > 0)
				{
				    fr_lienzo_peg.removeViewAt(pegotas - 1);
				}
				
				marco_visible("resultator");
				break;
			}
			default:
				break;
		}
	}
	
	//##############
	
	private boolean captura_marco_mod()
	{
		// Snapshots the edit layer through its drawing cache and writes it as <NUM_RESULT>.png
		// under Inicio.RUTA_TEMP2, but only when external storage is mounted.
		capa_edicion_marco.setDrawingCacheEnabled(true);
		capa_edicion_marco.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(capa_edicion_marco.getDrawingCache());
		
		String estadoSD = Environment.getExternalStorageState();
		boolean guardada = true;
		if (estadoSD.equals(Environment.MEDIA_MOUNTED))
		{
			File raiz = new File(Inicio.RUTA_TEMP2);
			// The file is named with the current count before incrementing, so the first snapshot
			// is 0.png and NUM_RESULT - 1 always names the newest.
			String nombre_fichero = Inicio.NUM_RESULT+".png";
			File fichero = new File(raiz, nombre_fichero);	
			
			try 
			{
				FileOutputStream out = new FileOutputStream(fichero);
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The count only advances after the stream has closed without error, so a failed
				// write leaves it unchanged.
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
		
		//------------------------------------------
		
		capa_edicion_marco.setDrawingCacheEnabled(false);
		return guardada;
	}
	
	/**
	 * Writes capa_chicha1 as image.jpg under RUTA_TEMP at quality 100, overwriting any earlier
	 * file. A write error returns false, and Hilo then stays in the editor.
	 */
	private boolean captura_resultado()
	{
		capa_chicha1.setDrawingCacheEnabled(true);
		capa_chicha1.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(capa_chicha1.getDrawingCache());
		
		String estadoSD = Environment.getExternalStorageState();
		boolean guardada = true;
		if (estadoSD.equals(Environment.MEDIA_MOUNTED))
		{
			File raiz = new File(Inicio.RUTA_TEMP);
			File fichero = new File(raiz, "image.jpg");
			
			try 
			{
				FileOutputStream out = new FileOutputStream(fichero);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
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
		
		//------------------------------------------
			
		capa_chicha1.setDrawingCacheEnabled(false);
		return guardada;
	}
	
	//##############
	
	private void establece_marco_actualizado()
	{
		Bitmap marco;
		
		// This loads the newest snapshot, scaled to capa_result_marco, into both the edit and
		// result frame views, so the next sticker is placed over a frame that already holds the
		// earlier ones. With no snapshots, it falls back to the initial frame.
		if(Inicio.NUM_RESULT > 0)
		{
			marco = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(prefe.getString("rutaaux", "")+(Inicio.NUM_RESULT-1)+".png"), capa_result_marco.getWidth(), capa_result_marco.getHeight(), true);		
			iv_marco.setImageBitmap(marco);
			iv_marco_result.setImageBitmap(marco);			
		}
		else
		{
			establece_marco_inicial();
		}
	}
	
	/**
	 * Switches to the edit layer and adds sticker num (1 to 12) as a movable SandboxViewPegota
	 * centred in fr_lienzo_peg, then shows the yes/no buttons. The sticker stays a live view until
	 * yes saves it or no removes it.
	 */
	private void establece_pegatinaca(int num)
	{
		marco_visible("edizzione");
		
		Bitmap img_res = null;
		
		switch(num)
		{
			case 1:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote1);
				break;
			}
			case 2:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote2);
				break;
			}
			case 3:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote3);
				break;
			}
			case 4:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote4);
				break;
			}
			case 5:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote5);
				break;
			}
			case 6:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote6);
				break;
			}
			case 7:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote7);
				break;
			}
			case 8:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote8);
				break;
			}
			case 9:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote9);
				break;
			}
			case 10:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote10);
				break;
			}
			case 11:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote11);
				break;
			}
			case 12:
			{
				img_res = BitmapFactory.decodeResource(getResources(),R.mipmap.quote12);
				break;
			}
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// Gravity is set for a centred start.
		lp.gravity = Gravity.CENTER;
		SandboxViewPegota vista_pegota = new SandboxViewPegota(this,img_res);
		fr_lienzo_peg.addView(vista_pegota,lp); 
		cierra_paneles();
		
		botonera_ppal.setVisibility(View.GONE);
		botonera_ppal_yes_no.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides both pop-up panels and clears both flags, so the next button press reopens a panel
	 * rather than toggling it closed.
	 */
	private void cierra_paneles()
	{
		fr_botonera_fx.setVisibility(View.INVISIBLE);
		fr_emer_peg.setVisibility(View.INVISIBLE);
		
		tiene_pegotas = false;
		tiene_efectos = false;
	}
	
	/**
	 * Takes an effect number from 1 to 12. For 1 to 12 the effect works on the unscaled input. Any
	 * other number returns the input scaled to the size of fr_crope, or the input itself while
	 * fr_crope is not laid out, since a width or height of 0 makes createScaledBitmap throw.
	 */
	private Bitmap aplica_efecto_bitmap(int tipo, Bitmap bitmap)
	{
		Bitmap img_res = fr_crope.getWidth() > 0 && fr_crope.getHeight() > 0 ? Bitmap.createScaledBitmap(bitmap, fr_crope.getWidth(), fr_crope.getHeight(), true) : bitmap;
		
		Bitmap copia = Bitmap.createBitmap(bitmap);
		
		switch(tipo)
		{
			case 1: //BW
			{
				img_res = Efectos.escalaGrises(copia);
				break;
			}
			case 2: //Canales
			{
				img_res = Efectos.cambiaCanales(copia);
				break;
			}
			case 3: //Sepia
			{
				img_res = Efectos.tonoSepia(copia);
				break;
			}
			case 4: //Chiri
			{
				// No button in this activity sets effects 4 or 5; they run only if numero_fx gets
				// those values from elsewhere.
				img_res = Efectos.disminuirProfundidadColor(copia, 64);
				break;
			}
			case 5: //Brightness
			{
				img_res = Efectos.abrillantar(copia,100);
				break;
			}
			case 6://BW 2 
			{
				img_res = Efectos.escalaGrises2(copia); 
				break;
			}
			case 7: //LA 3 
			{
				img_res = new LomoFi3().transform(copia);
				break;
			}
			case 8: //LA 5 
			{
				img_res = new LomoFi5().transform(copia);
				break;
			}
			case 9: //LA 7 
			{
				img_res = new LomoFi7().transform(copia);
				break;
			}
			case 10: //LA 8
			{
				img_res = new LomoFi8().transform(copia);
				break;
			}
			case 11: //LA 9 
			{
				img_res = new LomoFi9().transform(copia);
				break;
			}
			case 12: //Escala real o color original. 
			{
				// Effect 12 returns the copy as is, which is why it stands for the original
				// colours.
				img_res = copia;
				break;
			}
		}
		
		return img_res;
	}
	
	//##############################
	
	@Override
	public void onBackPressed()
	{
		// Back never finishes the screen directly; super is not called, and leaving always goes
		// through the confirmation dialog.
		cierra_paneles();
		lanza_dialogo(Edizzione_dos.this);
	}
	
	//##############################
	
	private void lanza_marcos()
	{
		// Clears the static session state so the next editor starts with empty slots and default
		// transforms, then hands navigation to Frames_Screen through RevSDK.
		foto_selecc = 0;
		fotos_add_v2 = 0; 
		foto_add1 = false;
		foto_add2 = false;
		inicia1 = true;
		inicia2 = true;
		
		RevSDK.onBackActivity(this, Frames_Screen.class, null);
	}
	
	/**
	 * Clears the same state, deletes the session's snapshots and finishes this screen, so back
	 * from the result screen does not return here.
	 */
	private void lanza_resultado()
	{
		elimina_todos_ficheros();
		foto_selecc = 0;
		fotos_add_v2 = 0; 
		foto_add1 = false;
		foto_add2 = false;
		inicia1 = true;
		inicia2 = true;
		
		Intent i = new Intent(getApplicationContext(),Resultator.class);
		startActivity(i);
		// Both transition animations are turned off, making the switch instant.
		overridePendingTransition(0, 0);
		finish();
	}
	
	//########################################
	
    private void lanza_dialogo(Context contexto)
    {    			
		// With setCancelable(false), only the two buttons close the dialog. OK deletes the
		// snapshots first, then leaves for the frame list.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.titulo2));
		builder.setMessage(getResources().getString(R.string.descripcion2));
		builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				elimina_todos_ficheros();
				lanza_marcos();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancelar),new DialogInterface.OnClickListener()
		{			
			public void onClick(DialogInterface dialog, int which) 
			{	
				dialog.dismiss();			
			}
		});
		builder.show();
	}
	
	private void elimina_todos_ficheros()
	{
		// Deletes snapshots from the newest down to 0.png; for example, with NUM_RESULT 2, it
		// deletes 1.png and then 0.png and ends at 0. A failed delete is ignored, but the count
		// still reaches 0.
		while(Inicio.NUM_RESULT > 0)
		{
			File fichero = new File(prefe.getString("rutaaux", "")+(Inicio.NUM_RESULT-1)+".png");
			fichero.delete();	
			Inicio.NUM_RESULT--;
		}
	}	

	//##############

    private void lanza_emergente()
    {
    	// Opens the photo picker without finishing this activity. foto_selecc is set just before
    	// the call to mark the target slot.
    	Intent i = new Intent(getApplicationContext(),PhotoNova2.class);
		startActivity(i);
		overridePendingTransition(0, 0);
    }
    
    //#################################################
    
	private class Hilo extends AsyncTask<Void, Integer, Boolean>
	{
		/**
		 * The capture runs in onPreExecute because it reads live views. doInBackground only passes
		 * the result on, and onPostExecute closes the spinner and opens the result screen on
		 * success.
		 */
		final ProgressDialog dialog = new ProgressDialog(Edizzione_dos.this);
		boolean guardada;

		@Override
		protected void onPreExecute() 
		{
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.wait)+"... ");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			// The capture draws live views, so it runs here on the UI thread.
			guardada = captura_resultado();
		}

		@Override
		protected Boolean doInBackground(Void... aVoid) 
		{
			return guardada;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			// The spinner is closed before lanza_resultado finishes the activity.
			dialog.cancel();
			if (result) 
			{
				lanza_resultado();
			}
		}
	}
	
	/**
	 * Same pattern as Hilo for saving a sticker snapshot. Once it is written, it refreshes the
	 * frame and goes back to the result view.
	 */
	private class Hilo2 extends AsyncTask<Void, Integer, Boolean>
	{
		final ProgressDialog dialog = new ProgressDialog(Edizzione_dos.this);
		boolean guardada;

		@Override
		protected void onPreExecute() 
		{
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.wait)+"... ");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			// The capture draws live views, so it runs here on the UI thread.
			guardada = captura_marco_mod();
		}

		@Override
		protected Boolean doInBackground(Void... aVoid) 
		{
			// False when the snapshot could not be written: the sticker then stays to be
			// accepted again or cancelled.
			return guardada;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (result)
			{
                // On success, the sticker view is removed because the saved snapshot now contains
                // it. The frame is then reloaded from that snapshot.
                int pegotas = fr_lienzo_peg.getChildCount();

                if (pegotas > 0)
                {
                    fr_lienzo_peg.removeViewAt(pegotas - 1);
                }

				establece_marco_actualizado();
				
				marco_visible("resultator");
			}
			
			// Both buttons are re-enabled whether or not the save succeeded.
			iv_bt_yes.setClickable(true);
			iv_bt_no.setClickable(true);
			dialog.cancel();
		}
	}
	
}
