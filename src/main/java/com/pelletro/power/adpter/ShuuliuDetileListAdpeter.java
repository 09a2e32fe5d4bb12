/*
 * Shows the selected diagnostic parameters in a list and keeps refreshing their values by polling
 * an ECU over the DiagFactory link, driven by a chain of handler messages. startHandler waits on
 * the shared Utils.HEX_CMD flag and may first run a seed-and-key exchange for one series. It then
 * opens the connection once and reads one list item per message; each step does its blocking
 * request on a new thread and posts the next message. Replies are cut to the parameter's bytes or
 * bits by subRespCodeByParaDid, turned into display text by parseSubRespCode2ParaValue and stored
 * on the item. getView shows them after each full pass. cancleHandler ends the connection and
 * clears HEX_CMD_STATUS, so workers that check it afterwards return or skip posting.
 */
package com.pelletro.power.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.cfmoto.db.SqliteP;
import com.cfmoto.db.po.TParaDid;
import com.cfmoto.db.po.TParaSpec;
import com.cfmoto.security.SeedKey;
import com.pelletro.power.DiagConnHelper;
import com.pelletro.power.R;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.fm.home.ShowShujuLiuDetile;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.GsonTools;
import com.pelletro.power.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list view calls getCount, getItem and getView on this adapter. The no-argument Handler below
 * uses the Looper of the thread that builds the adapter, and that is where notifyDataSetChanged
 * and the view updates of message 4003 run.
 */
public class ShuuliuDetileListAdpeter extends BaseAdapter {

    /**
     * Holds only the items whose getSelect() is 1. They are the same objects as in the caller's
     * list, so the values the loop sets are visible there too.
     */
    List<TParaSvc_M> list = new ArrayList<>();
    Context context;
    /**
     * Reset to the Readdatastream string when the loop stops in message 4003.
     */
    TextView readdata;

    /**
     * Run flag for the polling loop: workers check it before sending and again before posting the
     * next message. startHandler sets it true and message 4003 sets it false.
     */
    private boolean HEX_CMD_STATUS = true;

    /**
     * A null input list leaves the adapter empty, and startHandler then starts nothing.
     */
    public ShuuliuDetileListAdpeter(Context context, List<TParaSvc_M> mlist,TextView readdata) {
        super();
        this.context = context;

        this.readdata=readdata;
        sjlmap.clear();
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {

                if (mlist.get(i).getSelect() == 1) {
                    list.add(mlist.get(i));
                }

            }
        }

