/*
 * Exercises the login screen under Robolectric for log in, registration and password recovery,
 * against the web and mail servers that the StandIns rule provides. Each test builds the activity
 * with open(), fills the screen or a dialog through logIn and type, clicks, and then polls with
 * waitFor, because the replies arrive from background threads. Results are read from the latest
 * toast, the latest SweetAlertDialog's type, the next started activity, the saved preferences, and
 * the accounts and mails the servers recorded.
 */
package com.pelletro.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.actia.baselib.utils.PreferenceUtils;
import com.pelletro.power.constant.MailBoxConfig;
import com.pelletro.power.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.SmtpServer;
import standin.StandIns;

/** Log in, register and find password on the login screen, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void demoAccountLogsInToMainScreenAndUploadsItsVersion() {
        LogingActivity login = open();
        ((AppCompatCheckBox) login.findViewById(R.id.rememberPwdCheckBox)).setChecked(true);
        logIn(login, "demo", "demo1234");
        assertStarted(login, MainActivity.class);
        // Polled rather than checked at once, since the upload reaches the server from another
        // thread after the login; the server records it as name and version.
        waitFor(() -> standIns.web.versionUploads.contains("demo 1.2.33"));
        assertEquals("demo", AppUtil.getString(login, "per_account", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndForgetsTheSavedAccount() {
        // Pre-saves credentials as a remembered login would, so the test can see a failed login
        // clear both saved values.
        remember("demo", "demo1234");
        LogingActivity login = open();
        logIn(login, "demo", "wrong");
        // The toast carries the server's own text, not an app string, so it is compared literally.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppUtil.getString(login, "per_account", ""));
        assertEquals("", AppUtil.getString(login, "per_password", ""));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutTheServerOnlyTheRememberedAccountGetsIn() {
        // With the web server stopped, the three logins show the order of checks. Empty fields are
        // refused synchronously, since the toast is asserted without waiting. A name that differs
        // from the saved one ends on the check-network toast. Only the saved pair opens the main
        // screen.
        standIns.web.stop();
        remember("demo", "demo1234");
        LogingActivity login = open();
        logIn(login, "", "");
        assertEquals(login.getString(R.string.input_account_password), ShadowToast.getTextOfLatestToast());
        logIn(login, "other", "demo1234");
        waitFor(() -> app(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "demo", "demo1234");
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void newUserRegistersThenLogsIn() {
        LogingActivity login = open();
        login.findViewById(R.id.register_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.account_input, "newuser");
        type(form, R.id.password_input, "secret99");
        type(form, R.id.confirm_password_input, "secret99");
        type(form, R.id.vci_input, "VCI0042");
        type(form, R.id.email_input, "new@mail.example");
        type(form, R.id.importersET, "Importer Ltd");

        TextView getCode = form.findViewById(R.id.tv_getverifycode);
        getCode.performClick();
        // The code mail must hold a standalone 4-digit number; after one second of main-looper
        // time the button must no longer show its send-code label.
        SmtpServer.Mail codeMail = mailTo("new@mail.example");
        assertEquals(login.getString(R.string.verify_subject), codeMail.subject);
        assertTrue(codeMail.text, codeMail.text.matches("(?s).*\\b\\d{4}\\b.*"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(getCode.getText().toString().equals(login.getString(R.string.send_code)));

        form.findViewById(R.id.btSelect).performClick();
        // The country list opens in a second dialog. Idling the looper lets the list lay out its
        // rows, so getChildAt(0) exists. Row 0 may read in either language, so both labels are
        // accepted.
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.listV);
        ShadowLooper.idleMainLooper();
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        String country = ((TextView) form.findViewById(R.id.countryET)).getText().toString();
        assertTrue(country.equals("Australia") || country.equals("澳大利亚"));

        form.findViewById(R.id.positive).performClick();
        waitFor(() -> app(R.string.register_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new@mail.example", standIns.web.accounts.get("newuser").mail);
        // Customer service gets a notice that must name the new user and must not contain the
        // password.
        SmtpServer.Mail note = mailTo(MailBoxConfig.custServiceMailAddress);
        assertEquals(login.getString(R.string.new_user_register_note), note.subject);
        assertTrue(note.text, note.text.contains("newuser") && !note.text.contains("secret99"));

        logIn(login, "newuser", "secret99");
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void registerWithoutNetworkFailsThenAPasswordHoldingErrorIsFound() {
        LogingActivity login = open();
        login.findViewById(R.id.register_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.account_input, "erin");
        type(form, R.id.password_input, "terror99");
        type(form, R.id.confirm_password_input, "terror99");
        type(form, R.id.vci_input, "VCI0043");
        type(form, R.id.email_input, "erin@mail.example");
        type(form, R.id.countryET, "France");
        type(form, R.id.importersET, "Importer Ltd");
        // The first submit must fail while the network is cut. restoreNetwork sits in finally so a
        // failed wait cannot leave the network cut. The same form is then submitted again
        // unchanged and must succeed.
        VciTestSupport.serverUnreachable();
        try {
            form.findViewById(R.id.positive).performClick();
            waitFor(() -> app(R.string.register_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            VciTestSupport.restoreNetwork();
        }
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> app(R.string.register_sucess).equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.findpwd_btn).performClick();
        form = ShadowDialog.getLatestDialog();
        type(form, R.id.userNameEditText, "erin");
        type(form, R.id.mailBoxEditText, "erin@mail.example");
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> alertType() == SweetAlertDialog.SUCCESS_TYPE);
        // The recovered password comes back exactly as typed at registration.
        assertEquals(login.getString(R.string.your_password) + "terror99", mailTo("erin@mail.example").text.trim());
    }

    @Test
    public void registerChecksEachFieldInTurn() {
        LogingActivity login = open();
        login.findViewById(R.id.register_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Each row gives the field to fill, its value, and the toast expected before that value is
        // typed. The loop clicks submit, checks the toast, then fills the field, so each row
        // proves the check that the earlier rows got past. E.g. on the fifth submit confirm still
        // holds pw2, so input_equals_password is expected; that row then sets confirm to pw1.
        Object[][] steps = {
                {R.id.account_input, "demo", R.string.input_account},
                {R.id.password_input, "pw1", R.string.input_password},
                {R.id.confirm_password_input, "pw2", R.string.input_confim_password},
                {R.id.vci_input, "VCI0042", R.string.vci_serial_number},
                {R.id.confirm_password_input, "pw1", R.string.input_equals_password},
                {R.id.email_input, "not-a-mail", R.string.input_email},
                {R.id.email_input, "demo2@mail.example", R.string.input_vaild_email},
                {R.id.countryET, "France", R.string.plz_select_country},
                {R.id.importersET, "Importer Ltd", R.string.plz_input_importers},
        };
        for (Object[] step : steps) {
            // Clears earlier toasts, so an old toast cannot satisfy this row's check.
            ShadowToast.reset();
            form.findViewById(R.id.positive).performClick();
            assertEquals(app((Integer) step[2]), ShadowToast.getTextOfLatestToast());
            type(form, (Integer) step[0], (String) step[1]);
        }
        form.findViewById(R.id.positive).performClick();
        // With every local check passed, the request reaches the server, which refuses demo as
        // taken; demo's stored password must still be demo1234, not pw1.
        waitFor(() -> "The user name is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("demo1234", standIns.web.accounts.get("demo").password);
    }

    @Test
    public void findPasswordMailsAKnownUsersPasswordAndRefusesAnUnknownOne() {
        LogingActivity login = open();
        login.findViewById(R.id.findpwd_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.userNameEditText, "demo");
        type(form, R.id.mailBoxEditText, "demo@mail.example");
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> alertType() == SweetAlertDialog.SUCCESS_TYPE);
        SmtpServer.Mail mail = mailTo("demo@mail.example");
        assertEquals(login.getString(R.string.retrieve_password), mail.subject);
        assertEquals(login.getString(R.string.your_password) + "demo1234", mail.text.trim());

        login.findViewById(R.id.findpwd_btn).performClick();
        form = ShadowDialog.getLatestDialog();
        type(form, R.id.userNameEditText, "nobody");
        type(form, R.id.mailBoxEditText, "nobody@mail.example");
        form.findViewById(R.id.positive).performClick();
        // An unknown user gets the error alert, and the mail server holds only the one mail from
        // the first recovery.
        waitFor(() -> alertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(login.getString(R.string.retrieve_pwd_fail), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals(1, standIns.mail.mails.size());
    }

    private static LogingActivity open() {
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        ((Switch) login.findViewById(R.id.switchbtn)).setChecked(true);
        return login;
    }

    /** Toasts made with the application's context show its strings (not the screen's language). */
    private static String app(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Writes the same preference keys the tests read back after a login, before the activity is
     * built.
     */
    private static void remember(String name, String password) {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "REMEMBER_PWD", true);
        AppUtil.putString(RuntimeEnvironment.getApplication(), "per_account", name);
        AppUtil.putString(RuntimeEnvironment.getApplication(), "per_password", password);
    }

    private static void logIn(LogingActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.userpassword)).setText(password);
        login.findViewById(R.id.logins).performClick();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static int alertType() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns -1 when the front dialog is not a SweetAlertDialog, so a wait on an alert type
        // keeps polling.
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getAlertType() : -1;
    }

    private SmtpServer.Mail mailTo(String address) {
        // The one-element array lets the lambda hand out its result, since a lambda can only
        // capture effectively final locals. The last matching mail wins, and the call waits until
        // at least one exists.
        SmtpServer.Mail[] found = new SmtpServer.Mail[1];
        waitFor(() -> {
            for (SmtpServer.Mail m : standIns.mail.mails) {
                if (m.to.contains(address)) found[0] = m;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void assertStarted(Activity from, Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept as it is
        // read rather than fetched again.
        waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
    }

    /** Idles the main looper until cond holds; background threads answer within 30 s. */
    static void waitFor(BooleanSupplier cond) {
        VciTestSupport.await(30000, cond);
    }
}
