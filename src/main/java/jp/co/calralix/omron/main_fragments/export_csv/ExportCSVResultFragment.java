/*
 * Shows the outcome of a CSV export and offers actions on it. The URL and file path travel as
 * fragment arguments set by newInstance and are read back in onCreate. The buttons open the URL in
 * another app, copy it to the clipboard, hand the file path to Utility for saving or emailing, or
 * go back through the host activity. The host must be an ExportCSVActivity, since onAttach casts
 * it and a cast failure throws ClassCastException.
 */
package jp.co.calralix.omron.main_fragments.export_csv;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.calralix.omron.ExportCSVActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class ExportCSVResultFragment extends Fragment {
    private final String TAG = ExportCSVResultFragment.class.getSimpleName();

    @BindView(R.id.btnOpenBrowser)
    Button mOpenBrowserBtn;
    @BindView(R.id.btnCopyURL)
    Button mCopyUrlBtn;
    @BindView(R.id.btnDone)
    Button mDoneBtn;

    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";
    private ExportCSVActivity activity;

    private String mUrl;
    private String mPath;

    /**
     * Create instances through this factory: onCreate reads both keys from getArguments() without
     * a null check.
     */
    public static ExportCSVResultFragment newInstance(String url, String path) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_PATH, path);
        ExportCSVResultFragment fragment = new ExportCSVResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ExportCSVActivity) activity;
    }

    /**
     * Both onAttach overloads store the same cast host. The copy, save, email and browser actions
     * rely on it being set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ExportCSVActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUrl = getArguments().getString(KEY_URL);
        this.mPath = getArguments().getString(KEY_PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_csv_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens once the view exists, which wires the @OnClick methods below to their
        // buttons.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.btnOpenBrowser)
    void openBrowswer(View view) {
        ShowLog.showLogDebug(TAG, "openBrowswer");
        showUrl(mUrl);
    }

    @OnClick(R.id.btnCopyURL)
    void copyUrl(View view) {
        ShowLog.showLogDebug(TAG, "copyUrl");
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries mUrl as plain text under the label "url"; a null URL is copied as-is.
        ClipData clip = ClipData.newPlainText("url", mUrl);
        clipboard.setPrimaryClip(clip);

    }

    @OnClick(R.id.btnDone)
    void done(View view) {
        ShowLog.showLogDebug(TAG, "done");
        // done is a no-op when no host is stored.
        if (activity != null) {
            activity.backToPrevious();
        }
    }

    @OnClick(R.id.btnSave)
    void saveStorage(View view) {
        ShowLog.showLogDebug(TAG, "saveStorage");
        Utility.sendDatalWithAttachment(activity, mPath);
    }

    @OnClick(R.id.btnSendEmail)
    void sendEmail(View view) {
        ShowLog.showLogDebug(TAG, "sendEmail");
        Utility.sendEmailWithAttachment(activity, mPath);
    }

    /**
     * An ACTION_VIEW intent with the parsed URI lets the system choose an app that can show it.
     */
    private void showUrl(String urlString) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(urlString);
        i.setData(u);
        activity.startActivity(i);
    }

}
