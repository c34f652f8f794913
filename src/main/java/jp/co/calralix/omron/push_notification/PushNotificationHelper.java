package jp.co.calralix.omron.push_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBPush;
import com.nifcloud.mbaas.core.NCMBQuery;

import org.json.JSONArray;

import java.util.List;

import jp.co.calralix.omron.R;
import jp.co.calralix.omron.model.CloudModel.CloudPushNotification;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Notifications of sensor alerts. A local notification is shown on this phone, and a cloud push
 * goes to the installations whose channels hold the sensor id. An installation's channels are the
 * ids of the sensors whose alerts its user wants pushed. Each switch is also kept in the user's
 * push_management row, from which a sync rebuilds the channels.
 */
public class PushNotificationHelper {
    private static final String TAG = PushNotificationHelper.class.getSimpleName();
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    private static PushNotificationHelper mInstance;
    private Context mContext;

    private PushNotificationHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        mInstance = new PushNotificationHelper(context);
    }

    public static PushNotificationHelper getInstance(Context context) {
        if (mInstance == null) {
            init(context);
        }
        return mInstance;
    }

    /**
     * Shows data's TITLE and MESSAGE as a system notification; a tap opens the app. Each sensor
     * has its own notification id, so a new alert replaces the previous one of the same sensor
     * only.
     */
    public void sendNotification(Bundle data, String sensorId) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = mContext.getString(R.string.notification_channel_id);
            CharSequence name = mContext.getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(mContext, channelId);
        } else {
            builder = new NotificationCompat.Builder(mContext);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(data.getString(TITLE))
                .setContentText(data.getString(MESSAGE))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(sensorId.hashCode(), builder.build());
    }

    /**
     * Sends data's TITLE and MESSAGE as a cloud push to the installations subscribed to any of
     * channels, or to every installation when channels is null. callback may be null.
     */
    public void sendPush(Bundle data, List<String> channels, final PushCallBack callback) {
        NCMBPush push = new NCMBPush();
        push.setTitle(data.getString(TITLE));
        push.setMessage(data.getString(MESSAGE));
        if (channels != null) {
            NCMBQuery<NCMBInstallation> query = new NCMBQuery<>("installation");
            query.whereContainedIn("channels", channels);
            push.setSearchCondition(query);
        }
        push.sendInBackground(new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                ShowLog.showLogDebug(TAG, "sendPush: " + (e == null ? "ok" : e.getMessage()));
                if (callback != null) {
                    callback.callBackStatus(e == null, e == null ? null : e.getMessage());
                }
            }
        });
    }

    /**
     * Subscribes the installation to the sensor's pushes and records the switch as on for the
     * user. Blocking when callback is null.
     */
    public void addChanel(String sensorId, String userId, NCMBInstallation installation, DoneCallback callback) {
        JSONArray channels = installation.getChannels();
        if (channels == null) {
            channels = new JSONArray();
        }
        if (getIndexChanel(channels, sensorId) == -1) {
            channels.put(sensorId);
        }
        installation.setChannels(channels);
        saveChannels(installation, sensorId, userId, true, true, callback);
    }

    /**
     * Unsubscribes the installation from the sensor's pushes. isDeleteSensor is true when the
     * sensor itself is being deleted: then the push_management row is left as it is; otherwise the
     * user's switch is recorded as off. Blocking when callback is null.
     */
    public void removeChanel(String sensorId, String userId, NCMBInstallation installation, boolean isDeleteSensor,
                             DoneCallback callback) {
        JSONArray channels = installation.getChannels();
        if (channels == null) {
            channels = new JSONArray();
        }
        int index = getIndexChanel(channels, sensorId);
        if (index != -1) {
            channels.remove(index);
        }
        installation.setChannels(channels);
        saveChannels(installation, sensorId, userId, !isDeleteSensor, false, callback);
    }

    /**
     * Unsubscribes this phone's installation from every sensor. push_management is not changed,
     * so a later sync can subscribe it again. Blocking when callback is null.
     */
    public void clearChanel(DoneCallback callback) {
        NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
        installation.setChannels(new JSONArray());
        saveChannels(installation, null, null, false, false, callback);
    }

    /**
     * Position of sensorId in channels, or -1 when it is absent or channels is null.
     */
    public int getIndexChanel(JSONArray channels, String sensorId) {
        if (channels == null) {
            return -1;
        }
        for (int i = 0; i < channels.length(); i++) {
            if (TextUtils.equals(channels.optString(i), sensorId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the stored installations with the same device token as installation.
     */
    public void updateInstallation(NCMBInstallation installation, FindCallback<NCMBInstallation> callback) {
        NCMBQuery<NCMBInstallation> query = new NCMBQuery<>("installation");
        query.whereEqualTo("deviceToken", installation.getDeviceToken());
        query.findInBackground(callback);
    }

    /**
     * Saves the installation, then, when isUpdatePush is true, sets the user's push_management
     * row of the sensor to isOn. Without a callback this blocks and errors are only logged; with
     * one, the callback gets the first error or null.
     */
    private void saveChannels(NCMBInstallation installation, final String sensorId, final String userId,
                              final boolean isUpdatePush, final boolean isOn, final DoneCallback callback) {
        if (callback == null) {
            try {
                installation.save();
                if (isUpdatePush) {
                    new CloudPushNotification(mContext).updatePushNotification(sensorId, userId, isOn);
                }
            } catch (NCMBException e) {
                ShowLog.showLogError(TAG, "save channels: " + e.getMessage());
            }
        } else {
            installation.saveInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException e) {
                    if (e == null && isUpdatePush) {
                        new CloudPushNotification(mContext).updatePushNotification(sensorId, userId, isOn, callback);
                    } else {
                        callback.done(e);
                    }
                }
            });
        }
    }

    public interface PushCallBack {
        void callBackStatus(boolean isSuccess, String errorMessage);
    }
}
