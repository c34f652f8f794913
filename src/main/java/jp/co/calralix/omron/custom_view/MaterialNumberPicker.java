/*
 * Adds nothing to NumberPicker; each constructor forwards its arguments unchanged to the matching
 * NumberPicker constructor.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker used by the setting dialog.
 */
public class MaterialNumberPicker extends NumberPicker {
    public MaterialNumberPicker(Context context) {
        super(context);
    }

    /**
     * Inflating the class from a layout XML goes through this two-argument constructor.
     */
    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
