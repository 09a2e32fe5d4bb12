// Stand-in for the maker's diagnostic database library (com.cfmoto.db.SqliteP, not served by any registry).
// Real SQLite (android.database.sqlite): on first open it runs every asset db/*.sql in name order
// (statements end with ';' at the end of a line; whole-line "--" comments are skipped).
package com.cfmoto.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cfmoto.db.po.TDtc;
import com.cfmoto.db.po.TDtcDid;
import com.cfmoto.db.po.TFreezeFrameDid;
import com.cfmoto.db.po.TFreezeFrameSpec;
import com.cfmoto.db.po.TFreezeFrameSvc;
import com.cfmoto.db.po.TInfoDid;
import com.cfmoto.db.po.TInfoSpec;
import com.cfmoto.db.po.TInfoSvc;
import com.cfmoto.db.po.TIocDid;
import com.cfmoto.db.po.TIocGroup;
import com.cfmoto.db.po.TParaDid;
import com.cfmoto.db.po.TParaSpec;
import com.cfmoto.db.po.TParaSvc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The diagnostic database: ECU information, trouble codes, freeze frames, data stream and actuator definitions. */
public class SqliteP extends SQLiteOpenHelper {

    private static final String DB_NAME = "diag.db";
    private static final String SQL_DIR = "db";
    private static final String LAYOUT = "byte_start, byte_length, bit_position, bit_length, para_type, value_type, "
            + "encoding_type, display_type, factor, voffset";

    private static volatile SqliteP instance;
    private final Context context;

    private SqliteP(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /** Hands over the application's context; called once from Application.onCreate. */
    public static void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new SqliteP(context.getApplicationContext());
    }

