/*
 * Lists the files in the Inicio.RUTA folder as a two-column image grid and opens a preview of the
 * one tapped. The adapter builds the static mList of file names when it is created. Each cell
 * decodes its file on demand, and a tap stores the index in the static POSICION for PreviewIma to
 * read. When GlobalSettings.ENABLE_EXTERNAL_SETTINGS is set, the activity shows no layout and
 * takes a transparent theme instead. onPause then clears the flag and closes the activity.
 */
package com.briledor.Naturephotoframeneweditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.settings.GlobalSettings;

import java.io.File;
import java.util.ArrayList;

public class Galera extends ActivityRevSDK
{
    GridView grvFiles;
    private int mPosition;
    private File mListFiles[];
    /**
     * Static, so PreviewIma can map POSICION back to a file name. It is replaced on each
     * rellenaLista call.
     */
    public static ArrayList<String> mList;
    public static int POSICION;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS)
        {
            setContentView(R.layout.galera);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setBanner(R.id.banner);
            grvFiles = findViewById(R.id.grvFiles_ghost);
            grvFiles.setAdapter(new ImageAdapter(this));
        } else {
            setTheme(R.style.AppTheme_Transparent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is reset before finish, so the next time Galera opens it shows the gallery
        // normally.
        if (GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            RevSDK.onBackActivity(this, Inicio.class, null);
        } else {
            finish();
        }
    }

    private void lanza_preview_image()
    {
        Intent intent = new Intent(getApplicationContext(), PreviewIma.class);
        startActivity(intent);
        finish();
    }
    
    private void lanza_Principal()
    {
        Intent intent = new Intent(getApplicationContext(), Inicio.class);
        startActivity(intent);
        finish();
    }
    
    private void rellenaLista()
    {
        mList = new ArrayList<String>();
        File folder = new File(Inicio.RUTA);
        
        // listFiles returns null when the folder is missing or unreadable. That case leaves mList
        // empty, which shows the toast. The order of the entries is not guaranteed.
        mListFiles = folder.listFiles();
        
        if(mListFiles != null)
        {
            for (File entry : mListFiles)
            {
                // Subfolders are skipped, so only files directly in RUTA are listed.
                if (!entry.isDirectory())
                {
                    // Relativizing the file's URI against the folder's URI leaves just its name,
                    // for example "a.jpg". getView adds RUTA back when decoding.
                    String relativePath = new File(Inicio.RUTA).toURI().relativize(new File(entry.getPath()).toURI()).getPath();
                    mList.add(relativePath);
                }
            }
        }
        
        if (mList.size() == 0)
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_files), Toast.LENGTH_SHORT).show();
    }
    
    public class ImageAdapter extends BaseAdapter
    {
        private Context mContext;
        private String mPath;

        public ImageAdapter(Context c)
        {
            mContext = c;
            // The list must be filled before the grid asks getCount, so it is built in the
            // constructor.
            rellenaLista();
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FrameLayout v = null;
            if (convertView == null)
            {
                v = new FrameLayout(mContext);
                // Sets each cell to half the screen width and a quarter of its height, so there
                // are two columns. On a 1080x1920 screen a cell is 540x480.
                v.setLayoutParams(new AbsListView.LayoutParams(getResources().getDisplayMetrics().widthPixels / 2, getResources().getDisplayMetrics().heightPixels / 4));
                v.setPadding(15, 15, 15, 15);

            } else
            {
                v = (FrameLayout) convertView;
                // a recycled cell still holds the image of its previous position
                v.removeAllViews();
            }

            ImageView imageview = new ImageView(mContext);
            imageview.setAdjustViewBounds(true);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels, to save memory.
            // decodeFile returns null for a file that is not an image, which leaves the cell
            // blank.
            options.inSampleSize = 2;

            imageview.setImageBitmap(BitmapFactory.decodeFile(Inicio.RUTA + mList.get(position), options));
            // The position stored in the tag is read back and parsed in the click handler below.
            // This keeps the right index when a recycled cell is rebound.
            imageview.setTag(position);
            imageview.setPadding(0, getResources().getDisplayMetrics().widthPixels / 20, 0, 0);
            v.addView(imageview);
            imageview.setScaleType(ImageView.ScaleType.FIT_START);
            
            v.setTag(position);
            
            imageview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clicked)
                {
                    POSICION = Integer.parseInt(clicked.getTag().toString());
                    lanza_preview_image();
                }
            });
            
            registerForContextMenu(imageview);
            return v;
        }
    }
}
