package jp.co.calralix.omron.custom_view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for a RecyclerView inside a scroll view. With wrap_content the support
 * LinearLayoutManager already measures every item, so the list takes its full content height.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
