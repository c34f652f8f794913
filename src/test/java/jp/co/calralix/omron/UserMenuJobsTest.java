/*
 * Drives the signed-in dashboard's user menu and Back button, then checks what each step leaves in
 * the alert text, the cloud state read as JSON, the local database and the preferences. Each test
 * seeds users, signs in, presses a menu button or Back and answers the dialog shown. It calls idle
 * or idleFor before reading any result. Setup and helpers come from JobTestBase.
 */
package jp.co.calralix.omron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Process;

import jp.co.calralix.omron.dao.DBUser;
import jp.co.calralix.omron.manager.DatabaseManager;
import jp.co.calralix.omron.utils.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Change of user name and mail, reset mail, log out from the user menu; exit. */
public class UserMenuJobsTest extends JobTestBase {

    @Test
    public void changeMailRenamesTheUserInTheCloudAndOnThePhone() throws Exception {
        seedUsers(false);
        MainPageActivity main = signIn(MAIL);
        changeMail(main, "new@example.com");

        assertEquals(main.getString(R.string.message_change_mail_success), alert());
        // Index 0 of classes.user is the signed-in account, the same entry the refusal test reads,
        // and a successful change must rewrite both its userName and its mailAddress.
        JSONObject user = cloud().getJSONObject("classes").getJSONArray("user").getJSONObject(0);
        assertEquals("new@example.com", user.getString("userName"));
        assertEquals("new@example.com", user.getString("mailAddress"));
        assertEquals("new@example.com", DatabaseManager.getInstance(app).<DBUser>getObject(DBUser.class, null).getMailAddress());
    }

    @Test
    public void changeMailRefusesEmptySameMalformedAndTakenAddresses() throws Exception {
        seedUsers(false);
        MainPageActivity main = signIn(MAIL);
        // Each row pairs an input with the alert it must raise; the account's own current address
        // is refused as already registered, just like OTHER_MAIL.
        String[][] cases = {{"", main.getString(R.string.message_error_mail_not_input)},
                {MAIL, main.getString(R.string.message_error_mail_was_registered)},
                {"new@", main.getString(R.string.message_error_mail_format)},
                {OTHER_MAIL, main.getString(R.string.message_error_mail_was_registered)}};
        for (String[] c : cases) {
            changeMail(main, c[0]);
            // The input doubles as the assertion message so a failure names its case, and each
            // alert is closed with the positive button before the next attempt.
            assertEquals(c[0], c[1], alert());
            answer(DialogInterface.BUTTON_POSITIVE);
        }

        // After all four refusals the first user's name in the cloud is still MAIL.
        assertEquals(MAIL, cloud().getJSONObject("classes").getJSONArray("user").getJSONObject(0).getString("userName"));
    }

    @Test
    public void resetMailIsAskedForTheUserAfterConfirming() throws Exception {
        seedUsers(false);
        MainPageActivity main = signIn(MAIL);
        menu(main, R.id.btnOption2);
        assertEquals(main.getString(R.string.message_confirm_reset_password), alert());
        answer(DialogInterface.BUTTON_POSITIVE);
        idleFor(1000);

        assertEquals(main.getString(R.string.message_reset_password_success), alert());
        // The first passwordResets entry must carry the signed-in address.
        assertEquals(MAIL, cloud().getJSONArray("passwordResets").getJSONObject(0).getString("mailAddress"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheFilledLogin() throws Exception {
        seedUsers(false);
        LoginActivity login = launch(false);
        // Auto-login is switched on before signing in, so the AUTO_LOGIN check below shows that
        // log-out empties it.
        login.findViewById(R.id.txtAutoLogin).performClick();
        MainPageActivity main = signIn(login, MAIL, MainPageActivity.class);
        menu(main, R.id.btnOption3);
        idleFor(1000);

        login = next(LoginActivity.class);
        assertEquals(MAIL, text(login, R.id.edtUsername));
        assertEquals(PASSWORD, text(login, R.id.edtPassword));
        assertEquals("", CustomSharedPreferences.getPreferences("AUTO_LOGIN", "x"));
        // No currentUser key may remain on the cloud device record.
        assertFalse(cloud().getJSONObject("device").has("currentUser"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheDashboardAsksThenExits() throws Exception {
        seedUsers(false);
        MainPageActivity main = signIn(MAIL);
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.text_exit_app), alert());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Confirming the exit dialog must kill the app's own process, as Robolectric's
        // ShadowProcess records it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Opens the first menu option, types the address into the input shown and idles for 1000
     * before returning.
     */
    private static void changeMail(MainPageActivity main, String mail) {
        menu(main, R.id.btnOption1);
        input(mail);
        idleFor(1000);
    }
}
