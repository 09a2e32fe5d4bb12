package com.pelletro.power.constant;

/**
 * 用于统一定义主线程消息常量
 */
public class MessageConst {
    /**
     * 用户配置版本上传成功消息ID
     */
    public static final int UPLOAD_USER_VERSION = 0x42;
}
