package com.pelletro.power.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads program files for EcuProgramTask: Motorola S-record (.s19, .mot, .p.s) and Intel HEX
 * (.hex). The data come back as blocks keyed by their start address (8 upper-case hex digits),
 * in ascending address order; records that follow on without a gap are merged into one block.
 * Each block holds its data as hex text. Record checksums are not checked.
 */
public class ProgramDataParser {

    // S19文件数据字节数
    public int readS19ProgramDataSize(String path) {
        try {
            return dataSize(getMotololaData(path));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // HEX文件数据字节数
    public int readHexProgramDataSizeByFile(String path) {
        try {
            return dataSize(getIntelData(path));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * S1, S2 and S3 records carry data behind a 2, 3 or 4 byte address; the other record types
     * are skipped.
     */
    public Map<String, StringBuilder> getMotololaData(String path) {
        TreeMap<Long, String> records = new TreeMap<>();
        for (String line : readLines(path)) {
            if (line.length() < 4 || Character.toUpperCase(line.charAt(0)) != 'S') {
                continue;
            }
            int type = line.charAt(1) - '0';
            if (type < 1 || type > 3) {
                continue;
            }
            int addressLen = (type + 1) * 2; // hex digits
            int count = Integer.parseInt(line.substring(2, 4), 16); // address + data + checksum bytes
            long address = Long.parseLong(line.substring(4, 4 + addressLen), 16);
            records.put(address, line.substring(4 + addressLen, 4 + count * 2 - 2));
        }
        return merge(records);
    }

    /**
     * Data records (00) are placed at the record address plus the base set by the last extended
     * segment (02, value * 16) or extended linear (04, value * 65536) address record; the file ends
     * at the end-of-file record (01). Start address records (03, 05) are skipped.
     */
    public Map<String, StringBuilder> getIntelData(String path) {
        TreeMap<Long, String> records = new TreeMap<>();
        long base = 0;
        for (String line : readLines(path)) {
            if (!line.startsWith(":") || line.length() < 11) {
                continue;
            }
            int count = Integer.parseInt(line.substring(1, 3), 16);
            long offset = Long.parseLong(line.substring(3, 7), 16);
            String type = line.substring(7, 9);
            String data = line.substring(9, 9 + count * 2);
            if (Hex.DATA_RECORD.equals(type)) {
                records.put(base + offset, data);
            } else if (Hex.END_OF_FILE_RECORD.equals(type)) {
                break;
            } else if (Hex.EXTENDED_SEGMENT_ADDRESS_RECORD.equals(type)) {
                base = Long.parseLong(data, 16) << 4;
            } else if (Hex.EXTENDED_LINEAR_ADDRESS_RECORD.equals(type)) {
                base = Long.parseLong(data, 16) << 16;
            }
        }
        return merge(records);
    }

    // 合并连续地址的数据
    private Map<String, StringBuilder> merge(TreeMap<Long, String> records) {
        Map<String, StringBuilder> blocks = new TreeMap<>();
        long blockStart = -1;
        StringBuilder block = null;
        for (Map.Entry<Long, String> record : records.entrySet()) {
            if (record.getValue().isEmpty()) {
                continue;
            }
            if (block == null || blockStart + block.length() / 2 != record.getKey()) {
                blockStart = record.getKey();
                block = new StringBuilder();
                blocks.put(String.format("%08X", blockStart), block);
            }
            block.append(record.getValue().toUpperCase());
        }
        return blocks;
    }

    private int dataSize(Map<String, StringBuilder> blocks) {
        int size = 0;
        for (StringBuilder block : blocks.values()) {
            size += block.length() / 2;
        }
        return size;
    }

    private List<String> readLines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
