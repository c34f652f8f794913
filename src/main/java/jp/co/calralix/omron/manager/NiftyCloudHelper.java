/*
 * Wraps calls to the NIFCLOUD mobile backend (NCMB) for the app. It signs users in and up, and
 * queries sensor readings, graph data, events, thresholds, roles and installations. It also builds
 * ACLs, uploads, fetches and deletes files, and shares a sensor with the current user. Most query
 * methods work in two modes: with a null callback they run a blocking find() and return the
 * result, and with a callback they start findInBackground and return null at once. Several methods
 * read NCMBUser.getCurrentUser(), so they need a logged-in session first.
 */
package jp.co.calralix.omron.manager;

import android.text.TextUtils;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FetchFileCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.LoginCallback;
import com.nifcloud.mbaas.core.NCMBAcl;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBFile;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBQuery;
import com.nifcloud.mbaas.core.NCMBRole;
import com.nifcloud.mbaas.core.NCMBUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.commonlib.Constant;
import jp.co.calralix.omron.process.SaveFileProcess;
import jp.co.calralix.omron.utils.FileUtility;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class NiftyCloudHelper {

    public static String TAG = "NiftyCloudHelper";

    private static NiftyCloudHelper mInstance = null;

    /**
     * Reports failures on one path from both places they can arise: an NCMBException thrown while
     * the login is being started is caught below, and an error delivered later to done() is passed
     * on too. On success the logged-in NCMBUser is handed to onSuccess.
     */
    public static void SignIn(String mail, String password,
                              final SignInCallBack callBack) {
        try {
            NCMBUser.loginInBackground(mail, password,
                    new LoginCallback() {
                        @Override
                        public void done(NCMBUser user, NCMBException e) {
                            if (e == null) {
                                callBack.onSuccess(user);
                            } else {
                                callBack.onFail(e);
                            }
                        }
                    });
        } catch (NCMBException e) {
            callBack.onFail(e);
        }
    }

    /**
     * Signing up takes two round trips. First the account is created. Then an ACL granting read
     * and write only to the new user's objectId is attached, and the user is saved again. The ACL
     * can only be built after the first call, because the objectId exists only once sign-up
     * succeeds. When user is null, nothing is sent and neither callback method is called.
     */
    public static void SignUp(final NCMBUser user, final SignUpCallBack callBack) {
        if (user != null) {
            user.signUpInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException e) {
                    if (e == null) {
                        NCMBAcl acl = NiftyCloudHelper.makeAcl(user.getObjectId(), true, true);
                        try {
                            // If setting the ACL throws, the error is only printed and the save
                            // below still runs, so onSuccess can fire while the user still has
                            // whatever ACL sign-up left.
                            user.setAcl(acl);
                        } catch (NCMBException e1) {
                            e1.printStackTrace();
                        }
                        user.saveInBackground(new DoneCallback() {
                            @Override
                            public void done(NCMBException e) {
                                if (e == null) {
                                    callBack.onSuccess();
                                } else {
                                    callBack.onFail(e);
                                }
                            }
                        });
                    } else {
                        callBack.onFail(e);
                    }
                }
            });
        }
    }

    /**
     * Maps an NCMB error code to a user-facing message, and decides whether to show an alert as
     * well. Codes in the validation map ("E409001", "E401002") return their message with no alert,
     * so the caller can show it inline. Any other code shows an alert and returns the text it
     * showed. For example, "E401001" shows the server-error message. An unknown code also falls
     * back to the server-error message and shows it as an alert.
     */
    public static String getCloudMessageError(AbstractActivity activity,
                                              NCMBException e) {
        // Both maps are rebuilt on every call because their strings come from the given activity's
        // resources.
        final Map<String, String> mErrorMessageMap = new HashMap<String, String>();
        mErrorMessageMap.put("E401001", activity
                .getString(R.string.message_error_server));
        final Map<String, String> mValidateErrorMessageMap = new HashMap<String, String>();
        mValidateErrorMessageMap.put("E409001", activity
                .getString(R.string.message_error_duplicated_mail_user));
        mValidateErrorMessageMap.put("E401002", activity
                .getString(R.string.message_wrong_username_password));

        String outPut = mValidateErrorMessageMap.get(e.getCode());
        if (outPut != null) {
            return outPut;
        } else {
            outPut = mErrorMessageMap.get(e.getCode());
            if (outPut == null) {
                outPut = activity.getString(R.string.message_error_server);
            }
            Utility.showAlertMessage(activity, outPut);
        }
        return outPut;
    }

    /**
     * Fetches one page of the sensor's readings, newest first. The page size is
     * Constant.DATABASE_CLOUD_SKIP and start is the number of records to skip. For example,
     * passing start equal to twice the page size returns the third page. With a null callBack the
     * find blocks and returns the list, or null on any NCMB error. With a callBack the list
     * arrives through onSuccess, and the method itself returns null.
     */
    public static List<NCMBObject> getDataMeasureSensorByUser(String deviceID,
                                                               final GetSensorUserIDCallBack callBack, int start) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.addOrderByDescending("measureDate");
        userQuery.setLimit(Constant.DATABASE_CLOUD_SKIP);
        userQuery.setSkip(start);
        if (callBack == null) {
            try {
                return userQuery.find();
            } catch (NCMBException e) {
            }

            return null;
        }
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(e);
                }
            }
        });
        return null;
    }

    /**
     * Fetches every reading for the sensor, newest first, in the background only. The wrapper
     * forwards the result and exception unchanged, and a null callback simply drops them.
     */
    public static void getDataMeasureBySensor(String deviceID,
                                              FindCallback<NCMBObject> callback) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.addOrderByDescending("measureDate");
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> object, NCMBException e) {
                if (callback != null) {
                    callback.done(object, e);
                }
            }
        });
    }

    /**
     * Finds the single newest reading whose measureDate is not later than a date string built from
     * tomorrow's calendar day. This keeps records stamped later today inside the window. In
     * blocking mode it returns that record, or null when there is none or the query fails. With a
     * callback the raw one-element (or empty) list goes straight to it.
     */
    public static NCMBObject getDataMeasureLatest(String deviceID,
                                                   FindCallback<NCMBObject> callback) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);//look one day ahead
        String dateStart = Utility.createDateFormatLike(calendar);

        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.whereLessThanOrEqualTo("measureDate", dateStart);
        userQuery.addOrderByDescending("measureDate");
        userQuery.setLimit(1);
        if (callback == null) {
            try {
                List<NCMBObject> result = userQuery.find();
                if (result != null && result.size() > 0) {
                    return result.get(0);
                }
            } catch (NCMBException e) {
            }
        } else {
            userQuery.findInBackground(callback);
        }

        return null;
    }

    /**
     * Looks up graph records with period 0 for the sensor whose measureDate lies in the inclusive
     * range dateStart to dateEnd. In blocking mode there are three outcomes: null when nothing
     * matches, the first match when something does, and a new unsaved graph_data object with a
     * null objectId when the query throws. A caller can therefore tell "no data" (null) apart from
     * "query failed" (blank object). With a callback the method returns null and the list goes to
     * the callback.
     */
    public static NCMBObject getDataGraphSensorByUser(String deviceID, String dateStart, String dateEnd,
                                                      FindCallback<NCMBObject> callback) {
        NCMBObject object = new NCMBObject("graph_data");
        try {
            object.setObjectId(null);
        } catch (NCMBException e1) {
            e1.printStackTrace();
        }
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("graph_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.whereEqualTo("period", 0);
        userQuery.whereGreaterThanOrEqualTo("measureDate", dateStart);
        userQuery.whereLessThanOrEqualTo("measureDate", dateEnd);

        if (callback == null) {
            try {
                List<NCMBObject> result = userQuery.find();
                if (result != null && result.size() == 0) {
                    return null;
                }
                return result.get(0);
            } catch (NCMBException e) {
                return object;
            }
        } else {
            userQuery.findInBackground(callback);
        }
        return null;
    }

    /**
     * Same three-way blocking result as the graph lookup, but over event_management records for
     * the sensor in the inclusive date range. It returns null for no match, the first record for a
     * match, or a blank unsaved event_management object when the find throws.
     */
    public static NCMBObject getEventInDayBySensorId(String deviceID, String dateStart,
                                                      String dateEnd, FindCallback<NCMBObject> callback) {
        NCMBObject object = new NCMBObject("event_management");
        try {
            object.setObjectId(null);
        } catch (NCMBException e1) {
            e1.printStackTrace();
        }
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("event_management");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.whereGreaterThanOrEqualTo("measureDate", dateStart);
        userQuery.whereLessThanOrEqualTo("measureDate", dateEnd);
        if (callback == null) {
            try {
                List<NCMBObject> result = userQuery.find();
                if (result != null && result.size() == 0) {
                    return null;
                }
                return result.get(0);
            } catch (NCMBException e) {
                return object;
            }
        } else {
            userQuery.findInBackground(callback);
        }
        return null;
    }

    /**
     * Overload of the paged reading query that takes an inclusive date range instead of a skip
     * offset, and no ordering. In blocking mode it returns the first match, null when the list is
     * empty, or a blank unsaved sensor_data object when the find throws.
     */
    public static NCMBObject getDataMeasureSensorByUser(String deviceID, String dateStart,
                                                         String dateEnd, FindCallback<NCMBObject> callback) {
        NCMBObject object = new NCMBObject("sensor_data");
        try {
            object.setObjectId(null);
        } catch (NCMBException e1) {
            e1.printStackTrace();
        }
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.whereGreaterThanOrEqualTo("measureDate", dateStart);
        userQuery.whereLessThanOrEqualTo("measureDate", dateEnd);
        if (callback == null) {
            try {
                List<NCMBObject> result = userQuery.find();
                if (result.size() == 0)
                    return null;
                return result.get(0);
            } catch (NCMBException e) {
                return object;
            }
        } else {
            userQuery.findInBackground(callback);
        }
        return null;
    }

    /**
     * Fetches, oldest first, only the readings strictly newer than timeToStopAutoRefresh. A caller
     * can pass the newest date it already holds and get just the records that came after it, in
     * the order they were measured.
     */
    public static void getDataMeasureSensorById(String deviceID,
                                         String timeToStopAutoRefresh, FindCallback<NCMBObject> callback) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_data");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.addOrderByAscending("measureDate");
        userQuery.whereGreaterThan("measureDate", timeToStopAutoRefresh);
        userQuery.findInBackground(callback);
    }

    /**
     * Pages through the sensor's event_management records newest first, with the same limit and
     * skip rules as the paged reading query. In blocking mode it returns the page, or null on
     * error. With a callback the list goes to the callback and null is returned here.
     */
    public static List<NCMBObject> getDataEventManagementByUser(String deviceID, int start,
                                                        final FindCallback<NCMBObject> callback) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("event_management");
        userQuery.whereEqualTo("sensorId", deviceID);
        userQuery.addOrderByDescending("measureDate");
        userQuery.setLimit(Constant.DATABASE_CLOUD_SKIP);
        userQuery.setSkip(start);
        if (callback == null) {
            try {
                return userQuery.find();
            } catch (NCMBException e) {
                return null;
            }
        }
        userQuery.findInBackground(callback);
        return null;
    }

    /**
     * Finds the push installation registered under userID. In blocking mode it returns the first
     * match, or null if none matches or the find fails. With a callback it returns null and passes
     * the result list on.
     */
    public static NCMBInstallation getInstallationUser(String userID,
                                                        FindCallback<NCMBInstallation> callback) {
        NCMBQuery<NCMBInstallation> userQuery = new NCMBQuery<>("installation");
        userQuery.whereEqualTo("userId", userID);
        if (callback == null) {
            try {
                List<NCMBInstallation> results = userQuery.find();
                if (results != null && results.size() > 0) {
                    return results.get(0);
                }
            } catch (NCMBException e) {
            }
        } else {
            userQuery.findInBackground(callback);
        }

        return null;
    }

    /**
     * Looks up sensor_management records by sensorId and gives the whole list to onSuccess. An
     * empty result is passed as null rather than an empty list, so callers must check for null
     * before iterating.
     */
    public static void getSensorByIDFromSensorManager(String tempDevice,
                                                      final GetListObjectCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_management");
        userQuery.whereEqualTo("sensorId", tempDevice);
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null) {
                    if (result.size() > 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onSuccess(null);
                    }
                } else {
                    callBack.onFail(e);
                }

            }
        });
    }

    /**
     * Matches on objectId, so at most the first record is relevant. onSuccess gets that record, or
     * null when no record matches.
     */
    public static void getSensorByObjectID(String tempDevice,
                                           final GetSensorIDCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("sensor_management");
        userQuery.whereEqualTo("objectId", tempDevice);
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null) {
                    if (result.size() > 0) {
                        callBack.onSuccess(result.get(0));
                    } else {
                        callBack.onSuccess(null);
                    }
                } else {
                    callBack.onFail(e);
                }

            }
        });
    }

    /**
     * Despite taking a mail address, this searches the user class by userName. onSuccess gets the
     * first matching user object, or null when no user has that name.
     */
    public static void getSensorByMail(String mail,
                                       final GetSensorIDCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("user");
        userQuery.whereEqualTo("userName", mail);
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null) {
                    if (result.size() > 0) {
                        callBack.onSuccess(result.get(0));
                    } else {
                        callBack.onSuccess(null);
                    }
                } else {
                    callBack.onFail(e);
                }

            }
        });
    }

    /**
     * Looks up the current user's own record by userName. NCMBUser.getCurrentUser() must return a
     * logged-in user before this is called. In blocking mode it returns the first match, or null
     * when none is found or the find throws.
     */
    public static NCMBUser getUserInfo(FindCallback<NCMBUser> callBack) {
        NCMBQuery<NCMBUser> userQuery = new NCMBQuery<>("user");
        userQuery.whereEqualTo("userName", NCMBUser.getCurrentUser().getUserName());
        if (callBack == null) {
            try {
                List<NCMBUser> users = userQuery.find();
                if (users == null || users.size() == 0) {
                    return null;
                }
                return users.get(0);
            } catch (NCMBException e) {
                e.printStackTrace();
            }
        } else {
            userQuery.findInBackground(callBack);
        }
        return null;
    }

    /**
     * Callback-interface form of the threshold lookup. onSuccess gets the first
     * ThresholdManagement record for the sensor, or null when none exists.
     */
    public static void getSensorByIDThreshold(String tempDevice,
                                              final GetSensorIDCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("ThresholdManagement");
        userQuery.whereEqualTo("sensorId", tempDevice);
        userQuery.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null) {
                    if (result.size() > 0) {
                        callBack.onSuccess(result.get(0));
                    } else {
                        callBack.onSuccess(null);
                    }
                } else {
                    callBack.onFail(e);
                }

            }
        });
    }

    /**
     * FindCallback form of the threshold lookup, selected by the callback's type. In blocking mode
     * it returns the first threshold record or null. With a callback the full list is delivered
     * there.
     */
    public static NCMBObject getSensorByIDThreshold(String tempDevice,
                                                    FindCallback<NCMBObject> callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("ThresholdManagement");
        userQuery.whereEqualTo("sensorId", tempDevice);
        if (callBack == null) {
            try {
                List<NCMBObject> listThreshold = userQuery.find();
                if (listThreshold != null && listThreshold.size() != 0) {
                    return listThreshold.get(0);
                }
            } catch (NCMBException e) {
                e.printStackTrace();
            }
        } else {
            userQuery.findInBackground(callBack);
        }
        return null;
    }

    /**
     * Looks up a role by the given name and passes onSuccess either the first matching role or
     * null. addShareSensor calls this with a sensor's sensorId as the role name.
     */
    public static void getRole(String tempDevice,
                               final GetRoleIDCallBack callBack) {
        NCMBQuery<NCMBRole> userQuery = new NCMBQuery<>("role");
        userQuery.whereEqualTo("roleName", tempDevice);
        userQuery.findInBackground(new FindCallback<NCMBRole>() {
            @Override
            public void done(List<NCMBRole> result, NCMBException e) {
                if (e == null) {
                    if (result.size() > 0) {
                        callBack.onSuccess(result.get(0));
                    } else {
                        callBack.onSuccess(null);
                    }
                } else {
                    callBack.onFail(e);
                }

            }
        });
    }

    /**
     * Lists push settings for userId. The sensorId filter is added only when deviceID is
     * non-empty, so an empty or null deviceID returns entries for every sensor of that user. In
     * blocking mode, errors print and return null.
     */
    public static List<NCMBObject> getPushNotificationList(String deviceID, String userId, FindCallback<NCMBObject> callback) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>(
                "push_management");
        userQuery.whereEqualTo("userId", userId);
        if (!TextUtils.isEmpty(deviceID)) {
            userQuery.whereEqualTo("sensorId", deviceID);
        }
        if (callback == null) {
            try {
                return userQuery.find();
            } catch (NCMBException e) {
                e.printStackTrace();
            }
        } else {
            userQuery.findInBackground(callback);
        }
        return null;
    }

    /**
     * Finds sensor_management records whose stored ACL equals, as JSON, a public read/write ACL
     * that also gives the current user explicit read access. Only records saved with exactly that
     * ACL match. When deviceID is non-empty the search is narrowed to that sensor. If the ACL
     * cannot be turned into JSON, no query runs and null is returned. In that case the callback is
     * never called.
     */
    public static List<NCMBObject> getSensorManagementWithListSensor(final GetSensorUserIDCallBack callBack, String deviceID) {

        NCMBAcl aclPublic = makeAclPublic();
        aclPublic.setReadAccess(NCMBUser.getCurrentUser().getObjectId(), true);
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>(
                "sensor_management");
        if (!TextUtils.isEmpty(deviceID)) {
            userQuery.whereEqualTo("sensorId", deviceID);
        }
        try {
            userQuery.whereEqualTo("acl",
                    aclPublic.toJson());
            if (callBack == null) {
                try {
                    return userQuery.find();
                } catch (NCMBException e) {
                    return null;
                }
            } else {
                userQuery.findInBackground(new FindCallback<NCMBObject>() {
                    @Override
                    public void done(List<NCMBObject> result, NCMBException e) {
                        if (e == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(e);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports true only when a role named SHOW_LOG exists whose ACL is exactly read/write for the
     * current user and nothing else. A query error, an empty result, or an exception while
     * building the query all report false, so callBack always receives an answer.
     */
    public static void getPermissionShowLog(final onSuccessCallback callBack) {
        NCMBAcl aclNew = makeAcl(NCMBUser.getCurrentUser().getObjectId(),
                true, true);
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("role");
        try {
            userQuery.whereEqualTo("roleName", "SHOW_LOG");
            userQuery.whereEqualTo("acl", aclNew.toJson());
            userQuery.findInBackground(new FindCallback<NCMBObject>() {
                @Override
                public void done(List<NCMBObject> result, NCMBException e) {
                    if (e == null && result.size() > 0) {
                        callBack.onSuccess(true);
                    } else {
                        callBack.onSuccess(false);
                    }
                }
            });
        } catch (Exception e) {
            callBack.onSuccess(false);
        }
    }

    /**
     * Runs the ThresholdManagement query with no filter, so it returns whatever records of that
     * class the server gives back for this session. In blocking mode, errors return null.
     */
    public static List<NCMBObject> getSensorSettingByUserID(final GetSensorUserIDCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("ThresholdManagement");
        if (callBack == null) {
            try {
                return userQuery.find();
            } catch (NCMBException e) {
                return null;
            }
        } else {
            userQuery.findInBackground(new FindCallback<NCMBObject>() {
                @Override
                public void done(List<NCMBObject> result, NCMBException e) {
                    if (e == null) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFail(e);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Returns up to Constant.MAXR_RECORD_DATABASE graph records, newest first. The sensor filter
     * is applied only when deviceID is non-empty; otherwise records for all sensors are included.
     */
    public static List<NCMBObject> getGraphDataByUserID(String deviceID, final GetListObjectCallBack callBack) {
        NCMBQuery<NCMBObject> userQuery = new NCMBQuery<>("graph_data");
        userQuery.addOrderByDescending("measureDate");
        userQuery.setLimit(Constant.MAXR_RECORD_DATABASE);
        if (!TextUtils.isEmpty(deviceID)) {
            userQuery.whereEqualTo("sensorId", deviceID);
        }
        if (callBack == null) {
            try {
                return userQuery.find();
            } catch (NCMBException e) {
                return null;
            }
        } else {
            userQuery.findInBackground(new FindCallback<NCMBObject>() {
                @Override
                public void done(List<NCMBObject> result, NCMBException e) {
                    if (e == null) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFail(e);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Returns null when the ACL cannot be written as JSON, after printing the error.
     */
    public static JSONObject parseAclToJson(NCMBAcl acl) {
        JSONObject aclJson = null;
        try {
            aclJson = acl.toJson();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        return aclJson;
    }

    /**
     * Gives a text form of an ACL for storage. A null ACL, a JSON failure or a null JSON result
     * each yield null. parseStringToAcl reverses this conversion.
     */
    public static String parseAclToString(NCMBAcl acl) {
        if (acl == null)
            return null;
        JSONObject aclJson;
        try {
            aclJson = acl.toJson();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        if (aclJson == null) {
            return null;
        }
        return aclJson.toString();
    }

    /**
     * Rebuilds an ACL from the text produced by parseAclToString. Null or empty input, text that
     * is not a JSON object, and JSON the ACL parser rejects each return null. Malformed JSON
     * returns silently, while a parse failure prints its stack trace first.
     */
    public static NCMBAcl parseStringToAcl(String acl) {
        if (acl == null)
            return null;
        if (acl.length() == 0)
            return null;

        JSONObject json;
        try {
            json = new JSONObject(acl);
        } catch (JSONException e) {
            return null;
        }
        NCMBAcl aclReturn = new NCMBAcl();
        try {
            aclReturn.parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return aclReturn;
    }

    /**
     * Builds a private ACL: public read and write are turned off, and only the given user gets the
     * read and write flags passed in. SignUp uses it with both flags true.
     */
    public static NCMBAcl makeAcl(String userId, boolean isReadPermisstion,
                                  boolean isWritePermission) {
        NCMBAcl acl = new NCMBAcl();
        acl.setPublicWriteAccess(false);
        acl.setPublicReadAccess(false);
        acl.setReadAccess(userId, isReadPermisstion);
        acl.setWriteAccess(userId, isWritePermission);
        return acl;
    }

    /**
     * Both public flags are set to true, so anyone can read and write. The upload methods and the
     * sensor-sharing query build on this.
     */
    public static NCMBAcl makeAclPublic() {
        NCMBAcl acl = new NCMBAcl();
        acl.setPublicWriteAccess(true);
        acl.setPublicReadAccess(true);
        return acl;
    }

    /**
     * Grants read and write to the named role only. Public access is never set here.
     */
    public static NCMBAcl makeAclRole(String RoleName) {
        NCMBAcl acl = new NCMBAcl();
        acl.setRoleWriteAccess(RoleName, true);
        acl.setRoleReadAccess(RoleName, true);
        return acl;
    }

    /**
     * Starts from public read and write, then passes the name to the per-user read and write
     * setters with the given flags.
     */
    public static NCMBAcl makeAclRegistSensor(String RoleName, boolean isReadPermisstion,
                                              boolean isWritePermission) {
        NCMBAcl acl = new NCMBAcl();
        acl.setPublicWriteAccess(true);
        acl.setPublicReadAccess(true);
        acl.setReadAccess(RoleName, isReadPermisstion);
        acl.setWriteAccess(RoleName, isWritePermission);
        return acl;
    }

    /**
     * Uploads an image file to the cloud with a public ACL.
     *
     * @param objectId
     * @param file
     * @param callback
     */
    public static void uploadImageFileToCloud(String objectId, String file, DoneCallback callback) {
        // The file is stored under objectId as its name, with public access so any client can
        // fetch it. If the NCMBFile cannot be created, the exception is handed straight to the
        // callback, so failures arrive by the same route as upload errors.
        NCMBAcl aclPublic = NiftyCloudHelper.makeAclPublic();
        //read bytes from file
        byte[] data = FileUtility.getBytesFromFile(file);
        try {
            NCMBFile imageFile = new NCMBFile(objectId, data, aclPublic);
            //upload image to cloud
            imageFile.saveInBackground(callback);
        } catch (NCMBException e1) {
            e1.printStackTrace();
            if (callback != null) {
                callback.done(e1);
            }
        }
    }

    /**
     * Same upload path as the image version, but reads the bytes with
     * FileUtility.readBytesFromFile from a path. Construction errors are again passed to a
     * non-null callback.
     */
    public static void uploadFileToCloud(String objectId, String filePath, DoneCallback callback) {
        NCMBAcl aclPublic = NiftyCloudHelper.makeAclPublic();
        //read bytes from file
        byte[] data = FileUtility.readBytesFromFile(filePath);
        try {
            NCMBFile imageFile = new NCMBFile(objectId, data, aclPublic);
            //upload file to cloud
            imageFile.saveInBackground(callback);
        } catch (NCMBException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.done(e);
            }
        }

    }

    /**
     * Deletes the named cloud file and reports the outcome without error details. Failures are
     * logged with their NCMB code before onFail is called. If creating the NCMBFile throws, the
     * error is only printed and neither callback method runs.
     */
    public static void deleteFileInCloud(final String fileName, final UploadFileCallBack callBack) {
        try {
            new NCMBFile(fileName).deleteInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException e) {
                    if (e != null) {
                        ShowLog.showLogDebug("LocPB", "------error delete :" + e.getCode());
                        callBack.onFail();
                    } else {
                        callBack.onSuccess();
                    }
                }
            });
        } catch (NCMBException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a file from the cloud and saves it into the image folder.
     *
     * @param objectId
     * @param activity
     * @param callBack
     */
    public static void loadImageFromCloudToView(String objectId, final AbstractActivity activity, final SaveFileProcess.SaveFileSuccess callBack) {
        // Fetches the file's bytes in the background. It then hands them to a SaveFileProcess that
        // writes them to the app's image folder, using objectId as the file name. The caller's
        // callback is passed on, so success is reported once the save finishes. A fetch error
        // calls callBack.success(false) directly. If the NCMBFile cannot be created, nothing is
        // reported.
        try {
            NCMBFile ncmbFile = new NCMBFile(objectId);
            final String fileName = objectId;
            ncmbFile.fetchInBackground(new FetchFileCallback() {
                @Override
                public void done(byte[] result, NCMBException e) {
                    if (e == null) {
                        String path = Utility.getImageFolder(activity) + File.separator + fileName;
                        SaveFileProcess saveFileProcess = new SaveFileProcess();
                        saveFileProcess.setCallBack(callBack);
                        saveFileProcess.setPath(path);
                        saveFileProcess.execute(result);
                    } else {
                        callBack.success(false);
                    }
                }
            });
        } catch (NCMBException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current user's sensor list is stored as a single string in the sensorId field. It is
     * converted to a list, edited, converted back and saved. Adding does not check for an existing
     * entry, so the same id can end up listed twice. Removing deletes every matching entry. A
     * failed put is only printed, and the save still runs with the old value.
     */
    public static void updateListDeviceOnUserTable(String deviceID, DoneCallback callback, boolean isAdd) {
        NCMBUser user = NCMBUser.getCurrentUser();
        String listDevice = user.getString("sensorId");
        ArrayList<String> arrayDevice = Utility.convertStringToArray(listDevice);
        if (isAdd) {
            arrayDevice.add(deviceID);
        } else {
            // Walks backwards so that removing an element does not shift the indexes still to be
            // checked. For example, with ["A","B","B"] and "B", index 2 is removed, then index 1,
            // leaving ["A"].
            for (int i = arrayDevice.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(arrayDevice.get(i), deviceID)) {
                    arrayDevice.remove(i);
                }
            }
        }

        try {
            user.put("sensorId", Utility.convertArrayToString(arrayDevice));
        } catch (NCMBException e) {
            e.printStackTrace();
        }
        user.saveInBackground(callback);
    }

    /**
     * Shares a sensor with the current user in three steps. It finds the role whose name is the
     * sensor's sensorId, adds the user to that role, then grants the user read access on the
     * sensor record. A missing role is reported as an NCMBException with code "E404001". Every
     * outcome, including lookup errors, reaches callback.done exactly once.
     */
    public static void addShareSensor(final NCMBObject sensorSensorParent, final DoneCallback callback) {
        NiftyCloudHelper.getRole(sensorSensorParent.getString("sensorId"), new NiftyCloudHelper.GetRoleIDCallBack() {
            @Override
            public void onSuccess(NCMBRole result) {
                if (result == null) {
                    callback.done(new NCMBException("E404001", "role not found"));
                    return;
                }
                addUserToRole(result, callback, sensorSensorParent);
            }

            @Override
            public void onFail(NCMBException e) {
                callback.done(e);
            }
        });

    }

    /**
     * Adding the user to the role must succeed before the sensor's ACL is changed. The ACL is then
     * edited in place to give the current user read access, and the record is saved. The save's
     * result, success or error, is what the callback receives. A failed setAcl is only printed and
     * the save still runs.
     */
    public static void addUserToRole(NCMBRole foundRole, final DoneCallback callback, final NCMBObject sensorParrent) {
        final NCMBUser childUser = NCMBUser.getCurrentUser();
        foundRole.addUserInBackground(Arrays.asList(childUser), new DoneCallback() {
            @Override
            public void done(NCMBException e) {
                if (e == null) {
                    NCMBAcl acl = sensorParrent.getAcl();
                    acl.setReadAccess(childUser.getObjectId(), true);
                    try {
                        sensorParrent.setAcl(acl);
                    } catch (NCMBException e1) {
                        e1.printStackTrace();
                    }
                    sensorParrent.saveInBackground(new DoneCallback() {
                        @Override
                        public void done(NCMBException e) {
                            callback.done(e);
                        }
                    });
                } else {
                    callback.done(e);
                }
            }
        });
    }

    /**
     * Returns all firmware records sorted by firmwareVersion, highest first, so the newest is at
     * index 0. onSuccess fires only for a non-empty list. An empty or null result calls onFail
     * with a null exception, so onFail must handle a null argument.
     */
    public static void getFirmwareNewest(final NiftyCloudHelper.GetSensorUserIDCallBack callBack) {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>
                ("Firmware_management");
        query.addOrderByDescending("firmwareVersion");

        query.findInBackground(new FindCallback<NCMBObject>() {
            @Override
            public void done(List<NCMBObject> result, NCMBException e) {
                if (e == null && result != null && result.size() > 0) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(e);
                }
            }
        });
    }

    /**
     * Looks up client_management records whose activatecode equals the given code. The raw result
     * and any error go unchanged to the callback.
     */
    public static void getClientKeyByCode(String activateCode, FindCallback<NCMBObject> callback) {
        NCMBQuery<NCMBObject> query = new NCMBQuery<>("client_management");
        query.whereEqualTo("activatecode", activateCode);
        query.findInBackground(callback);
    }

    public interface GetObjectCallBack {
        void onSuccess(NCMBObject foundObject);

        void onFail(NCMBException e);
    }

    public interface GetRoleIDCallBack {
        void onSuccess(NCMBRole foundRole);

        void onFail(NCMBException e);
    }

    /**
     * onSuccess may receive null when the lookup finds no record. onFail is kept for query errors.
     */
    public interface GetSensorIDCallBack {
        void onSuccess(NCMBObject foundObject);

        void onFail(NCMBException e);
    }

    /**
     * In getSensorByIDFromSensorManager, onSuccess receives null instead of an empty list when
     * nothing matches.
     */
    public interface GetListObjectCallBack {
        void onSuccess(List<NCMBObject> foundObject);

        void onFail(NCMBException e);
    }

    public interface GetSensorUserIDCallBack {
        void onSuccess(List<NCMBObject> foundObject);

        void onFail(NCMBException e);
    }


    /**
     * Receives a single yes/no answer. getPermissionShowLog reports errors as false through this
     * same method, since there is no failure method.
     */
    public interface onSuccessCallback {
        void onSuccess(boolean result);
    }


    public interface SignUpCallBack {
        void onSuccess();

        void onFail(NCMBException e);
    }

    /**
     * onFail carries no exception. deleteFileInCloud logs the error code before calling it.
     */
    public interface UploadFileCallBack {
        void onSuccess();

        void onFail();
    }

    public interface SignInCallBack {
        void onSuccess(NCMBUser user);

        void onFail(NCMBException e);
    }

}
