/*
 * Drives the ECU menu's routine and data write screens in Robolectric against a scripted VCI
 * connection, asserting on what the views show. Each test places a page fragment in HostActivity's
 * details area through open, picks a routine with openRow, and presses the start button with
 * start. It then answers the routine's dialogs as they come with awaitDialog, and awaitResult
 * waits for the run to end. The presenter factory, the vehicle and ECU fields of
 * KongzhiqQIActivity and the fragment manager handed to MenuKongzhiFragment are static, so setUp
 * sets them again before each test, while the host and the last answered dialog belong to the test
 * instance.
 */
package com.pelletro.power.routine;

import static com.pelletro.power.VciTestSupport.await;
import static com.pelletro.power.VciTestSupport.connectScript;
import static com.pelletro.power.VciTestSupport.connectShippedVehicle;
import static com.pelletro.power.VciTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.bo.Routine;
import com.pelletro.power.fm.MenuKongzhiFragment;
import com.pelletro.power.fm.common.TirePressureDialogFragment;
import com.pelletro.power.fm.home.DataWriteFragment;
import com.pelletro.power.fm.home.RoutineExecFragment;
import com.pelletro.power.fm.home.RoutineFragment;
import com.pelletro.power.presenter.IRoutineExecuteP;
import com.pelletro.power.presenter.PFactory;
import com.pelletro.power.presenter.RoutineExecuteP;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Special functions and data write of the ECU menu, run through their screens against the VCI script. */
@RunWith(RobolectricTestRunner.class)
public class RoutineJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity host;
    /**
     * The last dialog awaitDialog handed out; the next call waits for a different one, since
     * ShadowDialog goes on reporting a dialog after it has been answered.
     */
    private Dialog answered;

    /** The page area (details_layout) of the ECU screen, with the menu's fragment manager. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout details = new FrameLayout(this);
            details.setId(R.id.details_layout);
            setContentView(details);
            // open replaces pages through this static field, so every created host points it at
            // its own fragment manager.
            MenuKongzhiFragment.fragmentManager = getFragmentManager();
        }
    }

    @Before
    public void setUp() {
        // The factory and the vehicle fields below are static and outlive a test, so each test
        // sets them again before the screens read them.
        PFactory.sInstance = null;
        KongzhiqQIActivity.carname = "FA80";
        KongzhiqQIActivity.seriesdisplay = "VCU_CAN";
        KongzhiqQIActivity.ecuShowName = "VCU";
        connectShippedVehicle();
    }

    @After
    public void tearDown() {
        // The VCI script is chosen through a process-wide system property, so it is cleared for
        // the tests that follow.
        System.clearProperty("vci.script");
    }

    @Test
    public void specialFunctionRunsToSuccess() {
        ListView list = open(new RoutineFragment());
        assertEquals(List.of("Key learning", "ResetEcu", "TirePressureMatch"), rowNames(list));

        openRow(list, "ResetEcu");
        assertEquals(View.VISIBLE, host.findViewById(R.id.functionDescBtn).getVisibility());
        start();
        // The step list is read only after awaitResult has seen the run end, so it holds every
        // step that ran.
        assertEquals(text(R.string.routine_exec_success), awaitResult());
        assertEquals(List.of("Enter the extended session", "Security access", "Reset the ECU"),
                rowNames((ListView) host.findViewById(R.id.step_list)));
        assertEquals(text(R.string.Startthejourney), label());

        // the description is found whatever the letter case of the routine's name
        Routine rear = new Routine();
        rear.setEcuName("VCU_CAN");
        rear.setName("rear wheel sensor match");
        rear.setPath("Routines/VCU_CAN/FA80-VCU_CAN-ResetEcu.xml");
        ((IRoutineExecuteP) PFactory.getInstance().getPresenter(RoutineExecuteP.class.getName(), true)).setRoutine(rear);
        open(new RoutineExecFragment());
        assertEquals(View.VISIBLE, host.findViewById(R.id.functionDescBtn).getVisibility());
    }

    @Test
    public void specialFunctionFailsWithTheStepsMessage() throws Exception {
        // The BMS_CAN script lets the session request through but answers the reset with a 7F
        // negative response, whose step message must become the result.
        connectScript(tmp.getRoot(), "BMS_CAN", "1003", "5003", "1101", "7F1122");
        // The screen takes its ECU from this static, so it must name the ECU the script serves.
        KongzhiqQIActivity.seriesdisplay = "BMS_CAN";

        openRow(open(new RoutineFragment()), "ResetEcu");
        start();
        assertEquals("The ECU refused the reset", awaitResult());
    }

    @Test
    public void pressingAgainStopsTheRun() {
        openRow(open(new RoutineFragment()), "Key learning");
        start();
        // The first Key learning dialog is still open when the button is pressed again, so the
        // stop comes mid-run.
        Dialog notice = awaitDialog();
        start();
        assertEquals(text(R.string.Startthejourney), label());
        notice.findViewById(R.id.confirmBtn).performClick();
        // Confirming the notice after the stop and idling 300 ms gives the stopped run the chance
        // to go on, which the checks below rule out.
        idleFor(300);
        // the stopped run goes no further: no step is listed again, no result shown
        assertEquals(List.of(), rowNames((ListView) host.findViewById(R.id.step_list)));
        assertEquals("", result());

        // leaving the screen while the keys are learned: the run's later dialog does not crash the app
        start();
        // Confirming the first dialog lets the run go on while returnLastText leaves the page; the
        // 1500 ms idle covers the later dialog's arrival.
        awaitDialog().findViewById(R.id.confirmBtn).performClick();
        host.findViewById(R.id.returnLastText).performClick();
        idleFor(1500);
        // Back on the list the routine rows show again, so the app survived the late dialog.
        assertEquals(List.of("Key learning", "ResetEcu", "TirePressureMatch"), rowNames((ListView) host.findViewById(R.id.teshulist)));
    }

    @Test
    public void dataWriteSendsTheTypedValue() {
        ListView list = open(new DataWriteFragment());
        assertEquals(List.of("Maintenance Interval Setting", "WriteConfig"), rowNames(list));

        openRow(list, "Maintenance Interval Setting");
        start();
        Dialog input = awaitDialog();
        ((EditText) input.findViewById(R.id.inputEditText)).setText("3000");
        input.findViewById(R.id.confirmBtn).performClick();
        assertEquals(text(R.string.routine_exec_success), awaitResult());
    }

    @Test
    public void routineDialogsSteerTheRun() {
        // alert, then text show with the value read
        openRow(open(new RoutineFragment()), "Key learning");
        start();
        awaitDialog().findViewById(R.id.confirmBtn).performClick();
        Dialog shown = awaitDialog();
        assertEquals("Keys learned: 02", ((TextView) shown.findViewById(R.id.contentText)).getText().toString());
        shown.findViewById(R.id.confirmBtn).performClick();
        assertEquals(text(R.string.routine_exec_success), awaitResult());

        // tyre pressures typed in the tyre dialogs are written together
        openRow(open(new RoutineFragment()), "TirePressureMatch");
        start();
        // Each pass waits for a new dialog, because awaitDialog skips the one answered last; two
        // values mean two tyre dialogs before the write.
        for (String psi : new String[]{"36", "42"}) {
            Dialog tyre = awaitDialog();
            // The tyre dialog must come from a fragment added under its class name as tag, not
            // from a plain Dialog.
            assertNotNull(host.getFragmentManager().findFragmentByTag(TirePressureDialogFragment.class.getName()));
            ((EditText) tyre.findViewById(R.id.inputEditText)).setText(psi);
            tyre.findViewById(R.id.confirmBtn).performClick();
        }
        assertEquals(text(R.string.routine_exec_success), awaitResult());

        // item select from RoutinesDataConfig: confirm writes the configuration back
        openRow(open(new DataWriteFragment()), "WriteConfig");
        start();
        awaitDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals(text(R.string.routine_exec_success), awaitResult());
    }

    /**
     * Builds HostActivity only on a test's first call, so later pages replace the earlier one in
     * the same details area. Idling the main looper runs the commit and the page's view creation
     * before the list is looked up; a page without teshulist yields null, which the
     * RoutineExecFragment call ignores.
     */
    private ListView open(Fragment page) {
        if (host == null) {
            host = Robolectric.buildActivity(HostActivity.class).setup().get();
        }
        MenuKongzhiFragment.fragmentManager.beginTransaction().replace(R.id.details_layout, page).commit();
        ShadowLooper.idleMainLooper();
        return (ListView) host.findViewById(R.id.teshulist);
    }

    /**
     * Only rows that exist as child views can be found, so the list must already be laid out;
     * position and id both take i. After 100 ms the page header must show the chosen name, proving
     * the click opened that routine, and a name matching no row fails the test.
     */
    private void openRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.xml_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                idleFor(100);
                assertEquals(name, ((TextView) host.findViewById(R.id.xml_name_layout)).getText().toString());
                return;
            }
        }
        fail("no row " + name);
    }

    /**
     * Measuring with zero specs (unspecified size) and laying out in a 1000 by 2000 area makes the
     * list create its row views, so only rows within those 2000 pixels are counted. Each row's
     * xml_name text is taken in order.
     */
    private static List<String> rowNames(AdapterView<?> list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.xml_name)).getText().toString());
        }
        return names;
    }

    private void start() {
        host.findViewById(R.id.start_execute).performClick();
        // Idling runs what the click posted to the main thread; anything later is waited for by
        // awaitResult or awaitDialog.
        ShadowLooper.idleMainLooper();
    }

    private String label() {
        return ((TextView) host.findViewById(R.id.start_execute)).getText().toString();
    }

    private String result() {
        return ((TextView) host.findViewById(R.id.msgText)).getText().toString();
    }

    private String awaitResult() {
        // The run counts as ended only once the button label is back to its start text and the
        // message area is not empty; until then null keeps await polling.
        return await(() -> label().equals(text(R.string.Startthejourney)) && !result().isEmpty() ? result() : null);
    }

    /** The next dialog the routine shows (the run must not have ended first). */
    private Dialog awaitDialog() {
        // Compared with the dialog answered last rather than the latest now, so a dialog that
        // showed during start is still found.
        Dialog before = answered;
        answered = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Checked on every poll: a message appearing means the run ended without the expected
            // dialog, and the test fails there rather than timing out.
            assertEquals("", result());
            return d != null && d != before && d.isShowing() ? d : null;
        });
        return answered;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
