/*
 * Runs the fixed sequence for reprogramming one ECU and leaves the file-specific transfer to a
 * subclass. start() reports the total byte count and writes the driver file when a path is set.
 * For each application file it writes a date record and then the file, and it finishes with an end
 * request and a reset request. Every request goes through communication2Ecu and is judged by
 * checkFlashResponse, which reports any failure to the listener, so each step only returns false
 * and the sequence stops there. A success result is sent only after the last step passes, and
 * sentDataSize carries progress across files.
 */
package com.pelletro.power.utils;

import android.text.TextUtils;

import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.pelletro.power.Application;
import com.pelletro.power.R;
import com.pelletro.power.xmlbean.Procedure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EcuBrushTask {
    private static Logger logger = LogManager.getLogger(EcuBrushTask.class);

    private static final boolean DEBUG = false;

    /**
     * Passed as reprogrammingStatus to reprogrammingWithFile so the subclass can tell a driver
     * file from an application file; EcuProgramTask erases memory only for IS_APP_BRUSH.
     */
    public static final int IS_DRIVER_BRUSH = 1; // 驱动刷写
    public static final int IS_APP_BRUSH = 2; // 应用软件（ECU软件）刷写

    protected String driverFilePath; // 驱动路径
    protected String[] appFilePaths; // ECU软件路径
    protected Procedure procedure; // 参数对象
    protected EcuBrushListener ecuBrushListener; // 监听器
    /**
     * Bytes already transferred in the current run, summed over all files; reset in reprogramming
     * and advanced by the subclass through setSentDataSize.
     */
    private int sentDataSize;
    /**
     * Computed once per run by the subclass and handed to the listener before any transfer.
     */
    private int brushDataTotalSize;

    public EcuBrushTask(String driverFilePath, String[] appFilePaths, Procedure procedure) {
        this.driverFilePath = driverFilePath;
        this.appFilePaths = appFilePaths;
        this.procedure = procedure;
    }

    // 启动方法，主入口
    public void start() {
        reprogramming();
    }

    // 重新编程主逻辑
    private void reprogramming() {
        // Reset here so a second call to start() counts progress from zero again.
        sentDataSize = 0;
        brushDataTotalSize = getBrushDataTotalSize();

        if (ecuBrushListener != null) ecuBrushListener.brushTotalDataSize(brushDataTotalSize);

        // The step has already reported its failure through the listener, so only the remaining
        // steps are skipped.
        if (!reprogrammingDriver()) return;

        if (!reprogrammingApp()) return;

        if (!brushEndFlowStep()) return;

        if (ecuBrushListener != null) ecuBrushListener.brushResult(generateStepExecResult(true, null));
    }

    // 创建步骤执行结果对象
    protected StepExecResult generateStepExecResult(boolean success, String message) {
        StepExecResult result = new StepExecResult();
        result.setSuccess(success);

        if (!TextUtils.isEmpty(message)) {
            result.setMessage(message);
        }

        return result;
    }

    // 驱动文件刷写
    private boolean reprogrammingDriver() {
        // A null or empty driver path skips the driver step and counts as passed.
        if (TextUtils.isEmpty(driverFilePath)) {
            return true;
        }

        boolean isSuccess = reprogrammingWithFile(driverFilePath, IS_DRIVER_BRUSH);
        if (!isSuccess) {
            return false;
        }

        return true;
    }

    // 应用文件刷写
    private boolean reprogrammingApp() {
        // appFilePaths must not be null; with an empty array no application file is written, but
        // the end step still runs.
        for (int index = 0; index < appFilePaths.length; index++) {
            // 刷写应用文件
            String appFilePath = appFilePaths[index];
            // 在刷写应用文件之前执行的步骤
            if (!preFlowStepBeforeAppBrush()) {
                return false;
            }
            boolean isSuccess = reprogrammingWithFile(appFilePath, IS_APP_BRUSH);
            if (!isSuccess) return false;
        }

        return true;
    }

    // 抽象方法：获取数据总大小
    protected abstract int getBrushDataTotalSize();

    // 抽象方法：根据文件重新编程
    protected abstract boolean reprogrammingWithFile(String programFilePath, int reprogrammingStatus);

    // 擦除模式
    protected boolean eraseMemoryRoutineControl(String address, String memorySize) {
        // Erase Without File
        String content = "3101FF0044" + address + memorySize;
        // address and memorySize are appended as given, so the caller must pass fixed-width hex;
        // EcuProgramTask pads both to eight digits. The ECU name serves as both the physical and
        // the logical target.
        DiagHexaResult result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                procedure.getEcuName(), content);
        if (!checkFlashResponse(result, content)) {
            return false;
        }

        return true;
    }

    // 验证刷写的数据是否一致
    protected boolean checkProgrammingIntegrity(String checksumCode) {
        // Check Programming Integrity
        String content = "3101020" + 2 + (TextUtils.isEmpty(checksumCode) ? checksumCode : checksumCode.toUpperCase());
        // The literal "3101020" plus the int 2 concatenates to "31010202", followed by the
        // checksum in upper case; an empty checksum is appended unchanged.
        DiagHexaResult result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                procedure.getEcuName(), content);
        if (!checkFlashResponse(result, content)) {
            return false;
        }

        return true;
    }

    // 在刷写应用文件之前执行的步骤
    private boolean preFlowStepBeforeAppBrush() {
        // Uses the device clock at the moment each application file is about to be written.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get months 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        String identify = "F15A";

        // Only the last two digits of the year are encoded, taken by substring(2) of the
        // four-digit year.
        String yearWithHex = com.actia.sdvci.utils.HexString
                .fixWithEvenNumLength(com.actia.sdvci.utils.HexString.bytesToHex(BCD.encode(String.valueOf(currentYear)
                        .substring(2))));
        String monthWithHex = com.actia.sdvci.utils.HexString
                .fixWithEvenNumLength(com.actia.sdvci.utils.HexString.bytesToHex(BCD.encode(currentMonth)));
        String dayWithHex = com.actia.sdvci.utils.HexString
                .fixWithEvenNumLength(com.actia.sdvci.utils.HexString.bytesToHex(BCD.encode(currentDay)));
        // Request layout: a fixed prefix, the F15A identifier, the year, month and day fields,
        // then a fixed tail.
        String content = "2E" + identify + yearWithHex + monthWithHex + dayWithHex + "040000000001";
        DiagHexaResult result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                procedure.getEcuName(), content);
        if (!checkFlashResponse(result, content)) {
            return false;
        }

        return true;
    }

    // 最后一步，结束流程
    private boolean brushEndFlowStep() {
        // 发送结束请求
        String content = "3101FF01";
        // The end request must pass before the reset request is sent; if either fails, the run
        // stops without a success result.
        DiagHexaResult result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                procedure.getEcuName(), content);
        if (!checkFlashResponse(result, content)) {
            return false;
        }

        content = "1101";
        DiagHexaResult result2 = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                procedure.getEcuName(), content);
        if (!checkFlashResponse(result2, content)) {
            return false;
        }

        return true;
    }

    // 获取字符串前200
    private String getStringOf200(String content) {
        // Keeps log and error text short: a 450-character request becomes its first 200 characters
        // plus "...", while null or empty content is returned as is.
        return TextUtils.isEmpty(content) ? content : content.length() > 200 ? content.substring(0, 200) + "..."
                : content;
    }

    // 检测响应数据
    protected boolean checkFlashResponse(DiagHexaResult result, String content) {
        // 响应正确
        if (result.getResult() == 1 && result.getRawBytes() != null && result.getRawBytes().length > 0) {
            if (result.getRawBytes() == null || result.getRawBytes().length == 0) {
                String str = Application.getString().getString(R.string.error_brush_fail2, getStringOf200(content));
                logger.error(str);
                if (ecuBrushListener != null) {
                    ecuBrushListener.brushResult(generateStepExecResult(false, str));
                }

                return false;
            }

            // 响应数据消极响应 如：7F 3E 78， 则为消极响应，表示校验失败
            if (result.getMessage().startsWith("7F")) {
                String str = Application.getString().getString(R.string.error_brush_fail2, getStringOf200(result.getMessage()));

                logger.error(str);

                if (ecuBrushListener != null) {
                    ecuBrushListener.brushResult(generateStepExecResult(false, str));
                }

                return false;
            }

            return true;
        } else if (result.getResult() == -1) { // 响应错误
            if (result.getErrorCode() >= 0) {
                logger.error(result.getMessage());
                if (ecuBrushListener != null) {
                    ecuBrushListener.brushResult(generateStepExecResult(false, result.getMessage()));
                }

                return false;
            }
        }

        // The fallback covers result 1 with no response bytes, result -1 with a negative error
        // code, and any other result value; it is reported to the listener but not logged.
        if (ecuBrushListener != null) {
            String str = Application.getString().getString(R.string.error_brush_fail2, getStringOf200(content));

            ecuBrushListener.brushResult(generateStepExecResult(false, str));
        }

        return false;
    }

    // 与ECU通讯的方法，接口交互
    protected DiagHexaResult communication2Ecu(String vehicleName, String phPhysical, String phLogical, String hexCode) {
        // Every request in this class and in EcuProgramTask goes through here as a hex string and
        // comes back as a DiagHexaResult.
        return DiagFactory.get().diagHexa(vehicleName, phPhysical, phLogical, hexCode, false);
    }

    // 合并数据
    @Deprecated
    protected Map<String, StringBuilder> megreData(Map<String, StringBuilder> dataMap) {
        // Joins blocks whose data runs straight into the next address. Keys are hex start
        // addresses and values are hex text, two characters per byte. The input map's builders are
        // changed in place: absorbed entries are emptied and merged results are stored back.
        Map<String, StringBuilder> afterMegerData = new HashMap<String, StringBuilder>();
        String[] keys = dataMap.keySet().toArray(new String[dataMap.keySet().size()]);
        // Sorting is by string, so keys need one shared width for this order to match address
        // order.
        Arrays.sort(keys);

        // 合并前的地址
        List<Object> beforeMergeAddresses = new ArrayList<Object>();

        // 合并后的地址
        List<Object> megerAddresses = new ArrayList<Object>();

        int len = keys.length;
        for (int index = 0; index < len; index++) {
            StringBuilder beforeMegeValue = new StringBuilder(); // 合并之前的值
            StringBuilder afterMegerValue = new StringBuilder(); // 合并后的值
            if (dataMap.get(keys[index]).length() != 0) {
                beforeMergeAddresses.add(keys[index]);

                // 当前数据合并
                afterMegerValue.append(dataMap.get(beforeMergeAddresses.get(beforeMergeAddresses.size() - 1)));
                beforeMegeValue.append(dataMap.get(beforeMergeAddresses.get(beforeMergeAddresses.size() - 1)));
                // The last address added is always the current key, parsed as hex.
                long beforeMergeAddress = Long.parseLong((String) beforeMergeAddresses.get(beforeMergeAddresses.size() - 1),
                        16);

                // Finds the first later block that starts exactly where this one ends. For
                // example, key 1000 with 8 hex characters (4 bytes) ends at 0x1004, so key 1004 is
                // appended. Only one neighbour is joined per pass.
                for (int index2 = index + 1; index2 < len; index2++) {
                    long nextAddress = Long.parseLong(keys[index2], 16);

                    StringBuilder nextData = dataMap.get(keys[index2]);
                    if (nextData.length() != 0
                            && afterMegerValue.length() / 2 + beforeMergeAddress == nextAddress) {
                        afterMegerValue.append(nextData);

                        // Emptying the absorbed block makes the outer loop skip it and keeps it
                        // out of the result.
                        dataMap.get(keys[index2]).setLength(0); // 说明被合并了
                        break;
                    }
                }

                dataMap.put(keys[index], afterMegerValue);

                // Records an entry that did not grow, so the pass can tell whether anything was
                // merged.
                if (beforeMegeValue.toString().equals(afterMegerValue.toString())) {
                    megerAddresses.add(true);
                }
            }
        }

        for (int index = 0; index < keys.length; index++) {
            if (!afterMegerData.containsKey(keys[index]) && dataMap.get(keys[index]).length() > 0) {
                afterMegerData.put(keys[index], dataMap.get(keys[index]));
            }
        }

        // When no surviving entry changed, the map is stable and is returned; otherwise another
        // pass runs on the smaller result, because each pass joins at most one neighbour per
        // block.
        if (megerAddresses.size() == afterMegerData.size()) {
            return afterMegerData;
        } else {
            return megreData(afterMegerData);
        }
    }

    // ////////////////////////////////////////// Setter & Getter ///////////////////////////////////////////

    public void setEcuBrushListener(EcuBrushListener ecuBrushListener) {
        // The listener is optional; every callback is guarded by a null check, so a task without
        // one runs silently.
        this.ecuBrushListener = ecuBrushListener;
    }

    public EcuBrushListener getEcuBrushListener() {
        return ecuBrushListener;
    }

    public String getDriverFilePath() {
        return driverFilePath;
    }

    public String[] getAppFilePaths() {
        return appFilePaths;
    }

    public int getSentDataSize() {
        return sentDataSize;
    }

    /**
     * Subclasses store the running byte total here after each block so the next file continues
     * from it.
     */
    public void setSentDataSize(int sentDataSize) {
        this.sentDataSize = sentDataSize;
    }

    // ////////////////////////////////////////// interface ///////////////////////////////////////////
    public interface EcuBrushListener {
        void brushTotalDataSize(int size);

        /**
         * Receives the cumulative number of bytes sent, not the size of the last chunk.
         */
        void publishProgress(int size);

        /**
         * Gets the failure from the step that stopped the run, or the success result after the
         * last step.
         */
        void brushResult(StepExecResult stepExecResult);
    }
}
