/*
 * Gson parser that rebuilds the passed model's runtime class from JSON.
 */
package jp.co.calralix.omron.dao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import jp.co.calralix.omron.model.BaseModel;
import jp.co.calralix.omron.utils.ShowLog;

public class BaseParcer implements ApiJsonParseCalback<BaseModel> {

    private static final String TAG = "DevC ";
    private static final String TITLE_ERROR_EXCEPTION = " ListNewsParser Exception: ";
    private String errorCode;

    @Override
    public BaseModel jsonParse(BaseModel data, String jsonString) {
        // jsonString must not be null; empty input gives null, not the passed model.
        if (jsonString.isEmpty())
            return null;

        BaseModel listData = data;

        Gson gson = new GsonBuilder().create();
        try {
            // Gson builds a new object of data's runtime class; if parsing throws, the error is
            // logged and the passed data is returned unchanged.
            listData = gson.fromJson(jsonString, data.getClass());
        } catch (Exception e) {
            ShowLog.showLogDebug(TAG, TITLE_ERROR_EXCEPTION + e);
        }
        return listData;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
