/*
 * Tests flashing the VCU_CAN program, through the ChengshuShuaxie screen hosted in HostActivity
 * and through EcuProgramTask on its own. Each test first writes, with connectScript, a script of
 * request/response pairs that must match byte for byte, and the S-record file into the temporary
 * folder. flash() then enters the file path, presses start and waits until the result text is
 * filled. The tests read the screen's result text, its progress dialog and the state of the start
 * button. setUp sets KongzhiqQIActivity's static vehicle and ECU names before any screen is built,
 * and the expected date write is built from today's date because the task sends it.
 */
package com.pelletro.power.flash;

import static com.pelletro.power.VciTestSupport.await;
import static com.pelletro.power.VciTestSupport.connectScript;
import static com.pelletro.power.VciTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.fm.common.ProgressDialog;
import com.pelletro.power.fm.home.ChengshuShuaxie;
import com.pelletro.power.utils.EcuBrushTask;
import com.pelletro.power.utils.EcuProgramTask;
import com.pelletro.power.utils.StepExecResult;
import com.pelletro.power.xmlbean.Procedure;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Flashing through the screen, with the vehicle played by a script that answers only the exact
 * requests listed: a request with another address, length, data or CRC gets no answer and the
 * flash fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ChengshuShuaxieTest {
    /** Blocks 0x1000 (20 bytes, from two records) and 0x1100 (4 bytes). */
    private static final String[] APP_S19 = {"S00600004844521B", "S1131000000102030405060708090A0B0C0D0E0F64",
            "S10710101011121392", "S1071100AABBCCDDD9", "S9031000EC"};

    /**
     * Holds each test's script and program files; the folder is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Hosts the screen as KongzhiqQIActivity's menu does, in place of the page area. */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the screen at once, so its views can be found as soon as setup()
            // returns.
            getFragmentManager().beginTransaction().add(android.R.id.content, new ChengshuShuaxie()).commitNow();
        }
    }

    @Before
    public void setUp() {
        // "FA80" and "VCU_CAN" match the vehicle and ECU names used by the scripts and by the
        // directly built task below.
        KongzhiqQIActivity.carname = "FA80";
        KongzhiqQIActivity.seriesdisplay = "VCU_CAN";
    }

    @After
    public void tearDown() {
        // Cleared so a later test does not connect to this test's script file, which is gone by
        // then.
        System.clearProperty(DiagFactory.SCRIPT_PROPERTY);
    }

    @Test
    public void flashingAnSRecordFileShowsFullProgressAndSuccess() throws Exception {
        connectScript(folder.getRoot(), "VCU_CAN", dateWrite(), "6EF15A",
                "3101FF00440000100000000104", "7101FF00",     // erase 0x1000 .. 0x1104
                "3400440000100000000014", "74200012",         // 20 bytes; 16 bytes a transfer
                "3601000102030405060708090A0B0C0D0E0F", "7601",
                "360210111213", "7602",
                "37", "77",
                "3400440000110000000004", "74200012",
                "3601AABBCCDD", "7601",
                "31010202ACB8E96E", "71010202",               // CRC-32 of the 24 bytes sent
                "3101FF01", "7101FF01",
                "1101", "5101");

        // The one test file holds two blocks, sent in address order, with the first block split
        // into a 16-byte and a 4-byte transfer.
        FragmentActivity activity = flash(write("app.s19", APP_S19));

        assertEquals(activity.getString(R.string.brush_success), result(activity));
        assertEquals("100%", progressText(activity));
        // The start button is enabled again once the run has ended.
        assertTrue(activity.findViewById(R.id.start_brush).isEnabled());
    }

    @Test
    public void aRefusedStepOrAFileWithoutDataShowsTheFailureAndStops() throws Exception {
        // Everything after the erase is answered, so a run that went on would end in success.
        connectScript(folder.getRoot(), "VCU_CAN", dateWrite(), "6EF15A",
                "3101FF00440000100000000104", "7F3122",
                "3400440000100000000014", "74200012",
                "3601000102030405060708090A0B0C0D0E0F", "7601",
                "360210111213", "7602",
                "37", "77",
                "3400440000110000000004", "74200012",
                "3601AABBCCDD", "7601",
                "31010202ACB8E96E", "71010202",
                "3101FF01", "7101FF01",
                "1101", "5101");
        FragmentActivity activity = flash(write("app.s19", APP_S19));
        // Lets the task run for a further 300 ms after the first result, so a run that carried on
        // past the refused step would change the text checked below.
        idleFor(300);
        // The failure text holds the negative reply exactly as it was received.
        assertEquals(activity.getString(R.string.error_brush_fail2, "7F3122"), result(activity));
        // The progress dialog stays at 0% because the refusal comes before any data is
        // transferred.
        assertEquals("0%", progressText(activity));

        // A new screen for a file with only its header and end records: the file has no program
        // data to send.
        activity = flash(write("empty.s19", "S00600004844521B", "S9031000EC"));
        assertEquals(activity.getString(R.string.have_no_program_data_parsed), result(activity));
    }

    @Test
    public void theCrcRequestCoversTheBlocksInAddressOrderWithoutTheGap() throws Exception {
        // "1234" at 0x1000 and "56789" at 0x2000, listed the other way round in the file; the
        // CRC-32 of "123456789" is CBF43926.
        String path = write("crc.s19", "S30A000020003536373839C2", "S30900001000313233341C", "S70500000000FA");
        // The script expects the 0x1000 block before the 0x2000 block, although the file lists the
        // 0x2000 record first.
        connectScript(folder.getRoot(), "VCU_CAN", dateWrite(), "6EF15A",
                "3101FF00440000100000001005", "7101FF00",
                "3400440000100000000004", "74200012",
                "360131323334", "7601",
                "37", "77",
                "3400440000200000000005", "74200012",
                "36013536373839", "7601",
                "31010202CBF43926", "71010202",
                "3101FF01", "7101FF01",
                "1101", "5101");
        Procedure procedure = new Procedure();
        procedure.setVehicleName("FA80");
        procedure.setEcuName("VCU_CAN");
        // The task is built without the screen; the procedure carries the same vehicle and ECU
        // names as the statics set in setUp.
        EcuProgramTask task = new EcuProgramTask("", new String[]{path}, procedure);
        final StepExecResult[] result = new StepExecResult[1];
        // Only the final result is recorded; size and progress reports are ignored.
        task.setEcuBrushListener(new EcuBrushTask.EcuBrushListener() {
            @Override
            public void brushTotalDataSize(int size) {
            }

            @Override
            public void publishProgress(int size) {
            }

            @Override
            public void brushResult(StepExecResult stepExecResult) {
                result[0] = stepExecResult;
            }
        });

        task.start();

        // result[0] is read as soon as start() returns, so the test relies on brushResult having
        // been called by then.
        assertTrue(result[0].getMessage(), result[0].isSuccess());
    }

    /** Opens the screen, enters the program file and starts; returns once a result shows. */
    private FragmentActivity flash(String appFilePath) {
        // Each call builds a new host, so a second flash in one test starts from a fresh screen.
        FragmentActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.app_file_path)).setText(appFilePath);
        activity.findViewById(R.id.start_brush).performClick();
        // Polls the main looper for up to 10 s until the result text is no longer empty.
        await(() -> !result(activity).isEmpty());
        return activity;
    }

    private static String result(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.brush_result)).getText().toString();
    }

    private static String progressText(FragmentActivity activity) {
        // The progress dialog is looked up by the tag it is shown with, its class name.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ProgressDialog.class.getName());
        return ((TextView) dialog.getView().findViewById(R.id.progressText)).getText().toString();
    }

    /** Today's date as the task writes it to F15A: YY MM DD in BCD. */
    private static String dateWrite() {
        Calendar now = Calendar.getInstance();
        // Printing decimal fields with %02d puts their digits straight into hex pairs, which is
        // BCD: month 11 becomes the byte 0x11, not 0x0B.
        return String.format(Locale.ROOT, "2EF15A%02d%02d%02d040000000001", now.get(Calendar.YEAR) % 100,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    private String write(String name, String... lines) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Files.write replaces an existing file of the same name; the path is returned for the
        // screen's text field or for the task.
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.US_ASCII);
        return file.getPath();
    }
}
