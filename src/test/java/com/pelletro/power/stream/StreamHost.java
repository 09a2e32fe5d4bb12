package com.pelletro.power.stream;

import static com.pelletro.power.VciTestSupport.await;
import static com.pelletro.power.VciTestSupport.idleFor;

import android.app.Activity;
import android.content.Intent;

import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.fm.home.ShowShujuLiuDetile;
import com.pelletro.power.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens the data stream and actuator screens from the ECU screen's menu, against a vehicle script. */
final class StreamHost {

    /** The ECU screen opened last. */
    static ActivityController<KongzhiqQIActivity> controller;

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
        controller = Robolectric.buildActivity(KongzhiqQIActivity.class, intent).setup();
        Activity ecuScreen = controller.get();
        idleFor(1200);
        await(() -> Utils.HEX_CMD);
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
}
