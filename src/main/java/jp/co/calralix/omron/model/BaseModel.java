/*
 * Serializable response model that Gson fills from the JSON keys given by each @SerializedName. It
 * holds user, friend, unread-count and server fields plus a result code array. Fields are read
 * back through public access or getters, and isFriend derives friendship from mFriendFlg.
 */
package jp.co.calralix.omron.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基本的なデータ管理クラス
 *
 */
public class BaseModel implements Serializable {

    @SerializedName("result")
    private int[] result;

    @SerializedName("user_token")
    public String mUserToken;

    @SerializedName("nickname")
    public String mNickName;

    /**
     * -1 is kept when the key is absent, because Gson runs field initializers through the implicit
     * no-argument constructor; isFriend treats -1 like 0.
     */
    @SerializedName("friend_flg")
    public int mFriendFlg = -1;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("count")
    public int mCount = 0;

    @SerializedName("communityview_usertype")
    public int communityview_usertype = 0;

    @SerializedName("communityview_posttype")
    public int communityview_posttype = 0;

    @SerializedName("server_time")
    private String serverTime;

    @SerializedName("invite_url")
    private String inviteUrl;

    @SerializedName("mailaddress")
    private String mailAddress;

    @SerializedName("notice_unread_count")
    private int noticeUnreadCount;

    @SerializedName("chat_unread_count")
    private int chatUnreadCount;

    /**
     * Returns the stored array itself, so changes made by the caller show up in this model.
     */
    public int[] getResult() {
        return result;
    }

    public void setResult(int[] result) {
        this.result = result;
    }

    /**
     * Always returns false in this class.
     */
    public boolean isExecuteSuccessAPI(){
        return false;
    }

    /**
     * For example, flags 1 or 2 count as friends, while 0 and -1 do not.
     */
    public boolean isFriend(){
        return !(mFriendFlg == 0 || mFriendFlg == -1);
    }

    public int getFriendFlg(){
        return mFriendFlg;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public int getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    public int getChatUnreadCount() {
        return chatUnreadCount;
    }
}
