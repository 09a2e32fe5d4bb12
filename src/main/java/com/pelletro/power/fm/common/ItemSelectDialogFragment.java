/*
 * Shows a dialog that edits a hex configuration string field by field. data() names an XML file
 * under RoutinesDataConfig and may carry a current hex message after a '|'. onCreateView loads
 * that file into a ConfigedDid and adds one TextSpinner per para. The shared string sidDid starts
 * as the file's template, or as the current message when the lengths match, and each spinner
 * selection rewrites that para's bytes or bits in place. Confirm hands the final sidDid to the
 * OnDialogClickListener and cancel calls cancel(); title(), data() and the listener must be set
 * before the view is created and the buttons are used.
 */
package com.pelletro.power.fm.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actia.baselib.utils.HexString;
import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.pelletro.power.R;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.DensityUtil;
import com.pelletro.power.utils.TextSpinner;
import com.pelletro.power.utils.XmlUtils;
import com.pelletro.power.xmlbean.ConfigedDid;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class ItemSelectDialogFragment extends DialogFragment implements ISpinnerDialogFragment,
        View.OnClickListener, OnItemSpinnerSelectListener {

    private static Logger logger= LogManager.getLogger(ItemSelectDialogFragment.class);

    private Button cancelBtn;
    private Button confirmBtn;
    private TextView titleText;
    private LinearLayout contentLayout;

    private String title;

    private OnDialogClickListener onDialogClickListener;

    private String configFileName;

    /**
     * Parsed XML description; it stays null when the file cannot be read, and then no spinners are
     * built.
     */
    private ConfigedDid configedDid;
    /**
     * Working hex string, two characters per byte: taken from the template in initData, rewritten
     * by each selection, and passed to confirm.
     */
    private String sidDid;
    /**
     * Hex message from the part of data() after '|'; initData uses it only when its length equals
     * the template's.
     */
    private String curConfigMsg;

    public static ISpinnerDialogFragment get() {
        return new ItemSelectDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_select_dialog_fragment, container, false);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        titleText = view.findViewById(R.id.titleText);
        contentLayout = view.findViewById(R.id.contentLayout);

        // Built from configFileName, so data() has to run before the view is created.
        String path = "RoutinesDataConfig/" + configFileName + ".xml";
        try {
            configedDid = XmlUtils.parseFromXml(getActivity(), ConfigedDid.class, path);

        }catch (IOException e) {
            // An IOException is only printed; configedDid then stays null and initData returns
            // without adding spinners.
            e.printStackTrace();
        }
        // initData adds spinners to contentLayout, so it must run after the views are looked up.
        initData();
        titleText.setText(getLocalValue(TextUtils.isEmpty(title) ? "" : title));
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);

        return view;
    }

    /**
     * Reads one para's current field out of a hex message and returns it as hex text. Offsets are
     * in bytes, so the hex index is byteStart*2. Any exception, including parseInt on an empty bit
     * field, is logged and the value assigned so far is returned; an empty result makes initData
     * skip the spinner's current value.
     */
    private String getCurValue(String configMsg, ConfigedDid.Para currentPara){
        String value = "";
        try {
            int startIndex = Integer.parseInt(currentPara.getByteStart());
            int byteCnt = Integer.parseInt(currentPara.getByteLength());
            int startPosition = Integer.parseInt(currentPara.getBitPosition());
            int bitLength = Integer.parseInt(currentPara.getBitLength());


            // Whole-byte field, bitLength 0 included: copy byteLength bytes, e.g. byteStart 2 and
            // byteLength 2 give hex characters 4 to 7.
            if (bitLength % 8 == 0){
                value = configMsg.substring(startIndex*2, startIndex*2 + byteCnt*2);
            }else if (bitLength < 8){

                // Sub-byte field: reversing the binary text makes startPosition count from its
                // last digit, so position 0 is the rightmost bit; the slice is reversed back into
                // normal order before it is turned into hex.
                value =  configMsg.substring(startIndex*2, startIndex*2 + 2);
                value = HexString.hexStr2BinaryStr(value);
                value = HexString.reverseBinaryStr(value);
                value = value.substring(startPosition, startPosition + bitLength);
                value = HexString.reverseBinaryStr(value);
                value = HexString.binaryStr2HexStr(value);


            }else if (bitLength > 8){
                // Wider field: reads bitLength/8+1 bytes whatever byteLength says, e.g. bitLength
                // 12 reads 2 bytes (4 hex characters), then slices bits as in the sub-byte case.
                value = configMsg.substring(startIndex*2, startIndex*2 + 2*((bitLength/8)+1));
                value = HexString.hexStr2BinaryStr(value);
                value = HexString.reverseBinaryStr(value);
                value = value.substring(startPosition, startPosition + bitLength);
                value = HexString.reverseBinaryStr(value);
                value = HexString.binaryStr2HexStr(value);
            }
        }catch (Exception e){
            logger.error("ItemSelectDialogFragment: " + getStackTrace(e));
        }
        return value;
    }

    /**
     * Renders the stack trace to a String for the logger; try-with-resources closes the
     * PrintWriter.
     */
    public String getStackTrace(final Exception t) {
        final StringWriter result = new StringWriter();
        try (final PrintWriter printWriter = new PrintWriter(result)) {
            t.printStackTrace(printWriter);
            return result.toString();
        }
    }

    /**
     * Builds the spinners and fixes the string that confirm returns. This is the XML template
     * sidDid, or curConfigMsg when that is given. A para whose current value cannot be read
     * starts at its first item.
     */
    private void initData() {
        if (configedDid == null) return;
        sidDid = configedDid.getSidDid();
        List<ConfigedDid.Para> paraList = configedDid.getParaList();

        if (paraList == null || paraList.size() == 0) return;
        for (ConfigedDid.Para para: paraList) {
            if (para == null) continue;

            TextSpinner textSpinner = new TextSpinner(getActivity());
            contentLayout.addView(textSpinner);

            // The length check keeps the para offsets, which are laid out against the template,
            // inside the current message. The assignment repeats for every para with the same
            // result.
            if (!TextUtils.isEmpty(curConfigMsg) && curConfigMsg.length() == sidDid.length()){
                sidDid = curConfigMsg;
                String curValue = getCurValue(sidDid, para);
                if (!TextUtils.isEmpty(curValue)) {
                    // The field is hex, but the spinner gets decimal text to match the decimal
                    // parseInt in updateSidDidBySelectedParaValue, e.g. "0A" becomes "10".
                    int curItem = Integer.parseInt(curValue, 16);
                    textSpinner.setCurValue(String.valueOf(curItem));
                }
            }
            textSpinner.setParaName(para.getName());
            textSpinner.setPara(para);
            textSpinner.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // No null check: the listener must be set before a button is pressed.
        if (view == cancelBtn) {
            onDialogClickListener.cancel();
            dismiss();
        }else if (view == confirmBtn) {
            // If the XML did not load, sidDid is still null here.
            onDialogClickListener.confirm(sidDid);
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width and height are dp values from integer resources, converted to pixels.
        getDialog().getWindow().setLayout(
                DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_width)),
                DensityUtil.dip2px(getActivity(), getResources().getInteger(R.integer.dialog_height_390))
        );
    }

    @Override
    public void showDialog(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    @Override
    public ISpinnerDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public ISpinnerDialogFragment data(String data) {
        // Splits "file|message" on a literal pipe, escaped because split takes a regex. If the
        // split does not give exactly two parts, e.g. "a|b|c", or "a|" whose trailing empty part
        // split drops, neither field is set.
        if (!TextUtils.isEmpty(data) && data.contains("|")){
            String[] dataArray = data.split("\\|");
            if (dataArray != null && dataArray.length == 2){
                configFileName = dataArray[0];
                curConfigMsg = dataArray[1];
            }
        }else {
            // Without a pipe the whole string is the file name, and curConfigMsg keeps any earlier
            // value.
            configFileName = data;
        }

        return this;
    }

    @Override
    public ISpinnerDialogFragment setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    public void onItemSelected(ConfigedDid.Para para, String itemValue){
        logger.info("para name:"+para.getName()+ " value:"+ itemValue);
        // An empty sidDid means no template was loaded, so there is nothing to edit.
        if (TextUtils.isEmpty(itemValue) || TextUtils.isEmpty(sidDid)){
            return;
        }

        // sidDid is assigned only at the end of each branch, so a parse or substring error here
        // leaves it unchanged.
        try {
            updateSidDidBySelectedParaValue(para, itemValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a para's chosen value, given as decimal text, into sidDid at the para's byte and bit
     * offsets and keeps every other character. Empty bit fields count as 0.
     */
    private void updateSidDidBySelectedParaValue(ConfigedDid.Para para, String itemValue) throws Exception {
        int byteStart; //起始字节
        int byteLength;
        int bitStart; //起始bit位
        int bitLength; // bit个数


        byteStart = Integer.parseInt(para.getByteStart());
        byteLength = Integer.parseInt(para.getByteLength());

        if (TextUtils.isEmpty(para.getBitPosition())){
            bitStart = 0;
        }else {
            bitStart = Integer.parseInt(para.getBitPosition());
        }

        if (TextUtils.isEmpty(para.getBitLength())){
            bitLength = 0;
        }else {
            bitLength = Integer.parseInt(para.getBitLength());
        }

        // Hex characters before the para's first byte; the index is byteStart*2 because each byte
        // is two characters.
        String headDidTmp = sidDid.substring(0, byteStart*2);

        // Sub-byte case: clear the field's bits in the one byte, then OR in the new bits. Example:
        // byte B4 (10110100), bitStart 2, bitLength 3, value 3 gives mask E3; B4 & E3 = A0, the
        // bits 011 placed as 00001100 = 0C, and A0 | 0C = AC. A para with bitLength 0 gets an
        // all-ones mask and an empty value slice, so its byte is unchanged.
        if (bitLength < 8){
            String tailDidTmp = sidDid.substring(byteStart*2+2);

            String originalBit = sidDid.substring(byteStart*2, byteStart*2+2);
            byte originalBitByte = HexString.hexToByte(originalBit);
            byte bitZeroByte = getPositionBitZeroByte(bitStart, bitLength);
            byte positionBitZeroedByte = (byte) (originalBitByte & bitZeroByte);


            String valueBinaryStr = HexString.hexStr2BinaryStr(HexString.formatHex(Integer.toHexString(Integer.parseInt(itemValue))));

            // Keeps characters prefixNum to 8, the low bitLength digits of an 8-digit binary
            // string, so a value wider than the field loses its high bits.
            int prefixNum = 8 - bitLength;
            String prefixSubStr = valueBinaryStr.substring(prefixNum, 8);


            byte byteToseat = assembleBinaryStrOfLess1ByteTobyte(prefixSubStr, bitStart);

            int desBit = positionBitZeroedByte | byteToseat;
            // Both byte operands are sign-extended to int (A0 becomes FFFFFFA0); the mask keeps
            // one byte, so toHexString yields at most two characters.
            desBit = desBit & 0xff;

            String assembledBit = Integer.toHexString(desBit);
            assembledBit = HexString.fixWithEvenNumLength(assembledBit); //如果是单字符需要补0。

            sidDid = headDidTmp + assembledBit + tailDidTmp;
        }else if (bitLength >= 8 && bitLength % 8 == 0) {


            // Whole-byte case: the decimal value becomes hex and is widened to byteLength*2
            // characters before it replaces that span, e.g. byteStart 1, byteLength 2 and value
            // 300 give 12c, written as 4 characters over hex positions 2 to 5.
            int hexLength = byteLength*2;
            String valueHexStr = HexString.fixWithZeroInHigh(hexLength, Integer.toHexString(Integer.parseInt(itemValue)));

            String tailDidTmp = sidDid.substring(byteStart*2 + hexLength);
            sidDid = headDidTmp + valueHexStr + tailDidTmp;

        }else if (bitLength >= 8 && bitLength % 8 > 0){

        }else {
            if (logger.isTraceEnabled()){
                logger.trace("invalid bitLength:  name: "+ para.getName()+" byteStart: " +byteStart+ " byteLength: "+ byteLength+
                        " bitPosition: "+ bitStart +" bitLength: "+ bitLength);
            }
        }
    }

    /**
     * Builds a byte from binaryStr followed by lowIndex ones, left-padded with ones to eight
     * digits, e.g. ("000", 2) gives 11100011.
     */
    public byte assembleBinary1OfLess1ByteTobyte(String binaryStr, int lowIndex){
        StringBuilder sb = new StringBuilder();
        sb.append(binaryStr);
        for (int i = 0; i < lowIndex; i++) {
            sb.append("1");
        }
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < 8 - sb.length(); i++) {
            sb2.append("1");
        }
        sb2.append(sb);
        return (byte)Integer.valueOf(sb2.toString(), 2).intValue();
    }

    /**
     * Makes an AND mask with zeros over bitLength bits starting lowIndex from the low end and ones
     * elsewhere. A negative lowIndex or a bitLength of 0 or less returns -1, all ones, so the AND
     * keeps the whole byte.
     */
    public byte getPositionBitZeroByte(int lowIndex, int bitLength) {
        if (lowIndex < 0 || bitLength <= 0){
            return -1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bitLength; i++) {
            sb.append("0");
        }
        return assembleBinary1OfLess1ByteTobyte(sb.toString(), lowIndex);
    }

    /**
     * Same layout with zeros: binaryStr followed by lowIndex zeros, left-padded with zeros, e.g.
     * ("011", 2) gives 00001100.
     */
    public byte assembleBinaryStrOfLess1ByteTobyte(String binaryStr, int lowIndex){
        StringBuilder sb = new StringBuilder();
        sb.append(binaryStr);
        for (int i = 0; i < lowIndex; i++) {
            sb.append("0");
        }
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < 8 - sb.length(); i++) {
            sb2.append("0");
        }
        sb2.append(sb);
        return (byte)Integer.valueOf(sb2.toString(), 2).intValue();
    }

    /**
     * Looks up the display text for a key through DataStaticClass.getLangugeShowString.
     */
    public String getLocalValue(String Key){
        return DataStaticClass.getLangugeShowString(Key);
    }
}
