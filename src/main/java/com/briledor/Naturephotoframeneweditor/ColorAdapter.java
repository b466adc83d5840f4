package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/** Colours as "#RRGGBB"; each item is a swatch of its colour. */
public class ColorAdapter extends ArrayAdapter<String> {

    public ColorAdapter(Context context) {
        super(context, 0);
    }

    public void setItems(ArrayList<String> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : new View(getContext());
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setBackgroundColor(Color.parseColor(getItem(position)));
        return view;
    }
}
