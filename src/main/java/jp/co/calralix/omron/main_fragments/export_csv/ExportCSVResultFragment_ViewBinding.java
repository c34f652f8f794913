/*
 * Connects ExportCSVResultFragment to its layout. The constructor finds five buttons by id: three
 * are cast and stored in the fragment's fields, and all five get a click listener that calls the
 * matching fragment method. Each listener is a DebouncingOnClickListener, which drops rapid repeat
 * clicks. The binding keeps its own reference to each button so that unbind can detach the
 * listeners after clearing the fields.
 */
package jp.co.calralix.omron.main_fragments.export_csv;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.calralix.omron.R;

public class ExportCSVResultFragment_ViewBinding implements Unbinder {
  private ExportCSVResultFragment target;

  private View view7f090037;

  private View view7f090030;

  private View view7f090031;

  private View view7f090041;

  private View view7f090042;

  public ExportCSVResultFragment_ViewBinding(final ExportCSVResultFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view produces an
    // error message mentioning each use.
    view = Utils.findRequiredView(source, R.id.btnOpenBrowser, "field 'mOpenBrowserBtn' and method 'openBrowswer'");
    target.mOpenBrowserBtn = Utils.castView(view, R.id.btnOpenBrowser, "field 'mOpenBrowserBtn'", Button.class);
    view7f090037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openBrowswer(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCopyURL, "field 'mCopyUrlBtn' and method 'copyUrl'");
    target.mCopyUrlBtn = Utils.castView(view, R.id.btnCopyURL, "field 'mCopyUrlBtn'", Button.class);
    view7f090030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.copyUrl(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'mDoneBtn' and method 'done'");
    target.mDoneBtn = Utils.castView(view, R.id.btnDone, "field 'mDoneBtn'", Button.class);
    view7f090031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.done(clicked);
      }
    });
    // Save and send-email have no field in the fragment, only a click method, so the view is
    // looked up but not cast or assigned.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'saveStorage'");
    view7f090041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveStorage(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendEmail, "method 'sendEmail'");
    view7f090042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendEmail(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExportCSVResultFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOpenBrowserBtn = null;
    target.mCopyUrlBtn = null;
    target.mDoneBtn = null;

    // Each anonymous listener captures target, so removing the listeners drops the buttons' path
    // back to the fragment.
    view7f090037.setOnClickListener(null);
    view7f090037 = null;
    view7f090030.setOnClickListener(null);
    view7f090030 = null;
    view7f090031.setOnClickListener(null);
    view7f090031 = null;
    view7f090041.setOnClickListener(null);
    view7f090041 = null;
    view7f090042.setOnClickListener(null);
    view7f090042 = null;
  }
}
