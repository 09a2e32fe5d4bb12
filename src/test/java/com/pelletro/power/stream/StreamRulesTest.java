/*
 * Checks the decoding and request-building rules one layer below the screens. Parameters are
 * written straight into the app's SQLite tables, and a request/reply script plays the vehicle. The
 * decode and seed-reply tests call StreamHost.select and drive ShuuliuDetileListAdpeter directly,
 * the I/O test goes through the actuator page, and the last test calls SeedKey alone. Each script
 * file is written to the temporary folder, and the script property is cleared after each test.
 */
package com.pelletro.power.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TParaSvc;
import com.pelletro.power.R;
import com.pelletro.power.VciTestSupport;
import com.pelletro.power.adpter.ShuuliuDetileListAdpeter;
import com.pelletro.power.adpter.ZhixiingqiDetileListAdpeter;
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.presenter.SeedKey;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules under the two jobs: decoding a reply per parameter type, building the I/O request, seed to key. */
@RunWith(RobolectricTestRunner.class)
public class StreamRulesTest {

    /**
     * Holds the script files passed to connectScript; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // DiagFactory reads the script path from this system property on each connect(), so
        // clearing it keeps one test's script from reaching the next.
        System.clearProperty("vci.script");
    }

    /**
     * Adds one DEC_CAN parameter to the three parameter tables: its read request (mode 22, with
     * the 22 prefix in the did), its byte and bit layout with factor 1 and offset 0, and its value
     * table. Byte 3 is the first byte after the 62 and the two DID bytes of a reply.
     */
    private static void para(SQLiteDatabase db, String name, String did, String start, String length, String bitPos,
                             String bitLength, String paraType, String valueType, String displayType, String table) {
        db.execSQL("INSERT INTO t_para_svc (ecu_name, para_name, did, mode) VALUES ('DEC_CAN', ?, ?, '22')",
                new Object[]{name, did});
        db.execSQL("INSERT INTO t_para_did (ecu_name, para_name, byte_start, byte_length, bit_position, bit_length,"
                + " para_type, value_type, encoding_type, display_type, factor, voffset)"
                + " VALUES ('DEC_CAN', ?, ?, ?, ?, ?, ?, ?, '', ?, '1', '0')",
                new Object[]{name, start, length, bitPos, bitLength, paraType, valueType, displayType});
        db.execSQL("INSERT INTO t_para_spec (ecu_name, para_name, para_unit, discrete_paese) VALUES ('DEC_CAN', ?, '', ?)",
                new Object[]{name, table});
    }

    @Test
    public void repliesAreDecodedByTheParameterTypeAndLayout() throws Exception {
        SQLiteDatabase db = SqliteP.get().getWritableDatabase();
        // Each call is one case: bits from the middle of two bytes, a value missing from its
        // table, HEX and BIT display, an ASCII string, a DID the script never answers, and a reply
        // shorter than its layout.
        para(db, "Wide bits", "22A001", "3", "2", "2", "12", "LINEAR", "A_UINT32", "", "");
        para(db, "Unknown state", "22A002", "3", "1", "0", "8", "TEXTTABLE", "A_UINT32", "", "{\"0\":\"Off\"}");
        para(db, "Raw hex", "22A003", "3", "2", "0", "16", "IDENTICAL", "A_UINT32", "HEX", "");
        para(db, "Bits", "22A004", "3", "1", "0", "8", "IDENTICAL", "A_UINT32", "BIT", "");
        para(db, "Serial", "22F18A", "3", "2", "0", "16", "IDENTICAL", "A_ASCIISTRING", "", "");
        para(db, "Not answered", "22A005", "3", "1", "0", "8", "LINEAR", "A_UINT32", "", "");
        para(db, "Too short", "22A006", "3", "2", "0", "16", "LINEAR", "A_UINT32", "", "");
        // After the session pair 1003/5003, each pair is a request and its reply; 22A005 has no
        // reply, and 62A00601 carries one data byte where two are laid out.
        VciTestSupport.connectScript(folder.getRoot(), "DEC_CAN", "1003", "5003",
                "22A001", "62A001ABCD", "22A002", "62A0021F", "22A003", "62A00300FF", "22A004", "62A00405",
                "22F18A", "62F18A48454C4C4F", "22A006", "62A00601");
        StreamHost.select("DEC_CAN");

        List<TParaSvc_M> rows = new ArrayList<>();
        // The rows are asserted by index in the order para was called, so the test relies on the
        // query returning them in that order.
        for (TParaSvc svc : SqliteP.get().queryParaSvcList("DEC_CAN")) {
            TParaSvc_M row = new TParaSvc_M();
            row.setDid(svc.getDid());
            row.setParaName(svc.getParaName());
            row.setSelect(1);
            rows.add(row);
        }
        ShuuliuDetileListAdpeter adapter = new ShuuliuDetileListAdpeter(RuntimeEnvironment.getApplication(), rows,
                new TextView(RuntimeEnvironment.getApplication()));
        adapter.startHandler();
        // Waits for the last row's value, then stops reading and idles so that the cancelled
        // reader's pending work runs before the asserts.
        VciTestSupport.await(() -> rows.get(6).getValue());
        adapter.cancleHandler();
        VciTestSupport.idleFor(600);

        // Worked: 0xABCD >> 2 = 0x2AF3, whose low 12 bits are 0xAF3 = 2803, shown as a float with
        // factor 1 and offset 0.
        assertEquals("2803.0", rows.get(0).getValue());    // bits 2..13 of ABCD
        assertEquals("0x1F", rows.get(1).getValue());      // not in the value table
        // HEX display keeps both bytes as text, leading zeros included; BIT display writes 0x05 as
        // eight bits, most significant first.
        assertEquals("00FF", rows.get(2).getValue());
        assertEquals("00000101", rows.get(3).getValue());
        assertEquals("HELLO", rows.get(4).getValue());     // F18A runs to the end of the reply
        // A DID without a reply leaves the value null, while a reply too short for its layout
        // gives ---.
        assertNull(rows.get(5).getValue());
        assertEquals("---", rows.get(6).getValue());
    }

