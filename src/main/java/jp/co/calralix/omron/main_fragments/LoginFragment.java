/*
 * Runs the sign-in and sign-up screen against the NIFCLOUD mBaaS backend, from input checks
 * through to opening the main page. A click validates the fields and then picks the client keys:
 * from a client record already stored on the device, or from a cloud lookup by activation code
 * that gives up after a set time. Sign-up creates the account and then follows the same sign-in
 * path. Sign-in links this device's push installation to the user, stores the user locally, syncs
 * devices and then goes to the main page through the progress dialog. The fields shared across
 * these steps are mClientList (filled by a loader on each resume), loadingDialog, and loginUserID
 * (written to the AUTO_LOGIN preference on success).
 */
package jp.co.calralix.omron.main_fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nifcloud.mbaas.core.DoneCallback;
import com.nifcloud.mbaas.core.FindCallback;
import com.nifcloud.mbaas.core.NCMB;
import com.nifcloud.mbaas.core.NCMBException;
import com.nifcloud.mbaas.core.NCMBInstallation;
import com.nifcloud.mbaas.core.NCMBObject;
import com.nifcloud.mbaas.core.NCMBQuery;
import com.nifcloud.mbaas.core.NCMBUser;
import com.nifcloud.mbaas.core.TokenCallback;

import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.LoginActivity;
import jp.co.calralix.omron.ProjectApplication;
import jp.co.calralix.omron.R;
import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.dao.DBUserDao;
import jp.co.calralix.omron.dialog.CustomProgressDialog;
import jp.co.calralix.omron.handler.SyncDeviceHandler;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.manager.NiftyCloudHelper;
import jp.co.calralix.omron.model.CloudModel.CloudClientManagement;
import jp.co.calralix.omron.push_notification.PushNotificationHelper;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.ShowLog;
import jp.co.calralix.omron.utils.Utility;

