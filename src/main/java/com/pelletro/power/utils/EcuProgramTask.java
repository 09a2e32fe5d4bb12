/*
 * Implements the per-file transfer for Motorola (S19, mot) and Intel HEX files. A file is parsed
 * into a map from hex start address to hex data, and for an application file the span from the
 * first block to the end of the last block is erased first. Each block then gets a download
 * request, a series of numbered transfer requests sized from the ECU's answer, and an exit
 * request, with progress published after each chunk. After all blocks, a CRC32 over the
 * concatenated data is sent for the integrity check. Any exception is caught and reported as a
 * failure.
 */
package com.pelletro.power.utils;

import android.util.Log;

import com.actia.diaglogging.LogManager;
import com.actia.diaglogging.Logger;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.actia.sdvci.utils.SwapCode;
import com.pelletro.power.Application;
import com.pelletro.power.R;
import com.pelletro.power.xmlbean.Procedure;

import java.util.Arrays;
import java.util.Map;

public class EcuProgramTask extends EcuBrushTask {
    private static Logger logger = LogManager.getLogger(EcuProgramTask.class);

    /**
     * One parser instance serves both the size count and the data parsing.
     */
    private ProgramDataParser programDataParser = new ProgramDataParser();

    public EcuProgramTask(String driverFilePath, String[] appFilePaths, Procedure procedure) {
        super(driverFilePath, appFilePaths, procedure);
    }

    // 获取总的数据大小
    @Override
    protected int getBrushDataTotalSize() {
        int totalDataSize = 0;

        // Motorola extensions are tested first; a missing file or any other extension adds nothing
        // to the total.
        if (FileUtils.isFileExist(driverFilePath) && FileUtils.isMotololaFile(driverFilePath)) { // S19文件处理
            totalDataSize += programDataParser.readS19ProgramDataSize(driverFilePath);
        } else if (FileUtils.isFileExist(driverFilePath) && FileUtils.isIntelFile(driverFilePath)) { // HEX文件处理
            totalDataSize += programDataParser.readHexProgramDataSizeByFile(driverFilePath);
        }

        for (String path : appFilePaths) {
            if (FileUtils.isFileExist(path) && FileUtils.isMotololaFile(path)) { // S19文件处理
                totalDataSize += programDataParser.readS19ProgramDataSize(path);
            } else if (FileUtils.isFileExist(path) && FileUtils.isIntelFile(path)) { // HEX文件处理
                totalDataSize += programDataParser.readHexProgramDataSizeByFile(path);
            }
        }

        return totalDataSize;
    }

    // 解析刷写文件
    private Map<String, StringBuilder> parseProgramFile(String programFilePath) {
        // Stays null when the file is missing or its extension matches neither format.
        Map<String, StringBuilder> programDataMap = null;
        if (FileUtils.isFileExist(programFilePath) && FileUtils.isMotololaFile(programFilePath)) {
            programDataMap = programDataParser.getMotololaData(programFilePath);
        } else if (FileUtils.isFileExist(programFilePath) && FileUtils.isIntelFile(programFilePath)) {
            programDataMap = programDataParser.getIntelData(programFilePath);
        }

        return programDataMap;
    }

