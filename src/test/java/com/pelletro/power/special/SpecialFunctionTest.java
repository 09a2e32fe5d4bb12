/*
 * Runs the home menu's special functions in Robolectric: HomesActivity is started for vehicle
 * FA80, its special functions row opened and a file picked from the list, then the run is started
 * and steered through its CommonDialog prompts until the result text shows. DiagFactory runs in
 * test mode on the uds_test script unless a test supplies its own with connectScript. The vehicle
 * name and the ECU list in Utils are static, so setUp saves and replaces them with VCU_CAN and
 * BMS_CAN and tearDown puts the saved values back. Helpers read the lists through their adapters
 * and wait on dialogs and results by polling.
 */
package com.pelletro.power.special;

import static com.pelletro.power.VciTestSupport.await;
import static com.pelletro.power.VciTestSupport.connectScript;
import static com.pelletro.power.VciTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.Application;
import com.pelletro.power.CommonDialog;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.databean.SpecialBean;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Special functions of the home menu (carselect -> HomeTeshu -> HomeTeshuDetile) against the VCI script. */
@RunWith(RobolectricTestRunner.class)
public class SpecialFunctionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * Kept so a test can take the same activity through pause, save, stop and destroy.
     */
    private ActivityController<HomesActivity> controller;
    private String carname;
    /**
     * Saved copies of the static vehicle name and ECU list, restored in tearDown so later tests
     * see them unchanged.
     */
    private final List<Ecu> ecus = new ArrayList<>();

    @Before
    public void setUp() {
        carname = KongzhiqQIActivity.carname;
        ecus.addAll(Utils.getEcuNameList());
        Application app = (Application) RuntimeEnvironment.getApplication();
        DiagFactory.init(app, DiagFactory.TYPE_TEST);
        // The uds_test XML gives the answers for tests that set no script of their own.
        DiagFactory.get().setTestScript(app, R.xml.uds_test);
        KongzhiqQIActivity.carname = "FA80";
        // Cleared and refilled in place rather than replaced, so every reader of Utils' list sees
        // only these two ECUs.
        Utils.getEcuNameList().clear();
        Utils.getEcuNameList().add(ecu("VCU_CAN", "VCU"));
        Utils.getEcuNameList().add(ecu("BMS_CAN", "BMS"));
    }

    @After
    public void tearDown() {
        System.clearProperty("vci.script");
        KongzhiqQIActivity.carname = carname;
        Utils.getEcuNameList().clear();
        Utils.getEcuNameList().addAll(ecus);
    }

    @Test
    public void listsTheVehiclesFilesAndRunsOneToSuccess() {
        ListView list = openSpecialFunctions();
        // Compared as sets, so the order in which the files are listed does not matter.
        assertEquals(new HashSet<>(List.of("FA80-VCU_CAN_1", "FA80-BMS_CAN_1")), new HashSet<>(rowNames(list)));

        openRow(list, "FA80-BMS_CAN_1");
        assertEquals("FA80-BMS_CAN_1", ((TextView) activity.findViewById(R.id.xml_name_layout)).getText().toString());
        activity.findViewById(R.id.start_execute).performClick();
        CommonDialog notice = awaitDialog();
        // This notice offers only the positive button.
        assertEquals(View.GONE, notice.findViewById(R.id.negtive).getVisibility());
        notice.findViewById(R.id.positive).performClick();

        TextView result = awaitResult();
        assertEquals(activity.getString(R.string.routine_exec_success), result.getText().toString());
        // Success shows in green; the failure tests check red.
        assertEquals(Color.parseColor("#00ff00"), result.getCurrentTextColor());
        assertEquals(List.of("Extended diagnostic session", "Reset the state-of-charge calibration"), stepTexts());
    }

    @Test
    public void inputIsWrittenAndTheNoticeBranches() {
        openRow(openSpecialFunctions(), "FA80-VCU_CAN_1");

        // OK on the notice (F-GOTO) restarts the VCU; the script answers only the write of 80 km/h (0x50).
        runSpeedLimit("80", R.id.positive);
        assertEquals(activity.getString(R.string.routine_exec_success), awaitResult().getText().toString());
        assertEquals(List.of("Extended diagnostic session", "Security access", "Write the speed limit",
                "Restart the VCU"), stepTexts());
        idleFor(500); // the last step's worker ends

        // A second run asks for the value again; Cancel on the notice (T-GOTO) skips the restart.
        runSpeedLimit("80", R.id.negtive);
        assertEquals(activity.getString(R.string.routine_exec_success), awaitResult().getText().toString());
        assertEquals(List.of("Extended diagnostic session", "Security access", "Write the speed limit"), stepTexts());
    }

    @Test
    public void aNegativeAnswerEndsInItsFailureText() throws Exception {
        // The exchanges before the write answer positively, but the write request is answered with
        // a 7F negative response, so the run must stop at that step.
        connectScript(tmp.getRoot(), "VCU_CAN", "1003", "5003003201F4", "2701", "670111223344",
                "270269254DEB", "6702", "2E011050", "7F2E31");
        openRow(openSpecialFunctions(), "FA80-VCU_CAN_1");

        activity.findViewById(R.id.start_execute).performClick();
        CommonDialog input = awaitDialog();
        ((EditText) input.findViewById(R.id.sk_input)).setText("80");
        input.findViewById(R.id.positive).performClick();

        TextView result = awaitResult();
        assertEquals("(Writing the speed limit failed)", result.getText().toString());
        assertEquals(Color.parseColor("#FF0000"), result.getCurrentTextColor());
        // After 1.5 s the failure text is still shown and no dialog is open, so nothing later in
        // the run overwrites the result or prompts again.
        idleFor(1500);
        assertEquals("(Writing the speed limit failed)", result.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailingLastStepEndsInItsFailureText() throws Exception {
        // The session request passes, then the last step's request 3101F001 is answered with
        // 7F3122.
        connectScript(tmp.getRoot(), "BMS_CAN", "1003", "5003", "3101F001", "7F3122");
        openRow(openSpecialFunctions(), "FA80-BMS_CAN_1");
        activity.findViewById(R.id.start_execute).performClick();
        awaitDialog().findViewById(R.id.positive).performClick();

        // the main thread task by task, the step workers running in between: before each task the list
        // holds the rows it was told of, as a layout pass checks
        ListView steps = activity.findViewById(R.id.step_list);
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        long end = System.currentTimeMillis() + 10000;
        // Each outer pass waits for the main looper to hold a task, compares the count the
        // ListView last took in with the adapter's count, and runs exactly one task, until two
        // step rows are in.
        while (steps.getCount() < 2) {
            while (main.isIdle()) {
                // The 10 s deadline turns a run that never posts again into a failure instead of a
                // hang.
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            assertEquals(steps.getCount(), steps.getAdapter().getCount());
            main.runOneTask();
        }

        TextView result = awaitResult();
        await(() -> Utils.HEX_CMD); // the last step's worker ends
        // Idling after the worker has ended runs anything it posted last, so the text checked is
        // the final one.
        ShadowLooper.idleMainLooper();
        assertEquals("(Resetting the state-of-charge calibration failed)", result.getText().toString());
    }

    @Test
    public void aSpeedLimitThatIsNoNumberIsAskedAgain() {
        openRow(openSpecialFunctions(), "FA80-VCU_CAN_1");
        activity.findViewById(R.id.start_execute).performClick();
        CommonDialog input = awaitDialog();
        ((EditText) input.findViewById(R.id.sk_input)).setText("80km");
        input.findViewById(R.id.positive).performClick();
        // The input dialog stays open for a new value, and a long toast asks for a valid one.
        assertTrue(input.isShowing());
        assertEquals(activity.getString(R.string.inputvalue), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void theStepsShowAgainAfterTheScreenIsRecreated() {
        openRow(openSpecialFunctions(), "FA80-BMS_CAN_1");
        Bundle state = new Bundle();
        // The state is saved as on a rotation, and the old activity is destroyed before a new one
        // is built.
        controller.pause().saveInstanceState(state).stop().destroy();
        // created again from its state, as after a rotation (the menu then puts the home page back)
        ActivityController<HomesActivity> again = Robolectric.buildActivity(HomesActivity.class, activity.getIntent());
        List<String> shown = new ArrayList<>();
        again.get().getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
                TextView name = v.findViewById(R.id.xml_name_layout);
                // Views without the header name are ignored, so only detail pages are recorded.
                if (name != null) shown.add(name.getText().toString());
            }
        }, false);
        again.create(state);
        // Exactly one entry: the detail page comes back once, with the opened file.
        assertEquals(List.of("FA80-BMS_CAN_1"), shown);
    }

    @Test
    public void noFileOfTheVehicleShowsNoRoutine() {
        // No file belongs to OTHER, so the page shows its message and hides the list.
        KongzhiqQIActivity.carname = "OTHER";
        openSpecialFunctions();
        TextView msg = activity.findViewById(R.id.showmsg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(activity.getString(R.string.label_no_routine), msg.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.teshulist).getVisibility());
    }

    /**
     * The input dialog must show its sk_input field; the value is typed and confirmed, then the
     * following notice, which offers both buttons, is answered with noticeButton (positive or
     * negtive).
     */
    private void runSpeedLimit(String value, int noticeButton) {
        activity.findViewById(R.id.start_execute).performClick();
        CommonDialog input = awaitDialog();
        assertEquals(View.VISIBLE, input.findViewById(R.id.sk_input).getVisibility());
        ((EditText) input.findViewById(R.id.sk_input)).setText(value);
        input.findViewById(R.id.positive).performClick();
        CommonDialog notice = awaitDialog();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.negtive).getVisibility());
        notice.findViewById(noticeButton).performClick();
    }

    /** Opens the home screen and taps its special functions row (carselect). */
    private ListView openSpecialFunctions() {
        DiagFactory.get().connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomesActivity.class)
                .putExtra("seriesname", "RDP").putExtra("Modelyear", "2024").putExtra("series", "FA80");
        // setup takes the activity through create, start and resume; the idles let posted work
        // finish before and after the carselect click.
        controller = Robolectric.buildActivity(HomesActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.carselect).performClick();
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.teshulist);
    }

    private void openRow(ListView list, String name) {
        // A fresh row view is built from the adapter at the name's index, so the click works
        // whether or not the list has been laid out; position and id both take the index.
        int row = rowNames(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a JSONObject; optString gives an empty string where it has no
            // name.
            names.add(((JSONObject) adapter.getItem(i)).optString("name"));
        }
        return names;
    }

    private List<String> stepTexts() {
        // Step texts come from the SpecialBean items in the adapter, not from row views, so rows
        // off screen count too.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.step_list)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((SpecialBean) adapter.getItem(i)).getText());
        }
        return texts;
    }

    /** The dialog showing now that was not shown before (10 s at most). */
    private CommonDialog awaitDialog() {
        // The dialog latest at the call is excluded, so only one shown after it is returned, and
        // only if it is a CommonDialog still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof CommonDialog && d.isShowing() ? (CommonDialog) d : null;
        });
    }

    private TextView awaitResult() {
        // The view is found once and await polls its visibility, returning it once it is visible.
        TextView result = activity.findViewById(R.id.erron_text);
        return await(() -> result.getVisibility() == View.VISIBLE ? result : null);
    }

    /** An ECU of the shipped vehicle, as the vehicle selection lists it. */
    private static Ecu ecu(String name, String type) {
        // The display name equals the type, and the control string is CAN- plus the type, e.g.
        // CAN-VCU for VCU_CAN.
        Ecu ecu = new Ecu();
        ecu.setEcuName(name);
        ecu.setEcuType(type);
        ecu.setEcuNameShow(type);
        ecu.setEcuControl("CAN-" + type);
        return ecu;
    }
}
