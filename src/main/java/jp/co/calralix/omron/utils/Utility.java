/*
 * Collects static helpers used across the app's screens. They cover date and time string
 * conversion with SimpleDateFormat patterns held in constants, and input checks that return a
 * string resource id, with 0 meaning valid. They also build alert and picker dialogs, share
 * intents and runtime permission requests, and encrypt passwords with an RSA key pair kept in
 * AndroidKeyStore. Most date helpers go through parseStringToDate and parseDateToString, so they
 * need input that matches TIME_FORMAT_MESURE_TIME. encodePassword and decodePassword both call
 * createNewKeys first, so whichever runs first creates the key pair under one alias.
 */
package jp.co.calralix.omron.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.security.KeyPairGeneratorSpec;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.bluetooth_data.OmronScanResponseData;
import jp.co.calralix.omron.main_fragments.AbstractFragment;
import jp.co.calralix.omron.main_fragments.AlertDialogFragment;

import org.json.JSONArray;

import uk.co.alt236.bluetoothlelib.util.ByteUtils;

public class Utility {
    /**
     * Upper bound on the characters that cutStringOutSize keeps before it appends its ellipsis
     * marker.
     */
    public final static int MAX_TEXT_LENGTH = 150;

    // normal date format
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat patterns shared by the date helpers below; TIME_FORMAT_MESURE_TIME is the
     * input pattern most create* helpers parse, and the others are output shapes for labels,
     * queries and file names.
     */
    public static final String TIME_FORMAT_VALUE = "yyyy/MM/dd HH:mm";
    public static final String TIME_FORMAT_HOURS = "HH:mm";
    public static final String TIME_FORMAT_EXPORT = "yyyy-MM-dd-HH-mm-ss";
    public static final String TIME_FORMAT_LIKE = "yyyy/MM/dd";
    public static final String TIME_FORMAT_QUERY_TIME = "yyyyMMdd";
    /**
     * A String.format template with four %s slots, not a SimpleDateFormat pattern, so it must not
     * be passed to parseStringToDate or parseDateToString.
     */
    public static final String TIME_FORMAT_MESURE_TIME_STRING = "%s %s:%s:%s";
    public static final String TIME_FORMAT_MESURE_TIME_COMPARE = "yyyyMMddHHmmss";
    public static final String TIME_FORMAT_MEASURE_TIME_COMPARE = "yyyy年 MM月 dd日 HH:mm";
    public static final String TIME_FORMAT_MESURE_TIME = "yyyy/MM/dd HH:mm:ss";

    /**
     * Matches a whole string made only of ASCII characters; an empty string also matches, which is
     * why checkPassWordAllFormat tests for emptiness first.
     */
    private static final String PASSWORD_PATTERN = "^\\p{ASCII}*$";

    /**
     * Alias of the RSA key pair in AndroidKeyStore; createNewKeys, encodePassword and
     * decodePassword must all use the same alias, or a value encrypted by one will not decrypt in
     * the other.
     */
    private static final String KEY_ENCRYPT_PASSWORD = "p@ssw0rd!@#";

    /**
     * Returns true unconditionally, so every caller's debug-only branch runs.
     */
    public static boolean isDebug() {
        return true;
    }

    /**
     * Request kinds passed as the check argument of checkPermission; they choose which permissions
     * to test and are not the request codes sent to the system.
     */
    public class PERMISSON {
        public static final int BLUETOOTH = 1;
        public static final int READ_WRITE = 2;
    }

