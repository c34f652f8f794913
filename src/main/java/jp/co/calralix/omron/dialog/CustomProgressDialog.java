/*
 * Non-cancelable progress dialog that shows a loading page in a WebView with an optional message,
 * then switches to a success or failure icon. The message setters may be called before the dialog
 * is shown; their text is kept in fields and applied once onCreate binds the views. setResult
 * shows the result, waits one second, calls the delegate and then dismisses the dialog.
 */
package jp.co.calralix.omron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;

public class CustomProgressDialog extends Dialog {

    @BindView(R.id.resultIcon)
    ImageView mResultIcon;
    @BindView(R.id.processText)
    TextView mProcessText;
    @BindView(R.id.webLoading)
    WebView webLoading;
    /**
     * Receives onSuccess or onFail one second after setResult; it may be null, in which case the
     * dialog just dismisses.
     */
    DialogCallBack mDelegate;
    private String mMessage;
    private String mMessageOK;
    private String mMessageFail;
    private String mTag;


    public CustomProgressDialog(final Context context) {
        super(context, R.style.DiaLogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        ButterKnife.bind(this);
        this.setCancelable(false);
        // The touch listener returns true and so consumes every touch, which stops the loading
        // page from being scrolled or tapped.
        webLoading.loadUrl(Constant.LOADING_URL);
        webLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Applies text stored by setMessageLoading before the views existed.
        setMessage(mMessage);
    }

    public void setDelegate(DialogCallBack dlg) {
        mDelegate = dlg;
    }

    /**
     * Skips null or empty text and does nothing before onCreate binds the views; it never hides
     * the text view.
     */
    private void setMessage(String message) {
        if (mProcessText != null && !TextUtils.isEmpty(message)) {
            mProcessText.setText(message);
            mProcessText.setVisibility(View.VISIBLE);
        }
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Stores the text even before the dialog is created so onCreate can show it; after creation it
     * also updates the view at once, empty text included.
     */
    public void setMessageLoading(String message) {
        mMessage = message;
        if (mProcessText != null){
            mProcessText.setVisibility(View.VISIBLE);
            mProcessText.setText(mMessage);
        }
    }

    public void setMessageOK(String messageOK) {
        this.mMessageOK = messageOK;
    }

    public void setMessageFail(String messageFail) {
        this.mMessageFail = messageFail;
    }

    public void setResult(boolean type) {
        setResult(type, null);
    }


    public enum CheckTypeColor {
        GREEN,
        BLUE
    }

    /**
     * Returns to the loading state after a result: the loading page is shown, the text is cleared
     * and hidden, and the icon is hidden. Does nothing until all three views are bound.
     */
    public void resetDialog(){
        if (webLoading != null && mProcessText != null && mResultIcon != null){
            webLoading.setVisibility(View.VISIBLE);
            mProcessText.setVisibility(View.GONE);
            mProcessText.setText("");

            mResultIcon.setVisibility(View.GONE);
        }
    }

    public void showProcessText(boolean isShow, String text){
        if (mProcessText != null){
            mProcessText.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mProcessText.setText(text);
        }
    }

    /**
     * Call only after the dialog is created, since the icon and WebView are used without a null
     * check. With type true, GREEN sets the green icon, null sets the default success icon, and
     * BLUE keeps whatever image the icon already has.
     */
    public void setResult(final boolean type, CheckTypeColor typeColor) {
        if (type) {
            if (typeColor != null) {
                if (typeColor == CheckTypeColor.GREEN) {
                    mResultIcon.setImageResource(R.drawable.ic_success_green);
                }
            } else {
                mResultIcon.setImageResource(R.drawable.ic_loading_success);
            }
            mResultIcon.setVisibility(View.VISIBLE);
            webLoading.setVisibility(View.GONE);
            if (null != mMessageOK)
                setMessage(mMessageOK);

            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread; the delegate runs before dismiss.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onSuccess();
                    }
                    dismiss();
                }
            }, 1000);
        } else {
            mResultIcon.setImageResource(R.drawable.ic_loading_fail);
            mResultIcon.setVisibility(View.VISIBLE);
            webLoading.setVisibility(View.GONE);

            if (null != mMessageFail)
                setMessage(mMessageFail);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onFail();
                    }
                    dismiss();
                }
            }, 1000);
        }
    }

    public interface DialogCallBack {

        public void onSuccess();

        public void onFail();
    }
}
