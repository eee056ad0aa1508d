/*
 * Shows each string of the list as one narrow row by reusing the platform's single-text row
 * layout, then clearing its padding and centring its text.
 */
package app.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The letter index beside the turbo search's option list: one centred letter a row.
 */
public class LetterAdapter extends ArrayAdapter<String> {

    public LetterAdapter(Context context, List<String> letters) {
        super(context, android.R.layout.simple_list_item_1, letters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock row layout's root is a TextView, so the cast holds; super reuses convertView
        // when one is given, so padding and gravity are set again on every call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The index column is narrow, so the row's side padding is dropped.
        view.setPadding(0, 0, 0, 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
