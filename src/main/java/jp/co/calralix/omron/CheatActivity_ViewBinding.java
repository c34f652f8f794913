/*
 * Connects CheatActivity's annotated view fields to the views in its layout and clears them again.
 * Each constructor looks up every field's view by id under a root view; the one-argument form uses
 * the activity window's decor view as that root. findRequiredViewAsType throws an exception naming
 * the field when a view is missing or has the wrong type, so the layout must contain all fourteen
 * ids. unbind sets each of those fields back to null.
 */
package jp.co.calralix.omron;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheatActivity_ViewBinding implements Unbinder {
  private CheatActivity target;

  public CheatActivity_ViewBinding(CheatActivity target) {
    // The decor view is the root of the whole window, so lookups reach the content inflated from
    // the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public CheatActivity_ViewBinding(CheatActivity target, View source) {
    this.target = target;

    target.mTvAddMesuareData = Utils.findRequiredViewAsType(source, R.id.tvAddMesuareData, "field 'mTvAddMesuareData'", TextView.class);
    target.mEdtNumberRecordSensor = Utils.findRequiredViewAsType(source, R.id.edtNumberRecordSensor, "field 'mEdtNumberRecordSensor'", EditText.class);
    target.mEdtStep = Utils.findRequiredViewAsType(source, R.id.edtStepRecord, "field 'mEdtStep'", EditText.class);
    target.mEditextDateStep = Utils.findRequiredViewAsType(source, R.id.edtStepDateRecord, "field 'mEditextDateStep'", EditText.class);
    target.mEdtStepGraph = Utils.findRequiredViewAsType(source, R.id.edtStepRecordGraph, "field 'mEdtStepGraph'", EditText.class);
    target.mEditextDateStepGraph = Utils.findRequiredViewAsType(source, R.id.edtStepDateRecordGraph, "field 'mEditextDateStepGraph'", EditText.class);
    target.mEdtNumberRecordGraph = Utils.findRequiredViewAsType(source, R.id.edtNumberRecordGraphSensor, "field 'mEdtNumberRecordGraph'", EditText.class);
    target.mEdtStepEvent = Utils.findRequiredViewAsType(source, R.id.edtStepRecordEvent, "field 'mEdtStepEvent'", EditText.class);
    target.mEditextDateStepEvent = Utils.findRequiredViewAsType(source, R.id.edtStepDateRecordEvent, "field 'mEditextDateStepEvent'", EditText.class);
    target.mEdtNumberRecordEvent = Utils.findRequiredViewAsType(source, R.id.edtNumberRecordEvent, "field 'mEdtNumberRecordEvent'", EditText.class);
    target.mTvExportDatabase = Utils.findRequiredViewAsType(source, R.id.tvExportDatabase, "field 'mTvExportDatabase'", TextView.class);
    target.mTvAddGraph = Utils.findRequiredViewAsType(source, R.id.tvAddGraph, "field 'mTvAddGraph'", TextView.class);
    target.mTvAddEvent = Utils.findRequiredViewAsType(source, R.id.tvAddEvent, "field 'mTvAddEvent'", TextView.class);
    target.mBtnPush = Utils.findRequiredViewAsType(source, R.id.btnPushCloud, "field 'mBtnPush'", Button.class);
  }

  @Override
  public void unbind() {
    CheatActivity target = this.target;
    // A second unbind throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAddMesuareData = null;
    target.mEdtNumberRecordSensor = null;
    target.mEdtStep = null;
    target.mEditextDateStep = null;
    target.mEdtStepGraph = null;
    target.mEditextDateStepGraph = null;
    target.mEdtNumberRecordGraph = null;
    target.mEdtStepEvent = null;
    target.mEditextDateStepEvent = null;
    target.mEdtNumberRecordEvent = null;
    target.mTvExportDatabase = null;
    target.mTvAddGraph = null;
    target.mTvAddEvent = null;
    target.mBtnPush = null;
  }
}