    public static SqliteP get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String[] files = context.getAssets().list(SQL_DIR);
            Arrays.sort(files);
            for (String file : files) {
                if (!file.endsWith(".sql")) {
                    continue;
                }
                for (String statement : readAsset(SQL_DIR + "/" + file).split(";[ \\t]*\\r?(\\n|$)")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the database scripts", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readAsset(String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (String line : out.toString(StandardCharsets.UTF_8.name()).split("\n")) {
                if (!line.trim().startsWith("--")) {
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        }
    }

    private interface Row<T> {
        T read(Cursor c);
    }

    private <T> List<T> list(String sql, Row<T> row, String... args) {
        List<T> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                result.add(row.read(c));
            }
        }
        return result;
    }

    private <T> T first(String sql, Row<T> row, String... args) {
        List<T> result = list(sql + " LIMIT 1", row, args);
        return result.isEmpty() ? null : result.get(0);
    }

    private static Integer intOrNull(Cursor c, int i) {
        return c.isNull(i) ? null : c.getInt(i);
    }

    // ---- ECU information ----

    private static TInfoSvc infoSvc(Cursor c) {
        TInfoSvc svc = new TInfoSvc();
        svc.setParaName(c.getString(0));
        svc.setDid(c.getString(1));
        return svc;
    }

    public List<TInfoSvc> queryInfoSvcList(String ecuName) {
        return list("SELECT para_name, did FROM t_info_svc WHERE ecu_name = ? ORDER BY id", SqliteP::infoSvc, ecuName);
    }

    public TInfoSvc queryInfoSvc(String ecuName, String paraName) {
        return first("SELECT para_name, did FROM t_info_svc WHERE ecu_name = ? AND para_name = ? ORDER BY id",
                SqliteP::infoSvc, ecuName, paraName);
    }

    public TInfoDid queryInfoDid(String ecuName, String paraName) {
        return first("SELECT " + LAYOUT + " FROM t_info_did WHERE ecu_name = ? AND para_name = ? ORDER BY id",
                c -> layout(c, new TInfoDid()), ecuName, paraName);
    }

    private static <T extends TInfoDid> T layout(Cursor c, T d) {
        d.setByteStart(c.getString(0));
        d.setByteLength(c.getString(1));
        d.setBitPosition(c.getString(2));
        d.setBitLength(c.getString(3));
        d.setParaType(c.getString(4));
        d.setValueType(c.getString(5));
        d.setEncodingType(c.getString(6));
        d.setDisplayType(c.getString(7));
        d.setFactor(c.getString(8));
        d.setVoffset(c.getString(9));
        return d;
    }

    public TInfoSpec queryInfoSpec(String ecuName, String paraName) {
        return first("SELECT discrete_paese FROM t_info_spec WHERE ecu_name = ? AND para_name = ? ORDER BY id", c -> {
            TInfoSpec s = new TInfoSpec();
            s.setDiscretePaese(c.getString(0));
            return s;
        }, ecuName, paraName);
    }

    // ---- trouble codes ----

    /** byteType: "readdtc" or "cleardtc". */
    public TDtcDid queryDtcDidByByteType(String ecuName, String byteType) {
        return first("SELECT request, byte_start, byte_length, status_length FROM t_dtc_did"
                + " WHERE ecu_name = ? AND byte_type = ? ORDER BY id", c -> {
            TDtcDid d = new TDtcDid();
            d.setRequest(c.getString(0));
            d.setByteStart(c.getString(1));
            d.setByteLength(c.getString(2));
            d.setStatusLength(c.getString(3));
            return d;
        }, ecuName, byteType);
    }

    public TDtc queryDtcByDtcCode(String ecuName, String dtcCode) {
        return first("SELECT dtc_code, dsp_name, dtc_name FROM t_dtc WHERE ecu_name = ? AND dtc_code = ? ORDER BY id",
                c -> {
                    TDtc d = new TDtc();
                    d.setDtcCode(c.getString(0));
                    d.setDspName(c.getString(1));
                    d.setDtcName(c.getString(2));
                    return d;
                }, ecuName, dtcCode);
    }

    // ---- freeze frames ----

    public List<TFreezeFrameSvc> queryTFreezeFrameSvcList(String ecuName) {
        return list("SELECT para_name, did, dtc_field_start_byte, dtc_field_byte_length FROM t_freeze_frame_svc"
                + " WHERE ecu_name = ? ORDER BY id", c -> {
            TFreezeFrameSvc s = new TFreezeFrameSvc();
            s.setParaName(c.getString(0));
            s.setDid(c.getString(1));
            s.setDtcFieldStartByte(c.getString(2));
            s.setDtcFieldByteLength(c.getString(3));
            return s;
        }, ecuName);
    }

    public TFreezeFrameDid queryTFreezeFrameDid(String ecuName, String paraName) {
        return first("SELECT " + LAYOUT + ", did, precision FROM t_freeze_frame_did"
                + " WHERE ecu_name = ? AND para_name = ? ORDER BY id", c -> {
            TFreezeFrameDid d = layout(c, new TFreezeFrameDid());
            d.setDid(c.getString(10));
            d.setPrecision(c.getString(11));
            return d;
        }, ecuName, paraName);
    }

    public TFreezeFrameSpec queryTFreezeFrameSpec(String ecuName, String paraName) {
        return first("SELECT discrete_paese FROM t_freeze_frame_spec WHERE ecu_name = ? AND para_name = ? ORDER BY id",
                c -> {
                    TFreezeFrameSpec s = new TFreezeFrameSpec();
                    s.setDiscretePaese(c.getString(0));
                    return s;
                }, ecuName, paraName);
    }

    // ---- data stream ----

    public List<TParaSvc> queryParaSvcList(String ecuName) {
        return list("SELECT id, para_name, did, mode FROM t_para_svc WHERE ecu_name = ? ORDER BY id", c -> {
            TParaSvc s = new TParaSvc();
            s.setId(intOrNull(c, 0));
            s.setParaName(c.getString(1));
            s.setDid(c.getString(2));
            s.setMode(c.getString(3));
            return s;
        }, ecuName);
    }

    public TParaSpec queryParaSpec(String ecuName, String paraName) {
        return first("SELECT para_name, para_unit, discrete_paese FROM t_para_spec"
                + " WHERE ecu_name = ? AND para_name = ? ORDER BY id", c -> {
            TParaSpec s = new TParaSpec();
            s.setParaName(c.getString(0));
            s.setParaUnit(c.getString(1));
            s.setDiscretePaese(c.getString(2));
            return s;
        }, ecuName, paraName);
    }

    public TParaDid queryParaDid(String ecuName, String paraName) {
        return first("SELECT " + LAYOUT + " FROM t_para_did WHERE ecu_name = ? AND para_name = ? ORDER BY id", c -> {
            TParaDid d = new TParaDid();
            d.setByteStart(c.getString(0));
            d.setByteLength(c.getString(1));
            d.setBitPosition(c.getString(2));
            d.setBitLength(c.getString(3));
            d.setParaType(c.getString(4));
            d.setValueType(c.getString(5));
            d.setEncodingType(c.getString(6));
            d.setDisplayType(c.getString(7));
            d.setFactor(c.getString(8));
            d.setvOffset(c.getString(9));
            return d;
        }, ecuName, paraName);
    }

    // ---- actuator tests (I/O control) ----

    public List<TIocGroup> queryIocGroupList(String ecuName) {
        return list("SELECT id, name, did FROM t_ioc_group WHERE ecu_name = ? ORDER BY id", c -> {
            TIocGroup g = new TIocGroup();
            g.setId(intOrNull(c, 0));
            g.setName(c.getString(1));
            g.setDid(c.getString(2));
            return g;
        }, ecuName);
    }

    public List<TIocDid> queryIocDidList(String ecuName, String groupId) {
        return list("SELECT group_id, para_name, byte_start, byte_length, bit_position, bit_length, type, min_value,"
                + " max_value, factor, voffset, unit, prase FROM t_ioc_did WHERE ecu_name = ? AND group_id = ?"
                + " ORDER BY id", c -> {
            TIocDid d = new TIocDid();
            d.setGroupId(intOrNull(c, 0));
            d.setParaName(c.getString(1));
            d.setByteStart(c.getString(2));
            d.setByteLength(c.getString(3));
            d.setBitPosition(c.getString(4));
            d.setBitLength(c.getString(5));
            d.setType(c.getString(6));
            d.setMinValue(c.getString(7));
            d.setMaxValue(c.getString(8));
            d.setFactor(c.getString(9));
            d.setVoffset(c.getString(10));
            d.setUnit(c.getString(11));
            d.setPrase(c.getString(12));
            return d;
        }, ecuName, groupId);
    }
}
