/*
 * Looks up ten views of MainPageActivity in its window's decor view, or in a given root view, and
 * stores each in the matching field. Unbind sets all ten fields back to null. Every lookup is
 * required, so a missing view, or one of the wrong type, makes binding fail instead of leaving a
 * null field.
 */
package jp.co.calralix.omron;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.custom_view.PagingView;

public class MainPageActivity_ViewBinding implements Unbinder {
  private MainPageActivity target;

  public MainPageActivity_ViewBinding(MainPageActivity target) {
    // The one-argument form binds against the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MainPageActivity_ViewBinding(MainPageActivity target, View source) {
    this.target = target;

    target.mMainPager = Utils.findRequiredViewAsType(source, R.id.mainPager, "field 'mMainPager'", ViewPager.class);
    target.pagingRegister = Utils.findRequiredViewAsType(source, R.id.pagingRegister, "field 'pagingRegister'", PagingView.class);
    target.btnAddNew = Utils.findRequiredViewAsType(source, R.id.btnAddNew, "field 'btnAddNew'", ImageButton.class);
    target.btnUser = Utils.findRequiredViewAsType(source, R.id.btnUser, "field 'btnUser'", ImageButton.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", ImageButton.class);
    target.txtPageName = Utils.findRequiredViewAsType(source, R.id.txtPageName, "field 'txtPageName'", TextView.class);
    // The field btnNotification comes from the id imgNotification, so the field name and the id
    // differ here.
    target.btnNotification = Utils.findRequiredViewAsType(source, R.id.imgNotification, "field 'btnNotification'", ImageView.class);
    target.mTvTimeInfo = Utils.findRequiredViewAsType(source, R.id.txtTimeInfo, "field 'mTvTimeInfo'", TextView.class);
    target.mBtnOpenCheat = Utils.findRequiredViewAsType(source, R.id.btnOpenCheat, "field 'mBtnOpenCheat'", Button.class);
    target.mRvReadHistory = Utils.findRequiredViewAsType(source, R.id.rvReadHistory, "field 'mRvReadHistory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainPageActivity target = this.target;
    // Unbinding twice throws because target is nulled on the first call. After unbind, every bound
    // view field of the activity is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPager = null;
    target.pagingRegister = null;
    target.btnAddNew = null;
    target.btnUser = null;
    target.btnSetting = null;
    target.txtPageName = null;
    target.btnNotification = null;
    target.mTvTimeInfo = null;
    target.mBtnOpenCheat = null;
    target.mRvReadHistory = null;
  }
}