    @Test
    public void ioRequestIsBuiltFromTheParameterLayout() throws Exception {
        SQLiteDatabase db = SqliteP.get().getWritableDatabase();
        // The request the rows build is 2F, the group's DID and a 03 byte, then the parameter
        // bytes, so byte_start 4 is the first byte after those four.
        db.execSQL("INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (10, 'IOT_CAN', 'Pump', '0A0B')");
        String ioc = "INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position,"
                + " bit_length, type, min_value, max_value, factor, voffset, unit, prase)"
                + " VALUES ('IOT_CAN', 10, ?, ?, ?, ?, ?, ?, ?, ?, ?, '0', '', ?)";
        db.execSQL(ioc, new Object[]{"Level", "4", "2", "0", "16", "LINEAR", "300", "1000", "2", ""});
        db.execSQL(ioc, new Object[]{"Mode", "6", "1", "2", "2", "TEXTTABLE", "0", "2", "1",
                "{\"0\":\"Low\",\"1\":\"Mid\",\"2\":\"High\"}"});
        db.execSQL(ioc, new Object[]{"Flag", "6", "1", "7", "1", "TEXTTABLE", "0", "1", "1", "{\"0\":\"Off\",\"1\":\"On\"}"});
        db.execSQL("INSERT INTO t_ioc_group (id, ecu_name, name, did) VALUES (11, 'IOT_CAN', 'Valve', '0C0D')");
        String valve = "INSERT INTO t_ioc_did (ecu_name, group_id, para_name, byte_start, byte_length, bit_position,"
                + " bit_length, type, min_value, max_value, factor, voffset, unit, prase)"
                + " VALUES ('IOT_CAN', 11, ?, ?, ?, '0', ?, 'LINEAR', ?, ?, ?, ?, '', '')";
        db.execSQL(valve, new Object[]{"Speed", "4", "1", "8", "0", "10", "1", "0"});
        db.execSQL(valve, new Object[]{"Position", "5", "2", "16", "100", "150", "2", "-100"});
        // level at its minimum, 300 (600 shown with factor 2) = 012C; mode 2 at bits 2-3 and flag 1 at bit 7
        // share byte 6: 08 | 80. The valve's page gets a seed reply without a seed; speed 0, position shown 100
        // to 200 (raw 100 to 150), 120 shown = (120 + 100) / 2 = 006E
        VciTestSupport.connectScript(folder.getRoot(), "IOT_CAN", "1003", "5003", "2701", "67010000", "2701", "6701",
                "2F0A0B03012C88", "6F0A0B03012C88", "2F0C0D0300006E", "6F0C0D0300006E");
        Activity host = StreamHost.open("IOT_CAN", R.id.Actuatortest);

        ListView rows = ActuatorTest.openGroup(host, 0);
        // The level starts at its minimum raw value 300, shown as 300 × 2 + 0 = 600.
        assertEquals("600", ((TextView) ActuatorTest.row(rows, 0).findViewById(R.id.seekBar_value)).getText().toString());
        // Picks High for Mode and On for Flag, the two values packed into byte 6 of the expected
        // request.
        ActuatorTest.radio(rows, 1, 2).performClick();
        ActuatorTest.radio(rows, 2, 1).performClick();
        // The script has a reply only for 2F0A0B03012C88, so success means the built request
        // matched it byte for byte.
        TextView result = ActuatorTest.execute(host, rows);
        assertEquals(host.getString(R.string.testsuccess), result.getText().toString());

        host.findViewById(R.id.Next).performClick();
        rows = ActuatorTest.openGroup(host, 1);
        View position = ActuatorTest.row(rows, 1);
        // Position starts at its minimum: raw 100 × 2 − 100 = 100.
        assertEquals("100", ((ZhixiingqiDetileListAdpeter) rows.getAdapter()).getValuelist().get(1).getValue());
        ((SeekBar) position.findViewById(R.id.seekBar_did)).setProgress(20);
        rows.getAdapter().getView(0, position, rows);   // its view is reused for the speed, whose range is 10
        // The expected request keeps speed at 00 and position at 006E. Rebinding the position's
        // view for the speed must therefore neither carry progress 20 into the speed, whose
        // maximum is 10, nor lose the 120.
        result = ActuatorTest.execute(host, rows);
        assertEquals(host.getString(R.string.testsuccess), result.getText().toString());
    }

