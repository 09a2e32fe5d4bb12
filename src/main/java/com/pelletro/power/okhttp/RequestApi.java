/*
 * Wraps three backend calls (registration, feedback and password recovery), each as a fresh
 * OKHttpTool POST of a JSON string. Callers must first register a listener with the matching
 * setTaskHandler overload, because replies are delivered through static fields shared across the
 * process and read only when the reply arrives. Each call builds the body, installs an anonymous
 * HttpTaskHandler that parses the reply and forwards it, then starts the task; a network failure
 * reaches the listener as RequestFailed(null).
 */
package com.pelletro.power.okhttp;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestApi {

    /**
     * Listener slots, one per request kind; a later setTaskHandler replaces the earlier listener,
     * and a reply goes to whichever listener is set when it arrives, not when the request began.
     */
    static RequestRegisterHandler mregisteApiHandler;

    static RequestFreedBackHandler mfreedbackApiHandler;

    static FindPwdHandler findPwdHandler;


    /**
     * Replaces the registration listener; passing null clears the slot.
     */
    public static void setTaskHandler(RequestRegisterHandler registeApiHandler)
    {
        if(mregisteApiHandler!=null)
            mregisteApiHandler = null;
        mregisteApiHandler = registeApiHandler;

    }

    /**
     * Arguments go into the body as given; a null value makes put leave that key out.
     */
    public static void registeApi(String userName, String userPassword, String mobile,String mail,String importers, String dealers, String country)
    {
        final OKHttpTool okHttpTool = new OKHttpTool();
        if(okHttpTool.getStatus()== AsyncTask.Status.RUNNING)
        {
            okHttpTool.cancel(true);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", userName);
            jsonObject.put("user_password", userPassword);
            jsonObject.put("mail", mail);
            jsonObject.put("mobile", mobile);
            jsonObject.put("importers", importers);
            jsonObject.put("country", country);
            jsonObject.put("dealers", dealers);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The JSON text is the whole request body; the media type set below only labels it.
        String requestBody = jsonObject.toString();
        okHttpTool.setMediaType("application/x-www-form-urlencoded; charset=utf-8");
        okHttpTool.setTaskHandler(new OKHttpTool.HttpTaskHandler()
        {
            @Override
            public void taskFailed()
            {
                mregisteApiHandler.RequestFailed(null);
            }

            @Override
            public void taskSuccessful(String result)
            {
                try {
                    JSONObject responseJsonObj = new JSONObject(result);
                    Log.e("jsonstr","jsonstr:"+responseJsonObj);
                    // A reply that is not JSON or lacks result or msg is only printed, so the
                    // listener hears nothing for that request.
                    mregisteApiHandler.RequestSuccessful(responseJsonObj.getInt("result"), responseJsonObj.getString("msg") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        okHttpTool.execute("https://backend.example/index.php?r=interfaces/registration", requestBody);
    }


    public static void setTaskHandler(RequestFreedBackHandler feedbackApiHandler)
    {
        if(mfreedbackApiHandler!=null)
            mfreedbackApiHandler = null;
        mfreedbackApiHandler = feedbackApiHandler;

    }

    public static void freedbackApi(String userName, String freedbackMsg)
    {
        final OKHttpTool okHttpTool = new OKHttpTool();
        if(okHttpTool.getStatus()== AsyncTask.Status.RUNNING)
        {
            okHttpTool.cancel(true);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("msg", freedbackMsg);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        okHttpTool.setMediaType("application/x-www-form-urlencoded; charset=utf-8");
        okHttpTool.setTaskHandler(new OKHttpTool.HttpTaskHandler()
        {
            @Override
            public void taskFailed()
            {
                mfreedbackApiHandler.RequestFailed(null);
            }

            @Override
            public void taskSuccessful(String result)
            {
                try {
                    JSONObject responseJsonObj = new JSONObject(result);
                    Log.e("jsonstr","jsonstr:"+responseJsonObj);
                    // Here result is read as a string and parsed with Integer.parseInt, so a
                    // non-numeric value throws NumberFormatException, which escapes this
                    // JSONException handler.
                    mfreedbackApiHandler.RequestSuccessful(Integer.parseInt(responseJsonObj.getString("result")), responseJsonObj.getString("msg") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // A second JSON object carrying only the user name travels in the URL query, separate from
        // the body.
        JSONObject reqIdjsonObject = new JSONObject();
        try {
            reqIdjsonObject.put("username", userName);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // 查询参数需编码，避免用户名中的 & 等字符改变请求
        String reqIdParam = reqIdjsonObject.toString();
        try {
            // Example: {"username":"a&b"} becomes %7B%22username%22%3A%22a%26b%22%7D, so the &
            // stays inside the value.
            reqIdParam = URLEncoder.encode(reqIdParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        okHttpTool.execute("https://backend.example/index.php?r=interfaces%2Fcustomer-service&json="+reqIdParam, requestBody);
    }


    public static void setTaskHandler(FindPwdHandler findPwdHandler)
    {
        if(RequestApi.findPwdHandler!=null)
            RequestApi.findPwdHandler = null;
        RequestApi.findPwdHandler = findPwdHandler;

    }

    public static void findPwd(String userName, String email)
    {
        final OKHttpTool okHttpTool = new OKHttpTool();
        if(okHttpTool.getStatus()== AsyncTask.Status.RUNNING)
        {
            okHttpTool.cancel(true);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", userName);
            jsonObject.put("mail", email);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        okHttpTool.setMediaType("application/x-www-form-urlencoded; charset=utf-8");
        okHttpTool.setTaskHandler(new OKHttpTool.HttpTaskHandler()
        {
            @Override
            public void taskFailed()
            {
                findPwdHandler.RequestFailed(null);
            }

            @Override
            public void taskSuccessful(String result)
            {
                try {
                    JSONObject responseJsonObj = new JSONObject(result);
                    // Unlike the other two calls, the whole parsed reply is passed on and the
                    // listener picks the fields itself; only non-JSON text is dropped here.
                    findPwdHandler.RequestSuccessful(responseJsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        okHttpTool.execute("https://backend.example/index.php?r=interfaces%2Fget-pas", requestBody);
    }

}
