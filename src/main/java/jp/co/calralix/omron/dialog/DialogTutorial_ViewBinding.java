/*
 * Binds the background frame of a DialogTutorial from its window view tree and clears it on
 * unbind. Binding throws if the layout lacks that frame.
 */
package jp.co.calralix.omron.dialog;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class DialogTutorial_ViewBinding implements Unbinder {
  private DialogTutorial target;

  public DialogTutorial_ViewBinding(DialogTutorial target) {
    // Uses the window decor view, which holds the content set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public DialogTutorial_ViewBinding(DialogTutorial target, View source) {
    this.target = target;
    target.mFrm_bg_main = Utils.findRequiredViewAsType(source, R.id.frm_bg_main, "field 'mFrm_bg_main'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DialogTutorial target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrm_bg_main = null;
  }
}
