/*
 * Runs a four-page tutorial in a ViewPager, with a PagingView indicator, a next button and a
 * terms-of-use overlay drawn above them. onCreateView inflates the page views up front and
 * onViewCreated wires the adapter, page listener, indicator and overlay. Each page selection moves
 * the indicator and, through TutorialCallback, resets the next button's label. The overlay
 * swallows touches, and its close button unlocks once the terms text is scrolled to its end. On
 * the last page, NextScreen either stores the tutorial-skip flag and shows LoginFragment, or
 * finishes the activity, depending on the argument read in onCreate.
 */
package jp.co.calralix.omron.main_fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.HtmlCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.PagingView;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.Utility;

public class TutorialFragment extends AbstractFragment {

    @BindView(R.id.pagerTutorial)
    ViewPager mPagerTutorial;

    @BindView(R.id.pagingRegister)
    PagingView mPagingRegister;

    @BindView(R.id.btnNext)
    Button mBtnNext;

    @BindView(R.id.layoutTermOfUse)
    LinearLayout mLayoutTermOfUse;

    @BindView(R.id.btnCloseTermOfUse)
    Button mBtnCloseTermOfUse;

    @BindView(R.id.tvTermOfUse)
    TextView mTvTermOfUse;

    @BindView(R.id.scTermOfUse)
    NestedScrollView mScrollTermOfUse;

