package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Font asset paths; each item shows a sample text in its font. */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> items = new ArrayList<String>();

    public FontAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        view.setText("Abc");
        view.setTextSize(22);
        view.setPadding(16, 8, 16, 8);
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), getItem(position)));
        return view;
    }
}