        // For these commands the reply is kept from the start byte to its end rather than cut to a
        // fixed length; see subRespCodeByParaDid.
        mListDids = Arrays.asList("22F18A", "22F187", "22F197", "22F193", "22F195");
    }

    /**
     * Reply cache for one pass, keyed by the command sent, so items sharing a command cause one
     * request per pass. A null reply is cached too, and message 101 clears the cache before the
     * next pass.
     */
    private Map<String, DiagHexaResult> sjlmap = new LinkedHashMap<>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        if (view == null) {
            // A recycled row is reused as it is, so every text view below must be set on each call
            // or it would show another item's text.
            view = LayoutInflater.from(context).inflate(R.layout.layout_shuju_dtile_items, null);
        }

        TParaSvc_M tpara = list.get(position);


        TextView data_name = view.findViewById(R.id.data_name);
        TextView data_unit = view.findViewById(R.id.data_unit);
        TextView data_value = view.findViewById(R.id.data_value);

        // Line breaks in the stored name are removed before the localized text is looked up.
        data_name.setText(DataStaticClass.getLangugeShowString(tpara.getParaName().trim().replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "")));

        // A null or empty value, as before the item's first read, shows ---.
        if(tpara.getValue()!=null&&tpara.getValue().length()>0){
            data_value.setText(tpara.getValue());
        }else{
            data_value.setText("---");
        }



        // Checks the text just set, so values shown as .00 or .0 get a leading zero and --- passes
        // through unchanged.
        if(".00".equals(data_value.getText().toString())){
            data_value.setText("0.00");
        }else if(".0".equals(data_value.getText().toString())){
            data_value.setText("0.0");
        }



        data_unit.setText(tpara.getUnit());

        return view;
    }

    /**
     * Set when startHandler posts 2000, so later passes go straight to 4001 until setFlage clears
     * it.
     */
    boolean seedKey_status=false;

    /**
     * Makes the next startHandler repeat the seed-and-key exchange for the KBOX_EAE0_CAN series.
     */
    public void setFlage(){
        seedKey_status=false;
    }

    /**
     * Number of items started in the current pass, counted from 1. Message 45 increments it, its
     * worker reads item p - 1, and startHandler resets it to 0.
     */
    int p = 0;
    // Message-driven diagnostic loop: 45 reads the next parameter, 48 refreshes the list, 101 restarts the cycle
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {



                // Sends 1003 and, if the loop is still running, posts 2001; the reply is not
                // checked.
                case 2000:

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            if(!HEX_CMD_STATUS){
                                return;
                            }
                            // Utils.HEX_CMD stays false while a request is in flight, so
                            // startHandler's wait loop does not begin a pass on top of it.
                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1003", false);
                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(2001);
                            }

                            Utils.HEX_CMD = true;
                            Log.e("SEED_KEY","1003");

                        }
                    }.start();
                    break;
                case 2001:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            if(!HEX_CMD_STATUS){
                                return;
                            }
                            Utils.HEX_CMD = false;
                            DiagHexaResult seedReply = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "2701", false);


                            // A reply beginning 6701 yields the hex after its first four
                            // characters as the seed: reply 6701A1B2C3D4 gives A1B2C3D4. Any other
                            // reply, or none, skips the key step and goes to 4001.
                            if (seedReply != null && seedReply.getRawBytes() != null) {
                                String seedReplyHex = com.actia.sdvci.utils.HexString.bytesToHex(seedReply.getRawBytes());

                                if (seedReplyHex.startsWith("6701")) {
                                    String seed = seedReplyHex.substring(4);
                                    Log.e("SEED_KEY", "seeddkeystr:" + seed);

                                    int iSecurityLevel = 1;


                                    // Security level 3 is passed to SeedKey when Utils.isEnCiPher
                                    // is true for the current Type, Mode and RealName; otherwise
                                    // level 1 is used.
                                    if (Utils.isEnCiPher(Utils.Type, Utils.Mode, Utils.RealName))

                                        iSecurityLevel = 3;

                                    else

                                        iSecurityLevel = 1;

                                    Log.e("iSecurityLevel", "iSecurityLevel:" + iSecurityLevel + "Type:" + Utils.Type + "Mode:" + Utils.Mode + "RealName:" + Utils.RealName);



                                    // The key goes back to the handler thread as msg.obj of a 2002
                                    // message.
                                    String key = SeedKey.seedToKey(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, seed,iSecurityLevel, null);
                                    Message krymessage=handler.obtainMessage();
                                    krymessage.what=2002;
                                    krymessage.obj=key;
                                    handler.sendMessage(krymessage);
                                    Log.e("SEED_KEY", "2701=>key computed");

                                } else {
                                    handler.sendEmptyMessage(4001);
                                }
                            } else {
                                handler.sendEmptyMessage(4001);
                            }
                            Utils.HEX_CMD = true;
                        }
                    }.start();


                    break;
                case 2002:


                    // With a null or empty key no key is sent and reading starts with 4001.
                    if(msg.obj  != null && ((String) msg.obj).length()>0){
                        final String key= (String) msg.obj;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                // The key text is appended to 2702 to form the command.
                                final String sendkey = "2702" + key;
                                if(!HEX_CMD_STATUS){
                                    return;
                                }
                                Utils.HEX_CMD = false;
                                DiagHexaResult result = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay,sendkey, false);
                                // Every outcome of the key request leads on to 4001, so reading
                                // starts whether or not the reply begins 6702.
                                if (result != null && result.getRawBytes() != null) {
                                    String data = HexString.bytesToHex(result.getRawBytes());
                                    if(data.startsWith("6702")){
                                        Log.e("SEED_KEY","2702");
                                        handler.sendEmptyMessage(4001);
                                    }else{
                                        handler.sendEmptyMessage(4001);
                                    }

                                }else{
                                    handler.sendEmptyMessage(4001);
                                }
                                Utils.HEX_CMD = true;

                            }
                        }.start();
                    }else{
                        handler.sendEmptyMessage(4001);
                    }
                    break;

                // Sends 1003 and goes straight to reading with 45, without the connection step of
                // 4001.
                case 1200:
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            if(!HEX_CMD_STATUS){
                                return;
                            }
                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1003", false);
                            Log.e("ABS_CAN_SEND", "1003");

                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(45);
                            }

                            Utils.HEX_CMD = true;


                        }
                    }.start();
                    break;

                case 4001:

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS){
                                return;
                            }

                            Utils.HEX_CMD = false;
                            // The connection is opened once per start. cancleHandler clears
                            // isInintConn, so the next start opens it again.
                            if(!isInintConn){
                                DiagConnHelper.initConn(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay,KongzhiqQIActivity.seriesdisplay);
                                isInintConn=true;
                            }
                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(45);
                            }

                            Utils.HEX_CMD = true;
                        }
                    }.start();



                    break;

                // Ends the connection, then 4003 stops the loop on the handler thread.
                case 4002:

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS){
                                return;
                            }

                            Utils.HEX_CMD = false;
                            DiagConnHelper.endOfConn(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay);
                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(4003);
                            }
                            Utils.HEX_CMD = true;
                        }
                    }.start();
                    break;
                // Runs on the handler thread, so it may touch the view. Clearing HEX_CMD_STATUS
                // stops workers that check it later, and removing all messages drops steps already
                // queued.
                case 4003:
                    readdata.setText(R.string.Readdatastream);
                    ShowShujuLiuDetile.status_shujuliu=false;
                    HEX_CMD_STATUS=false;
                    handler.removeCallbacksAndMessages(null);

                    break;


                // Sends 1001, then 1200, which sends 1003 before reading.
                case 1201:

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS){
                                return;
                            }

                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1001", false);
                            Log.e("ABS_CAN_SEND==>1201", "1001");
                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(1200);
                            }

                            Utils.HEX_CMD = true;
                        }
                    }.start();
                    break;
                // Sends 1001, then 101, which clears the cache and starts a new pass.
                case 1202:

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS){
                                return;
                            }

                            Utils.HEX_CMD = false;
                            DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, KongzhiqQIActivity.seriesdisplay, KongzhiqQIActivity.seriesdisplay, "1001", false);
                            Log.e("ABS_CAN_SEND==>1202", "1001");
                            if(HEX_CMD_STATUS){
                                handler.sendEmptyMessage(101);
                            }
                            Utils.HEX_CMD = true;
                        }
                    }.start();
                    break;

                // p is incremented on the handler thread before the worker starts. The next 45 is
                // posted only when the worker ends, so items are read one at a time.
                case 45:
                    p++;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if(!HEX_CMD_STATUS){
                                return;
                            }
                            String ecuName = KongzhiqQIActivity.seriesdisplay;
                            String seriesdisplay = KongzhiqQIActivity.seriesdisplay;

                            int index = p - 1;
                            // A 45 arriving after every item was read returns here, before
                            // Utils.HEX_CMD is touched.
                            if (index >= list.size()) {
                                return;
                            }

                            String mdid = list.get(index).getDid();

                            DiagHexaResult result = null;
                            Utils.HEX_CMD = false;

                            String hexcmd = mdid;
                            // For the EPS_K series every item sends the same fixed command instead
                            // of its DID. With the cache, one request then serves the whole pass.
                            if(KongzhiqQIActivity.seriesdisplay.equals("EPS_K")){
                                hexcmd="8112F121A5";
                            }

                            // A cached null reply is treated as a failed read for later items
                            // sharing the command.
                            if (sjlmap.containsKey(hexcmd) == false) {
                                result = DiagFactory.get().diagHexa(KongzhiqQIActivity.carname, ecuName, seriesdisplay, hexcmd, false);
                                sjlmap.put(hexcmd, result);

                                Log.e("SendDiagHexaResult","hexCmd:"+hexcmd);
                            } else {
                                result = sjlmap.get(hexcmd);
                                Log.e("SendDiagHexaResult","hexCmd.get()");

                            }

                            if (result != null && result.getRawBytes() != null) {
                                String respCode = com.actia.sdvci.utils.HexString.bytesToHex(result.getRawBytes());

                                // The DID record gives the byte and bit layout; without it the
                                // item keeps its previous value. The spec is used only for
                                // TEXTTABLE lookups.
                                TParaDid paraDid = SqliteP.get().queryParaDid(ecuName, list.get(index).getParaName());
                                if (paraDid != null) {
                                    String subRespCode = subRespCodeByParaDid(respCode, paraDid,hexcmd);
                                    TParaSpec spec = SqliteP.get().queryParaSpec(ecuName, list.get(index).getParaName());
                                    String value = parseSubRespCode2ParaValue(subRespCode, paraDid, spec);
                                    list.get(index).setValue(value);
                                }
                                // More items remain while p is below the size. With three items,
                                // after the third read p is 3, so 48 refreshes the view and the
                                // block at the end posts 101.
                                if (p < list.size()) {

                                    if (sjlmap.containsKey(hexcmd)) {
                                    }

                                    if(HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(45);
                                    }

                                } else {
                                    handler.sendEmptyMessage(48);
                                }
                            } else {
                                // A failed read posts 46, which posts 45 from the handler thread,
                                // so the next item is still tried.
                                if (p < list.size()) {

                                    if (sjlmap.containsKey(hexcmd)) {
                                    }

                                    if(HEX_CMD_STATUS){
                                        handler.sendEmptyMessage(46);
                                    }


                                } else {
                                    handler.sendEmptyMessage(48);
                                }
                            }
                            Utils.HEX_CMD = true;

                            // At the end of a pass, 101 clears the cache and calls startHandler,
                            // so passes repeat until the loop is stopped.
                            if (p >= list.size()) {

                                Log.e("sendEmptyMessage22","p:"+p+"list.size():"+list.size());
                                if (sjlmap.containsKey(hexcmd)) {

                                }
                                if(HEX_CMD_STATUS){
                                    handler.sendEmptyMessage(101);
                                }

                            }
                        }
                    }.start();
                    break;
                case 46:
                    if(HEX_CMD_STATUS){
                        handler.sendEmptyMessage(45);
                    }

                    break;
                // Redraws the rows with the values the workers stored.
                case 48:
                    notifyDataSetChanged();
                    break;
                case 101:
                    sjlmap.clear();
                    startHandler();
                    break;
            }
        }
    };

    /**
     * Whether the connection has been opened since the last cancleHandler.
     */
    private boolean isInintConn=false;
    /**
     * Stops polling by way of 4002 and 4003. The connection flag is cleared at once, before those
     * messages run.
     */
    public void cancleHandler(){
        handler.sendEmptyMessage(4002);
        isInintConn=false;
    }

    /**
     * Begins a pass from the first item. The thread checks Utils.HEX_CMD every 500 ms and always
     * sleeps at least once, so a pass starts only when no request is in flight. With an empty list
     * nothing starts.
     */
    public void startHandler() {

        HEX_CMD_STATUS = true;
        p = 0;
        if(list.size()>0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean status;
                    do{
                        status=false;
                       if(Utils.HEX_CMD){
                           status=true;
                       }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }while (!status);
                    // The seed-and-key exchange runs only for KBOX_EAE0_CAN, and only once until
                    // setFlage; other series go straight to 4001.
                    if(!seedKey_status&&KongzhiqQIActivity.seriesdisplay.equals("KBOX_EAE0_CAN")){
                        handler.sendEmptyMessage(2000);
                        seedKey_status=true;
                    }else{
                        handler.sendEmptyMessage(4001);
                    }

                }
            }).start();


        }

    }

    private final List<String> mListDids;

    /**
     * Cuts the parameter out of the reply hex. Byte offsets are doubled to count hex characters:
     * reply 0A1B2C3D with start 1 and length 2 gives 1B2C. A parse or range failure returns what
     * was built so far, which is the empty string if the first cut fails.
     */
    private String subRespCodeByParaDid(String respCode, TParaDid paraDid,String  hexcmd) {
        String ret = "";
        try {
            int iByteStart = Integer.parseInt(paraDid.getByteStart());
            int iByteLength = Integer.parseInt(paraDid.getByteLength());
            int iBitPosition = Integer.parseInt(paraDid.getBitPosition());
            int iBitLength = Integer.parseInt(paraDid.getBitLength());

            // Whole-byte fields, including a bit length of 0, are cut by byte count; commands
            // listed in mListDids keep everything from the start byte on.
            if (iBitLength % 8 == 0) {
                if (mListDids.contains(hexcmd)) {
                    ret = respCode.substring(iByteStart * 2);
                } else {
                    ret = respCode.substring(iByteStart * 2, (iByteStart + iByteLength) * 2);
                }

                Log.e("subRespCode11:","subRespCode:"+ret);

            } else if (iBitLength < 8) {
                // A field under eight bits comes from one byte. The binary text is reversed so
                // index 0 is the lowest bit, cut, then reversed back. Byte B4 is 10110100,
                // reversed 00101101; position 2 and length 3 give 101, which is hex 5. This
                // assumes hexStr2BinaryStr gives eight digits, highest bit first.
                ret = respCode.substring(iByteStart * 2, iByteStart * 2 + 2);
                ret = HexString.hexStr2BinaryStr(ret);
                ret = HexString.reverseBinaryStr(ret);
                ret = ret.substring(iBitPosition, iBitPosition + iBitLength);
                ret = HexString.reverseBinaryStr(ret);
                ret = HexString.binaryStr2HexStr(ret);

                Log.e("subRespCode22:","subRespCode:"+ret);
            } else if (iBitLength > 8) {
                // Takes bitLength / 8 + 1 bytes, so 12 bits use two bytes, then picks the bits the
                // same way.
                ret = respCode.substring(iByteStart * 2, (iByteStart + iBitLength / 8 + 1) * 2);
                ret = HexString.hexStr2BinaryStr(ret);
                ret = HexString.reverseBinaryStr(ret);
                ret = ret.substring(iBitPosition, iBitPosition + iBitLength);
                ret = HexString.reverseBinaryStr(ret);
                ret = HexString.binaryStr2HexStr(ret);

                Log.e("subRespCode33:","subRespCode:"+ret);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Turns the cut hex into display text according to the DID's parameter type. Any exception
     * returns fallback: --- normally, or the table entry or 0x text once a TEXTTABLE code has been
     * found. A null spec, empty hex, or a value above 7FFFFFFF for parseInt all end there.
     */
    private String parseSubRespCode2ParaValue(final String respCode, final TParaDid paraDid, final TParaSpec para) {
        String fallback = "---";
        String ret = respCode;
        try {

            if (paraDid.getParaType().equals("TEXTTABLE")) {

                // The spec's discrete JSON maps integer codes to labels. Hex 0A is looked up as
                // 10, and a code missing from the table shows as 0x0A.
                Map<Integer, String> dicPares = GsonTools.getIntStrMap(para.getDiscretePaese());
                String disStr = "0x" + respCode;
                int dis = Integer.parseInt(respCode, 16);
                if (dicPares.containsKey(dis)) {
                    disStr = dicPares.get(dis);
                }
                fallback = disStr;
                ret = DataStaticClass.getLangugeShowString(disStr);

            } else if (paraDid.getParaType().equals("IDENTICAL")) {
                // For A_UINT32, BCDP encoding and HEX display keep the hex text. A_UTF8STRING and
                // A_BYTEFIELD also keep it, and any other value type is read as ASCII.
                switch (paraDid.getValueType()) {
                    case "A_UINT32": {
                        if (paraDid.getEncodingType().equals("BCDP")) {

                            // BCD码
                        } else if (paraDid.getDisplayType().equals("HEX")) {

                            // 16进制
                        } else if (paraDid.getDisplayType().equals("BIT")) {

                            // 2进制
                            ret = com.actia.baselib.utils.HexString.hexStr2BinaryStr(respCode);
                        } else {
                            // Plain A_UINT32 values show in decimal: 01F4 becomes 500.
                            ret = String.valueOf(Integer.parseInt(respCode, 16));
                        }
                    }
                    break;
                    case "A_UTF8STRING":
                    case "A_BYTEFIELD": {
                        break;
                    }
                    default: {
                        // ASCII码
                        ret = HexString.hexStr2ASCII(respCode);
                    }
                    break;
                }

            } else if (paraDid.getParaType().equals("LINEAR")) {
                // The raw value is multiplied by the factor and the offset is added, in float. Hex
                // 64 is 100, so factor 0.5 and offset -40 give 10.0.
                int num = Integer.parseInt(respCode, 16);
                ret = String.valueOf(num * Float.parseFloat(paraDid.getFactor()) + Float.parseFloat(paraDid.getvOffset()));
            } else if (paraDid.getEncodingType().equals("BCDP")) {

            } else if (paraDid.getEncodingType().equals("HEX")) {

            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = fallback;
        }

        return ret;
    }
}
