/*
 * Sets NewSensorActivity's pagingRegister to the required PagingView when ButterKnife.bind runs,
 * and nulls it on unbind. A second unbind throws because target is already cleared.
 */
package jp.co.calralix.omron;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.custom_view.PagingView;

public class NewSensorActivity_ViewBinding implements Unbinder {
  private NewSensorActivity target;

  public NewSensorActivity_ViewBinding(NewSensorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewSensorActivity_ViewBinding(NewSensorActivity target, View source) {
    this.target = target;

    target.pagingRegister = Utils.findRequiredViewAsType(source, R.id.pagingRegister, "field 'pagingRegister'", PagingView.class);
  }

  @Override
  public void unbind() {
    NewSensorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagingRegister = null;
  }
}
