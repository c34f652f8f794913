package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView that shrinks its text size until the text fits its width (me.grantland autofit).
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {
    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
