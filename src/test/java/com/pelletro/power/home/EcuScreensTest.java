/*
 * Opens the ECU screen for one ECU and checks what each of its pages shows: the decoded
 * information, the DTC list, a DTC's freeze frame and fault guide, and the clear result. The VCI
 * replies come from the shipped FA80 vehicle or from a script written for the test. Each test
 * starts from the state setUp leaves and waits with await and settle, since the app reads the VCI
 * on worker threads. Some tests hold the monitor of DiagFactory.get() so that a VCI answer stays
 * pending while they pull, leave or inspect the list. Utils.HEX_CMD turning true again tells them
 * the bus is free.
 */
package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.*;
import static com.pelletro.power.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.pelletro.power.R;
import com.pelletro.power.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The ECU screen (KongzhiqQIActivity): information, the ECU's DTCs, freeze frame, fault guide, clearing. */
@RunWith(RobolectricTestRunner.class)
public class EcuScreensTest {
    /**
     * The folder is passed to connectScript for the test's VCI script.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The screens read the selected vehicle from static fields that outlive a test, so they
        // are reset to FA80 with VCU_CAN and BMS_CAN before each test.
        vehicleSelected();
    }

    /**
     * Builds the row afresh from the adapter, with no view to reuse, and clicks the given button
     * inside it; settle then gives the app's workers 1200 ms of idle time.
     */
    private static void tapRowButton(Activity screen, int row, int button) {
        ListView list = screen.findViewById(R.id.dtclist);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
        settle();
    }

