package net.lanranor.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A flat button (see the BorderlessButton style).
 */
public class BorderlessButton extends AppCompatButton {

    /**
     * Only the layout-inflation constructor exists, so it is made from XML, not with new and a
     * context alone.
     */
    public BorderlessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
