/*
 * Starts cloud image downloads for a sensor's normal and alert images and calls the caller's
 * callback once, after every started download has reported back. Callers set the image names with
 * the setters before calling downloadImage. Each non-empty name raises the pending count cout and
 * each completion lowers it.
 */
package jp.co.calralix.omron.process;

import android.text.TextUtils;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Download image to mobile
 */
public class DownloadImageSensor {

    /**
     * Downloads started but not yet reported back.
     */
    int cout = 0;
    AbstractActivity mActivity;
    SaveFileProcess.SaveFileSuccess mCallBackDownloadImage;
    String imageSensorNormal;
    String imageSensorAlert;

    /**
     * Constructor for DownloadImageSensor
     * 
     * @param activity
     *            Executes activity
     * @param callBackDownloadImage
     *            Calledback from {@link #callBack}
     */
    public DownloadImageSensor(AbstractActivity activity,
            SaveFileProcess.SaveFileSuccess callBackDownloadImage) {
        mActivity = activity;
        mCallBackDownloadImage = callBackDownloadImage;
    }

    /**
     * Shared by both downloads; the outer callback gets true when cout reaches zero, whatever
     * isSuccess value each download reported.
     */
    SaveFileProcess.SaveFileSuccess callBack = new SaveFileProcess.SaveFileSuccess() {

        @Override
        public void success(boolean isSuccess) {
            cout--;
            if (cout == 0) {
                mCallBackDownloadImage.success(true);
            }
            ShowLog.showLogDebug("Download Sync Image success", " : " + cout);

        }
    };

    /**
     * Download image form server
     */
    public void downloadImage() {

        // Each name is counted before its download starts; an empty or null name is skipped
        // without being counted.
        if (!TextUtils.isEmpty(imageSensorNormal)) {
            ++cout;
            NiftyCloudHelper.loadImageFromCloudToView(imageSensorNormal, mActivity, callBack);
        }

        if (!TextUtils.isEmpty(imageSensorAlert)) {
            ++cout;
            NiftyCloudHelper.loadImageFromCloudToView(imageSensorAlert, mActivity, callBack);
        }

        // With neither name set no download starts, so success(true) is reported here directly
        // instead of from callBack.
        if (cout == 0) {
            ShowLog.showLogDebug("Download Sync Image success", " : " + cout);
            mCallBackDownloadImage.success(true);
        }

    }

    public SaveFileProcess.SaveFileSuccess getCallBackDownloadImage() {
        return mCallBackDownloadImage;
    }

    public void setCallBackDownloadImage(
            SaveFileProcess.SaveFileSuccess mCallBackDownloadImage) {
        this.mCallBackDownloadImage = mCallBackDownloadImage;
    }

    public String getImageSensorNormal() {
        return imageSensorNormal;
    }

    public void setImageSensorNormal(String imageSensorNormal) {
        this.imageSensorNormal = imageSensorNormal;
    }

    public String getImageSensorAlert() {
        return imageSensorAlert;
    }

    public void setImageSensorAlert(String imageSensorAlert) {
        this.imageSensorAlert = imageSensorAlert;
    }

}