    /** A pull on the page's refresh layout, as the user's gesture ends. */
    private static void pull(Activity screen, int swipeId) {
        // Unlike pullToRefresh in HomeTestSupport, this reaches the listener through
        // ReflectionHelpers and does not idle the main looper, so it can run inside a
        // DataSetObserver callback and leaves posted work to the caller's await.
        SwipeRefreshLayout swipe = screen.findViewById(swipeId);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Re-creates the screen, as a rotation does. */
    private static Activity recreate(Activity screen) {
        // The activity's shadow keeps the ActivityController that built it; recreating through it
        // replaces this instance, and idling lets the new one finish setup, so callers go on with
        // the returned activity.
        ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(screen), "controller");
        controller.recreate();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The list view has been told of every change of its adapter's rows. */
    private static void assertListKnowsItsRows(Activity screen) {
        // ListView.getCount is the count the list last took from its adapter, while the adapter's
        // getCount is live, so a row change made without notifying the list makes the two differ.
        ListView list = screen.findViewById(R.id.dtclist);
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void ecuInformationShowsEachDecodedValue() {
        connectShippedVehicle();
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
        // Waits for six rows and for the last one to hold a value other than ---, so the whole
        // list has been read before it is compared.
        await(() -> rows(screen, R.id.ecuinfo).size() == 6 && !rows(screen, R.id.ecuinfo).get(5).endsWith("---"));
        assertEquals(Arrays.asList("VIN | " + VIN, "Software version | V1.02", "ECU serial number | 123456",
                "Diagnostic session | Default session", "Supply voltage (V) | 14.0", "Ready | On"),
                rows(screen, R.id.ecuinfo));
    }

    @Test
    public void ecuDtcsShowCodeTextAndStatus() {
        connectShippedVehicle();
        // dtcList returns once the VCU's two DTCs are listed and the bus is free again; each row
        // adds its fault type text and the labels of its two buttons.
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        String freeze = screen.getString(R.string.kz_freeze_frame);
        String guide = screen.getString(R.string.kz_fault_guide);
        assertEquals(Arrays.asList(
                "U0073-00 | Control module communication bus off | " + screen.getString(R.string.Cfaulttype) + " | " + freeze + " | " + guide,
                "P0A0A-00 | High voltage interlock circuit open | " + screen.getString(R.string.Hfaulttype) + " | " + freeze + " | " + guide),
                rows(screen, R.id.dtclist));
    }

    @Test
    public void freezeFrameOfADtcShowsItsDecodedValues() {
        connectShippedVehicle();
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        tapRowButton(screen, 0, R.id.dongjiezhen);
        // the drive mode is a 4-bit field holding 10: its table entry, not the entry of 0x10
        await(() -> rows(screen, R.id.dtclist).size() == 4 && rows(screen, R.id.dtclist).get(3).endsWith("12345"));
        // The freeze frame replaces the DTC rows in the same list with four decoded values for the
        // first DTC.
        assertEquals(Arrays.asList("Vehicle speed (km/h) | 50", "Supply voltage (V) | 14.0", "Drive mode | Sport",
                "Odometer (km) | 12345"), rows(screen, R.id.dtclist));

        click(screen, R.id.Returnlevel);
        // Going back restores the DTC page: the DTC tab's button exists again, the list again
        // holds the two DTCs, and the return button is gone.
        await(() -> screen.findViewById(R.id.kongzhiqiselect) != null && rows(screen, R.id.dtclist).size() == 2
                && screen.findViewById(R.id.Returnlevel) == null);
    }

    @Test
    public void freezeFrameTipWhenTheEcuHasNone() throws Exception {
        // The BMS script answers only the DTC read, with one code, so the freeze frame tap gets no
        // rows and the screen shows the nocontroller tip in a dialog.
        connectScript(tmp.getRoot(), "BMS_CAN", "1902FF", "5902FF0AFA0009");
        Activity screen = dtcList("BMS_CAN", "CAN-BMS", 1);
        tapRowButton(screen, 0, R.id.dongjiezhen);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(texts(tip.getWindow().getDecorView()).contains(screen.getString(R.string.nocontroller)));
    }

    @Test
    public void faultGuideOpensFromTheDtcAndGoesBack() {
        connectShippedVehicle();
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        // Row 1's guide button switches the page title to the fault guide; going back restores the
        // list with both DTCs.
        tapRowButton(screen, 1, R.id.zhiyaobangzhu);
        assertTrue(text(screen, R.id.titleText).equals(screen.getString(R.string.kz_fault_guide)));

        click(screen, R.id.Returnlevel);
        await(() -> screen.findViewById(R.id.dtclist) instanceof ListView && rows(screen, R.id.dtclist).size() == 2);
    }

    @Test
    public void clearingTheEcuDtcsReportsSuccess() {
        connectShippedVehicle();
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
        // The clear is tapped only after the information read has ended and the workers have
        // settled.
        await(() -> screen.findViewById(R.id.shouye_loading).getVisibility() == View.GONE);
        settle();
        click(screen, R.id.Clearthefaultcodeview);
        await(() -> screen.findViewById(R.id.heid_status).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.ClearthefaultcodeSuccess), text(screen, R.id.heid_status));
    }

    @Test
    public void readingDtcsIsNotOfferedForNfc() {
        connectShippedVehicle();
        Activity screen = openEcu("NFC_CAN", "CAN-NFC");
        settle();
        // For the NFC ECU the DTC tab shows not_support and lists nothing.
        click(screen, R.id.kongzhiqiselect);
        assertEquals(screen.getString(R.string.not_support), text(screen, R.id.showmsg));
        List<String> none = rows(screen, R.id.dtclist);
        assertEquals(0, none.size());
    }

    @Test
    public void pullDuringTheInformationReadStartsNoSecondRead() {
        connectShippedVehicle();
        List<String> atPull = new ArrayList<>();
        Activity screen;
        synchronized (DiagFactory.get()) { // the read waits for the VCI until its rows are watched
            screen = openEcu("VCU_CAN", "CAN-VCU");
            ((ListView) screen.findViewById(R.id.ecuinfo)).getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() { // the first row is read, the later ones are still to come
                    // The isEmpty check limits the test to one pull, at the first change that
                    // shows the VIN row; atPull keeps the rows as they were at that moment.
                    if (atPull.isEmpty() && rows(screen, R.id.ecuinfo).get(0).equals("VIN | " + VIN)) {
                        pull(screen, R.id.swipeLayout_ecuinfo);
                        atPull.addAll(rows(screen, R.id.ecuinfo));
                    }
                }
            });
        }
        await(() -> !atPull.isEmpty());
        // The snapshot's first row is the VIN, so the pull came while the read was still running.
        assertEquals("VIN | " + VIN, atPull.get(0));
        // the running read's end stops the refresh
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout_ecuinfo);
        // The last row then holds the decoded Ready value, so the one read ran to its end.
        await(() -> !swipe.isRefreshing() && Utils.HEX_CMD);
        assertEquals("Ready | On", rows(screen, R.id.ecuinfo).get(5));
    }

    @Test
    public void informationEndsTheSessionOnceAfterTheLastRow() throws Exception {
        // Adds two ABS_CAN information rows; the script gives them no replies, only three queued
        // replies to 1001.
        SqliteP.get().getWritableDatabase().execSQL("INSERT INTO t_info_svc (ecu_name, para_name, did) VALUES"
                + " ('ABS_CAN', 'Software version', '22F195'), ('ABS_CAN', 'Wheel speed', '22D001')");
        // the rows do not answer; the replies to 1001 come in turn, so the next one tells how many were sent
        connectScript(tmp.getRoot(), "ABS_CAN", "1001", "500101", "1001", "500102", "1001", "500103");
        Activity screen = openEcu("ABS_CAN", "CAN-ABS");
        await(() -> screen.findViewById(R.id.shouye_loading).getVisibility() == View.GONE && Utils.HEX_CMD);
        // With the screen's read over, the test sends 1001 itself and gets 500102, the second
        // queued reply: the screen sent 1001 exactly once, and 500103 is still left.
        byte[] next = DiagFactory.get().diagHexa("FA80", "ABS_CAN", "ABS_CAN", "1001", false).getRawBytes();
        assertEquals("500102", HexString.bytesToHex(next));
    }

    @Test
    public void leavingDuringTheVinSecurityAccessFreesTheBus() {
        // Gives KBOX_EAE0_CAN a VIN row so its information page has a value to request.
        SqliteP.get().getWritableDatabase().execSQL(
                "INSERT INTO t_info_svc (ecu_name, para_name, did) VALUES ('KBOX_EAE0_CAN', 'VIN', '22F190')");
        connectShippedVehicle();
        synchronized (DiagFactory.get()) { // the VCI answers after the user has left the page
            Activity screen = openEcu("KBOX_EAE0_CAN", "CAN-KBOX");
            // HEX_CMD false means the VIN request is out; the DTC tab is opened while its answer
            // is held back.
            await(() -> !Utils.HEX_CMD);
            click(screen, R.id.kongzhiqiselect);
        }
        // the DTC page's scan gets the bus and ends
        await(() -> Utils.HEX_CMD && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dtcRescanChangesTheListWithItsNotice() throws Exception {
        // the rescan finds one DTC
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FFC07300090A0A0008", "1902FF", "5902FFC0730009");
        // The first read lists both codes of the first reply; the pull below makes a second read,
        // whose reply holds only U0073-00.
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        // Live threads are recorded before the pull so the threads the rescan starts can be told
        // apart and joined, up to 10 s each.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        pull(screen, R.id.swipeLayout_ecuguzhang);
        for (Thread scan : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(scan)) scan.join(10000);
        }
        // The check runs after the rescan's threads end but before the main looper is idled, so
        // rows changed off the main thread without a notice show here as a count mismatch.
        assertListKnowsItsRows(screen);
        await(() -> rows(screen, R.id.dtclist).size() == 1 && rows(screen, R.id.dtclist).get(0).startsWith("U0073-00"));
    }

    @Test
    public void freezeFrameRowsChangeWithTheirNotice() {
        connectShippedVehicle();
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        tapRowButton(screen, 0, R.id.dongjiezhen);
        await(() -> rows(screen, R.id.dtclist).size() == 4 && rows(screen, R.id.dtclist).get(3).endsWith("12345"));
        synchronized (DiagFactory.get()) { // the VCI answers after the rows have been looked at
            pull(screen, R.id.swipeLayout_ecudongjiezhen);
            // Checked right after the pull and again once the first request is out, both while the
            // reply is held back, so every intermediate change of the rows must have been
            // announced.
            assertListKnowsItsRows(screen);
            await(() -> !Utils.HEX_CMD); // the first item's worker has its row and sends its request
            assertListKnowsItsRows(screen);
        }
        // Once the monitor is released the same four values come back.
        await(() -> rows(screen, R.id.dtclist).size() == 4 && rows(screen, R.id.dtclist).get(3).endsWith("12345"));
    }

    @Test
    public void freezeFrameAndFaultGuideSurviveRecreation() {
        connectShippedVehicle();
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        tapRowButton(screen, 0, R.id.dongjiezhen);
        await(() -> rows(screen, R.id.dtclist).size() == 4 && rows(screen, R.id.dtclist).get(3).endsWith("12345"));
        // Recreated while the freeze frame shows; the new instance must still open the DTC list
        // with its two rows and free the bus when its tab is tapped.
        Activity again = recreate(screen);
        settle();
        click(again, R.id.kongzhiqiselect);
        await(() -> again.findViewById(R.id.dtclist) instanceof ListView && rows(again, R.id.dtclist).size() == 2
                && Utils.HEX_CMD);
        tapRowButton(again, 1, R.id.zhiyaobangzhu);
        // A second recreation, this time on the fault guide page.
        Activity third = recreate(again);
        // the re-created menu then opens its first page
        assertEquals(third.getString(R.string.Partsinformation) + " VCU_CAN", text(third, R.id.titleText));
    }
}
