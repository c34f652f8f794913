/*
 * Keeps two process-wide static lists for back navigation: an ordered history of fragment names
 * and a stack of back-type codes (activity, pop or menu). Re-adding a name moves it to the end, so
 * each name appears once. getLastFragment and getBackType both pop from the end, and
 * clearBackStack empties both lists.
 */
package jp.co.calralix.omron.main_fragments;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.utils.ShowLog;

public class MainFragmentHistory {
    private static final String TAG = MainFragmentHistory.class.getSimpleName();
    private static List<String> MainFragmentHistory;
    private static List<Integer> mBackStack;
    public static final int ACTIVITY_BACK_TYPE = 0;
    public static final int POP_BACK_TYPE = 1;
    public static final int MENU_BACK_TYPE = 2;
    private static boolean isBackMenu;

    static {
        isBackMenu = false;
        MainFragmentHistory = new ArrayList<>();
        mBackStack = new ArrayList<Integer>();
    }

    public static void addNewFragment(String fragment) {
        // Removing an existing entry first moves it to the end: adding B to [A, B, C] gives [A, C,
        // B].
        if (MainFragmentHistory.contains(fragment)) {
            MainFragmentHistory.remove(fragment);
        }
        MainFragmentHistory.add(fragment);
        ShowLog.showLogDebug("LocPB", "--addNewFragment---" + "MainFragmentHistory = " + MainFragmentHistory);
    }

    public static String getLastFragment() {
        ShowLog.showLogDebug("LocPB", "--getLastFragment---" + "MainFragmentHistory = " + MainFragmentHistory);
        // Drops the current last entry and returns the one before it: [A, B, C] becomes [A, B] and
        // B is returned. With one entry or none, nothing is removed and null is returned.
        if (MainFragmentHistory.size() > 1) {
            MainFragmentHistory.remove(MainFragmentHistory.size() - 1);
            return MainFragmentHistory.get(MainFragmentHistory.size() - 1);
        } else {
            return null;
        }
    }

    public static void addBackStack(int backType) {
        // An empty stack is seeded with ACTIVITY_BACK_TYPE. So addBackStack(POP_BACK_TYPE) on an
        // empty stack gives [0, 1], and three getBackType calls then return 1, 0, and 0 for the
        // empty stack.
        if (mBackStack.size() == 0) {
            mBackStack.add(ACTIVITY_BACK_TYPE);
        }
        mBackStack.add(backType);
        ShowLog.showLogDebug("LocPB", "--addBackStack---" + "mBackStack = " + mBackStack);
    }

    public static int getBackType() {
        ShowLog.showLogDebug("LocPB", "---getBackType--" + "mBackStack = " + mBackStack);
        if (mBackStack.size() == 0) {
            return ACTIVITY_BACK_TYPE;
        } else {
            int backType = mBackStack.get(mBackStack.size() - 1);
            mBackStack.remove(mBackStack.size() - 1);
            return backType;
        }
    }

    public static void clearBackStack() {
        if (mBackStack != null) {
            mBackStack.clear();
        }
        if (MainFragmentHistory != null) {
            MainFragmentHistory.clear();
        }
    }
}
