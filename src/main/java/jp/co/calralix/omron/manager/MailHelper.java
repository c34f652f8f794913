/*
 * Builds an invitation email and hands it to the system share chooser. open() first shows a
 * confirmation dialog, and choosing the positive position calls send(). send() puts the sensor
 * object id into a public file URL, places that URL as an HTML link in a formatted string
 * resource, and flattens the markup to plain text. It then sends the text with the recipient, CC,
 * BCC and subject. setSensorObjectId and any CC or BCC setters must be called before send().
 */
package jp.co.calralix.omron.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.text.HtmlCompat;

import java.util.Locale;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;
import jp.co.calralix.omron.utils.Utility;

/**
 * Utility class that helps to send emails and other communications
 * that are triggered from an Activity.
 */
public class MailHelper {
    private String mToRecipient;
    /**
     * Null until setCcRecipients is called; send() passes the field as it is.
     */
    private String[] mCcRecipients;
    private String[] mBccRecipients;
    private AbstractActivity mContext;
    private PackageManager mPackageManager;
    private String[] mTopicTags;
    private CharSequence[] mTopics;
    /**
     * Read only by send(). If it is still null, %s writes the text "null" into the URL.
     */
    private String mSensorObjectId;

    /**
     * Creates a new helper object to send an email and other communications.
     *
     * @param context the context that has all the needed resources
     */
    public MailHelper(AbstractActivity context, String toRecipient) {
        mContext = context;
        mToRecipient = toRecipient;
        // Taken from the application context and used by the name and version lookups.
        mPackageManager = mContext.getApplicationContext().getPackageManager();
    }

    public String getSensorObjectId() {
        return mSensorObjectId;
    }

    public void setSensorObjectId(String sensorObjectId) {
        this.mSensorObjectId = sensorObjectId;
    }

    /**
     * Specifies an email address to CC this email.
     *
     * @param ccRecipients the email addresses
     */
    public void setCcRecipients(String... ccRecipients) {
        // Cloning keeps later changes to the caller's array out of the mail. A call with no
        // arguments stores an empty array.
        mCcRecipients = ccRecipients.clone();
    }

    /**
     * Specifies an email address to BCC this email.
     *
     * @param bccRecipients the email addresses
     */
    public void setBccRecipients(String... bccRecipients) {
        mBccRecipients = bccRecipients.clone();
    }

    /**
     * Asks the user for confirmation and, if accepted, lets the user select
     * one of the email clients that are on the device.
     */
    public void open() {
        // The listener closes the dialog before acting. Position -1 runs send(), while -2 and any
        // other position only close it.
        Utility.showAlertMessage(mContext, mContext.getString(R.string.message_open_mail), new AlertDialogFragment.OnSelectListener() {
            @Override
            public void onSelect(AlertDialogFragment alertDialog, int position) {
                alertDialog.dismiss();
                switch (position) {
                    case -1:
                        send();
                        break;
                    case -2:
                        break;
                }
            }
        }, true);
    }

    /**
     * The href value is not quoted, and the link is repeated as the visible text. For example, "x"
     * gives <a  href= x>x</a>.
     */
    public String getLinkFormatHtml(String link) {
        return "<a  href= " + link + ">" + link + "</a>";
    }

    public String getTextMail(String mess) {
        return "<p>" + mess + "</p>";
    }

    public String endLine() {
        return "</br>";
    }

    public void send() {
        // Locale.ENGLISH keeps the formatting independent of the device locale. The app id
        // constant and the sensor object id fill the two %s slots.
        String urlSensor = String.format(Locale.ENGLISH,
                "https://mbaas.api.nifcloud.com/2013-09-01/applications/%s/publicFiles/index.html?equipmentId=%s",
                Constant.APP_CLD_ID, mSensorObjectId);
        String contentText = String.format(Locale.ENGLISH, mContext.getString(R.string.message_mail_ful_content), getLinkFormatHtml(urlSensor));
        // fromHtml parses the markup and toString drops the tags. The body therefore carries only
        // the visible text, including the URL, even though the type below says text/html.
        contentText = HtmlCompat.fromHtml("" + contentText, HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/html");
        // EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mToRecipient});
        intent.putExtra(Intent.EXTRA_CC, mCcRecipients);
        intent.putExtra(Intent.EXTRA_BCC, mBccRecipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.message_title_mail_invite));
        intent.putExtra(Intent.EXTRA_TEXT, contentText);
        // createChooser makes Android show the app picker with this title on every call instead of
        // opening a default mail app.
        mContext.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    private String getMessageSubject(int result) {
        // An index outside mTopicTags throws ArrayIndexOutOfBoundsException.
        return String.format("%s: %s", getAppName(), mTopicTags[result]);
    }

    /**
     * Three leading newlines leave blank lines above the device, OS and app details.
     */
    private String getMessageBody() {
        return String.format("\n\n\nDevice:\n%s\n\nAndroid OS:\n%s\n\nApp:\n%s %s",
                getDevice(),
                getOSVersion(),
                getAppName(),
                getAppVersion());
    }

    private String getDevice() {
        return Build.MODEL + ", " + Build.BRAND;
    }

    private String getOSVersion() {
        // On release builds CODENAME is the text "REL", so this reads like "REL 9".
        return Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
    }

    private String getAppName() {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mPackageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package returns "(unknown)" instead of throwing.
            return "(unknown)";
        }
        return mPackageManager.getApplicationLabel(applicationInfo).toString();
    }

    private String getAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return "(unknown)";
        }
        return packageInfo.versionName;
    }
}
