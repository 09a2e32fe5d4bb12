/*
 * Covers the language, manual, log-out, close, theme, about and password choices made from the
 * settings popup of the main and home screens and on the login screen. Most choices restart a
 * screen: restarted takes the intent the old screen started, checks its class and builds the new
 * screen from it, so a choice is checked on the new screen's texts and configuration. popupItem
 * opens the popup, taps the item and idles the main looper, so the choice's effects are done
 * before the asserts.
 */
package com.pelletro.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings popup of the main screen and the login screen's own choices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loginLanguageChoiceRestartsTheScreenInThatLanguage() {
        // In the default language the login label is Chinese; a tap on yingwentext restarts the
        // screen with "Log in", and a tap on zhongwentext brings the Chinese label back.
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.logins)).getText().toString());
        login.findViewById(R.id.yingwentext).performClick();
        LogingActivity english = restarted(login, LogingActivity.class);
        assertEquals("Log in", ((TextView) english.findViewById(R.id.logins)).getText().toString());
        english.findViewById(R.id.zhongwentext).performClick();
        LogingActivity chinese = restarted(english, LogingActivity.class);
        assertEquals("登录", ((TextView) chinese.findViewById(R.id.logins)).getText().toString());
    }

    @Test
    public void popupLanguageRestartsTheMainScreenAndChoosesTheManual() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("设置", ((TextView) main.findViewById(R.id.Setingdd)).getText().toString());
        popupItem(main, R.id.English);
        MainActivity english = restarted(main, MainActivity.class);
        assertEquals("Settings", ((TextView) english.findViewById(R.id.Setingdd)).getText().toString());
        // The choice is saved as "en" under the key language in SPUtil.
        assertEquals("en", SPUtil.instance(null).get("language", ""));
        popupItem(english, R.id.helpdocument);
        // The PDF view's text gives the asset path of the manual, here the English one, followed
        // by "1 / 1".
        assertEquals("DS_EVBook/User_Manual_EN.pdf\n1 / 1", manualShownFrom(english));
    }

    @Test
    public void appTextsAtAStartAreInTheScreensLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The texts from Application.getString() must follow the language the screen started in.
        assertEquals(main.getString(R.string.routine_exec_success),
                Application.getString().getString(R.string.routine_exec_success));
    }

    @Test
    public void helpShowsTheChineseManualAtAStartInTheDefaultLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        popupItem(main, R.id.helpdocument);
        // Without a language choice the manual is User_Manual.pdf; after the English choice it is
        // User_Manual_EN.pdf.
        assertEquals("DS_EVBook/User_Manual.pdf\n1 / 1", manualShownFrom(main));
    }

    @Test
    public void logOutGoesBackToTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        popupItem(main, R.id.edites);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LogingActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK removes the screens behind, so back does not return to the main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void homeScreenCloseEndsTheLoginScreenBehindIt() {
        ActivityController<LogingActivity> login = Robolectric.buildActivity(LogingActivity.class).setup();
        // The login screen is stopped behind the home screen; Close finishes the home screen, and
        // the login screen finishes itself once it restarts.
        login.pause().stop();
        HomesActivity homes = Robolectric.buildActivity(HomesActivity.class).setup().get();
        popupItem(homes, R.id.Close);
        assertTrue(homes.isFinishing());
        login.restart();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void homeScreenLanguageIsAppliedOnceByTheScreenBehindIt() {
        ActivityController<LogingActivity> login = Robolectric.buildActivity(LogingActivity.class).setup();
        login.pause().stop();
        HomesActivity homes = Robolectric.buildActivity(HomesActivity.class).setup().get();
        // The language choice on the home screen finishes it; on restart the login screen behind
        // it starts MainActivity, which shows English.
        popupItem(homes, R.id.English);
        assertTrue(homes.isFinishing());
        login.restart();
        Intent next = Shadows.shadowOf(login.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("Settings", ((TextView) main.get().findViewById(R.id.Setingdd)).getText().toString());
        Shadows.shadowOf(main.get()).clearNextStartedActivities();
        // This restart must start nothing, so the language is applied only once.
        main.pause().stop().restart();   // back from another screen, e.g. the manual
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        popupItem(main, R.id.AboutProduct);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tfree_tips)).getText().toString();
        // startsWith, because more text may follow the version; the whole text is the failure
        // message.
        assertTrue(text, text.startsWith(main.getString(R.string.Softwareversionnumber) + " 1.2.33"));
    }

    @Test
    public void darkThemeIsKeptAndAppliedAtTheNextStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(night(main));
        popupItem(main, R.id.dark_theme_);
        // The theme is checked on a new MainActivity, which reads the saved choice as it starts.
        assertTrue(night(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // the vehicle home's side menu: its rows (Sound, Display) stay readable on their list
        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.menu_list);
        int text = ((TextView) menu.getAdapter().getView(0, null, menu)).getCurrentTextColor();
        // 4.5 is the WCAG minimum for normal text; the first row's text colour is measured against
        // the list's background colour.
        double contrast = contrast(text, ((ColorDrawable) menu.getBackground()).getColor());
        assertTrue("contrast " + contrast, contrast >= 4.5);
        MainActivity dark = Robolectric.buildActivity(MainActivity.class).setup().get();
        popupItem(dark, R.id.light_theme_);
        // After the light choice the next screen starts with night mode off again.
        assertFalse(night(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void passwordBoxShowsHidesAndIsRememberedAcrossStarts() {
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.userpassword);
        login.findViewById(R.id.pwdVisibilityView).performClick();
        // One tap shows the password as plain text, and a second tap hides it again.
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.pwdVisibilityView).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        ((AppCompatCheckBox) login.findViewById(R.id.rememberPwdCheckBox)).setChecked(true);
        AppUtil.putString(login, "per_account", "demo");       // as a remembered login leaves them
        AppUtil.putString(login, "per_password", "demo1234");
        LogingActivity again = Robolectric.buildActivity(LogingActivity.class).setup().get();
        AppCompatCheckBox remember = again.findViewById(R.id.rememberPwdCheckBox);
        assertTrue(remember.isChecked());
        assertEquals("demo", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("demo1234", ((EditText) again.findViewById(R.id.userpassword)).getText().toString());
        // Unchecking on the restarted screen is enough for the next start to show an empty
        // password box.
        remember.setChecked(false);
        LogingActivity forgotten = Robolectric.buildActivity(LogingActivity.class).setup().get();
        assertEquals("", ((EditText) forgotten.findViewById(R.id.userpassword)).getText().toString());
    }

    private static void popupItem(BasicActivity activity, int id) {
        activity.findViewById(R.id.Setingdd).performClick();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(id).performClick();
        // Idling runs what the tap posted, such as a restart or a dialog, before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T restarted(Activity from, Class<T> cls) {
        // If the screen started nothing, next is null and this line fails with a
        // NullPointerException.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String manualShownFrom(Activity from) {
        PDFActivity pdf = restarted(from, PDFActivity.class);
        return ((PDFView) pdf.findViewById(R.id.pdfView)).getText().toString();
    }

    /** The contrast ratio of two colours (WCAG): 1 for the same colour, 21 for black on white. */
    private static double contrast(int a, int b) {
        // Each luminance gets 0.05 added, so black does not give a division by zero; max over min
        // makes the order of a and b irrelevant.
        double la = Color.luminance(a) + 0.05;
        double lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static boolean night(Activity activity) {
        // uiMode packs several fields; the mask keeps only the night bits, and UI_MODE_NIGHT_YES
        // means the dark theme is in effect.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
