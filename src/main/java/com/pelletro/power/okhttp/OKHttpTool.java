/*
 * Runs one HTTP POST off the main thread and reports the outcome to a callback. The caller sets a
 * HttpTaskHandler, then calls execute(url, body). doInBackground builds a fresh OkHttpClient with
 * fixed timeouts and a logging interceptor, posts the body, and returns the reply text or the
 * marker "error". onPostExecute then picks taskFailed or taskSuccessful on the main thread. The
 * media type and the log interceptor are static, so all instances share them.
 */
package com.pelletro.power.okhttp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OKHttpTool extends AsyncTask<String, Integer, String>
{

    static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    /**
     * Content type for request bodies; because it is static, setMediaType on any instance changes
     * it for every later request.
     */
    public static MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Timeouts in milliseconds: 10 s read, 60 s write, 6 s connect.
     */
    public static final int READ_TIMEOUT = 10000;
    public static final int WRITE_TIMEOUT = 60000;
    public static final int CONNECT_TIMEOUT = 6000;
    File file = null;
    HttpTaskHandler taskHandler;

    public interface HttpTaskHandler
    {
        /**
         * method of http 请求失败回调
         */
        void taskFailed();

        /**
         * method of http 请求成功回调
         *
         * @param result
         */
        void taskSuccessful(String result);
    }

    public void setTaskHandler(HttpTaskHandler taskHandler)
    {
        this.taskHandler = taskHandler;
    }

    public void setMediaType(String mediaType)
    {
        this.JSON = MediaType.parse(mediaType);
    }

    /**
     * http 日志管理类
     */
    public static class HttpLogger implements HttpLoggingInterceptor.Logger
    {

        @Override
        public void log(String message)
        {
            Log.e("HttpLogInfo", message);
        }
    }

    @Override
    protected String doInBackground(String... urls)
    {
        // Expects urls[0] as the target URL and urls[1] as the body text; fewer than two arguments
        // throws ArrayIndexOutOfBoundsException here on the worker thread.
        String responseString="";
        // 只记录请求行和状态，不记录含密码的请求体
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(logInterceptor)
                .build();

        // JSON指定当前请求消息体（Http Body）的类型
        RequestBody stringRequestBody = RequestBody.create(JSON, urls[1]);

        Request clientRequest = new Request.Builder()
                .url(urls[0])
                .post(stringRequestBody)
                .build();
        try
        {
            Response response = httpClient.newCall(clientRequest).execute();
            // Only a 2xx status reads the body fully into a String; any other status and any
            // IOException both become the same marker "error", so callers cannot tell them apart.
            if(response.isSuccessful())
                responseString = response.body().string();
            else {
                responseString = "error";
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            responseString = "error";
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String s) {
        // Failure is detected by the result being the marker "error", so taskHandler must not be
        // null here.
        if (s != null) {
            if ("error".equals(s)) {
                taskHandler.taskFailed();
            } else {
                taskHandler.taskSuccessful(s);
            }

        }
    }


}
