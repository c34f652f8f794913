/*
 * Runs the login screen from the first start to a signed-in screen and checks the cloud JSON and
 * the local database after each path: the tutorial and terms, sign-up and sign-in with an
 * activation code, the password reset mail, and the refusals. In the submit calls, btnRight signs
 * up and btnLeft signs in. The refusal tests end by checking that the cloud and the local tables
 * stayed as seeded.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import java.util.List;

import jp.co.calralix.omron.dao.DBClientManagement;
import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.CustomSharedPreferences;
import jp.co.calralix.omron.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** Tutorial and terms, sign up, sign in (with an activation code), reset mail, their checks. */
public class SignInJobsTest extends JobTestBase {

    @Test
    public void firstRunTutorialOpensTheLoginAfterTheTermsAreReadToTheEnd() throws Exception {
        LoginActivity login = launch(true);
        // Location is denied, so closing the terms has to request it; the request code is checked
        // below.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        login.onBackPressed();
        idle();
        // Back on the first-run screen asks whether to exit, and the negative answer stays in the
        // app.
        assertEquals(login.getString(R.string.text_exit_app), alert());
        answer(DialogInterface.BUTTON_NEGATIVE);
        View close = login.findViewById(R.id.btnCloseTermOfUse);
        // The close button stays disabled until the terms are scrolled to their end.
        assertFalse(close.isEnabled());
        NestedScrollView terms = login.findViewById(R.id.scTermOfUse);
        // Scrolling to the bottom of the inner view counts as reading the terms to the end.
        terms.scrollTo(0, terms.getChildAt(0).getBottom());
        idle();
        assertTrue(close.isEnabled());
        close.performClick();
        assertEquals(102, Shadows.shadowOf(login).getLastRequestedPermission().requestCode);
        // Four Next taps page through the tutorial to the login form.
        for (int page = 0; page < 4; page++) {
            login.findViewById(R.id.btnNext).performClick();
            idleFor(1000);
        }

        assertTrue(login.findViewById(R.id.edtUsername).isShown());
        assertTrue(CustomSharedPreferences.getPreferences("SKIP_TUTORIAL", false));
    }

    @Test
    public void signUpWithActivationCodeCreatesThePrivateUserAndOpensTheNewSensorScreen() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        submit(login, CODE, "new@example.com", PASSWORD, R.id.btnRight);