    @Test
    public void readingStartsAfterASeedReplyWithoutSeed() throws Exception {
        // Only the layout is inserted for KBOX_EAE0_CAN, because the row below is built by hand
        // instead of being queried.
        SqliteP.get().getWritableDatabase().execSQL("INSERT INTO t_para_did (ecu_name, para_name, byte_start,"
                + " byte_length, bit_position, bit_length, para_type, value_type, encoding_type, display_type, factor,"
                + " voffset) VALUES ('KBOX_EAE0_CAN', 'Speed', '3', '1', '0', '8', 'LINEAR', 'A_UINT32', '', '', '1', '0')");
        // 2701 is answered by 6701 with no seed bytes, and reading must still go on to 22B001.
        VciTestSupport.connectScript(folder.getRoot(), "KBOX_EAE0_CAN", "1003", "5003", "2701", "6701",
                "22B001", "62B00132");
        StreamHost.select("KBOX_EAE0_CAN");
        TParaSvc_M row = new TParaSvc_M();
        row.setDid("22B001");
        row.setParaName("Speed");
        row.setSelect(1);
        ShuuliuDetileListAdpeter adapter = new ShuuliuDetileListAdpeter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(row), new TextView(RuntimeEnvironment.getApplication()));
        adapter.startHandler();
        // 0x32 = 50 with factor 1 and offset 0 gives 50.0.
        assertEquals("50.0", VciTestSupport.await(row::getValue));
        adapter.cancleHandler();
        VciTestSupport.idleFor(600);
    }

    @Test
    public void seedGivesTheKeyTheVehicleExpects() {
        // res/xml/uds_test.xml: VCU_CAN answers 2701 with seed 11223344 and accepts 2702 69254DEB
        assertEquals("69254DEB", SeedKey.seedToKey("FA80", "VCU_CAN", "11223344", 1, null));
        // A fifth argument gives a different key for the same seed, and level 2 gives a different
        // key from level 1.
        assertNotEquals("69254DEB", SeedKey.seedToKey("FA80", "VCU_CAN", "11223344", 1, "01020304"));
        assertNotEquals(SeedKey.seedToKey("FA80", "VCU_CAN", "11223344", 1, null),
                SeedKey.seedToKey("FA80", "VCU_CAN", "11223344", 2, null));
        // A level without a key rule yields an empty string, not an exception.
        assertEquals("", SeedKey.seedToKey("FA80", "VCU_CAN", "11223344", 3, null));
        // The level comes from the sub-function byte after 67: 09 gives 2 and 01 gives 1.
        assertEquals(2, SeedKey.getSecurityAccessLevel("670912345678"));
        assertEquals(1, SeedKey.getSecurityAccessLevel("670112345678"));
    }
}