    private ArrayList<View> mListTutorialView;
    private int typeScreen = 1; // 1: the last page leads to the login screen, otherwise it closes the activity
    /**
     * When true, the close button is enabled from the start and relabelled, and checkLocation
     * skips the permission request.
     */
    private boolean isEnableButtonClose = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the type key, the defaults stay: typeScreen 1 and a close
        // button that waits for the scroll to reach the end. The close flag is read only when the
        // type key is present.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("type_main_page_screen")) {
                typeScreen = args.getInt("type_main_page_screen");
                isEnableButtonClose = args.getBoolean("is_enable_button_close_term_of_use", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        ButterKnife.bind(this, view);

        mListTutorialView = new ArrayList<>();

        // Array order is pager order: index 0 is the first page, and index 3 is the page
        // NextScreen treats as the last.
        int listTutorials[] = {
                R.layout.layout_tutorial_page_1,
                R.layout.layout_tutorial_page_2,
                R.layout.layout_tutorial_page_3,
                R.layout.layout_tutorial_page_4
        };

        for (int layout : listTutorials) {
            // The null parent means the views are not attached here; the adapter adds them to the
            // pager when each page is instantiated.
            View currentView = inflater.inflate(layout, null);

            // Clicks on the next button go to NextScreen with isAutomatic false.
            mBtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NextScreen(false);
                }
            });

            mListTutorialView.add(currentView);
        }

        return view;
    }

    /**
     * Asks Utility.checkPermission with code 1 unless the close button was enabled from the
     * arguments.
     */
    private void checkLocation() {
        if (!isEnableButtonClose)
            Utility.checkPermission(mActivity, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TutorialPagerAdapter adapter = new TutorialPagerAdapter();

        // The string resource is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        mTvTermOfUse.setText(HtmlCompat.fromHtml(mActivity.getString(R.string.message_term_of_use_html), HtmlCompat.FROM_HTML_MODE_COMPACT));
        mTvTermOfUse.setMovementMethod(LinkMovementMethod.getInstance());

        mPagerTutorial.setAdapter(adapter);

        TutorialPageChangeListener pageChangeListener = new TutorialPageChangeListener();
        pageChangeListener.setCallback(new TutorialCallback() {
            @Override
            public void updatePageInfo(int pageCurrent) {
                // The switch reads the pager's current item rather than pageCurrent, which is
                // position + 1. Pages 0 to 2 share one label and page 3 gets its own. On page 0
                // the location check runs only while the overlay is hidden; otherwise the close
                // handler runs it.
                switch (mPagerTutorial.getCurrentItem()){
                    case 0 :
                        mBtnNext.setText(R.string.tutorial_1_btn_next);
                        if (mLayoutTermOfUse.getVisibility() != View.VISIBLE)
                            checkLocation();
                        break;
                    case 1 :
                        mBtnNext.setText(R.string.tutorial_1_btn_next);
                        break;
                    case 2 :
                        mBtnNext.setText(R.string.tutorial_1_btn_next);
                        break;
                    case 3 :
                        mBtnNext.setText(R.string.tutorial_4_btn_next);
                        break;
                }
            }
        });
        mPagerTutorial.addOnPageChangeListener(pageChangeListener);

        // The indicator is always moved with position + 1, so pager item 0 maps to indicator page
        // 1.
        mPagingRegister.set_cellSize(14);
        mPagingRegister.set_cellSelectSize(14);
        mPagingRegister.setTotalPage(5);
        mPagingRegister.setColorNormal(ContextCompat.getColor(mActivity, R.color.indicator_normal));
        mPagingRegister.setColorSelected(ContextCompat.getColor(mActivity, R.color.indicator_select));
        mPagingRegister.setStyleNormalPaint(Paint.Style.FILL_AND_STROKE);

        // Unless the arguments enable it, the button stays disabled until the scroll listener
        // below sees the end of the text.
        mBtnCloseTermOfUse.setEnabled(isEnableButtonClose);
        if (isEnableButtonClose) {
            mBtnCloseTermOfUse.setText(mActivity.getString(R.string.next));
        }
        mBtnCloseTermOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay, moves the indicator to match the current page, then runs the
                // deferred location check.
                mLayoutTermOfUse.setVisibility(View.GONE);

                mPagingRegister.moveToPage(mPagerTutorial.getCurrentItem() + 1);
                checkLocation();
            }
        });

        // Returning true consumes every touch on the overlay, so the pager and next button beneath
        // it get none while it is visible.
        mLayoutTermOfUse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mScrollTermOfUse.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Distance is the last child's bottom minus (view height + scrollY). For example,
                // a bottom of 2000, a height of 800 and a scrollY of 1200 give 0, which enables
                // the button. Nothing here disables it again.
                int maxBottom = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom();
                int viewHeight = nestedScrollView.getHeight();
                int scrollOffset = nestedScrollView.getScrollY();

                int distance = maxBottom - (viewHeight + scrollOffset);
                if (distance == 0) {
                    mBtnCloseTermOfUse.setEnabled(true);
                }
            }
        });
    }

    /**
     * Pages 0 to 2 move the indicator and smooth-scroll the pager forward by one; onPageSelected
     * then moves the indicator again to the same value. Page 3 ends the tutorial. With typeScreen
     * 1 it stores SKIP_TUTORIAL as true and replaces loginContainer with a LoginFragment given
     * type_login_screen 0. Any other value finishes the activity.
     */
    public void NextScreen(boolean isAutomatic) {
        switch (mPagerTutorial.getCurrentItem()){
            case 0 :
                mPagingRegister.moveToPage(mPagerTutorial.getCurrentItem() + 1);
                mPagerTutorial.setCurrentItem(mPagerTutorial.getCurrentItem() + 1, true);
                break;
            case 1 :
                mPagingRegister.moveToPage(mPagerTutorial.getCurrentItem() + 1);
                mPagerTutorial.setCurrentItem(mPagerTutorial.getCurrentItem() + 1, true);
                break;
            case 2 :
                mPagingRegister.moveToPage(mPagerTutorial.getCurrentItem() + 1);
                mPagerTutorial.setCurrentItem(mPagerTutorial.getCurrentItem() + 1, true);
                break;
            case 3 :
                if (typeScreen == 1) {
                    CustomSharedPreferences.setPreferences("SKIP_TUTORIAL", true);

                    AbstractFragment pageLogin = new LoginFragment();
                    Bundle args = new Bundle();
                    args.putInt("type_login_screen", 0);
                    pageLogin.setArguments(args);
                    replace(R.id.loginContainer, pageLogin);
                } else {
                    mActivity.finishActivity();
                }
                break;
        }
    }

    /**
     * Opens the system location-source settings screen.
     */
    private void moveToSettingLocation() {
        Intent locationSettingsIntent =
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationSettingsIntent);
    }

    /**
     * Serves the views inflated in onCreateView. instantiateItem adds the view and returns the
     * view itself as the page key, which is why isViewFromObject compares with equals. destroyItem
     * removes that same view so it can be added again later.
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListTutorialView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListTutorialView.get(position));
            return (mListTutorialView.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListTutorialView.get(position));
        }
    }

    /**
     * setCallback must be called before any page is selected, since onPageSelected calls mCallback
     * without a null check.
     */
    private class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

        TutorialCallback mCallback;

        public void setCallback(TutorialCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Passes position + 1 to both the indicator and the callback, so selecting pager item
            // 2 reports 3.
            mPagingRegister.moveToPage(position + 1);
            mCallback.updatePageInfo(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Receives the page number after each selection, already shifted by one.
     */
    interface TutorialCallback {
        void updatePageInfo(int currentPage);
    }
}
