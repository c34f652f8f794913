/*
 * Connects ChartMainActivity's six view fields to the views with matching ids inside a source
 * view, and clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails with the quoted field name if a view is missing or has another type.
 */
package jp.co.calralix.omron;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChartMainActivity_ViewBinding implements Unbinder {
  private ChartMainActivity target;

  public ChartMainActivity_ViewBinding(ChartMainActivity target) {
    // Without an explicit source view, the activity window's decor view is searched, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChartMainActivity_ViewBinding(ChartMainActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvTitleGraph, "field 'mTvDeviceName'", TextView.class);
    target.mLnSyncDataCloud = Utils.findRequiredViewAsType(source, R.id.lnSyncDataCloud, "field 'mLnSyncDataCloud'", LinearLayout.class);
    target.mTvProgressSync = Utils.findRequiredViewAsType(source, R.id.txtProgressSync, "field 'mTvProgressSync'", TextView.class);
  }

  @Override
  public void unbind() {
    ChartMainActivity target = this.target;
    // A second unbind finds the target null and throws, so the bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.btnBack = null;
    target.mTvDeviceName = null;
    target.mLnSyncDataCloud = null;
    target.mTvProgressSync = null;
  }
}
