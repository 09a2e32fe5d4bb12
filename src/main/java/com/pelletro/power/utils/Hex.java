/*
 * Record-type codes of the Intel HEX format, kept as the two hex digits that appear in each
 * record's type field.
 */
package com.pelletro.power.utils;

public class Hex {
    public static final String DATA_RECORD = "00";  //数据记录
    public static final String END_OF_FILE_RECORD = "01"; //文件结束
    public static final String EXTENDED_SEGMENT_ADDRESS_RECORD = "02"; //扩展段地址记录
    public static final String START_SEGMENT_ADDRESS_RECORD = "03"; //起始段地址记录
    public static final String EXTENDED_LINEAR_ADDRESS_RECORD = "04"; //扩展线性地址记录
    public static final String START_LINEAR_ADDRESS_RECORD = "05"; //起始线性地址记录
}