        next(NewSensorActivity.class);
        // seedUsers creates two users, so the new one is at index 2.
        JSONObject user = cloud().getJSONObject("classes").getJSONArray("user").getJSONObject(2);
        String id = user.getString("objectId");
        assertEquals("new@example.com", user.getString("mailAddress"));
        // The ACL names only the new user's id, which keeps the user row private.
        assertEquals("[\"" + id + "\"]", user.getJSONObject("acl").names().toString());
        JSONObject installation = cloud().getJSONObject("classes").getJSONArray("installation").getJSONObject(0);
        assertEquals(id, installation.getString("userId"));
        // The activation code switches the cloud device to the tenant's application key.
        assertEquals("tenant-app-key", cloud().getJSONObject("device").getString("applicationKey"));
        DatabaseManager db = DatabaseManager.getInstance(app);
        assertEquals("new@example.com", db.<DBUser>getObject(DBUser.class, null).getUserName());
        // The code is also saved locally in the client row.
        assertEquals(CODE, db.<DBClientManagement>getObject(DBClientManagement.class, null).getActivatecode());
    }

    @Test
    public void signInWithActivationCodeBindsTheTenant() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        submit(login, CODE, MAIL, PASSWORD, R.id.btnLeft);

        next(MainPageActivity.class);
        JSONObject device = cloud().getJSONObject("device");
        // Sign-in binds the device to user U1 and to both tenant keys.
        assertEquals("U1", device.getString("currentUser"));
        assertEquals("tenant-app-key", device.getString("applicationKey"));
        assertEquals("tenant-client-key", device.getString("clientKey"));
        List<DBClientManagement> clients = DatabaseManager.getInstance(app).getListObject(DBClientManagement.class, null);
        assertEquals(CODE, clients.get(0).getActivatecode());
        String stored = DatabaseManager.getInstance(app).<DBUser>getObject(DBUser.class, null).getPassword();
        // The local password is stored encoded, and decodePassword gives back the typed one.
        assertNotEquals(PASSWORD, stored);
        assertEquals(PASSWORD, Utility.decodePassword(app, stored));
    }

    @Test
    public void forgottenPasswordSendsTheResetMailAndReturnsToTheLogin() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        // The first tap opens the reset form; the second, after the mail is typed, sends the
        // request.
        login.findViewById(R.id.btnResetPassword).performClick();
        idleFor(1000);
        type(login, R.id.edtMailAddress, MAIL);
        login.findViewById(R.id.btnResetPassword).performClick();
        idleFor(2000);

        JSONArray resets = cloud().getJSONArray("passwordResets");
        assertEquals(MAIL, resets.getJSONObject(0).getString("mailAddress"));
        // After sending, the login form is shown again.
        assertTrue(login.findViewById(R.id.edtUsername).isShown());
    }

    @Test
    public void formChecksRefuseBadInputBeforeAnyRequest() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        type(login, R.id.edtUsername, MAIL);
        // With the password still empty, the sign-in button stays off.
        assertFalse(login.findViewById(R.id.btnLeft).isEnabled());

        // A mail without a domain, a password with &, and a malformed code each stop at the form
        // check.
        submit(login, null, "owner@", PASSWORD, R.id.btnLeft);
        assertEquals(login.getString(R.string.text_alert_email_wrong_format), text(login, R.id.txtRedWarning));
        submit(login, null, MAIL, "pa&ss", R.id.btnRight);
        assertEquals(login.getString(R.string.message_alert_password_contain_error_character),
                text(login, R.id.txtRedWarning));
        submit(login, "TEN-01", MAIL, PASSWORD, R.id.btnLeft);
        assertEquals(login.getString(R.string.msg_error_validation_code_invalid), text(login, R.id.txtRedWarning));
        // No device record and still two users show that no cloud request was made.
        assertFalse(cloud().has("device"));
        assertEquals(2, cloud().getJSONObject("classes").getJSONArray("user").length());
    }

    @Test
    public void cloudRefusalsShowTheirMessages() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        // Each refusal here comes from the cloud: a wrong password, a mail already signed up, a
        // code with no tenant.
        submit(login, null, MAIL, "wrong1", R.id.btnLeft);
        assertEquals(login.getString(R.string.message_wrong_username_password), text(login, R.id.txtRedWarning));
        submit(login, null, MAIL, PASSWORD, R.id.btnRight);
        assertEquals(login.getString(R.string.message_error_duplicated_mail_user), text(login, R.id.txtRedWarning));
        submit(login, "UNKNOWN1", MAIL, PASSWORD, R.id.btnLeft);
        assertEquals(login.getString(R.string.msg_error_validation_code_not_registed), text(login, R.id.txtRedWarning));

        // None of them opens a screen, binds a user to the device or stores a client.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertFalse(cloud().getJSONObject("device").has("currentUser"));
        assertTrue(DatabaseManager.getInstance(app).getListObject(DBClientManagement.class, null).isEmpty());
    }

    @Test
    public void resetMailForAnUnregisteredAddressIsRefused() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        login.findViewById(R.id.btnResetPassword).performClick();
        idleFor(1000);
        // The send button stays off until a mail is typed.
        assertFalse(login.findViewById(R.id.btnResetPassword).isEnabled());
        type(login, R.id.edtMailAddress, "nobody@example.com");
        login.findViewById(R.id.btnResetPassword).performClick();
        idleFor(2000);

        assertEquals(login.getString(R.string.text_not_registered), text(login, R.id.txtRedWarning));
        // Nothing is recorded for an unregistered mail.
        assertFalse(cloud().has("passwordResets"));
    }
}