public class LoginFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Milliseconds the activation-code lookup may run before ParseQueryTimeOut reports its TIMEOUT
     * error. 30000 ms is 30 seconds.
     */
    private static final int  ACTIVATION_TIMEOUT               = 30000;
    @BindView(R.id.edtUsername)
    EditText                           edtUsername              ;
    @BindView(R.id.edtPassword)
    EditText                           edtPassword              ;
    @BindView(R.id.btnLeft)
    TextView                           btnLeft                  ;
    @BindView(R.id.btnRight)
    TextView                           btnRight                 ;
    @BindView(R.id.txtRedWarning)
    TextView                           txtRedWarning            ;
    @BindView(R.id.btnResetPassword)
    Button                             btnResetPassword         ;
    @BindView(R.id.spaceView)
    View                               spaceView                ;
    @BindView(R.id.layoutRememberLogin)
    View                               layoutRememberLogin      ;
    @BindView(R.id.txtAutoLogin)
    TextView                           txtAutoLogin             ;
    @BindView(R.id.cbAutoLogin)
    CheckBox                           cbAutoLogin              ;

    @BindView(R.id.edtActivationCode)
    EditText                           mActivationCodeEdt;

    /**
     * Loader id for the client list. initLoader hands back the loader already registered under
     * this id, so each resume reuses it and forceLoad runs it again.
     */
    private final int                  LOAD_CLIENT_TASK_ID      = 18;

    /**
     * Values for the "type_login_screen" argument. Of these, only TYPE_LOGOUT changes behaviour
     * here, in autoLogin, where it makes the form fill from any stored user.
     */
    public static final int            TYPE_LOGIN               = 0;
    public static final int            TYPE_TUTORIAL            = 1;
    public static final int            TYPE_LOGOUT              = 2;

    /**
     * check type login screen (login, logout)
     */
    private int                        mTypeScreen              = TYPE_LOGIN;

    private String                     mFacebookToken           = null;
    /**
     * Object id of the signed-in user, set in syncDataBeforeDashBoard. loginGotoNext saves it as
     * the AUTO_LOGIN preference when the checkbox is ticked.
     */
    private String                     loginUserID              = "";
    /**
     * Replaced by each showProcessDialog or showProcessDialogRegister call. Later cloud callbacks
     * report their result to whichever dialog is current.
     */
    CustomProgressDialog               loadingDialog            ;

    private EditText                   addUserName              ;
    private EditText                   addPassword              ;
    private int                        mDebugCount              = 0;
    /**
     * Client records read from the local database. When this list is non-empty, the activation
     * code is already known and the cloud lookup is skipped.
     */
    private List<DBClientManagement>   mClientList              ;
    /**
     * Refreshed from the activation field on every click.
     */
    private String                     mActivationCode          = "";

    /**
     * get login type args
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing argument bundle or key leaves the screen as TYPE_LOGIN.
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mTypeScreen = getArguments().getInt("type_login_screen", TYPE_LOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Binding must come first; every view field used below is null until ButterKnife fills it.
        ButterKnife.bind(this, rootView);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // Both buttons start enabled. onViewCreated then runs initViewsStatus, which turns them
        // off while either field is empty.
        btnLeft.setEnabled(true);
        btnRight.setEnabled(true);

        txtAutoLogin.setOnClickListener(this);
        edtUsername.setOnClickListener(this);

        // auto login
        autoLogin();

        // autoLogin above has already set the field texts before these watchers are attached, so
        // its setText calls do not trigger initViewsStatus.
        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every username edit re-checks whether the two action buttons may be enabled.
                initViewsStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initViewsStatus();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtPassword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and consumes the event. Any other action returns false,
                // so the system still handles it; for example, Next set by loadClientList moves
                // focus on.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    Utility.hideInputKeyboard(mActivity);
                    return true;
                }else{
                    return false;
                }
            }
        });

        mActivationCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // initViewsStatus looks only at username and password, so this call just
                // re-applies that rule after the activation code changes.
                initViewsStatus();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // underline textview btnResetPassword
        btnResetPassword.setPaintFlags(btnResetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The flag is OR-ed onto the existing paint flags above, so only the underline is added
        // and the other flags stay.
        btnResetPassword.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard is forced visible while this form is shown. loginGotoNext switches it to
        // hidden before leaving for the main page.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        edtUsername.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested on the username field first, so the implicit show request has a
        // focused view to attach to.
        imm.showSoftInput(edtUsername, InputMethodManager.SHOW_IMPLICIT);
        initViewsStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The client list is reloaded on every resume, so a client record stored meanwhile locks
        // the activation field with its code.
        loadClientList();
    }

    @Override
    public void initTittleBar() {
    }

    /**
     * Both buttons are enabled only when username and password are both non-empty. For example,
     * "a" and "" disables both, while "a" and "b" enables both.
     */
    private void initViewsStatus() {
        boolean isPasswordEmpty = TextUtils.isEmpty(edtPassword.getText());
        boolean enable          = true;
        if (TextUtils.isEmpty(edtUsername.getText()) || isPasswordEmpty) {
            enable = false;
        }
        btnLeft.setEnabled(enable);
        btnRight.setEnabled(enable);
    }

    /**
     * check activation code, email, password valid or invalid
     *
     * @param activationCode
     * @param userID
     * @param pass
     * @return
     */
    public int checkUserAndPassword(String activationCode, String userID, String pass) {

        // Stays 0 when the code is empty, so an empty activation code counts as valid. Every
        // non-zero result is a string resource id, which onClick passes to getString.
        int result_activationcode = 0;
        if(!activationCode.isEmpty()){
        // check activationCode
           result_activationcode = Utility.checkActivationCode(activationCode);
        }

        // check email
        int result_email = Utility.checkEmailAllFormat(userID);
        // check password
        int result_pass = Utility.checkPassWordAllFormat(pass);

        // Only the first failing check is reported, in the order activation code, email, password.
        // With a bad email and a bad password, the email's result is returned.
        if (result_activationcode != 0) {
            return result_activationcode;
        } else if (result_email != 0) {
            return result_email;
        } else if (result_pass != 0) {
            return result_pass;
        } else {
            return 0;
        }

    }

    public void showProcessDialog() {

        // A new dialog is created on each call, so the messages always match the sign-in flow.
        loadingDialog = new CustomProgressDialog(mActivity);
        loadingDialog.setMessageLoading(getString(R.string.login_progress));
        loadingDialog.setMessageOK(getString(R.string.login_success));
        loadingDialog.setMessageFail(getString(R.string.text_fail));
        // show is skipped while the activity is finishing, because the dialog's window could not
        // be attached then.
        if(!mActivity.isFinishing()){
            loadingDialog.show();
        }

        // Clears the red error line left by any earlier attempt.
        hideError();
    }

    /***
     * Show progress dialog for registration
     */
    public void showProcessDialogRegister() {

        // Same as showProcessDialog, except that success shows the registration message.
        loadingDialog = new CustomProgressDialog(mActivity);
        loadingDialog.setMessageLoading(getString(R.string.login_progress));
        loadingDialog.setMessageOK(getString(R.string.register_success));
        loadingDialog.setMessageFail(getString(R.string.text_fail));
        if(!mActivity.isFinishing()){
            loadingDialog.show();
        }

        hideError();
    }

    public void hideProcessDialog() {
        // Null until a sign-in or sign-up has created a dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Create new user account NCMB
     * @param userName
     * @param passWord
     * @param data
     */
    public void createNewAccount(final String userName, String passWord, final DBClientManagement data) {
        // Any signed-in session is logged out first, so the user created below becomes the current
        // user. A logout error is only printed, and sign-up goes ahead.
        if (NCMBUser.getCurrentUser() != null) {
            try {
                if (!TextUtils.isEmpty(NCMBUser.getCurrentUser().getObjectId())) {
                    NCMBUser.logout();
                }
            } catch (NCMBException e) {
                e.printStackTrace();
            }
        }

        final NCMBUser user = new NCMBUser();
        user.setUserName(userName);
        user.setPassword(passWord);

        NiftyCloudHelper.SignUp(user, new NiftyCloudHelper.SignUpCallBack() {

            @Override
            public void onSuccess() {
                // Set MailAddress == userName
                NCMBUser currentUser = NCMBUser.getCurrentUser();
                // The mail address is set to the user name after sign-up and saved in its own
                // request. Only when that save succeeds does the flow continue into login with the
                // same credentials, which covers the installation link, sync and the main page.
                currentUser.setMailAddress(userName);
                currentUser.saveInBackground(new DoneCallback() {
                    @Override
                    public void done(NCMBException e) {
                        if (e == null) {
                            login(userName, passWord, data);
                        } else {
                            // when pass NIFCloud page: reset to the default key
                            resetToDefautKey();
                            // Marks the dialog as failed, so it shows its fail message.
                            loadingDialog.setResult(false);
                            showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
                        }
                        // Re-enabled in both outcomes, undoing the disable set in onClick when
                        // sign-up started.
                        btnRight.setEnabled(true);
                    }
                });

            }

            @Override
            public void onFail(NCMBException ncmbExcept) {
                // Failure handling for sign-up: restore the stored or default keys, mark the
                // dialog failed, show the cloud error and re-enable sign-up.
                resetToDefautKey();
                loadingDialog.setResult(false);
                showError(NiftyCloudHelper.getCloudMessageError(mActivity, ncmbExcept));
                btnRight.setEnabled(true);
            }
        });
    }

    public void loginGotoNext(boolean isSussess) {
        if (isSussess) {
            // On success, the preference holds the user's object id when the checkbox is ticked,
            // and "" otherwise, which turns auto-login off next time. On failure, the preference
            // is left unchanged.
            CustomSharedPreferences.setPreferences("AUTO_LOGIN", cbAutoLogin.isChecked() ? loginUserID : "");
        }
        // On success, the delegate hides the keyboard and opens the main page, but only when the
        // host is LoginActivity. On failure it does nothing, and the form stays up.
        loadingDialog.setDelegate(new CustomProgressDialog.DialogCallBack() {
            @Override
            public void onSuccess() {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (mActivity instanceof LoginActivity) {
                    ((LoginActivity) mActivity).gotoMainPage();
                }
            }

            @Override
            public void onFail() {
            }
        });
        // Called after the delegate is attached, so the dialog has the callback in hand when it
        // reports this outcome.
        loadingDialog.setResult(isSussess);
    }

    public void autoLogin() {
        // The preference holds the object id of the auto-login user, or "" when there is none, so
        // a non-empty value means the box starts ticked.
        String username = CustomSharedPreferences.getPreferences("AUTO_LOGIN", "");
        boolean isChecked = (username.length() > 0);
        cbAutoLogin.setChecked(isChecked);
        // With no saved id on an ordinary login screen, only the layout is set up and the fields
        // stay empty.
        if (!isChecked && mTypeScreen != TYPE_LOGOUT) {
            customLayout(LAYOUT_TYPE.SIGNUP_AND_SIGNIN);
            return;
        }
        customLayout(LAYOUT_TYPE.SIGNUP_AND_SIGNIN);
        // Looks up the local user by the saved object id.
        DBUser dbUser = (DBUser)mActivity.getDB().getObject(DBUser.class, DBUserDao.Properties.ObjectId.eq(username));
        if (mTypeScreen == TYPE_LOGOUT) {
            // On the logout screen, the lookup is replaced by the first stored user with no
            // condition, so the fields fill even when auto-login is off.
            dbUser = (DBUser)mActivity.getDB().getObject(DBUser.class, null);
        }
        if (dbUser != null) {
            edtUsername.setText(dbUser.getUserName());
            // Stored passwords are encoded, so they are decoded before being shown in the field.
            edtPassword.setText(Utility.decodePassword(mActivity, dbUser.getPassword()));
        } else {
            // No matching local user, so the tick is cleared even though a saved id exists.
            cbAutoLogin.setChecked(false);
        }
    }

    public void insertNewUser(NCMBUser user) throws Exception {
        // check exist user in database
        DBUser dbUser = (DBUser) mActivity.getDB().getObject(DBUser.class, DBUserDao.Properties.ObjectId.eq(user.getObjectId()));
        // Inserts or updates the local user keyed by cloud object id. Both paths encode the
        // password typed in the field and copy the user name into the mail address. Only the
        // update path also writes the session token and sensorId.
        if (dbUser == null) {
            DBUser addUser = new DBUser();
            addUser.setObjectId(user.getObjectId());
            addUser.setPassword(Utility.encodePassword(mActivity,edtPassword.getText().toString()));
            addUser.setUserName(user.getUserName());
            addUser.setMailAddress(user.getUserName());
            addUser.setCreateDate(user.getCreateDate());
            addUser.setUpdateDate(user.getUpdateDate());
            addUser.setAcl(NiftyCloudHelper.parseAclToString(user.getAcl()));
            mActivity.getDB().insert(addUser);
        } else {
            dbUser.setPassword(Utility.encodePassword(mActivity,edtPassword.getText().toString()));
            dbUser.setUserName(user.getUserName());
            dbUser.setMailAddress(user.getUserName());
            dbUser.setSessionInfo(NCMBUser.getSessionToken());
            dbUser.setSensorId(user.getString("sensorId"));
            dbUser.setCreateDate(user.getCreateDate());
            dbUser.setUpdateDate(user.getUpdateDate());
            dbUser.setAcl(NiftyCloudHelper.parseAclToString(user.getAcl()));
            mActivity.getDB().update(dbUser);
        }
    }

    /**
     * Store the signed-in user locally and sync devices before opening the dashboard
     */
    public void syncDataBeforeDashBoard(final NCMBUser user, final DBClientManagement clientData) {
        // Runs first, so the client keys and the client record are in place before the user data
        // is written.
        updateNCMB(clientData);
        loginUserID = user.getObjectId();
        hideError();
        // When a different user signs in from the one stored, the whole local database is dropped,
        // so the new user's records start from empty.
        if (mActivity.getDB().isDifferenceUser(user.getObjectId())) {
            mActivity.getDB().dropDatabase();
        }

        try {
            insertNewUser(user);
            // Marks the stored user as the logged-in one. This comes after insertNewUser, so the
            // record exists first.
            mActivity.getDB().setLoginUser(user);

            // sync data after login success
            SyncDeviceHandler syncDeviceHandler = new SyncDeviceHandler(mActivity,
                    new SyncDeviceHandler.SyncDeviceCallBack() {
                        @Override
                        public void onSuccess() {
                            loginGotoNext(true);
                        }
                    });
            syncDeviceHandler.setGetLatestMeasure(true);
            // The main page opens only from the sync's onSuccess callback.
            syncDeviceHandler.startSync();
        } catch (Exception e) {
            // Any error while storing the user still leads to loginGotoNext(true), and the device
            // sync is skipped in that case.
            ShowLog.showLogDebug("LoginDebug", "Error" + e);
            loginGotoNext(true);
        }

    }

    /**
     * get List ClientList
     */
    public void loadClientList() {
        ShowLog.showLogDebug(TAG, "loadClientList");
        // The LoadListClient loader reads the client table off the main thread. onLoadFinished
        // then updates the activation field and the password keyboard action.
        LoaderManager.getInstance(mActivity).initLoader(LOAD_CLIENT_TASK_ID, null,
                new LoaderManager.LoaderCallbacks<List<DBClientManagement>>() {

                    @Override
                    public void onLoaderReset(Loader<List<DBClientManagement>> arg0) {

                    }

                    @Override
                    public void onLoadFinished(Loader<List<DBClientManagement>> arg0,
                            List<DBClientManagement> clientList) {

                        // A stored client fills the activation field with the first record's code
                        // and locks it, and the password action becomes Done. With no stored
                        // client, the field stays editable and the action is Next, so the keyboard
                        // moves on instead of closing.
                        if (clientList != null && clientList.size() > 0) {
                            ShowLog.showLogError(TAG, "list: " + clientList.size());
                            mActivationCodeEdt.setText(clientList.get(0).getActivatecode().toString());
                            mActivationCodeEdt.setEnabled(false);
                            mClientList = clientList;
                            edtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        } else {
                            mActivationCodeEdt.setEnabled(true);
                            edtPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        }
                    }

                    @Override
                    public Loader<List<DBClientManagement>> onCreateLoader(int id, Bundle args) {
                        return new LoadListClient(mActivity);
                    }
                }).forceLoad();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reset to default key nifty cloud if fail
     */
    private void resetToDefautKey() {
        // Called after cloud failures. It re-initializes NCMB from the first stored client record,
        // so the next attempt does not keep keys from a failed activation-code lookup; with no
        // record, it falls back to the application's default keys.
        try {
            final List<DBClientManagement> listObject = DatabaseManager.getInstance(mActivity).getListObject(DBClientManagement.class, null);
            if (listObject != null && listObject.size() > 0) {
                DBClientManagement dbClientManagement = listObject.get(0);
                NCMB.initialize(mActivity, dbClientManagement.getClientsecret(), dbClientManagement.getClientkey());
            } else {
                ProjectApplication.mInstance.initNCMB();
            }
        } catch (NCMBException e) {
            e.printStackTrace();
        }
    }

    private void updateNCMB(DBClientManagement data) {
        // Only acts when a client record was passed and the activation field is non-empty;
        // otherwise the current keys stay.
        if (null != data && mActivationCodeEdt.getText()!= null && !mActivationCodeEdt.getText().toString().isEmpty()) {
            try {
                ProjectApplication.mInstance.initNCMB(data.getClientkey(), data.getClientsecret());
            } catch (NCMBException e) {
                e.printStackTrace();
            }
            final List<DBClientManagement> listObject = mActivity.getDB().getListObject(DBClientManagement.class, null);
            // The record is stored only while the local client table is empty. For example, the
            // first login with a fresh code inserts it, and the next loadClientList then locks the
            // field with that code.
            if (listObject == null || listObject.size() < 1) {
                try {
                    insertClientInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mClientList = mActivity.getDB().getListObject(DBClientManagement.class, null);
                ShowLog.showLogError(TAG,"lista1: "+mClientList.size());
            }
        }
    }

    private void insertClientInfo(DBClientManagement data) throws Exception {
        mActivity.getDB().insert(data);
    }

    public void login(final String username, final String password, final DBClientManagement clientManagement) {
        // After sign-in, the user's server installation is looked up. If it exists, its device
        // token is compared with this device's token: equal tokens go straight to sync; different
        // tokens delete the server installation and save the current one. When no installation is
        // found or the lookup fails, the current installation is saved for this user.
        NiftyCloudHelper.SignIn(username, password, new NiftyCloudHelper.SignInCallBack() {
            @Override
            public void onSuccess(final NCMBUser ncmbUser) {
                NiftyCloudHelper.getInstallationUser(ncmbUser.getObjectId(),new FindCallback<NCMBInstallation>() {
                    @Override
                    public void done(List<NCMBInstallation> ncmbInstallations, final NCMBException e) {
                        // Short-circuit order matters: the list is only touched when there is no
                        // error, and with an error the flow falls to the save branch.
                        if(e == null && ncmbInstallations.size()>0){
                            final NCMBInstallation serverInstallation = ncmbInstallations.get(0);
                            serverInstallation.getDeviceTokenInBackground(new TokenCallback() {
                                @Override
                                public void done(final String s, NCMBException e) {

                                    if(e == null){
                                        NCMBInstallation.getCurrentInstallation().getDeviceTokenInBackground(new TokenCallback() {
                                            @Override
                                            public void done(String token, NCMBException e) {
                                                if(e == null){
                                                    // TextUtils.equals also treats two null tokens as
                                                    // equal.
                                                    if(TextUtils.equals(token, s)){
                                                        syncDataBeforeDashBoard(ncmbUser, clientManagement);

                                                    }else{
                                                        try {
                                                            // delete runs synchronously on this callback. If it
                                                            // fails, the current installation is not saved, and
                                                            // the error is shown instead.
                                                            serverInstallation.delete();
                                                            installationSave(NCMBInstallation.getCurrentInstallation(), token,
                                                                    ncmbUser, clientManagement);
                                                        } catch (NCMBException e1) {
                                                            showError(NiftyCloudHelper
                                                                    .getCloudMessageError(mActivity, e1));
                                                            hideProcessDialog();
                                                        }

                                                    }
                                                }else{
                                                    // when pass NIFCloud page: reset to the default key
                                                    resetToDefautKey();
                                                    showError(NiftyCloudHelper
                                                            .getCloudMessageError(mActivity, e));
                                                    hideProcessDialog();
                                                }
                                            }
                                        });
                                    }else{
                                        // when pass NIFCloud page: reset to the default key
                                        resetToDefautKey();
                                        showError(NiftyCloudHelper
                                                .getCloudMessageError(mActivity, e));
                                        hideProcessDialog();
                                    }
                                }
                            });
                        }else{
                            NCMBInstallation.getCurrentInstallation().getDeviceTokenInBackground(new TokenCallback() {

                                @Override
                                public void done(final String token, NCMBException e) {
                                    if (e == null) {
                                        installationSave(NCMBInstallation.getCurrentInstallation(), token, ncmbUser, clientManagement);
                                    } else {
                                        // when pass NIFCloud page: reset to the default key
                                        resetToDefautKey();
                                        showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
                                        hideProcessDialog();
                                    }

                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onFail(NCMBException ncmbExcept) {
                // when pass NIFCloud page: reset to the default key
                resetToDefautKey();
                // A failed sign-in marks the dialog failed without touching the AUTO_LOGIN
                // preference.
                loginGotoNext(false);
                showError(NiftyCloudHelper.getCloudMessageError(mActivity, ncmbExcept));
            }
        });
    }

    /**
     * Save the device token and user id to the installation, then sync data before the dashboard
     *
     * @param installation
     * @param token
     * @param user
     * @param data
     */
    private void installationSave(final NCMBInstallation installation, String token, final NCMBUser user, final DBClientManagement data) {
        try {
            // The token and the current user's object id are set before saving, so the
            // installation is tied to this user.
            installation.setDeviceToken(token);
            installation.put("userId", NCMBUser.getCurrentUser().getObjectId());
            installation.saveInBackground(new DoneCallback() {
                @Override
                public void done(NCMBException ncmbExcep) {
                    if (ncmbExcep == null) {
                        syncDataBeforeDashBoard(user, data);
                    } else if ("E409001".equals(ncmbExcep.getCode())) {
                        // update Existing installation
                        PushNotificationHelper.getInstance(mActivity)
                                .updateInstallation(installation, new FindCallback<NCMBInstallation>() {
                                    @Override
                                    public void done(List<NCMBInstallation> list, NCMBException ncmbExcept) {
                                        if (ncmbExcept == null && list.size()>0) {
                                            try {
                                                // Taking the server record's object id turns the
                                                // next save into an update of that record.
                                                installation.setObjectId(list.get(0).getObjectId());
                                                installation.put("userId", NCMBUser.getCurrentUser().getObjectId());
                                                installation.saveInBackground(new DoneCallback() {
                                                    @Override
                                                    public void done(NCMBException ncmbExcep) {
                                                        if (ncmbExcep == null) {
                                                            syncDataBeforeDashBoard(user, data);
                                                        }else{
                                                            // when pass NIFCloud page: reset to the default key
                                                            resetToDefautKey();
                                                            showError(NiftyCloudHelper.getCloudMessageError(mActivity, ncmbExcep));
                                                            hideProcessDialog();

                                                        }
                                                    }
                                                });
                                            } catch (NCMBException e) {
                                                showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
                                                hideProcessDialog();
                                            }
                                        }else{
                                            // when pass NIFCloud page: reset to the default key
                                            resetToDefautKey();
                                            showError(NiftyCloudHelper.getCloudMessageError(mActivity, ncmbExcept));
                                            hideProcessDialog();
                                        }
                                    }
                                });
                    } else {
                        // Any other save error restores the keys, shows the error and closes the
                        // dialog. The dialog gets no result in this case.
                        resetToDefautKey();
                        showError(NiftyCloudHelper.getCloudMessageError(mActivity, ncmbExcep));
                        hideProcessDialog();
                    }
                }
            });
        } catch (NCMBException e) {
            // Errors raised while setting the fields are reported the same way, and no save is
            // attempted.
            showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
            hideProcessDialog();
        }
    }

    /**
     * Layout Type sign in - sign up
     */
    private class LAYOUT_TYPE {
        /**
         * Of these, only SIGNUP_AND_SIGNIN is passed to customLayout here, from autoLogin.
         */
        public static final int SIGNUP_AND_SIGNIN = 0;
        public static final int SIGNIN            = 1;
        public static final int SIGNUP            = 2;
    }

    /**
     * Shows the sign-in button, the sign-up button, the remember-login row and the spacer
     * according to the layout type. An unknown value leaves all four unchanged, though the error
     * line is still cleared.
     */
    private void customLayout(int layoutType) {
        String strUserID = edtUsername.getText().toString();
        String strPass = edtPassword.getText().toString();

        hideError();

        switch (layoutType) {
            case LAYOUT_TYPE.SIGNIN:
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.GONE);
                layoutRememberLogin.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                break;
            case LAYOUT_TYPE.SIGNUP:
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                layoutRememberLogin.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                break;
            case LAYOUT_TYPE.SIGNUP_AND_SIGNIN:
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                layoutRememberLogin.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }



    private void showError(String error) {
        // A null message hides the red line instead of showing empty text.
        if (null != error) {
            txtRedWarning.setText(error);
            txtRedWarning.setVisibility(View.VISIBLE);
        } else {
            txtRedWarning.setVisibility(View.GONE);
        }
    }

    private void hideError() {
        txtRedWarning.setVisibility(View.GONE);
    }

    /**
    *
    * Looks up the client by activation code and reports a timeout error if no answer arrives in time
    *
    **/
    public class ParseQueryTimeOut<T extends NCMBObject>{

        /**
         * Error code of the NCMBException made on timeout. onClick compares it to choose the
         * timeout message.
         */
        public static final String TIMEOUT = "timeout";
        /**
         * Guards mQuery and mCallback, which are touched by the timer thread, the lookup callback
         * and findInBackground.
         */
        private final Object mLock = new Object();
        /**
         * Serves as a pending marker. The lookup callback sets it to null, and cancelQuery then
         * returns without reporting.
         */
        private NCMBQuery<T> mQuery;
        /**
         * Holds the caller's callback while an answer is pending. Whichever path, timeout or
         * lookup, clears it first is the one that delivers.
         */
        private FindCallback<NCMBObject> mCallback;//FindCallback Default callback
        private final long mTimeOut;
        private final String mActivationCode;

        public ParseQueryTimeOut(NCMBQuery<T> ncmbQuery, String activationCode,long timeOut) {
            this.mQuery = ncmbQuery;
            this.mTimeOut = timeOut;
            this.mActivationCode = activationCode;
        }

        /**
         * Sleeps for mTimeOut and then calls cancelQuery. When interrupted because the lookup
         * answered, it restores the interrupt flag and still calls cancelQuery, which then finds
         * mQuery null and returns. A thread starts only once, so each instance serves one lookup.
         */
        private final  Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread().isInterrupted()){
                    return;
                }
                try {
                    ShowLog.showLogDebug(TAG, "sleep");

                    Thread.sleep(mTimeOut);

                } catch (InterruptedException e) {

                    //set the interrupted flag
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
                cancelQuery();
            }
        });

        private void cancelQuery() {
            ShowLog.showLogDebug(TAG,"cancelQuery");
            synchronized (mLock) {
                if (mQuery ==null) return;
                // Posted to the main looper, so the timeout error reaches the caller on the UI
                // thread. mCallback is checked when the runnable runs, so an answer that arrived
                // in between wins.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mCallback) {
                            ShowLog.showLogDebug(TAG, "cancelQuery throw exception");
                            // Reports a timeout as an error whose code is TIMEOUT, with an empty
                            // list of null. onClick tells it apart from cloud errors by that code.
                            mCallback.done(null,new NCMBException(TIMEOUT,""));
                            if (null != mThread) {
                                mThread.interrupt();
                            }
                            // Cleared after delivery, so the caller gets at most one timeout
                            // report.
                            mCallback = null;
                        }
                    }
                });
            }
        }

        private void runOnUiThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        public void findInBackground(final FindCallback<NCMBObject> callback) {
            synchronized (mLock) {
                // Stored under the lock before the lookup starts, so a very fast answer still
                // finds it.
                mCallback = (FindCallback<NCMBObject>) callback;
                NiftyCloudHelper.getClientKeyByCode(mActivationCode, new FindCallback<NCMBObject>() {
                            @Override
                            public void done(List<NCMBObject> list, NCMBException e) {
                                ShowLog.showLogDebug(TAG,"getClientKeyByCode done");
                                synchronized (mLock) {
                                    // Under the lock, the timer is stopped and mQuery cleared
                                    // before delivery, so a timeout check running later returns
                                    // without reporting.
                                    mThread.interrupt();

                                    mQuery = null;
                                    // A null mCallback means the timeout has already been
                                    // delivered, so a late answer is dropped. The list and error
                                    // are otherwise passed on unchanged.
                                    if(null != mCallback){
                                        mCallback = null;
                                        callback.done(list,e);
                                    }
                                }
                            }
                        });
                // The timer starts only after the lookup is issued; Thread.start would throw if
                // this method ran twice on one instance.
                mThread.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All three fields are read fresh on every click, whichever view was clicked.
        String userID = edtUsername.getText().toString();
        String pass = edtPassword.getText().toString();
        String activationCode = mActivationCodeEdt.getText().toString();
        mActivationCode = activationCode.toString();

        switch (v.getId()) {
            case R.id.btnLeft:
                //Check Google Play Service
                if(!Utility.checkPlayServices(mActivity)){
                    Utility.showAlertMessage(mActivity,mActivity.getString(R.string.message_google_play_error));
                    return;
                }
                // Sign in
                if (mActivity.checkNetWork()) {
                    int result = checkUserAndPassword(activationCode, userID, pass);
                    if (result == 0) {
                        hideError();
                        showProcessDialog();
                        // There are three paths here. A code typed with no stored client triggers
                        // a cloud lookup. A code typed with a stored client uses the first stored
                        // record. No code uses the first stored record, or null when none is
                        // stored. For example, on a fresh install with a code typed, the lookup is
                        // converted to a record, NCMB is set to its keys, and login follows;
                        // updateNCMB then stores that record.
                        if(null != activationCode && !activationCode.isEmpty()){
                            if(null == mClientList || 0 >= mClientList.size()){
                                NCMBQuery<NCMBObject> query = new NCMBQuery<>("client_management");
                                ParseQueryTimeOut queryTimeOut = new ParseQueryTimeOut(query, activationCode, ACTIVATION_TIMEOUT);
                                queryTimeOut.findInBackground(new FindCallback<NCMBObject>() {
                                    @Override
                                    public void done(List<NCMBObject> list, NCMBException e) {

                                        if (null != e) {
                                            hideProcessDialog();
                                            // A timeout and a cloud error get different messages.
                                            // Both close the dialog without a result.
                                            if(e.getCode().equals(ParseQueryTimeOut.TIMEOUT)){
                                                showError(getString(R.string.msg_error_validation_code_timeout));
                                            } else {
                                                showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
                                            }
                                            return;
                                        }

                                        // No matching client record means the code is not
                                        // registered.
                                        if (null == list || 0 >= list.size()) {
                                            hideProcessDialog();
                                            showError(getString(R.string.msg_error_validation_code_not_registed));
                                            return;
                                        }
                                        NCMBObject object = list.get(0);
                                        CloudClientManagement clientManagement = new CloudClientManagement(object);
                                        DBClientManagement data = clientManagement.convertToDB();
                                        try {
                                            // A key-setup error is only printed, and login still
                                            // goes ahead.
                                            ProjectApplication.mInstance.initNCMB(data.getClientkey(), data.getClientsecret());
                                        } catch (NCMBException e1) {
                                            e1.printStackTrace();
                                        }
                                        login(userID,pass, data);
                                    }
                                });
                            } else {
                                login(userID,pass, mClientList != null && mClientList.size()>0 ? mClientList.get(0) : null);
                            }
                        } else {
                            // A null client record makes updateNCMB skip the key switch and the
                            // record insert.
                            login(userID,pass, mClientList != null && mClientList.size()>0 ? mClientList.get(0) : null);
                        }

                    } else {
                        showError(getString(result));
                    }
                }
                break;
            case R.id.btnRight:
                //Check Google Play Service
                if(!Utility.checkPlayServices(mActivity)){
                    Utility.showAlertMessage(mActivity,mActivity.getString(R.string.message_google_play_error));
                    return;
                }
                // Sign up
                if (mActivity.checkNetWork()) {
                    int result = checkUserAndPassword(activationCode, userID, pass);
                    if (result == 0) {
                        hideError();
                        showProcessDialogRegister();
                        // Disabled to block a second sign-up while this one runs. It is re-enabled
                        // on lookup errors and in createNewAccount's callbacks.
                        btnRight.setEnabled(false);
                        if(null != activationCode && !activationCode.isEmpty()){
                            if(null == mClientList || 0 >= mClientList.size()){
                                NCMBQuery<NCMBObject> query = new NCMBQuery<>("client_management");
                                ParseQueryTimeOut queryTimeOut = new ParseQueryTimeOut(query, activationCode, ACTIVATION_TIMEOUT);
                                queryTimeOut.findInBackground(new FindCallback<NCMBObject>() {
                                    @Override
                                    public void done(List<NCMBObject> list, NCMBException e) {
                                        if (null != e) {
                                            hideProcessDialog();
                                            btnRight.setEnabled(true);
                                            if(e.getCode().equals(ParseQueryTimeOut.TIMEOUT)){
                                                showError(getString(R.string.msg_error_validation_code_timeout));
                                            } else {
                                                showError(NiftyCloudHelper.getCloudMessageError(mActivity, e));
                                            }
                                            return;
                                        }
                                        if (null == list || 0 >= list.size()) {
                                            hideProcessDialog();
                                            showError(getString(R.string.msg_error_validation_code_not_registed));
                                            return;
                                        }
                                        NCMBObject object = list.get(0);
                                        CloudClientManagement clientManagement = new CloudClientManagement(object);
                                        DBClientManagement data = clientManagement.convertToDB();
                                        try {
                                            ProjectApplication.mInstance.initNCMB(data.getClientkey(), data.getClientsecret());
                                        } catch (NCMBException e1) {
                                            e1.printStackTrace();
                                        }
                                        // Same lookup handling as sign-in, but it continues into
                                        // createNewAccount, which logs in after the account is
                                        // created.
                                        createNewAccount(userID,pass, data);
                                    }
                                });
                            } else {
                                createNewAccount(userID,pass,mClientList != null && mClientList.size()>0 ? mClientList.get(0) : null);
                            }
                        } else {
                            createNewAccount(userID,pass,mClientList != null && mClientList.size()>0 ? mClientList.get(0) : null);
                        }

                    } else {
                        showError(getString(result));
                    }
                }
                break;

            case R.id.btnResetPassword:
                ((LoginActivity)mActivity).gotoResetPassword();
                break;

            case R.id.txtAutoLogin:
                // The label toggles the checkbox, so tapping the text works like tapping the box.
                cbAutoLogin.setChecked(!cbAutoLogin.isChecked());
                break;

            default:
                break;
        }
    }

    /**
     * Reads every client record from the activity's database on a loader thread. The context must
     * be an AbstractActivity, or the constructor's cast throws.
     */
    static class LoadListClient extends AsyncTaskLoader<List<DBClientManagement>> {

        private AbstractActivity activity;
        public LoadListClient(Context context) {
            super(context);
            activity = (AbstractActivity) context;
        }

        @Override
        public List<DBClientManagement> loadInBackground() {
            return activity.getDB().getListObject(DBClientManagement.class, null);
        }

        @Override
        public void deliverResult(List<DBClientManagement> data) {
            // Only forwards the list; the loader keeps no copy of its own.
            super.deliverResult(data);
        }

    }
}
