/*
 * Scroll container that forwards each scroll change to at most one optional listener. The
 * superclass handles the change first, then the listener receives the new and old horizontal and
 * vertical offsets.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.util.AttributeSet;

public class MyScrollViewParent extends ScrollViewParent {
    public MyScrollViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollViewParent(Context context) {
        super(context);
    }

    OnMySrcollChange onMySrcollChange;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, only the superclass handles the scroll change.
        if (onMySrcollChange != null) {
            onMySrcollChange.OnSrcollChange(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnMySrcollChange(OnMySrcollChange onMySrcollChange) {
        this.onMySrcollChange = onMySrcollChange;
    }

    public interface OnMySrcollChange {
        void OnSrcollChange(int l, int t, int oldl, int oldt);
    }
}