    @Override
    protected boolean reprogrammingWithFile(String programFilePath, int reprogrammingStatus) {
        try {
            Map<String, StringBuilder> programDataMap = parseProgramFile(programFilePath);
            // An unparsable or empty file fails here, before anything is sent to the ECU.
            if (programDataMap == null || programDataMap.size() == 0) {
                if (ecuBrushListener != null) ecuBrushListener.brushResult(generateStepExecResult(false,
                        Application.getString().getString(R.string.have_no_program_data_parsed)));
                return false;
            }

            // 刷写前需要进行擦除操作
            if (reprogrammingStatus == IS_APP_BRUSH) {
                String startAddress = "";
                long eraseDataSize = 0;

                int len = programDataMap.size();
                // The first and last keys follow the map's iteration order, and the erase span is
                // taken from them.
                String[] addressArr = programDataMap.keySet().toArray(new String[programDataMap.size()]);
                if (addressArr.length == 1) {
                    startAddress = addressArr[0];
                    // Two hex characters make one byte, so a 512-character block gives an erase
                    // size of 256.
                    eraseDataSize = programDataMap.get(addressArr[0]).length() / 2;
                } else {
                    String endAddress = "";
                    StringBuilder lastAddressValue = null;
                    for (int index = 0; index < len; index++) {
                        if (index == 0) {
                            startAddress = addressArr[index];
                        } else if (index == (len - 1)) {
                            endAddress = addressArr[index];
                            lastAddressValue = programDataMap.get(addressArr[index]);
                        }
                    }

                    long startAddressLong = Long.parseLong(startAddress, 16);
                    long endAddressLong = Long.parseLong(endAddress, 16);

                    // The span runs from the first start address to the end of the last block. For
                    // example, keys 00020000 and 00028000 with 0x100 bytes in the last block give
                    // 0x8000 + 0x100 = 0x8100.
                    eraseDataSize = endAddressLong - startAddressLong + (lastAddressValue != null ? lastAddressValue.length() / 2 : 0);
                }

                // Both fields are zero-padded to eight hex digits to fill the fixed-width request.
                boolean eraseSuccess = eraseMemoryRoutineControl(HexString.fixWithZeroInHigh(8, startAddress),
                        HexString.fixWithZeroInHigh(8, Long.toHexString(eraseDataSize)));

                if (!eraseSuccess) {
                    return false;
                }

                // 擦除成功后则写入编程的开始地址
            }

            // 刷写程序文件
            int index = 0;
            StringBuilder builder = new StringBuilder();
            String[] keys = programDataMap.keySet().toArray(new String[programDataMap.keySet().size()]);
            while (index < keys.length) {
                String address = keys[index];
                StringBuilder value = programDataMap.get(address);

                // 34 00 44  0020 A000  0000C5E8
                String hexLength = Integer.toHexString(value.length() / 2);
                String content = "340044" + HexString.fixWithZeroInHigh(8, address)
                        + HexString.fixWithZeroInHigh(8, hexLength);

                DiagHexaResult result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                        procedure.getEcuName(), content);
                if (!checkFlashResponse(result, content)) {
                    return false;
                }

                byte[] responseBytes = result.getRawBytes();
                // The high nibble of the second response byte gives how many of the following
                // bytes hold the chunk size; those bytes start at index 2.
                int lenFieldCount = (byte) (responseBytes[1] >> 4);
                byte[] lenFieldBytes = Arrays.copyOfRange(responseBytes, 2, 2 + lenFieldCount);
                // Two is subtracted from that size to get the data bytes per transfer request. For
                // example, 258 leaves 256 bytes, or 512 hex characters per chunk.
                int dataFieldLen = SwapCode.bytesToInt(lenFieldBytes) - 2;

                // With 256-byte chunks, a 1,300-byte block (2,600 hex characters) gives five full
                // chunks and a 20-byte remainder.
                int fullDataSectionCount = value.length() / (dataFieldLen * 2); // 切片段数

                // Starts from the bytes sent in earlier blocks and files, so progress stays
                // cumulative.
                int tmpLen = getSentDataSize();

                int i = 0;
                while (i < fullDataSectionCount) {
                    int currentDataSecLen = dataFieldLen * 2;
                    String dataSectionStr = value.substring(i * currentDataSecLen, i * currentDataSecLen + currentDataSecLen);

                    // The counter starts at 1 and wraps from 255 to 0, so chunk i = 255 sends 00.
                    int currentIndex = (i + 1) % 256; // 注意，要从1开始
                    // 36 01 CA C6 51 05 38 40 07
                    content = "36" + HexString.fixWithZeroInHigh(2, Integer.toHexString(currentIndex)) + dataSectionStr;
                    result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                            procedure.getEcuName(), content);
                    if (!checkFlashResponse(result, content)) {
                        return false;
                    }

                    tmpLen += dataSectionStr.length() / 2;

                    if (getEcuBrushListener() != null) {
                        Log.e("sentSize", "sentSize111:" + tmpLen);
                        getEcuBrushListener().publishProgress(tmpLen);
                    }

                    i++;
                }

                // 最后一小段数据处理
                int residue = value.length() % (dataFieldLen * 2);
                if (residue > 0) {
                    String dataSectionStr = value.substring(value.length() - residue, value.length());

                    tmpLen += dataSectionStr.length() / 2;

                    if (getEcuBrushListener() != null) {
                        Log.e("sentSize", "sentSize222:" + tmpLen);
                        getEcuBrushListener().publishProgress(tmpLen);
                    }

                    int currentIndex = (fullDataSectionCount + 1) % 256;

                    // 36 01 CA C6 51 05 38 40 07
                    content = "36" + HexString.fixWithZeroInHigh(2, Integer.toHexString(currentIndex)) + dataSectionStr;
                    result = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                            procedure.getEcuName(), content);
                    if (!checkFlashResponse(result, content)) {
                        return false;
                    }
                }

                // Stored only after all of the block's chunks have been sent, so the next block or
                // file continues from here.
                setSentDataSize(tmpLen);

                // 请求退出
                // 37
                String exitContent = "37";
                DiagHexaResult exitRequestResult = communication2Ecu(procedure.getVehicleName(), procedure.getEcuName(),
                        procedure.getEcuName(), exitContent);
                if (!checkFlashResponse(exitRequestResult, exitContent)) {
                    return false;
                }

                // Blocks are concatenated in the order they were sent, and this is the data the
                // CRC covers.
                builder.append(value);

                index++;
            }

            // 计算所有的数据的CRC校验码
            byte[] byteArr = HexString.hexToByteArray(builder.toString());
            // CRC32 over the raw bytes, formatted as eight hex digits with leading zeros.
            long crc = ChecksumUtils.getCRC32Checksum(byteArr);

            String checkSumCode = HexString.fixWithZeroInHigh(8, Long.toHexString(crc));
            boolean checkSuccess = checkProgrammingIntegrity(checkSumCode);
            if (!checkSuccess) {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed hex address rejected by Long.parseLong, ends this
            // file with a failure result carrying the exception message.
            e.printStackTrace();
            String str = Application.getString().getString(R.string.error_brush_fail2, String.valueOf(e.getMessage()));
            logger.error(str);
            if (ecuBrushListener != null) {
                ecuBrushListener.brushResult(generateStepExecResult(false, str));
            }
            return false;
        }

        return true;
    }
}
