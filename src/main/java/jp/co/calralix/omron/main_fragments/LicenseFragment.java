/*
 * Shows the license text as HTML with clickable links, and leaves the screen when the close button
 * is pressed.
 */
package jp.co.calralix.omron.main_fragments;

import android.os.Bundle;
import android.support.v4.text.HtmlCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.calralix.omron.R;

public class LicenseFragment extends AbstractFragment {
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.tvTermOfUse)
    TextView tvTermOfUse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_license, container, false);
        // Binding must come before the next lines, which use tvTermOfUse and btnClose.
        ButterKnife.bind(this, rootView);
        // The string resource is parsed as HTML in compact mode, which puts less spacing between
        // block elements than legacy mode.
        tvTermOfUse.setText(HtmlCompat.fromHtml(mActivity.getString(R.string.txt_license), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // Without LinkMovementMethod, links in the parsed text would display but not respond to
        // taps.
        tvTermOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backActivity();
            }
        });
        return rootView;
    }


}
