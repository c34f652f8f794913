/*
 * Copies two views from the activity's layout into a SettingActivity's fields, and nulls them
 * again on unbind. Those fields therefore hold views only between construction and unbind.
 */
package jp.co.calralix.omron;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root view, lookups search under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mRvSettingList = Utils.findRequiredViewAsType(source, R.id.settingList, "field 'mRvSettingList'", RecyclerView.class);
    target.mTvSensorName = Utils.findRequiredViewAsType(source, R.id.txtSensorName, "field 'mTvSensorName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSettingList = null;
    target.mTvSensorName = null;
  }
}
