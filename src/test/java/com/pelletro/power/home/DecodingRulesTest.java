package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.*;
import static com.pelletro.power.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.pelletro.power.R;
import com.pelletro.power.fm.home.ShouyeFM;
import com.pelletro.power.fm.kongzhi.ReadGuzhang;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The rules the DTC and value pages rest on: record split, DTC status, and the decoding of replies. */
@RunWith(RobolectricTestRunner.class)
public class DecodingRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        vehicleSelected();
    }

    @Test
    public void dtcIsCurrentOnlyWhenStatusBits0And3AreSetInAFourByteRecord() {
        ShouyeFM home = new ShouyeFM();
        ReadGuzhang ecu = new ReadGuzhang();
        // record, home's status, ECU screen's status; the home counts a record that is neither current nor history as neither
        String[][] cases = {{"C0730009", "1", "1"}, {"C073002B", "1", "1"}, {"C0730008", "2", "2"}, {"C0730001", "0", "2"},
                {"C073000009", "0", "2"}};
        for (String[] c : cases) {
            byte[] record = HexString.hexToByteArray(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), home.getDtcStatusName(record));
            assertEquals(c[0], Integer.parseInt(c[2]), ecu.getDtcStatusName(record));
        }
    }

    @Test
    public void dtcRecordsAreSplitAfterTheHeaderAndUnknownCodesShowTheirHex() throws Exception {
        // two whole records, then a partial one; 123400 is not in the database
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FFC07300091234000AC073");
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        String tail = " | " + screen.getString(R.string.kz_freeze_frame) + " | " + screen.getString(R.string.kz_fault_guide);
        assertEquals(Arrays.asList(
                "U0073-00 | Control module communication bus off | " + screen.getString(R.string.Cfaulttype) + tail,
                "123400 | " + screen.getString(R.string.undefinition) + " | " + screen.getString(R.string.Hfaulttype) + tail),
                rows(screen, R.id.dtclist));
    }

    @Test
    public void infoValuesOutsideTheTableOrFromANegativeReplyFallBack() throws Exception {
        // session 5 is not in the table; the voltage is refused; the VIN and the serial number do not answer
        connectScript(tmp.getRoot(), "VCU_CAN", "22F195", "62F19556312E3032", "22F186", "62F18605",
                "22C001", "7F2231", "22C002", "62C000FB");
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
        await(() -> rows(screen, R.id.ecuinfo).size() == 6 && rows(screen, R.id.ecuinfo).get(5).endsWith("Off"));
        assertEquals(Arrays.asList("VIN | ---", "Software version | V1.02", "ECU serial number | ---",
                "Diagnostic session | 0x05", "Supply voltage (V) | ---", "Ready | Off"), rows(screen, R.id.ecuinfo));
    }

    @Test
    public void infoBitFieldPastItsByteShowsDashes() {
        // the session as a 4-bit field from bit 6 runs past the one byte that is read
        SqliteP.get().getWritableDatabase().execSQL("UPDATE t_info_did SET bit_position = '6', bit_length = '4'"
                + " WHERE ecu_name = 'VCU_CAN' AND para_name = 'Diagnostic session'");
        connectShippedVehicle();
        Activity screen = openEcu("VCU_CAN", "CAN-VCU");
        await(() -> rows(screen, R.id.ecuinfo).get(5).endsWith("On"));
        assertEquals("Diagnostic session | ---", rows(screen, R.id.ecuinfo).get(3));
    }

    @Test
    public void freezeFrameValuesMissingFromTheReplyShowDashes() throws Exception {
        // U0073's reply ends inside the odometer; P0A0A has no freeze frame stored
        connectScript(tmp.getRoot(), "VCU_CAN", "1902FF", "5902FFC07300090A0A0008",
                "1904C0730001", "5904C07300090104F40D32F442008CD0103AD0110000", "19040A0A0001", "59040A0A0008");
        Activity screen = dtcList("VCU_CAN", "CAN-VCU", 2);
        for (int row = 0; row < 2; row++) {
            ListView list = screen.findViewById(R.id.dtclist);
            list.getAdapter().getView(row, null, list).findViewById(R.id.dongjiezhen).performClick();
            await(() -> rows(screen, R.id.dtclist).size() == 4 && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(row == 0 ? Arrays.asList("Vehicle speed (km/h) | 50", "Supply voltage (V) | 14.0",
                    "Drive mode | Sport", "Odometer (km) | ---") : Arrays.asList("Vehicle speed (km/h) | ---",
                    "Supply voltage (V) | ---", "Drive mode | ---", "Odometer (km) | ---"), rows(screen, R.id.dtclist));
            click(screen, R.id.Returnlevel);
        }
    }
}
