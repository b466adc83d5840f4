/*
 * Shows eight frame thumbnails and opens the editor for the one tapped. Inicio.TYPETE picks the
 * image set: 1 uses the "_uno" mipmaps and Edizzione_uno, and any other value uses "_dos" and
 * Edizzione_dos. The chosen frame number goes into the shared static Inicio.NUM_MARCO, where the
 * editor reads it after this screen closes.
 */
package com.briledor.Naturephotoframeneweditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.revsdk.pub.RevSDK;

public class Frames_Screen extends FragmentActivity implements View.OnClickListener{

	/**
	 * Must match the number of bt_frameN views in the layout and mini_marcoN mipmaps, or the
	 * lookup in inicia_marcos finds nothing.
	 */
	private int num_marcos = 8;
	private ImageView mini_marco[];
	public static Activity ACT_MARCOS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames_screen);

		RevSDK.interstitialWithCount(this);

		RevSDK.banner(this, findViewById(R.id.banner));
		
		ACT_MARCOS = this;
		
		mini_marco = new ImageView[num_marcos];
		inicia_marcos();
		
	}
	
	private void inicia_marcos()
	{
        // Ids and images are looked up by name at runtime. If a name is missing, getIdentifier
        // gives 0, findViewById returns null and the next call throws.
        String ext = (Inicio.TYPETE == 1) ? "_uno": "_dos";
		for (int i=0; i<num_marcos; i++)
		{
			mini_marco[i] = findViewById(getResources().getIdentifier("bt_frame"+(i+1), "id", getPackageName()));
			mini_marco[i].setImageResource(getResources().getIdentifier("mini_marco"+(i+1)+ext, "mipmap", getPackageName()));
			
			mini_marco[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Frame numbers for the second image set follow the first set's eight. For example, with
		// TYPETE 2, tapping bt_frame3 gives 3 + 8 = 11.
		int offset = (Inicio.TYPETE == 1) ? 0 : num_marcos;
		switch (v.getId())
		{
        	case R.id.bt_frame1:
        	{
        		lanza_edicion(1+offset);
        		break;
        	}
        	case R.id.bt_frame2:
        	{
        		lanza_edicion(2+offset);
        		break;
        	}
        	case R.id.bt_frame3:
        	{
        		lanza_edicion(3+offset);
        		break;
        	}
        	case R.id.bt_frame4:
        	{
        		lanza_edicion(8+offset);
        		break;
        	}
        	case R.id.bt_frame5:
        	{
        		lanza_edicion(5+offset);
        		break;
        	}
        	case R.id.bt_frame6:
        	{
        		lanza_edicion(6+offset);
        		break;
        	}
        	case R.id.bt_frame7:
        	{
        		lanza_edicion(7+offset);
        		break;
        	}
        	case R.id.bt_frame8:
        	{
        		lanza_edicion(4+offset);
        		break;
        	}
        }
	}
	  
    @Override
    public void onBackPressed() {

        RevSDK.onBackActivity(this, Type.class, null);
    }
	
    private void lanza_type(){
        Intent intent = new Intent(getApplicationContext(), Type.class);
        startActivity(intent);
        finish();
    }
    
    private void lanza_edicion(int num_marco)
    {
        Inicio.NUM_MARCO = num_marco;
		Intent intent;
		if (Inicio.TYPETE == 1)
			intent = new Intent(getApplicationContext(), Edizzione_uno.class);
		else
			intent = new Intent(getApplicationContext(), Edizzione_dos.class);
        startActivity(intent);
        // Passing 0, 0 turns off the transition animation. finish then drops this screen from the
        // back stack, so Back from the editor does not return here.
        overridePendingTransition(0, 0);
        finish();
    }
}
