/*
 * Populates TutorialFragment's view fields from an inflated layout and clears them again. The
 * constructor finds each view by id in source, casts it to the field's type and assigns it.
 * Utils.findRequiredViewAsType fails with an exception naming the field if a view is missing or
 * has the wrong type. unbind nulls the same seven fields and the stored target.
 */
package jp.co.calralix.omron.main_fragments;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.PagingView;

public class TutorialFragment_ViewBinding implements Unbinder {
  private TutorialFragment target;

  public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
    this.target = target;

    target.mPagerTutorial = Utils.findRequiredViewAsType(source, R.id.pagerTutorial, "field 'mPagerTutorial'", ViewPager.class);
    target.mPagingRegister = Utils.findRequiredViewAsType(source, R.id.pagingRegister, "field 'mPagingRegister'", PagingView.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'mBtnNext'", Button.class);
    target.mLayoutTermOfUse = Utils.findRequiredViewAsType(source, R.id.layoutTermOfUse, "field 'mLayoutTermOfUse'", LinearLayout.class);
    target.mBtnCloseTermOfUse = Utils.findRequiredViewAsType(source, R.id.btnCloseTermOfUse, "field 'mBtnCloseTermOfUse'", Button.class);
    target.mTvTermOfUse = Utils.findRequiredViewAsType(source, R.id.tvTermOfUse, "field 'mTvTermOfUse'", TextView.class);
    target.mScrollTermOfUse = Utils.findRequiredViewAsType(source, R.id.scTermOfUse, "field 'mScrollTermOfUse'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    TutorialFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTutorial = null;
    target.mPagingRegister = null;
    target.mBtnNext = null;
    target.mLayoutTermOfUse = null;
    target.mBtnCloseTermOfUse = null;
    target.mTvTermOfUse = null;
    target.mScrollTermOfUse = null;
  }
}
