package jp.co.calralix.omron.process;

import android.os.AsyncTask;

import java.io.IOException;

import jp.co.calralix.omron.utils.FileUtility;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Writes the bytes given to execute into the file at the set path, in the background, then
 * reports on the UI thread whether the file was written. The parent folder must already exist.
 */
public class SaveFileProcess extends AsyncTask<byte[], Void, Boolean> {
    private SaveFileSuccess mCallBack;
    private String mPath;

    public void setCallBack(SaveFileSuccess callBack) {
        mCallBack = callBack;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    protected Boolean doInBackground(byte[]... params) {
        try {
            FileUtility.writeFile(params[0], mPath);
            return true;
        } catch (IOException e) {
            ShowLog.showLogError("SaveFileProcess", "save file failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        mCallBack.success(isSuccess);
    }

    public interface SaveFileSuccess {
        void success(boolean isSuccess);
    }
}
