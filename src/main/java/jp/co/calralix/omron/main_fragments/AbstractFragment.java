/*
 * Base fragment that logs its lifecycle steps and offers helpers for swapping fragments inside a
 * container. onCreate caches the host activity, which must be an AbstractActivity, and reads
 * container_id from the arguments. onViewCreated then overwrites that id with the id of the parent
 * view, so later transactions target the container this fragment sits in. Most helpers hide the
 * keyboard first and use the caller's default id only while mContainerID is still -1. Some helpers
 * route through the parent fragment's child manager when nested, and others always use the
 * activity's manager.
 */
package jp.co.calralix.omron.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.MainPageActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class AbstractFragment extends Fragment {

    /**
     * getClass() resolves to the concrete subclass at runtime, so each subclass logs under its own
     * tag.
     */
    protected final String TAG = "AbstractFragment-" + getClass().getName();
    /**
     * -1 means no container is known yet, and the helpers then fall back to the default id the
     * caller passes.
     */
    protected int mContainerID = -1;

    protected AbstractActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ShowLog.showLogDebug(TAG, "----onCreate-----");
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException for any other host activity, and every helper below
        // relies on mActivity.
        mActivity = (AbstractActivity) getActivity();

        if (getArguments() != null) {
            mContainerID = getArguments().getInt("container_id", -1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ShowLog.showLogDebug(TAG, "----onPause-----");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        ShowLog.showLogDebug(TAG, "----onDestroy-----");
    }

    @Override
    public void onResume() {
        super.onResume();

        ShowLog.showLogDebug(TAG, "----onResume-----");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShowLog.showLogDebug(TAG, "----onDestroyView-----");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShowLog.showLogDebug(TAG, "----onViewCreated-----");
        // Both are hooks for subclasses; the default setOnBackPressedListener clears any back
        // handler a previous fragment installed on the activity.
        initTittleBar();

        setOnBackPressedListener();

        // The parent of the new view is the container it was inflated into. For example, a
        // fragment placed in a container with id X gets mContainerID = X, so fragments it pushes
        // land in that same container.
        if (getView().getParent() != null) {
            mContainerID = ((ViewGroup) getView().getParent()).getId();
        }
    }

    /**
     * 戻るボタン
     * Back button
     */

    public void backActivity() {
        Utility.hideInputKeyboard(mActivity);
        mActivity.backActivity();
    }

    protected void initTittleBar() {
    }

    protected void add(int defaultContainerID, Fragment fragment) {
        Utility.hideInputKeyboard(mActivity);

        // When nested, the transaction goes to the parent's child manager, so the container id is
        // looked up among the parent fragment's views instead of the activity's.
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().beginTransaction()
                    .add(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                    .commit();
        } else {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .add(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                    .commit();
        }
    }

    protected void replace(int defaultContainerID, Fragment fragment) {
        Utility.hideInputKeyboard(mActivity);

        // Unlike add, this always uses the activity's manager, even when nested, and adds no back
        // stack entry, so Back cannot return to the replaced fragment.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                .commit();
    }

    protected void addToBackStack(int defaultContainerID, Fragment fragment) {
        Utility.hideInputKeyboard(mActivity);

        // The back stack entry is named after the fragment's class. commitAllowingStateLoss lets
        // the transaction run even after the activity state is saved, at the cost of the
        // transaction being lost if the state is restored.
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();
        } else {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }


    protected void addToBackStackAnimAlpha(int defaultContainerID, Fragment fragment) {
        Utility.hideInputKeyboard(mActivity);

        // Fade animations with an unnamed back stack entry; the plain commit throws
        // IllegalStateException if called after the state is saved.
        mActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .replace(mContainerID != -1 ? mContainerID : defaultContainerID, fragment)
                .addToBackStack(null)
                .commit();

    }

    protected void mainPageFragmentAddToBackStack(int defaultContainerID, AbstractFragment fragment, String Tag) {
        // On MainPageActivity this adds the fragment under Tag with the activity's manager and calls
        // MainFragmentHistory.addBackStack; elsewhere it falls back to addToBackStack.
        if (mActivity instanceof MainPageActivity) {
            Utility.hideInputKeyboard(mActivity);
            // Tag serves as both the fragment tag and the back stack name, so findFragment(Tag)
            // can later locate this fragment.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                    .add(mContainerID != -1 ? mContainerID : defaultContainerID, fragment, Tag)
                    .addToBackStack(Tag)
                    .commitAllowingStateLoss();
            MainFragmentHistory.addBackStack(1);
        } else {
            addToBackStack(defaultContainerID, fragment);
        }
    }

    /**
     * containerId is used as given, and mContainerID is ignored here.
     */
    protected void addNoAnimationAndBackStack(int containerId, Fragment mainFragment) {
        Utility.hideInputKeyboard(mActivity);
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(containerId, mainFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Searches only the activity's manager, so fragments added through a parent's child manager
     * are not found here.
     */
    protected Fragment findFragment(String Tag) {
        return mActivity.getSupportFragmentManager().findFragmentByTag(Tag);
    }

    protected void clearBackStack() {
        // popBackStackImmediate pops synchronously, so the count drops on each pass and the loop
        // ends on an empty stack; with an asynchronous pop the count would not change inside the
        // loop.
        while (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected void popBack() {
        // Does nothing when the back stack is empty.
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ShowLog.showLogDebug("LocPB", "-----onActivityResult------ requestCode = " + requestCode);
        ShowLog.showLogDebug("LocPB", "-----onActivityResult------ resultCode = " + resultCode);
        ShowLog.showLogDebug("LocPB", "-----onActivityResult------ data = " + data);


    }

    /**
     * インタフェース
     * Interface
     */
    public void setOnBackPressedListener() {
        mActivity.setOnBackPressedListener(null);
    }

    /**
     * ネットワーク接続される
     * Connect to network
     */
    private static boolean isConnectedNetwork;

    public static void onResumeNetwork() {
    }

}
