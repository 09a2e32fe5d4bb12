/*
 * Drives the login screen and the vehicle screens under Robolectric with a VCI run by
 * VciTestSupport: the VCI type picker and its saved DIAG_TYPE, a login that reads the VIN and
 * opens the vehicle home, the firmware and VIN refusals, the session requests sent by
 * DiagConnHelper, the loss of the link and Bluetooth pairing. setUp cuts the server off before
 * each test and tearDown restores the network afterwards. The logIn helpers seed the remembered
 * account in the preferences and tap the login button. The other helpers wait for or inspect the
 * dialog or started activity that ends each flow.
 */
package com.pelletro.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.actia.baselib.utils.PreferenceUtils;
import com.actia.sdvci.DiagFactory;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.StringUtils;
import com.pelletro.power.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Choosing the VCI, and logging in: connect, firmware check, VIN, identification of the vehicle. */
@RunWith(RobolectricTestRunner.class)
public class LoginVehicleTest {
    /**
     * A fresh folder for each test; its root is passed to useScript and connectScript, so each
     * test's scripts are kept apart, and JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before each test, so no test here reaches the server; tearDown runs even when a
        // test fails, so the network comes back for later tests.
        VciTestSupport.serverUnreachable();
    }

    @After
    public void tearDown() {
        VciTestSupport.restoreNetwork();
    }

    @Test
    public void choosingTheVciSwitchesIconsKeepsTheTypeAndShowsItsPicture() {
        LogingActivity activity = Robolectric.buildActivity(LogingActivity.class).setup().get();

        // The first choice is made through the label and the second through the image, so both
        // kinds of view act as the selector; 2 and 1 are the DIAG_TYPE values saved for advanced
        // and basic.
        activity.findViewById(R.id.advancedtext).performClick();
        assertEquals(2, PreferenceUtils.getPrefInt(activity, "DIAG_TYPE", 0));
        assertIcon(activity, R.id.advancedimg, R.drawable.slelect_on);
        assertIcon(activity, R.id.basicimg, R.drawable.select_off);
        // assertPicture reads the latest AlertDialog, so each check here sees the dialog opened by
        // the tap just before it.
        assertPicture(activity, R.string.vci_advanced_mode, R.string.vci_advanced);

        activity.findViewById(R.id.basicimg).performClick();
        assertEquals(1, PreferenceUtils.getPrefInt(activity, "DIAG_TYPE", 0));
        assertIcon(activity, R.id.basicimg, R.drawable.slelect_on);
        assertIcon(activity, R.id.advancedimg, R.drawable.select_off);
        assertPicture(activity, R.string.vci_basic_mode, R.string.vci_basic);
    }

    @Test
    public void loginReadsTheVinAndOpensTheVehiclesHome() {
        // DIAG_TYPE 100 is saved before the screen starts, so this login uses that type instead of
        // the default 1.
        PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), "DIAG_TYPE", 100);
        LogingActivity activity = logIn();

        // The login does not finish inside the click, so await retries the lookup until a started
        // activity is recorded.
        Intent home = VciTestSupport.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("RDP", home.getStringExtra("seriesname"));
        assertEquals("2024", home.getStringExtra("Modelyear"));
        assertEquals("FA80", home.getStringExtra("series"));
        // Besides the extras, the login leaves the VIN and the ECU list in Utils' static fields:
        // here three ECUs, the first named VCU_CAN and the second controlled by CAN-BMS.
        assertEquals("LCETEST01R0000001", Utils.InputVin);
        assertEquals(3, Utils.getEcuNameList().size());
        assertEquals("VCU_CAN", ((Ecu) Utils.getEcuNameList().get(0)).getEcuName());
        assertEquals("CAN-BMS", ((Ecu) Utils.getEcuNameList().get(1)).getEcuControl());
    }

    @Test
    public void aVinFromAnotherMakerCannotBeIdentifiedAndLeadsToTheHandPick() throws Exception {
        // Firmware 010D is the one accepted, so this login gets past the firmware check and fails
        // only at identifying the VIN.
        VciTestSupport.useScript(tmp.getRoot(), "010D", "XYZTEST01R0000001");
        LogingActivity activity = logIn();

        CommonDialog dialog = VciTestSupport.await(
                () -> ShadowDialog.getLatestDialog() instanceof CommonDialog ? (CommonDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(activity.getString(R.string.cannot_ident_vehicle),
                ((TextView) dialog.findViewById(R.id.tfree_tips)).getText().toString());
        // The positive button of the cannot-identify dialog leads to MainActivity, where the
        // vehicle is picked by hand.
        dialog.findViewById(R.id.positive).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlyFirmware010DGoesOn() throws Exception {
        // Both refused logins use the VIN of the passing login, so only the firmware differs: 0100
        // asks for an upgrade, and a script with no firmware (null) is refused as an invalid VCI.
        VciTestSupport.useScript(tmp.getRoot(), "0100", "LCETEST01R0000001");
        LogingActivity activity = logIn();
        awaitSweetDialog(activity, R.string.need_upgrade_firmwareversion);
        // Null here means the refusal stopped the login before any screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        VciTestSupport.useScript(tmp.getRoot(), null, "LCETEST01R0000001");
        activity = logIn();
        awaitSweetDialog(activity, R.string.vci_invalid);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void threePartSystemNamesGetTheirSessionRequestsAndPositiveResponses() throws Exception {
        // Several answers to one request come in turn: the answer the test gets tells what was sent before.
        VciTestSupport.connectScript(tmp.getRoot(), "EMS_DELPHI_K", "81", "C1", "81", "C102", "|", "ABS_BOSCH_CAN",
                "1001", "500101", "1001", "500102", "1001", "500103", "1003", "500301", "1003", "500302");
        DiagConnHelper.initConn("RDP", "FA80", "EMS_DELPHI_K", "2204");
        // initConn has already sent 81 once and used up C1, so the test's own request gets the
        // second answer, C102.
        assertEquals("C102", answer("EMS_DELPHI_K", "81"));
        DiagConnHelper.endOfConn("RDP", "FA80", "ABS_BOSCH_CAN");
        DiagConnHelper.initConnSpecial("RDP", "FA80", "ABS_BOSCH_CAN", "2204");
        DiagConnHelper.endOfConnSpecial("RDP", "FA80", "ABS_BOSCH_CAN", "2204");
        // endOfConn, initConnSpecial and endOfConnSpecial between them sent 1001 twice and 1003
        // once, which is why the test's requests get the third 1001 answer and the second 1003
        // answer.
        assertEquals("500103", answer("ABS_BOSCH_CAN", "1001"));
        assertEquals("500302", answer("ABS_BOSCH_CAN", "1003"));
        // A UDS positive response adds 0x40 to the service byte: 0x85 becomes 0xC5 and the rest,
        // 02, is kept.
        assertEquals("C502", StringUtils.getUdsPosResponse("8502"));
    }

    @Test
    public void losingTheVciOnTheVehicleScreensOffersTheWayBackToMainActivity() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The screens below start with a live link, so the link can then be dropped under each of
        // them.
        VciTestSupport.connectShippedVehicle();
        Intent home = new Intent(app, HomesActivity.class).putExtra("seriesname", "RDP")
                .putExtra("Modelyear", "2024").putExtra("series", "FA80");
        // The home screen takes the vehicle from the same three extras that a successful login
        // passes to it.
        assertVciLostLeadsToMainActivity(Robolectric.buildActivity(HomesActivity.class, home).setup());
        // The link was dropped for the home screen, so it is connected again, and the looper
        // idled, before the ECU screen starts.
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
        // VCU_CAN is the name of the first ECU that the login lists for this vehicle.
        Intent ecu = new Intent(app, KongzhiqQIActivity.class).putExtra("kongzhiqi_status", true)
                .putExtra("seriesdisplay", "VCU_CAN").putExtra("seriesdisplaycontrol", "CAN-VCU");
        assertVciLostLeadsToMainActivity(Robolectric.buildActivity(KongzhiqQIActivity.class, ecu).setup());
    }

    @Test
    public void aDestroyedLoginScreenNoLongerAnswersTheVci() {
        PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), "DIAG_TYPE", 100);
        // The controller is kept so the screen can be destroyed after its login has started the
        // home screen.
        ActivityController<LogingActivity> screen = Robolectric.buildActivity(LogingActivity.class);
        LogingActivity activity = logIn(screen);
        VciTestSupport.await(() -> shadowOf(activity).getNextStartedActivity());
        // After destroy, a connect on the VCI must bring up no dialog: the dialog in front is the
        // same object before and after.
        screen.pause().stop().destroy();
        Dialog front = ShadowDialog.getLatestDialog();
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
        assertSame(front, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyTheIcanVciIsPairedWithoutTheSystemPrompt() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A one-element array, because the anonymous receiver may only capture effectively final
        // locals and changes the count through the array it holds.
        int[] prompts = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                prompts[0]++;
            }
        }, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        // The device named ICAN1234 gets PIN 1234 set, and its request never reaches the counting
        // receiver; the device named Phone is left alone, so the counter sees its request once.
        BluetoothDevice ican = pairingRequest("00:11:22:33:44:01", "ICAN1234");
        assertEquals("1234", new String(shadowOf(ican).getPin()));
        assertEquals(0, prompts[0]);
        pairingRequest("00:11:22:33:44:02", "Phone");
        assertEquals(1, prompts[0]);
    }

    /**
     * Sends the request as an ordered broadcast, so a receiver of higher priority can answer it
     * and stop it before the others; idling the main looper delivers it before the caller checks.
     */
    private static BluetoothDevice pairingRequest(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN), null);
        ShadowLooper.idleMainLooper();
        return device;
    }

    /** Drops the link under the screen; its pages are destroyed after, so their reading threads stop. */
    private static void assertVciLostLeadsToMainActivity(ActivityController<? extends Activity> screen) {
        Activity activity = screen.get();
        // To the screen, disConnect is the loss of the link; the idle delivers it and brings up
        // the alert.
        DiagFactory.get().disConnect();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button sits in the dialog's own layout, so it is looked up through the
        // dialog's window.
        dialog.getWindow().findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting MainActivity, the screen finishes itself.
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * Logs in with simple mode off while the server is unreachable: the saved account lets the login go on.
     * The VCI type is DIAG_TYPE (1, the default, plays the script named by vci.script).
     */
    private static LogingActivity logIn() {
        return logIn(Robolectric.buildActivity(LogingActivity.class));
    }

    /**
     * The preferences are written before setup because the screen reads them as it starts;
     * REMEMBER_PWD with per_account and per_password fills the boxes, so one tap on the login
     * button is enough.
     */
    private static LogingActivity logIn(ActivityController<LogingActivity> screen) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "REMEMBER_PWD", true);
        AppUtil.putString(app, "per_account", "tester");
        AppUtil.putString(app, "per_password", "secret");
        LogingActivity activity = screen.setup().get();
        activity.findViewById(R.id.logins).performClick();
        return activity;
    }

    private static String answer(String ecu, String request) {
        // Sends the request with the ECU name in both places and returns the message of the
        // answer.
        return DiagFactory.get().diagHexa("F180", ecu, ecu, request, false).getMessage();
    }

    private static void awaitSweetDialog(LogingActivity activity, int text) {
        // The expected text is resolved through the activity, so it is in the screen's language;
        // the wait ends only on a SweetAlertDialog whose content is that text.
        String expected = activity.getString(text);
        VciTestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && expected.equals(((SweetAlertDialog) d).getContentText()) ? d : null;
        });
    }

    private static void assertIcon(LogingActivity activity, int view, int drawable) {
        ImageView img = activity.findViewById(view);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon is
        // compared by resource id, not by pixels.
        assertEquals(drawable, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    private static void assertPicture(LogingActivity activity, int message, int picture) {
        // The latest AlertDialog must still be showing; its message and the text of the first
        // child of its view are compared with the two strings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
        assertEquals(view.getContext().getString(picture), ((TextView) view.getChildAt(0)).getText().toString());
    }
}
