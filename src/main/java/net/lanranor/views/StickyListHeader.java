package net.lanranor.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lanranor.AppgradeApplication;

/**
 * The section header of a sticky-header list: one line of text on the list section colour.
 */
public class StickyListHeader extends FrameLayout {

    public final TextView mText;

    public StickyListHeader(Context context) {
        super(context);
        setBackgroundColor(AppgradeApplication.listSectionColor);
        // 8dp in pixels, e.g. 16 at density 2. The vertical padding is half of that.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mText);
    }
}
