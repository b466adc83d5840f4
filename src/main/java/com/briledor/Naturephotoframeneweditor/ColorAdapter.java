package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/** Colours as "#RRGGBB"; each item is a swatch of its colour. */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> items = new ArrayList<String>();

    public ColorAdapter(Context context) {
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
        View view = convertView != null ? convertView : new View(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setBackgroundColor(Color.parseColor(getItem(position)));
        return view;
    }
}
