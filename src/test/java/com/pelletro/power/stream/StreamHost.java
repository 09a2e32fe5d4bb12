package com.pelletro.power.stream;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.fm.home.ShowShujuLiuDetile;
import com.pelletro.power.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.function.Supplier;

/** Opens the data stream and actuator screens from the ECU screen's menu, against a vehicle script. */
final class StreamHost {

    private StreamHost() {
    }

    /**
     * Opens the ECU screen as a tap on the ECU's row of the vehicle home does ("VCU_CAN" with control
     * "CAN-VCU"), waits for its start page to finish reading, then taps the menu row.
     */
    static Activity open(String ecu, int menuRow) {
        select(ecu);
        HomesActivity.series = "FA80";
        String[] parts = ecu.split("_");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KongzhiqQIActivity.class);
        intent.putExtra("seriesdisplay", ecu);
        intent.putExtra("seriesdisplaycontrol", parts[1] + "-" + parts[0]);
        intent.putExtra("kongzhiqi_status", true);
        Activity ecuScreen = Robolectric.buildActivity(KongzhiqQIActivity.class, intent).setup().get();
        idleFor(1200);
        await(() -> Utils.HEX_CMD ? true : null);
        ecuScreen.findViewById(menuRow).performClick();
        ShadowLooper.idleMainLooper();
        return ecuScreen;
    }

    /** Makes the ECU the current one of the ECU screen (FA80), with no exchange running. */
    static void select(String ecu) {
        KongzhiqQIActivity.carname = "FA80";
        KongzhiqQIActivity.seriesdisplay = ecu;
        Utils.HEX_CMD = true;
        ShowShujuLiuDetile.status_shujuliu = false;
    }

    /** Connects the test-mode VCI to the shipped vehicle script, res/xml/uds_test.xml. */
    static void connectShippedVehicle() {
        DiagFactory.init(RuntimeEnvironment.getApplication(), DiagFactory.TYPE_TEST);
        DiagFactory.get().setTestScript(RuntimeEnvironment.getApplication(), R.xml.uds_test);
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
    }

    /** Connects a VCI to a script of the given ECU's answers (request, response pairs). */
    static void connectScript(File dir, String ecu, String... answers) throws IOException {
        File file = new File(dir, "vehicle.xml");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("<vci firmware=\"010D\"><ecu name=\"" + ecu + "\">");
            for (int i = 0; i < answers.length; i += 2) {
                out.println("<answer request=\"" + answers[i] + "\" response=\"" + answers[i + 1] + "\"/>");
            }
            out.println("</ecu></vci>");
        }
        System.setProperty(DiagFactory.SCRIPT_PROPERTY, file.getAbsolutePath());
        DiagFactory.init(RuntimeEnvironment.getApplication(), DiagFactory.TYPE_BASIC);
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the value is there (10 s at most). */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's threads run for the given time. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
