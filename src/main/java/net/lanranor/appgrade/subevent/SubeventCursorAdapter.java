/*
 * Adapts a subevent cursor to list rows. newView inflates the detail cell with its icon hidden,
 * and bindView fills the title from name and the content with the start and end dates in the
 * default locale's date format.
 */
package net.lanranor.appgrade.subevent;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import net.lanranor.R;

/**
 * One row per subevent: its name and its dates.
 */
public class SubeventCursorAdapter extends CursorAdapter {

    public SubeventCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_detail, parent, false);
        view.findViewById(R.id.cell_icon).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // start_time and end_time hold seconds and are multiplied by 1000 for Date, so 1700000000
        // becomes 1700000000000 ms. The cursor needs name, start_time and end_time columns, and
        // _id as CursorAdapter requires.
        DateFormat format = DateFormat.getDateInstance();
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(R.id.textViewContent)).setText(
                format.format(new Date(cursor.getLong(cursor.getColumnIndex("start_time")) * 1000)) + " - "
                + format.format(new Date(cursor.getLong(cursor.getColumnIndex("end_time")) * 1000)));
    }
}
