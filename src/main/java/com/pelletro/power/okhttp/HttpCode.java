/*
 * JSON reply key names, plus a Chinese user message saying the request failed and to check the
 * network.
 */
package com.pelletro.power.okhttp;

class HttpCode {
    final static String STATUS = "result" ;
    final static String MSG = "msg" ;
    final static String TOKEN = "data" ;//token数据
    final static String REQUEST_FAILD = "请求失败,请检查网络";
}
