package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.*;
import static com.pelletro.power.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.actia.sdvci.utils.HexString;
import com.pelletro.power.R;
import com.pelletro.power.fm.home.ShouyeFM;
import com.pelletro.power.fm.kongzhi.ReadGuzhang;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
