package com.briledor.naturephotoframeneweditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Font asset paths; each item shows a sample text in its font. */
public class FontAdapter extends ArrayAdapter<String> {

    public FontAdapter(Context context) {
        super(context, 0);
    }

    public void setItems(ArrayList<String> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
        view.setText("Abc");
        view.setTextSize(22);
        view.setPadding(16, 8, 16, 8);
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return view;
    }
}