    /**
     * Hides the soft keyboard using the decor view's window token, and does nothing when no view
     * in the activity has focus.
     */
    public static void hideInputKeyboard(final Activity activity) {
        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Parses dateTime with the given pattern in the default time zone and locale, and returns a
     * Calendar set to that instant, or null when the text does not match; callers that pass the
     * result straight to parseDateToString rely on well-formed input.
     */
    public static Calendar parseStringToDate(String dateTime, String timeFormat) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A new SimpleDateFormat is made per call, since the class is not thread-safe; parsing
            // is lenient by default, so an out-of-range field such as month 13 rolls into the next
            // year instead of failing.
            SimpleDateFormat df = new SimpleDateFormat(timeFormat);
            Date date = df.parse(dateTime);
            calendar.setTime(date);
            return calendar;
        } catch (ParseException p) {
            p.printStackTrace();
            return null;
        }
    }

    /**
     * Formats the calendar's instant with the pattern in the default time zone; a null calendar
     * throws, so a result from parseStringToDate must be non-null here.
     */
    public static String parseDateToString(Calendar date, String timeFormat) {
        final SimpleDateFormat df = new SimpleDateFormat(timeFormat);
        return df.format(date.getTime());
    }

    public static int dp2px(Context context, int dpValue) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Rounds to whole pixels: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px; at density
        // 2.0, 10 dp gives 20.5, which the int cast truncates to 20.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    public static int px2dp(Context context, int pxValue) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Inverse of dp2px with the same rounding: at density 1.5, 5 px gives 3.33 + 0.5 = 3.83,
        // truncated to 3 dp.
        return (int) (pxValue / displayMetrics.density + 0.5f);
    }

    /**
     * Uses the platform's built-in email address pattern and requires the whole sequence to match,
     * so leading or trailing spaces fail; checkValidateChangeMail trims first.
     */
    public static boolean checkEmailValid(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        // A network that is still connecting counts as connected; no active network yields false.
        return ((networkInfo != null) && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Despite the name, returns the versionName string from the package info, or null if the app's
     * own package cannot be found.
     */
    public static String getAndroidVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a non-cancelable two-button no-network dialog on the activity's support fragment
     * manager under TAG_NETWORK; like every dialog helper here, it passes its texts through the
     * AlertDialogFragment.* Bundle keys. A null activity is ignored.
     */
    public static void showErrorNetWorkFragment(AbstractActivity activity) {
        if (activity == null)
            return;
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG",
                activity.getString(R.string.text_notice_no_network));
        bundle.putString("AlertDialogFragment.POSITIVE",
                activity.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE",
                activity.getString(R.string.text_notice_no_network_yes));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_NETWORK);
    }

    /**
     * Builds the same dialog as the activity overload, attaches it to the fragment's child
     * fragment manager and returns it so the caller can keep a handle; a null fragment returns
     * null and shows nothing.
     */
    public static AlertDialogFragment showErrorNetWorkFragment(AbstractFragment fragment) {
        if (fragment == null)
            return null;
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG",
                fragment.getString(R.string.text_notice_no_network));
        bundle.putString("AlertDialogFragment.POSITIVE",
                fragment.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE",
                fragment.getString(R.string.text_notice_no_network_yes));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(false);
        dialog.show(fragment.getChildFragmentManager(), ClassTag.TAG_NETWORK);
        return dialog;
    }

    /**
     * Two-button OK/cancel dialog under a caller-chosen tag on the child fragment manager; no
     * listener is attached here and the dialog keeps its default cancelable setting.
     */
    public static void showAlertMessageFragmentYesNoWithTag(Fragment fragment, String msg,
            String tag) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", fragment.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", fragment.getString(R.string.cancel));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.show(fragment.getChildFragmentManager(), tag);
    }

    /**
     * Single OK-button dialog under TAG_ALERT_INFO, with no listener and the default cancelable
     * setting.
     */
    public static void showAlertMessage(AbstractActivity activity, String msg) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_ALERT_INFO);
    }

    /**
     * Single-button variant that back press and outside touch cannot dismiss, so the user must
     * press OK, and the listener receives that selection.
     */
    public static void showAlertMessage(AbstractActivity activity, String msg,
            AlertDialogFragment.OnSelectListener onSelectListener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(false);
        dialog.setOnSelectListener(onSelectListener);
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_ALERT_INFO);
    }

    /**
     * Adds a cancel button and lets the caller decide cancelability; the listener receives
     * whichever button is pressed.
     */
    public static void showAlertMessage(AbstractActivity activity, String msg,
            AlertDialogFragment.OnSelectListener onSelectListener, boolean cancelable) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", activity.getString(R.string.cancel));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(cancelable);
        dialog.setOnSelectListener(onSelectListener);
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_ALERT_INFO);
    }

    /**
     * Fully caller-specified dialog: the title and both button texts come from the arguments, and
     * positiveText goes under POSITIVE and negativeText under NEGATIVE, even though the parameter
     * list puts negative first.
     */
    public static void showAlertMessage(AbstractActivity activity,
            String msg,
            String title,
            String negativeText,
            String positiveText,
            AlertDialogFragment.OnSelectListener onSelectListener,
            boolean cancelable) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.TITLE", title);
        bundle.putString("AlertDialogFragment.POSITIVE", positiveText);
        bundle.putString("AlertDialogFragment.NEGATIVE", negativeText);
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(cancelable);
        dialog.setOnSelectListener(onSelectListener);
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_ALERT_INFO);
    }

    /**
     * Fragment-side single OK alert, shown on the child fragment manager under TAG_ALERT_INFO.
     */
    public static void showAlertMessage(AbstractFragment fragment, String msg) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", fragment.getString(R.string.text_ok));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.show(fragment.getChildFragmentManager(), ClassTag.TAG_ALERT_INFO);
    }

    /**
     * Shows an OK-only error dialog under TAG_ALERT_ERROR unless an alert is already on top; any
     * exception from the fragment manager or the resource lookup is logged instead of thrown to
     * the caller.
     */
    public static void showErrorMessage(AbstractFragment fragment, String msg) {
        try {
            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                // Only the last fragment in the manager's list is inspected: if it is an
                // AlertDialogFragment with any tag, the new message is dropped rather than
                // stacked; an alert lower in the list does not block it.
                Fragment lastFragment = fragments.get(fragments.size() - 1);
                if (lastFragment instanceof AlertDialogFragment) {
                    // already have show alert dialog, ignore now
                    return;
                }
            }
            final AlertDialogFragment dialog = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("AlertDialogFragment.MSG", msg);
            bundle.putString("AlertDialogFragment.POSITIVE", fragment.getString(R.string.text_ok));
            dialog.setArguments(bundle);
            dialog.setCenterMessage();
            dialog.show(fragment.getChildFragmentManager(), ClassTag.TAG_ALERT_ERROR);
        } catch (Exception ex) {
            ShowLog.showLogError("AppLog",
                    "Error when show error message ex= " + ex.getMessage());
        }
    }

    /**
     * Activity counterpart of the fragment overload: it checks the support fragment manager's last
     * fragment with the same rule of dropping the message when an alert is on top.
     */
    public static void showErrorMessage(AbstractActivity activity, String msg) {
        try {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                Fragment lastFragment = fragments.get(fragments.size() - 1);
                if (lastFragment instanceof AlertDialogFragment) {
                    // already have show alert dialog, ignore now
                    return;
                }
            }
            AlertDialogFragment dialog = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("AlertDialogFragment.MSG", msg);
            bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
            dialog.setArguments(bundle);
            dialog.setCenterMessage();
            dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_ALERT_ERROR);
        } catch (Exception ex) {
            ShowLog.showLogError("AppLog",
                    "Error when show error message ex= " + ex.getMessage());
        }
    }

    /**
     * Non-cancelable OK-only dialog under a caller-chosen tag, so the caller can find or dismiss
     * it later by that tag.
     */
    public static void showAlertMessageFragmentWithTag(Fragment fragment, String msg, String tag) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", fragment.getString(R.string.text_ok));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(false);
        dialog.show(fragment.getChildFragmentManager(), tag);
    }

    /**
     * Returns 0 when the address is acceptable, otherwise the string resource id of the first
     * failing check, in this order: empty or null, longer than 256 characters, then the platform
     * email pattern.
     */
    public static int checkEmailAllFormat(String mail) {
        if (TextUtils.isEmpty(mail))
            return R.string.text_alert_email_empty;

        if (mail.length() > 256)
            return R.string.text_alert_email_too_long;

        if (!Utility.checkEmailValid(mail))
            return R.string.text_alert_email_wrong_format;

        return 0;
    }

    /**
     * Compiles PASSWORD_PATTERN on every call and requires the entire string to be ASCII.
     */
    public static boolean isPasswordValid(String password) {
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Returns 0 for an acceptable password, otherwise a resource id; the order matters because an
     * empty string would pass the ASCII test. Example: "a&b" gets the special-character message,
     * and a string with an accented letter gets the wrong-format message.
     */
    public static int checkPassWordAllFormat(String pass) {
        if (TextUtils.isEmpty(pass))
            return R.string.text_alert_password_empty;

        if (pass.contains("&"))
            return R.string.message_alert_password_contain_error_character;

        if (!Utility.isPasswordValid(pass))
            return R.string.text_alert_password_wrong_format;

        return 0;
    }

    /**
     * Maps the boolean check to the 0-or-resource-id convention used by the other check* methods.
     */
    public static int checkActivationCode(String code) {
        return isValidationCodeValid(code) ? 0 : R.string.msg_error_validation_code_invalid;
    }

    /**
     * One or more ASCII letters or digits and nothing else; an empty string fails because of the +
     * quantifier.
     */
    public static boolean isValidationCodeValid(String code) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    /**
     * Joins year, month and day with the Japanese year, month and day markers, without zero
     * padding; a null calendar gives an empty string.
     */
    public static String convertToJapaneseDateTime(Calendar inputCal) {
        if (inputCal != null) {
            int year = inputCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January (0) is shown as 1.
            int month = inputCal.get(Calendar.MONTH) + 1;
            int date = inputCal.get(Calendar.DATE);

            return year + "年" + String.valueOf(month) + "月" + date + "日";
        } else {
            return "";
        }
    }

    /**
     * Convenience overload that leaves past dates selectable.
     */
    public static void ShowDialogSelectDate(final Context context,
            final DatePickerDialog.OnDateSetListener callBackSetDate,
            final DialogInterface.OnClickListener callBackCancel,
            Calendar calSet) {
        Utility.ShowDialogSelectDate(context, callBackSetDate, callBackCancel, calSet, false);
    }

    /**
     * Opens a date picker preset to calSet, or to today when calSet is null; when isSetMin is
     * true, days before today are disabled.
     */
    public static void ShowDialogSelectDate(final Context context,
            final DatePickerDialog.OnDateSetListener callBackSetDate,
            final DialogInterface.OnClickListener callBackCancel,
            Calendar calSet,
            boolean isSetMin) {
        if (calSet == null)
            calSet = Calendar.getInstance();
        int year = calSet.get(Calendar.YEAR);
        int month = calSet.get(Calendar.MONTH);
        int dayOfMonth = calSet.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog =
                new DatePickerDialog(context, callBackSetDate, year, month, dayOfMonth);
        if (isSetMin) {
            Calendar calendar = Calendar.getInstance();
            // The minimum is one second before the current instant, which keeps today's date
            // selectable while earlier days are disabled.
            dialog.getDatePicker()
                    .setMinDate(calendar.getTimeInMillis() - 1000);
        }
        // The dialog itself is the positive listener: DatePickerDialog handles its own positive
        // click by reporting the picked date to callBackSetDate, while cancel goes to
        // callBackCancel; the positive label is a fixed "OK" rather than a resource.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", dialog);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                callBackCancel);
        dialog.setCancelable(true);
        // Back press cancels the dialog, but touching outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Time picker with the same button wiring: the dialog handles its own positive click and
     * passes the chosen hour and minute to callBackSetTime.
     */
    public static void ShowDialogSelectTime(final Context context, final String title,
            final TimePickerDialog.OnTimeSetListener callBackSetTime,
            final DialogInterface.OnClickListener callBackCancel,
            int hourOfDay, int minuteOfTime, boolean is24HourTime) {
        TimePickerDialog dialog =
                new TimePickerDialog(context, callBackSetTime, hourOfDay, minuteOfTime, is24HourTime);
        dialog.setTitle(title);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", dialog);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                callBackCancel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Strings up to MAX_TEXT_LENGTH come back unchanged; a 151-character string becomes its first
     * 150 characters followed by "... " (three dots and a trailing space).
     */
    public static String cutStringOutSize(String textInput) {
        if (textInput.length() <= MAX_TEXT_LENGTH)
            return textInput;
        else
            return textInput.substring(0, MAX_TEXT_LENGTH) + "... ";
    }

    /**
     * Runs the checks in the order connectivity, blank after trimming, then email format; the
     * first failure shows its error through showErrorMessage and returns false, so no later check
     * runs. The mail argument must be non-null.
     */
    public static boolean checkValidateChangeMail(String mail, AbstractActivity activity) {
        if (!Utility.isConnected(activity)) {
            showErrorMessage(activity, activity.getString(R.string.message_network_error));
            return false;
        }
        if (TextUtils.isEmpty(mail.trim())) {
            showErrorMessage(activity, activity.getString(R.string.message_error_mail_not_input));
            return false;
        }
        if (!Utility.checkEmailValid(mail.trim())) {
            showErrorMessage(activity, activity.getString(R.string.message_error_mail_format));
            return false;
        }
        return true;
    }

    /**
     * Plain-text share through the system chooser, so the user can pick any app that accepts
     * ACTION_SEND.
     */
    public static void sendMessageIntent(Context context, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Queries every activity that accepts a plain-text ACTION_SEND and pins the intent to the
     * first one whose lowercased package name starts with a fixed prefix; if none matches, an
     * alert says the app is not installed and nothing is started.
     */
    public static void sendFacebookIntent(AbstractActivity activity, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sendIntent, 0);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // setPackage restricts the intent to that package, so startActivity skips the chooser;
            // break keeps the first match.
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            activity.startActivity(sendIntent);
        } else {
            showAlertMessage(activity, "Facebookまだインストールされていません。");
        }
    }

    /**
     * Same resolve-and-pin flow as the method above, with a different package prefix and
     * not-installed message.
     */
    public static void sendTwisterIntent(AbstractActivity activity, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sendIntent, 0);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            activity.startActivity(sendIntent);
        } else {
            showAlertMessage(activity, "Twisterまだインストールされていません。");
        }
    }

    /**
     * Same resolve-and-pin flow again, with its own package prefix and not-installed message.
     */
    public static void sendLineIntent(AbstractActivity activity, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sendIntent, 0);
        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("jp.naver.line.android")) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            activity.startActivity(sendIntent);
        } else {
            showAlertMessage(activity, "Lineまだインストールされていません。");
        }
    }

    /**
     * Case-insensitive exact match against four image extensions given without a leading dot, so
     * "PNG" matches but ".png" does not.
     */
    public static boolean isInListExtensionSupport(String extension) {
        String[] extensionNames = {"png", "jpg", "jpeg", "gif"};
        for (String item : extensionNames) {
            if (extension.toLowerCase().equals(item))
                return true;
        }
        return false;
    }

    /**
     * Two-button OK/cancel dialog under TAG_CONFIRM_MESSAGE on the fragment's child fragment
     * manager, with no listener attached here.
     */
    public static void showConfirmMessage(Fragment fragment, String msg) {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", fragment.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", fragment.getString(R.string.cancel));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.show(fragment.getChildFragmentManager(), ClassTag.TAG_CONFIRM_MESSAGE);
    }

    /**
     * Activity confirm dialog that cannot be dismissed without choosing a button; the choice goes
     * to onSelectListener.
     */
    public static void showConfirmMessage(AbstractActivity activity, String msg,
            AlertDialogFragment.OnSelectListener onSelectListener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AlertDialogFragment.MSG", msg);
        bundle.putString("AlertDialogFragment.POSITIVE", activity.getString(R.string.text_ok));
        bundle.putString("AlertDialogFragment.NEGATIVE", activity.getString(R.string.cancel));
        dialog.setArguments(bundle);
        dialog.setCenterMessage();
        dialog.setCancelable(false);
        dialog.setOnSelectListener(onSelectListener);
        dialog.show(activity.getSupportFragmentManager(), ClassTag.TAG_CONFIRM_MESSAGE);
    }

    public static void showMessageMultiSelection(Context context,
            String title,
            CharSequence[] item,
            DialogInterface.OnClickListener selectionListener) {
        final CharSequence[] items =
                {"友達解除", "ブロックする", "通報する"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // A null item array falls back to the three built-in labels; tapping an item calls
        // selectionListener with its index.
        builder.setItems(item == null ? items : item, selectionListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads a raw resource line by line with the platform default charset and joins the lines
     * without separators, so line breaks are dropped; an IOException returns an empty string.
     */
    public static String getJsonFile(final Resources resources, int ressource) {
        try {
            InputStream inputStream = resources.openRawResource(ressource);
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            StringBuilder text = new StringBuilder();

            while ((line = buffreader.readLine()) != null) {
                text.append(line);
            }
            String temp = text.toString();
            inputStream.close();
            return temp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Left-pads a one-character string with a zero, so "7" becomes "07"; longer or empty strings
     * pass through unchanged.
     */
    public static String convertNumberOneToTwo(String number) {
        return number.length() == 1 ? "0" + number : number;
    }

    /**
     * Fragment tags used to show dialogs and look them up later; the helpers above show under
     * TAG_ALERT_INFO, TAG_ALERT_ERROR, TAG_NETWORK or TAG_CONFIRM_MESSAGE.
     */
    public static final class ClassTag {
        public static String TAG_NETWORK = "SplashActivity_NetWork";
        public static String TAG_VERSION = "SplashActivity_Version";
        public static String TAG_CLOSEAPP = "SplashActivity_CloseApp";
        public static String TAG_ALERT_INFO = "Alert_Info";
        public static String TAG_ALERT_FAVOURITE = "Alert_Favourite";
        public static String TAG_ALERT_ARTIST = "Alert_Artist";
        public static String TAG_ALERT_ERROR = "Alert_Error";
        public static String TAG_REPORT_DIALOG = "TAG_REPORT_DIALOG";
        public static String TAG_REPORT_COMPLETE_DIALOG = "TAG_REPORT_COMPLETE_DIALOG";
        public static String TAG_CONFIRM_MESSAGE = "confirm_message";
    }

    /**
     * Looks up a drawable id by resource name in the app's own package; an unknown name yields 0,
     * the platform's not-found value.
     */
    public static int getIdDrawableFromResource(final String nameFileResource,
            AbstractActivity activity) {
        return activity.getResources().getIdentifier(nameFileResource, "drawable", activity.getPackageName());
    }

    // keeps only digits and dots
    public static String getNumberSring(String number) {
        // For example "12.5kg" becomes "12.5"; every dot is kept, so "1.2.3" stays "1.2.3" and the
        // result need not parse as a number.
        return number.replaceAll("[^\\d.]", "");
    }

    /**
     * Caps badge text: 100 gives "99+", 99 gives "99".
     */
    public static String getCountNotice(int total) {
        if (total > 99)
            return "99+";
        return total + "";
    }

    /**
     * Replaces the primary clip with plain text under the label "text".
     */
    public static void copyTextToClipboard(AbstractActivity context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Replaces a Japanese early-, mid- or late-month marker with a representative day (05, 15 or
     * 25); only the first kind found, checked in that order, is replaced, though every occurrence
     * of that kind is.
     */
    public static String replaceSpecialDayToDayFormat(String input) {
        if (input.contains("上旬"))
            return input.replace("上旬", "05日");
        else if (input.contains("中旬"))
            return input.replace("中旬", "15日");
        else if (input.contains("下旬"))
            return input.replace("下旬", "25日");
        return input;
    }

    /**
     * Returns true when the permissions for the requested kind are already granted, or below API M
     * where install-time grants apply; otherwise it asks the system for the missing ones and
     * returns false, so the caller must continue in its permission result callback. An unknown
     * kind returns false without asking.
     */
    public static boolean checkPermission(AbstractActivity activity, int check) {
        List<String> listPer = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        switch (check) {
            case PERMISSON.BLUETOOTH:
                //region Permission LocationService
                int resultLocation = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

                if (resultLocation == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                if (resultLocation != PackageManager.PERMISSION_GRANTED) {
                    listPer.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                //endregion
                if (!listPer.isEmpty()) {
                    String[] arrayString = listPer.toArray(new String[listPer.size()]);
                    // Request code 102 identifies the location request in the activity's result
                    // callback.
                    activity.requestPermissions(arrayString, 102);
                }
                break;

            case PERMISSON.READ_WRITE:
                // Check if the Read Status permission is already available.

                int resultRead = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int resultWrite = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Both storage permissions must be granted for true; only the missing ones are
                // requested, under request code 104.
                if (resultRead == PackageManager.PERMISSION_GRANTED && resultWrite == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }

                if (resultRead != PackageManager.PERMISSION_GRANTED) {
                    listPer.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (resultWrite != PackageManager.PERMISSION_GRANTED) {
                    listPer.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!listPer.isEmpty()) {
                    String[] arrayString = listPer.toArray(new String[listPer.size()]);
                    activity.requestPermissions(arrayString, 104);
                }
                break;
        }
        return false;
    }

    /**
     * Only the GPS provider counts; a device with just network location enabled returns false.
     */
    public static boolean checkOnLocation(AbstractActivity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the RSA key pair under the fixed alias unless the alias already exists, so repeated
     * calls never replace an existing key. Failures are logged and swallowed, so the caller fails
     * later when it looks up the entry.
     */
    public static void createNewKeys(KeyStore keyStore, Context context) {
        try {
            if (keyStore.containsAlias(KEY_ENCRYPT_PASSWORD)) {
                return;
            }

            // Create new key if needed
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid from now for one year, with serial number 1 and
            // a fixed subject.
            end.add(Calendar.YEAR, 1);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ENCRYPT_PASSWORD)
                    .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            // Generating with the AndroidKeyStore provider stores the pair in the keystore under
            // the alias, so the returned pair is not needed here.
            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpGenerator.initialize(spec);
            kpGenerator.generateKeyPair();
        } catch (Exception ex) {
            ShowLog.showLogError("AppLog", Log.getStackTraceString(ex));
        }
    }

    /**
     * Encrypts the password with the keystore public key and returns Base64 text; on any exception
     * the plain input is returned unchanged, so the result is not always ciphertext.
     */
    public static String encodePassword(Context context, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before any lookup.
            keyStore.load(null);

            // Check if the RSA key has already been generated
            createNewKeys(keyStore, context);
            KeyStore.PrivateKeyEntry privateKeyEntry =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ENCRYPT_PASSWORD, null);
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();

            // Pass the public key part of it to Cipher for encryption
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            // PKCS#1 v1.5 padding is randomized, so encrypting the same password twice gives
            // different Base64 strings, and decodePassword recovers both.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // Write encrypted bytes using the CipherOutputStream
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(password.getBytes("UTF-8"));
            // Closing the stream runs the cipher's final step; outputStream holds the ciphertext
            // only after this.
            cipherOutputStream.close();

            // Return Base64 string of the encoded byte array
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception ex) {
            ShowLog.showLogError("AppLog", Log.getStackTraceString(ex));
        }
        return password;
    }

    /**
     * Reverses encodePassword: it Base64-decodes the input, decrypts it with the keystore private
     * key and reads the plaintext as UTF-8. Any failure, such as input that is not Base64 or was
     * encrypted under another key, returns the input unchanged.
     */
    public static String decodePassword(Context context, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // Check if the RSA key has already been generated
            createNewKeys(keyStore, context);
            KeyStore.PrivateKeyEntry privateKeyEntry =
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ENCRYPT_PASSWORD, null);

            // Pass private to key to Cipher for decryption
            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decryption uses the private key held in the keystore; unlike the encryption side, no
            // provider is named for this cipher.
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(password, Base64.DEFAULT)), output);
            // Bytes are read one at a time into a boxed list and then copied into an array,
            // because the plaintext length is not known before reading.
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            return new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception ex) {
            ShowLog.showLogError("AppLog", Log.getStackTraceString(ex));
        }
        return password;
    }

    /**
     * Maps two server error codes to fixed Japanese user messages; any other string, including
     * unknown codes, is returned as given. A null message throws, since a switch on a String
     * dereferences it.
     */
    public static String getNCMBErrorMessage(String message) {
        switch (message) {
            case "E401002":
                return "メールまたはパスワードが違います";
            case "E409001":
                return "このメールアドレスは既に登録されています";
        }
        return message;
    }

    //region Remove item in JSONArray
    public static JSONArray removeJSONArray(JSONArray jsonArray, int pos) {
        // Builds a new array rather than changing the input, copying every element except the one
        // at pos; a pos outside the range copies everything.
        JSONArray newJsonArray = new JSONArray();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                if (index != pos) {
                    newJsonArray.put(jsonArray.get(index));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return newJsonArray;
    }
    //endregion

    //region objectToString and stringToObject
    public static <T> String objectToString(T model) {
        // Gson writes the object's fields as JSON; stringToObject reads such JSON back into the
        // given class.
        Gson gson = new Gson();
        return gson.toJson(model);
    }

    public static <T> T stringToObject(String modelJson, Class<T> typeClass) {
        Gson gson = new Gson();
        return gson.fromJson(modelJson, typeClass);
    }
    //endregion

    //region Base64 encode and decode
    public static String base64Encode(String text) {
        // Encodes the string's bytes in the platform default charset with the HTTP library's
        // Base64 encoder, while base64Decode reads them back as UTF-8; the two agree because
        // Android's default charset is UTF-8.
        return HttpRequest.Base64.encodeBytes(text.getBytes());
    }

    public static String base64Decode(String text) {
        try {
            // Android's Base64 decoder throws IllegalArgumentException on malformed input, and
            // this is not caught here; the catch only covers the charset name.
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    //endregion

    public static String generateStringFromArray(ArrayList<String> input, int start, int end) {
        // Joins the elements from start to end inclusive with commas, skipping indexes past the
        // end of the list; null input gives an empty string.
        if (input == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = start ; i <= end ; i++) {
            if (i < input.size()) {
                sb.append(input.get(i));
                // A comma follows an element only when a later index is both in range and in the
                // list. Example: [a, b] with start 0 and end 5 gives "a,b"; [a, b, c, d] with
                // start 1 and end 2 gives "b,c".
                if (i <= end -1 && i < input.size() - 1)
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static String convertArrayToString(ArrayList<String> input) {
        // Joins with commas and no escaping, so an element that contains a comma comes back as two
        // elements from convertStringToArray.
        return TextUtils.join(",", input.toArray());
    }

    public static ArrayList<String> convertStringToArray(String input) {
        // TextUtils.split treats the separator as a regular expression and returns an empty array
        // for an empty string, so "" and null both give an empty list.
        if (input != null)
        return new ArrayList<>( Arrays.asList(TextUtils.split(input, ",")));
        else return new ArrayList<>();
    }

    /**
     * Converts TIME_FORMAT_MESURE_TIME text to its yyyy/MM/dd date part; text that does not parse
     * makes parseStringToDate return null and the formatting step throw.
     */
    public static String createDateMesureTime(String mesureTime) {
        Calendar calendar = parseStringToDate(mesureTime, Utility.TIME_FORMAT_MESURE_TIME);
        return parseDateToString(calendar, Utility.TIME_FORMAT_LIKE);
    }

    public static String createDateFormatLike(Calendar calendar) {
        return parseDateToString(calendar, Utility.TIME_FORMAT_LIKE);
    }

    /**
     * Same parsing, with output in the compact yyyyMMdd query form.
     */
    public static String createDateMesureTimeQuery(String mesureTime) {
        Calendar calendar = parseStringToDate(mesureTime, Utility.TIME_FORMAT_MESURE_TIME);
        return parseDateToString(calendar, Utility.TIME_FORMAT_QUERY_TIME);
    }

    /**
     * Calendar overload of the query form, formatted in the default time zone.
     */
    public static String createDateMesureTimeQuery(Calendar calendar) {
        return parseDateToString(calendar, Utility.TIME_FORMAT_QUERY_TIME);
    }

    /**
     * Produces the same yyyy/MM/dd string as createDateMesureTime(String).
     */
    public static String createMonthLabelFormat(String mesureTime) {
        Calendar calendar = parseStringToDate(mesureTime, Utility.TIME_FORMAT_MESURE_TIME);
        return parseDateToString(calendar, Utility.TIME_FORMAT_LIKE);
    }

    /**
     * Keeps digits only, so unlike getNumberSring it drops the dot too: "12.5kg" becomes "125".
     */
    public static String removeABCLetter(String string) {
        return string.replaceAll("[^\\d]", "");
    }

    /**
     * Extracts the HH:mm time from TIME_FORMAT_MESURE_TIME text, in the default time zone.
     */
    public static String createDateGraphTime(String mesureTime) {
        Calendar calendar = parseStringToDate(mesureTime, Utility.TIME_FORMAT_MESURE_TIME);
        return parseDateToString(calendar, Utility.TIME_FORMAT_HOURS);
    }

    public static String createStringDateMesure(Calendar calendar) {
        return parseDateToString(calendar, Utility.TIME_FORMAT_MESURE_TIME);
    }

    /**
     * Takes seconds since the epoch and formats the local-time date as yyyyMMdd.
     */
    public static String createDateMesureTime(int utc) {
        Calendar calendar = Calendar.getInstance();
        // Multiplying by 1000L promotes the value to long before the product, so second counts
        // above about 2.1 million do not overflow int.
        calendar.setTimeInMillis(utc*1000L);
        return parseDateToString(calendar, Utility.TIME_FORMAT_QUERY_TIME);
    }

    /**
     * Formats epoch seconds as TIME_FORMAT_MESURE_TIME in GMT rather than the device zone; 0
     * prints the epoch's midnight on any device.
     */
    public static String createStringGMT0(long utc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utc*1000L);

        DateFormat df = new SimpleDateFormat(Utility.TIME_FORMAT_MESURE_TIME);
        // The formatter's zone, not the Calendar's, decides the printed fields, so setting GMT
        // here is what makes the output independent of the device zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(calendar.getTime());
    }

    /**
     * GMT version of the yyyyMMdd query form; near midnight it can differ by a day from
     * createDateMesureTime(int), which uses local time.
     */
    public static String createStringGMT0Query(long utc) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utc*1000L);

        DateFormat df = new SimpleDateFormat(Utility.TIME_FORMAT_QUERY_TIME);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(calendar.getTime());
    }

    /**
     * Calendar overload of createDateGraphTime, giving HH:mm in the default zone.
     */
    public static String createDateGrapTime(Calendar calendar) {
        return parseDateToString(calendar, Utility.TIME_FORMAT_HOURS);
    }

    /**
     * Returns null when the text does not match TIME_FORMAT_MESURE_TIME.
     */
    public static Calendar createDateGraphTimeToCalendar(String mesureTime) {
        return parseStringToDate(mesureTime, Utility.TIME_FORMAT_MESURE_TIME);
    }

    /**
     * Zero-pads to two digits: 5 gives "05", 12 gives "12".
     */
    public static String get2Number(int number) {
        if (number < 10)
            return "0" + number;
        return "" + number;
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator on any device locale; 3.14159 gives
     * "3.14".
     */
    public static String format2Decimal(float number) {
        return String.format(Locale.ENGLISH,"%.2f", number);
    }

    // get data from format yyyy/MM/dd HH:mm:ss
    public static String getDataFromFormatyyyyMMdd(String text) {
        // Expects TIME_FORMAT_MESURE_TIME text, whose first 10 characters are the yyyy/MM/dd date;
        // shorter text throws StringIndexOutOfBoundsException.
        return text.substring(0,10);
    }

    /**
     * First 8 characters, the yyyyMMdd prefix of compact text such as
     * TIME_FORMAT_MESURE_TIME_COMPARE.
     */
    public static String getDataFromFormatQuery(String text) {
        return text.substring(0,8);
    }

    /**
     * Characters at indexes 11 and 12 are the hour in yyyy/MM/dd HH:mm:ss text, for example "09"
     * when the time part is 09:30:00.
     */
    public static String getDataFromFormatHour(String text) {
        return text.substring(11,13);
    }

    /**
     * App-specific external pictures directory; getExternalFilesDir returns null when shared
     * storage is unavailable, and this method then throws.
     */
    public static String getImageFolder(Context context) {
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir.getAbsolutePath();
    }

    /**
     * App-specific external documents directory, with the same dependency on shared storage being
     * available.
     */
    public static String getCSVFolder(Context context) {
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir.getAbsolutePath();
    }

    /**
     * Goes through Float.toString, so the decimal digits shown for the float are rounded rather
     * than its binary expansion: 2.675f becomes "2.675", which rounds half-up to 2.68 at two
     * places. A null argument throws on unboxing.
     */
    public static double roundFloat(Float number, int set) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(number));
        bigDecimal = bigDecimal.setScale(set, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Reports whether the user has allowed notifications for this app.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True only when Google Play services is present and usable; any other status, including
     * update required, gives false.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * API M and above go through ContextCompat; older levels use the Resources call, which takes
     * no theme.
     */
    public static int getColor(Context context, int resource) {
        int pollColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pollColor = ContextCompat.getColor(context, resource);
        else
            pollColor = context.getResources().getColor(resource);
        return pollColor;
    }

    /**
     * Strips dashes from a hex string, converts it to bytes and hands them to the scan-response
     * data class for serial-id formatting; the remaining text must be valid hex.
     */
    public static String generateSerialId(String input) {
        return OmronScanResponseData.convertByteArrayToSerialID(
                ByteUtils.hex2ByteArray((input.replace("-",""))));
    }


    /**
     * Shares a file as text/csv straight to an ACTION_SEND handler, leaving the system to decide
     * whether to ask the user; a null or empty path is only logged.
     */
    public static void sendEmailWithAttachment(Activity activity, String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            ShowLog.showLogDebug("sendEmailWithAttachment", "path cannot be null or empty");
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/csv");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared in the manifest; the file must also sit under a path that provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read and write access to the content URI, since it
        // cannot open the file path itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(shareIntent);
    }

    /**
     * Same attachment flow, adding empty recipient, subject and body extras, and always routed
     * through a chooser with a fixed title.
     */
    public static void sendDatalWithAttachment(Activity activity, String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            ShowLog.showLogDebug("sendEmailWithAttachment", "path cannot be null or empty");
            return;
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/csv");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"" );
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(emailIntent, "Save to storage..."));
    }
}
