/*
 * Connects DashBoardFragment's view fields to the views in an inflated dashboard layout, and
 * releases them later. The constructor looks up each view by resource id inside the given root
 * view and assigns it straight into the fragment's field, so the fragment can use its fields right
 * after construction. The unbind method nulls the same fields again and can run only once. The two
 * methods must stay in step: any field bound in the constructor should also be cleared in unbind.
 */
package jp.co.calralix.omron.main_fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.custom_view.AutofitTextView;

public class DashBoardFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled in. Unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private DashBoardFragment target;

  /**
   * Each lookup searches source and its descendants for the id. With ButterKnife's required
   * lookups, a missing view or a view of the wrong class throws an IllegalStateException whose
   * message includes the quoted field description. A layout change that drops or retypes one of
   * these ids therefore fails here rather than at first use.
   */
  public DashBoardFragment_ViewBinding(DashBoardFragment target, View source) {
    this.target = target;

    target.mLnTemperature = Utils.findRequiredViewAsType(source, R.id.lnTemperature, "field 'mLnTemperature'", LinearLayout.class);
    target.mLnHumidity = Utils.findRequiredViewAsType(source, R.id.lnHumidity, "field 'mLnHumidity'", LinearLayout.class);
    target.mLnIlluminance = Utils.findRequiredViewAsType(source, R.id.lnIlluminance, "field 'mLnIlluminance'", LinearLayout.class);
    target.mLnSoundPressure = Utils.findRequiredViewAsType(source, R.id.lnSoundPressure, "field 'mLnSoundPressure'", LinearLayout.class);
    target.mLnUv = Utils.findRequiredViewAsType(source, R.id.lnUv, "field 'mLnUv'", LinearLayout.class);
    target.mLnPressure = Utils.findRequiredViewAsType(source, R.id.lnPressure, "field 'mLnPressure'", LinearLayout.class);
    target.mLnDiscomfort = Utils.findRequiredViewAsType(source, R.id.lnDiscomfort, "field 'mLnDiscomfort'", LinearLayout.class);
    target.mLnHeatstroke = Utils.findRequiredViewAsType(source, R.id.lnHeatstroke, "field 'mLnHeatstroke'", LinearLayout.class);
    target.mRvNotificationList = Utils.findRequiredViewAsType(source, R.id.rvNotificationList, "field 'mRvNotificationList'", RecyclerView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'mTvTemperature'", TextView.class);
    target.mTvHumidity = Utils.findRequiredViewAsType(source, R.id.tvHumidity, "field 'mTvHumidity'", TextView.class);
    target.mTvIlluminance = Utils.findRequiredViewAsType(source, R.id.tvIlluminance, "field 'mTvIlluminance'", TextView.class);
    target.mTvSoundPressure = Utils.findRequiredViewAsType(source, R.id.tvSoundPressure, "field 'mTvSoundPressure'", TextView.class);
    // The UV, discomfort and heatstroke values use AutofitTextView, so those three ids must be
    // that custom class in the layout or the type check fails.
    target.mTvUv = Utils.findRequiredViewAsType(source, R.id.tvUv, "field 'mTvUv'", AutofitTextView.class);
    target.mTvAtmosphericPressure = Utils.findRequiredViewAsType(source, R.id.tvAtmosphericPressure, "field 'mTvAtmosphericPressure'", TextView.class);
    // Field mDiscomfort takes the view with id tvDiscomfort. Renaming either side needs this line
    // and the matching unbind line updated.
    target.mDiscomfort = Utils.findRequiredViewAsType(source, R.id.tvDiscomfort, "field 'mDiscomfort'", AutofitTextView.class);
    target.mTvHeatstroke = Utils.findRequiredViewAsType(source, R.id.tvHeatstroke, "field 'mTvHeatstroke'", AutofitTextView.class);
    target.mLnSyncDataCloud = Utils.findRequiredViewAsType(source, R.id.lnSyncDataCloud, "field 'mLnSyncDataCloud'", LinearLayout.class);
    target.mTvProgressSync = Utils.findRequiredViewAsType(source, R.id.txtProgressSync, "field 'mTvProgressSync'", TextView.class);
    target.mLnNotConnectDevice = Utils.findRequiredViewAsType(source, R.id.lnNotConnectDevice, "field 'mLnNotConnectDevice'", LinearLayout.class);
    target.mLnLowBattery = Utils.findRequiredViewAsType(source, R.id.lnLowBattery, "field 'mLnLowBattery'", LinearLayout.class);
    target.mImvTemperature = Utils.findRequiredViewAsType(source, R.id.imvTemperature, "field 'mImvTemperature'", ImageView.class);
    target.mImvDiscomfort = Utils.findRequiredViewAsType(source, R.id.imvDiscomfort, "field 'mImvDiscomfort'", ImageView.class);
    target.mImvHeatstroke = Utils.findRequiredViewAsType(source, R.id.imvHeatstroke, "field 'mImvHeatstroke'", ImageView.class);
    target.mImvHumidity = Utils.findRequiredViewAsType(source, R.id.imvHumidity, "field 'mImvHumidity'", ImageView.class);
    target.mImvSoundPressure = Utils.findRequiredViewAsType(source, R.id.imvSoundPressure, "field 'mImvSoundPressure'", ImageView.class);
    target.mImvUV = Utils.findRequiredViewAsType(source, R.id.imvUV, "field 'mImvUV'", ImageView.class);
    target.mImvIlluminance = Utils.findRequiredViewAsType(source, R.id.imvIlluminance, "field 'mImvIlluminance'", ImageView.class);
    target.mImvPressure = Utils.findRequiredViewAsType(source, R.id.imvPressure, "field 'mImvPressure'", ImageView.class);
    // mSlMain is the NestedScrollView with id pageScroll, and mSwipeContainer below is the
    // SwipeRefreshLayout with id swipe_container.
    target.mSlMain = Utils.findRequiredViewAsType(source, R.id.pageScroll, "field 'mSlMain'", NestedScrollView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.imgSensor = Utils.findRequiredViewAsType(source, R.id.imgSensor, "field 'imgSensor'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling this.target lets the remaining lines clear the fragment's
    // fields, while any later unbind call sees null and throws.
    DashBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field stops the fragment from keeping references to this view hierarchy
    // after unbind. Fragment code that reads these fields afterwards gets null.
    target.mLnTemperature = null;
    target.mLnHumidity = null;
    target.mLnIlluminance = null;
    target.mLnSoundPressure = null;
    target.mLnUv = null;
    target.mLnPressure = null;
    target.mLnDiscomfort = null;
    target.mLnHeatstroke = null;
    target.mRvNotificationList = null;
    target.mTvTemperature = null;
    target.mTvHumidity = null;
    target.mTvIlluminance = null;
    target.mTvSoundPressure = null;
    target.mTvUv = null;
    target.mTvAtmosphericPressure = null;
    target.mDiscomfort = null;
    target.mTvHeatstroke = null;
    target.mLnSyncDataCloud = null;
    target.mTvProgressSync = null;
    target.mLnNotConnectDevice = null;
    target.mLnLowBattery = null;
    target.mImvTemperature = null;
    target.mImvDiscomfort = null;
    target.mImvHeatstroke = null;
    target.mImvHumidity = null;
    target.mImvSoundPressure = null;
    target.mImvUV = null;
    target.mImvIlluminance = null;
    target.mImvPressure = null;
    target.mSlMain = null;
    target.mSwipeContainer = null;
    target.imgSensor = null;
  }
}
