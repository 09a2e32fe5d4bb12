/*
 * Opens the vehicle's home screen the way vehicle selection starts it, against the shipped vehicle
 * or a script written for the test. The tests check the header, the DTC count of each ECU, reading
 * all DTCs, clearing every ECU and the diagnostic log. In the scripts, "|" ends one ECU's replies
 * and begins the next named ECU, and an ECU given no replies stays silent. Each test first waits
 * with homeRead for the home's read to end before it taps or pulls. One test holds the VCI's
 * monitor to keep a clear answer pending while the user leaves for the log.
 */
package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.*;
import static com.pelletro.power.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The vehicle's home (HomesActivity): the ECU list with DTC counts, all DTCs, clear all, the diagnostic log. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The folder is passed to connectScript for the test's VCI script.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Resets the static vehicle state to FA80 with VCU_CAN and BMS_CAN, since the home reads
        // it from fields that outlive a test.
        vehicleSelected();
    }

    /**
     * The loading view is looked up anew on each poll and may be absent, so a missing view counts
     * as not yet read instead of failing the wait.
     */
    private static boolean homeRead(Activity home) {
        View loading = home.findViewById(R.id.shouye_loading);
        return loading != null && loading.getVisibility() == View.GONE;
    }

    @Test
    public void homeCountsTheDtcsOfEachEcuAndShowsSilentEcusInRed() throws Exception {
        // VCU_CAN answers the DTC read with the same two-code reply the ECU screen tests get;
        // BMS_CAN gets no replies at all.
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FFC07300090A0A0008", "|", "BMS_CAN");
        Activity home = openHome();
        await(() -> homeRead(home));

        // The header comes from the extras openHome sets (Modelyear 2024, series FA80) and from
        // Utils.InputVin.
        assertEquals("2024", text(home, R.id.Modelyear));
        assertEquals("FA80", text(home, R.id.series));
        assertEquals(VIN, text(home, R.id.seriesname));
        // The total counts the codes of every ECU: two from VCU, none from the silent BMS.
        assertEquals("2", text(home, R.id.dtcnum));
        ListView list = home.findViewById(R.id.shouyelistview);
        View vcu = list.getAdapter().getView(0, null, list);
        View bms = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("VCU", home.getString(R.string.ecu_fullname_vcu), "1", "1"), texts(vcu));
        assertEquals(Arrays.asList("BMS", home.getString(R.string.ecu_fullname_bms), "0", "0"), texts(bms));
        // The silent BMS's name is drawn in #E64E42; the VCU, which answered, has any other
        // colour.
        assertTrue(((TextView) vcu.findViewById(R.id.dtc_name)).getCurrentTextColor() != Color.parseColor("#E64E42"));
        assertEquals(Color.parseColor("#E64E42"), ((TextView) bms.findViewById(R.id.dtc_name)).getCurrentTextColor());

        // Tapping VCU's row starts KongzhiqQIActivity with the same two extras that openEcu
        // passes.
        list.performItemClick(vcu, 0, 0);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(KongzhiqQIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VCU_CAN", next.getStringExtra("seriesdisplay"));
        assertEquals("CAN-VCU", next.getStringExtra("seriesdisplaycontrol"));
    }

    @Test
    public void readAllDtcsListsCodeAndTextOfEveryEcu() {
        connectShippedVehicle();
        Activity home = openHome();
        await(() -> homeRead(home));

        click(home, R.id.kongzhiqiselect);
        // Waits for two rows, then settle lets any later change land before the rows are compared.
        await(() -> home.findViewById(R.id.showectlistview) != null && rows(home, R.id.showectlistview).size() == 2);
        settle();
        assertEquals(Arrays.asList("U0073-00 | Control module communication bus off",
                "P0A0A-00 | High voltage interlock circuit open"), rows(home, R.id.showectlistview));
    }

    @Test
    public void readAllDtcsSaysReadFailWhenNoEcuAnswers() throws Exception {
        // Neither ECU gets replies, so reading all DTCs yields nothing.
        connectScript(tmp.getRoot(), "VCU_CAN", "|", "BMS_CAN");
        Activity home = openHome();
        await(() -> homeRead(home));

        click(home, R.id.kongzhiqiselect);
        // Waits for the toast itself, then checks that it is the long readfail text and that no
        // rows were listed.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.readfail), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(0, rows(home, R.id.showectlistview).size());
    }

    @Test
    public void clearAllReportsEachEcu() throws Exception {
        // Each ECU answers the DTC read with no codes; VCU's clear then gets 54 and BMS's gets
        // 7F1422, and the status joins one success and one fail text in list order.
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FF", "14FFFFFF", "54", "|",
                "BMS_CAN", "1902FF", "5902FF", "14FFFFFF", "7F1422");
        Activity home = openHome();
        await(() -> homeRead(home));

        // adsdsdsfdsfsdf33 starts the clear of every ECU; the status view is looked up on each
        // poll since it may not exist yet.
        click(home, R.id.adsdsdsfdsfsdf33);
        await(() -> home.findViewById(R.id.heid_status) != null
                && home.findViewById(R.id.heid_status).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(home.getString(R.string.dtc_ecu_clear_success, "VCU") + home.getString(R.string.dtc_ecu_clear_fail, "BMS"),
                text(home, R.id.heid_status));
    }

    @Test
    public void diagnosticLogListsTheEcusAndTheDtcsRead() {
        connectShippedVehicle();
        Activity home = openHome();
        await(() -> homeRead(home));
        settle();

        // adsdsdsfdsfsdf44 opens the log: each ECU row holds index, short name and three ---
        // values, and each DTC row holds its ECU, the code's eight hex digits from VCU's reply and
        // its fault type.
        click(home, R.id.adsdsdsfdsfsdf44);
        LinearLayout ecus = home.findViewById(R.id.ECUversioninformation);
        LinearLayout dtcs = home.findViewById(R.id.ECUfaultinformation);
        assertEquals(Arrays.asList("0", "VCU", "---", "---", "---"), texts(ecus.getChildAt(0)));
        assertEquals(Arrays.asList("1", "BMS", "---", "---", "---"), texts(ecus.getChildAt(1)));
        assertEquals(2, dtcs.getChildCount());
        assertEquals(Arrays.asList("0", "VCU_CAN", "C0730009", "---", home.getString(R.string.Cfaulttype)), texts(dtcs.getChildAt(0)));
        assertEquals(Arrays.asList("1", "VCU_CAN", "0A0A0008", "---", home.getString(R.string.Hfaulttype)), texts(dtcs.getChildAt(1)));
        assertEquals(VIN, text(home, R.id.report_vin));
    }

    @Test
    public void pullingTheHomeReadsTheVinAndCountsAgain() throws Exception {
        // With InputVin reset to ---, only the pull's VIN read can bring the VIN back; TBOX_CAN is
        // added at index 2, after VCU and BMS.
        Utils.InputVin = "---";
        addEcu(2, "TBOX_CAN", "TBOX", "CAN-TBOX");
        connectShippedVehicle();
        Activity home = openHome();
        await(() -> homeRead(home));
        settle();

        pullToRefresh(home, R.id.swipeLayout_ecudtclist);
        await(() -> homeRead(home));
        settle();
        // After the pull the VIN is shown again and the total is still 2.
        assertEquals(VIN, text(home, R.id.seriesname));
        assertEquals("2", text(home, R.id.dtcnum));
    }

    @Test
    public void anEcuWithNoDtcRequestsIsPassedOver() throws Exception {
        // ABS_CAN goes between VCU and BMS with nothing scripted for it.
        addEcu(1, "ABS_CAN", "ABS", "CAN-ABS");
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FFC07300090A0A0008", "14FFFFFF", "54", "|",
                "BMS_CAN", "1902FF", "5902FF0AFA0009", "14FFFFFF", "54");
        Activity home = openHome();
        await(() -> homeRead(home));
        settle();
        // 3 is VCU's two codes plus BMS's one.
        assertEquals("3", text(home, R.id.dtcnum));

        // the codes join the list only while the main thread runs, never behind the list's back
        click(home, R.id.kongzhiqiselect);
        ListView list = home.findViewById(R.id.showectlistview);
        // Each pass compares the adapter count across a 50 ms sleep with the main looper not
        // idled, so rows added from a worker thread would fail it; the loop ends once all three
        // codes are listed and the latest dialog is closed, within 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 3 || ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            int count = list.getAdapter().getCount();
            Thread.sleep(50);
            assertEquals(count, list.getAdapter().getCount());
            ShadowLooper.idleMainLooper();
        }
        // The BMS code comes third, after VCU's two.
        assertEquals("P0AFA-00 | Battery pack voltage low", rows(home, R.id.showectlistview).get(2));

        click(home, R.id.adsdsdsfdsfsdf33);
        await(() -> home.findViewById(R.id.heid_status).getVisibility() == View.VISIBLE);
        // The status follows list order VCU, ABS, BMS; ABS has no scripted clear reply and reports
        // fail.
        assertEquals(home.getString(R.string.dtc_ecu_clear_success, "VCU") + home.getString(R.string.dtc_ecu_clear_fail, "ABS")
                + home.getString(R.string.dtc_ecu_clear_success, "BMS"), text(home, R.id.heid_status));

        // On ABS's own screen the clear reports not_support.
        Activity ecu = openEcu("ABS_CAN", "CAN-ABS");
        settle();
        click(ecu, R.id.Clearthefaultcodeview);
        assertEquals(ecu.getString(R.string.not_support), text(ecu, R.id.heid_status));
    }

    @Test
    public void clearAllPulledDuringItsRunClearsEachEcuOnce() throws Exception {
        // VCU has two clear replies queued, 54 then 7F1422, so a second clear of VCU would get the
        // fail reply; both ECUs reporting success shows each was cleared once despite the pull
        // during the run.
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FF", "14FFFFFF", "54", "14FFFFFF", "7F1422", "|",
                "BMS_CAN", "1902FF", "5902FF", "14FFFFFF", "54");
        Activity home = openHome();
        await(() -> homeRead(home));
        settle();

        click(home, R.id.adsdsdsfdsfsdf33);
        pullToRefresh(home, R.id.swipeLayout_cleardtc);
        await(() -> home.findViewById(R.id.heid_status).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(home.getString(R.string.dtc_ecu_clear_success, "VCU") + home.getString(R.string.dtc_ecu_clear_success, "BMS"),
                text(home, R.id.heid_status));
    }

    @Test
    public void clearAllUnderWayEndsWhenTheUserLeaves() {
        // Removing index 1 leaves only VCU_CAN in the list, so the clear has one ECU.
        Utils.getEcuNameList().remove(1);
        connectShippedVehicle();
        Activity home = openHome();
        await(() -> homeRead(home));
        settle();

        // the VCI is busy: the VCU's clear waits for its answer while the user opens the diagnostic log
        synchronized (DiagFactory.get()) {
            click(home, R.id.adsdsdsfdsfsdf33);
            // HEX_CMD false shows VCU's clear request is out; the log is opened while its answer
            // is held back by the monitor.
            await(() -> !Utils.HEX_CMD);
            click(home, R.id.adsdsdsfdsfsdf44);
        }
        // After the monitor is released, the clear still ends and records VCU's success in
        // DataStaticClass.
        await(() -> DataStaticClass.getClearRet().equals(home.getString(R.string.dtc_ecu_clear_success, "VCU")));
    }
}
