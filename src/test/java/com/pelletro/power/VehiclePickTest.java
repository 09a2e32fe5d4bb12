/*
 * Tests picking a vehicle in MainActivity under Robolectric, with no network and the shipped
 * vehicle script behind the VCI. setUp sends HTTP to a closed port, points DiagFactory at
 * res/xml/uds_test.xml, grants the storage permissions and only then builds the activity, which
 * each test drives through its views. The helpers click, type and idle the main looper, and
 * assertHome waits for the HomesActivity intent and checks its series, year and model extras.
 * Tests also read static state the app keeps between screens: Utils.InputVin,
 * Utils.getEcuNameList() and MenuHomeFragment's fields.
 */
package com.pelletro.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.ac.DisplayActivity;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.SoundActivity;
import com.pelletro.power.adpter.MainListAdpeter;
import com.pelletro.power.fm.MenuHomeFragment;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Picking the vehicle in MainActivity: by hand (SoundFragment) or by a typed VIN (DisplayFragment). */
@RunWith(RobolectricTestRunner.class)
public class VehiclePickTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built, so any request it makes while being set up already
        // goes to the closed port.
        VciTestSupport.serverUnreachable();
        DiagFactory.init(RuntimeEnvironment.getApplication(), 100);
        DiagFactory.get().setTestScript(RuntimeEnvironment.getApplication(), R.xml.uds_test);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its views and panes are
        // ready for findViewById.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Puts back the proxy selector saved in setUp and clears the vci.script property, so tests
        // that run later in the same JVM see neither.
        VciTestSupport.restoreNetwork();
    }

    @Test
    public void handPickOfSeriesYearAndModelOpensTheVehiclesHome() {
        ListView years = activity.findViewById(R.id.listview2);
        ListView models = activity.findViewById(R.id.listview3);
        assertEquals("RDP", text(R.id.seriesname));

        // Confirming before a year is picked only shows a toast; the same holds for the model
        // below.
        confirmPick();
        assertEquals(activity.getString(R.string.Pleaseselectthemodelyear), ShadowToast.getTextOfLatestToast());
        years.performItemClick(null, 0, 0);
        assertEquals("2024", text(R.id.Modelyear));
        confirmPick();
        assertEquals(activity.getString(R.string.Pleaseselecthemodel), ShadowToast.getTextOfLatestToast());
        // Neither incomplete confirm has started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        models.performItemClick(null, 0, 0);
        assertEquals("FA80", text(R.id.series));
        // Picking the model loads its ECU list, which has three entries for FA80 in the shipped
        // data.
        assertEquals(3, Utils.getEcuNameList().size());
        confirmPick();
        Intent intent = assertHome("2024", "FA80");
        // "---" stands for a VIN that was not typed.
        assertEquals("---", Utils.InputVin);
        // no VIN was typed: the home reads it from the ECU that holds it (TBOX_CAN)
        ActivityController<HomesActivity> first = Robolectric.buildActivity(HomesActivity.class, intent).setup();
        Activity home = first.get();
        // The VIN comes back from the VCI after some main-looper runs, and the view can be null
        // until the home's fragment is attached, so await polls for up to 10 s.
        VciTestSupport.await(() -> home.findViewById(R.id.seriesname) != null
                && "LCETEST01R0000001".equals(((TextView) home.findViewById(R.id.seriesname)).getText().toString()));

        // Back from a second home (the ECU screen's home button opens one): the first home's menu pages work on.
        first.pause();
        // The steps run in the order a second home on top of the first would take: first paused,
        // second created, first stopped, second paused, first restarted and resumed, second
        // destroyed.
        ActivityController<HomesActivity> second = Robolectric.buildActivity(HomesActivity.class, intent).setup();
        first.stop();
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        // Each click is followed by a looper run so the page switch it posts is carried out before
        // the next step.
        home.findViewById(R.id.carselect).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.showhomes).performClick();
        ShadowLooper.idleMainLooper();
        // the home's menu lets go of its screen when it is destroyed
        first.pause().stop().destroy();
        // Both static fields are null only once the first home is destroyed.
        assertNull(MenuHomeFragment.views);
        assertNull(MenuHomeFragment.fragmentManager);
    }

    @Test
    public void leavingTheScreenWhileTheVciFirmwareIsReadStartsNothing() {
        // the firmware reads of both panes are held until the screen is gone
        List<Runnable> firmwareReads = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the firmware reads started by both panes can
        // be run only after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(firmwareReads::add);
        ((ListView) activity.findViewById(R.id.listview2)).performItemClick(null, 0, 0);
        ((ListView) activity.findViewById(R.id.listview3)).performItemClick(null, 0, 0);
        confirmPick();
        DiagFactory.get().disConnect(); // so the typed VIN connects anew
        typeVin("LCETEST01R0000001");
        // The activity is fully destroyed before any held read runs.
        controller.pause().stop().destroy();
        firmwareReads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        // A read that finishes after the destroy must not open the home.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSwappedNameWithoutHyphenIsShownAsItIs() throws Exception {
        // The row's name has no hyphen; with the adapter built with true, the test checks that the
        // name is shown unchanged.
        List<JSONObject> rows = Collections.singletonList(new JSONObject().put("select", "0").put("name", "VCU"));
        MainListAdpeter adapter = new MainListAdpeter(activity, rows, true);
        TextView name = adapter.getView(0, null, new ListView(activity)).findViewById(R.id.fsadfsadfsdfd);
        assertEquals("VCU", name.getText().toString());
    }

    @Test
    public void aTypedVinIdentifiesTheVehicleAndOpensItsHome() {
        typeVin("LCETEST01R0000001");
        assertHome("2024", "FA80");
        // The typed VIN leads to the same model's ECU list, where index 1 holds BMS_CAN.
        assertEquals("BMS_CAN", ((Ecu) Utils.getEcuNameList().get(1)).getEcuName());
        // Unlike the hand pick, the typed VIN is kept and passed on.
        assertEquals("LCETEST01R0000001", Utils.InputVin);
    }

    @Test
    public void typedVinRules() {
        typeVin("");
        assertEquals(activity.getString(R.string.inpuvin), ShadowToast.getTextOfLatestToast());
        String cannot = activity.getString(R.string.cannot_ident_vehicle);
        // Each differs from the accepted "LCETEST01R0000001": the first in its first three
        // characters, the second in being 16 characters long, the third in characters four to
        // seven.
        for (String vin : new String[] {"XYZTEST01R0000001", "LCETEST01R000001", "LCENONE01R0000001"}) {
            // Reset so each assertion can only see the toast raised for its own VIN, not one left
            // from the VIN before.
            ShadowToast.reset();
            typeVin(vin);
            assertEquals(vin, cannot, ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An unknown year code still identifies the model; the year is then "---".
        typeVin("LCETEST01Z0000001");
        // "LCETEST01Z0000001" differs from the accepted VIN only in its tenth character.
        assertHome("---", "FA80");
    }

    @Test
    public void theSingleLaneHostsShowTheFragments() {
        // SoundActivity and DisplayActivity each host one of MainActivity's two panes on its own.
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class).setup().get();
        assertEquals(1, ((ListView) sound.findViewById(R.id.listview1)).getAdapter().getCount());
        assertEquals("RDP", ((TextView) sound.findViewById(R.id.seriesname)).getText().toString());
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        ((EditText) display.findViewById(R.id.inputvin)).setText("LCETEST01R0000001");
        display.findViewById(R.id.confirm).performClick();
        // The intent is not there right after the click, so await polls for it while running the
        // main looper.
        Intent home = VciTestSupport.await(() -> shadowOf(display).getNextStartedActivity());
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The looper run lets the toast or activity start posted by the click happen before the caller
     * checks.
     */
    private void confirmPick() {
        activity.findViewById(R.id.confirmsount).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void typeVin(String vin) {
        ((EditText) activity.findViewById(R.id.inputvin)).setText(vin);
        activity.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a later call sees only activities
     * started after this one; the intent is returned so a test can start the home with it.
     */
    private Intent assertHome(String year, String model) {
        Intent home = VciTestSupport.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HomesActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("RDP", home.getStringExtra("seriesname"));
        assertEquals(year, home.getStringExtra("Modelyear"));
        assertEquals(model, home.getStringExtra("series"));
        return home;
    }
}
