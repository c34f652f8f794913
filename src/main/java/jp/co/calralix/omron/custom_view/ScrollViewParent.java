/*
 * ScrollView that declines events while ScrollViewChild has flagged a cancel, leaving the gesture
 * to the inner view; otherwise it acts as a plain ScrollView.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class  ScrollViewParent extends ScrollView {

    public ScrollViewParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewParent(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs before the check, so ScrollView's own interception state is still updated for
        // this event.
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        if(ScrollViewChild.isChildCancel) {
            return false;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        // Returning false declines the event without passing it to ScrollView, so no scrolling
        // happens.
        if(ScrollViewChild.isChildCancel) {
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Same upward walk as in ScrollViewChild: only the first ScrollView ancestor is told.
     */
    void requestDisallowParent(boolean disallow) {
        // if too much ugly, please pass a delegate !! :)
        ViewParent parentData = getParent();
        while (parentData != null) {
            if (parentData instanceof ScrollView) {
                parentData.requestDisallowInterceptTouchEvent(disallow);
                break;
            }
            parentData = parentData.getParent();
        }
    }
}
