package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.*;
import static com.pelletro.power.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.pelletro.power.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The ECU screen (KongzhiqQIActivity): information, the ECU's DTCs, freeze frame, fault guide, clearing. */
@RunWith(RobolectricTestRunner.class)
public class EcuScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        vehicleSelected();
    }

    private static void tapRowButton(Activity screen, int row, int button) {
        ListView list = screen.findViewById(R.id.dtclist);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
        settle();
    }

    @Test
    public void ecuInformationShowsEachDecodedValue() {
        connectShippedVehicle();
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
        await(() -> rows(screen, R.id.ecuinfo).size() == 6 && !rows(screen, R.id.ecuinfo).get(5).endsWith("---"));
        assertEquals(Arrays.asList("VIN | " + VIN, "Software version | V1.02", "ECU serial number | 123456",
                "Diagnostic session | Default session", "Supply voltage (V) | 14.0", "Ready | On"),
                rows(screen, R.id.ecuinfo));
    }

    @Test
    public void ecuDtcsShowCodeTextAndStatus() {
        connectShippedVehicle();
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
        assertEquals(Arrays.asList("Vehicle speed (km/h) | 50", "Supply voltage (V) | 14.0", "Drive mode | Sport",
                "Odometer (km) | 12345"), rows(screen, R.id.dtclist));

        click(screen, R.id.Returnlevel);
        await(() -> screen.findViewById(R.id.kongzhiqiselect) != null && rows(screen, R.id.dtclist).size() == 2
                && screen.findViewById(R.id.Returnlevel) == null);
    }

    @Test
    public void freezeFrameTipWhenTheEcuHasNone() throws Exception {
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
        tapRowButton(screen, 1, R.id.zhiyaobangzhu);
        assertTrue(text(screen, R.id.titleText).equals(screen.getString(R.string.kz_fault_guide)));

        click(screen, R.id.Returnlevel);
        await(() -> screen.findViewById(R.id.dtclist) instanceof ListView && rows(screen, R.id.dtclist).size() == 2);
    }

    @Test
    public void clearingTheEcuDtcsReportsSuccess() {
        connectShippedVehicle();
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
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
        click(screen, R.id.kongzhiqiselect);
        assertEquals(screen.getString(R.string.not_support), text(screen, R.id.showmsg));
        List<String> none = rows(screen, R.id.dtclist);
        assertEquals(0, none.size());
    }
}
