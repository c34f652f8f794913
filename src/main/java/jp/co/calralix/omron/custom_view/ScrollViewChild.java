/*
 * Nested ScrollView that decides on each touch event whether its nearest ScrollView ancestor may
 * take the gesture. onScrollChanged sets isOutOfScrollViewChild when the content is at its top or
 * bottom edge. The touch handlers read that flag, along with whether the content fits, and
 * requestDisallowParent passes the result upward. A cancel seen while intercepting is stored in
 * the static isChildCancel, which ScrollViewParent reads.
 */
package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import jp.co.calralix.omron.utils.ShowLog;

public class ScrollViewChild extends ScrollView {

    boolean isAllowParent = false;
    boolean isOutOfScrollViewChild = false;

    /**
     * Static, so one value is shared by every instance and read by ScrollViewParent; a cancel sets
     * it and any other intercepted event clears it.
     */
    public static boolean isChildCancel = false; // this will be set true when scrollviewChild cancel touch event

    public ScrollViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewChild(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // cancel event
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            requestDisallowParent(true);
            isChildCancel = true;
            return false;
        } else {
            isChildCancel = false;
        }

        boolean isIntercepted = super.onInterceptTouchEvent(ev);
        // Drags in mid-content keep the ancestor blocked; at an edge, or when nothing can scroll,
        // it is released so the outer view scrolls instead.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !isOutOfScrollViewChild) {
            requestDisallowParent(true);
        } else if(isOutOfScrollViewChild) {
            requestDisallowParent(false);
        } else if (isAllowParentIntercept()) {
            requestDisallowParent(false);
        }
        return isIntercepted;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        boolean isAtBotom = super.onTouchEvent(ev);
        ShowLog.showLogInfo("DevA-scrollviewchild", "=====" + isAtBotom + " onTouchEvent  " + ev + "\n" + isAtBotom);
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            isAllowParent = true;
        } else if (!isOutOfScrollViewChild && !isAllowParentIntercept()) {
            requestDisallowParent(true);
        } else {
            requestDisallowParent(false);
        }
        return isAtBotom;
    }

    /**
     * Signals only the first ScrollView ancestor, which may be a ScrollViewParent; with none in
     * the chain nothing happens.
     */
    void requestDisallowParent(boolean disallow) {
        // if too much ugly, please pass a delegate !! :)
        ViewParent parentData = getParent();
        while (parentData != null) {
            ShowLog.showLogInfo("DevA-scrollviewchild", "=====parent class " + parentData.getClass().toString());
            if (parentData instanceof ScrollView) {
                parentData.requestDisallowInterceptTouchEvent(disallow);
                break;
            }
            parentData = parentData.getParent();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no children the index is -1 and getChildAt returns null, so the check also covers
        // an empty view.
        View view = (View) getChildAt(getChildCount() - 1);
        if (view != null) {
            // Content left below the viewport: child bottom 1500, height 600, scrollY 600 gives
            // 300; scrollY 900 gives 0, which counts as the end.
            int diff = (view.getBottom() - (getHeight() + getScrollY()));
            if(getScrollY() <= 0) ShowLog.showLogWarn("DevB-scrollviewchild", "====" +" top of scrollview child :( ");
            if (diff > 0 && getScrollY() > 0) {
                requestDisallowParent(false);
                isOutOfScrollViewChild = false;
            }else {
                ShowLog.showLogError("DevB-scrollviewchild", "====" +" end of scrollview child :D ");
                requestDisallowParent(true);
                isOutOfScrollViewChild = true;
            }
        }
    }

    private boolean isAllowParentIntercept() {
        int height;
        if (getChildCount() > 0) {
            height = getChildAt(getChildCount() - 1).getBottom();
        } else {
            return true;
        }
        // Content fits: a last child ending at 700 in a view 800 tall, with the first child's top
        // at 0, leaves nothing to scroll.
        return height <= getHeight() && (getChildAt(0)).getTop() >= 0;
    }
}
