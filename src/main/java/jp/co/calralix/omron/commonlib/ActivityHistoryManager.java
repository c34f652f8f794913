package jp.co.calralix.omron.commonlib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static list of the live activities, in creation order. An activity is added in
 * its onCreate and removed in its onDestroy, so the last entry is the newest one still alive.
 */
public class ActivityHistoryManager {
    private static List<Activity> mActivityHistory = new ArrayList<>();

    public static synchronized void addNewActivity(Activity activity) {
        mActivityHistory.add(activity);
    }

    public static synchronized void removeFromActivityHistory(Activity activity) {
        mActivityHistory.remove(activity);
    }

    public static synchronized int getSize() {
        return mActivityHistory.size();
    }

    /**
     * The newest live activity, or null when there is none.
     */
    public static synchronized Activity peekLast() {
        if (mActivityHistory.size() == 0) {
            return null;
        }
        return mActivityHistory.get(mActivityHistory.size() - 1);
    }
}
