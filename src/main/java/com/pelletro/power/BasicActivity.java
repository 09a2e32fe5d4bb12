/*
 * Applies the stored language when the activity's context is attached and the stored day/night
 * mode on each resume. It also builds a drop-down menu whose items switch language or theme, open
 * help, feedback and about dialogs, or end the process. The upgrade item sends the account and app
 * version as URL-encoded JSON to a version-list service on a worker thread. The reply returns
 * through the main-thread handler as message 807, which builds a download URL and offers an in-app
 * download or a browser download. A successful feedback submission returns as message 809. The
 * popup, the progress dialog and the update-start flag are fields shared by these callbacks, and
 * each is dismissed and nulled after use so later callbacks skip it.
 */
package com.pelletro.power;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.constant.SoftwareVersion;
import com.pelletro.power.fm.common.AlertDialogWithForkFragment;
import com.pelletro.power.fm.common.ProgressDialog;
import com.pelletro.power.okhttp.RequestApi;
import com.pelletro.power.okhttp.RequestFreedBackHandler;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.MyContextWrapper;
import com.pelletro.power.utils.SPUtil;
import com.pelletro.power.utils.Utils;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.king.app.updater.http.OkHttpManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicActivity extends AppCompatActivity {

    /**
     * Set in onStart of a download and cleared by the first onProgress call, so the progress
     * maximum is set once per download.
     */
    boolean isAppUpdateStart = false;
    /**
     * Progress dialog of the running in-app download; it is null when no download is showing, and
     * every update callback checks it before use.
     */
    private ProgressDialog progressDialogFragment;
    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there. Worker-thread results and feedback callbacks post here before
     * touching any UI.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the screen is closing, and dialogs cannot be shown on a
            // dead window, so late messages are dropped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what){
                case 807:
                    String result = (String) msg.obj;
                    // A null result means no stream was obtained, either from a network error or a
                    // non-200 reply. An empty result means the body was empty. In both cases
                    // nothing is shown.
                    if(result!=null&&result.length()>0){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int resultCode = jsonObject.getInt("result");
                            // Result 1 means a newer version exists. Any other value shows the
                            // "already latest" style warning instead.
                            if (resultCode==1){
                                String versionList = jsonObject.getString("versionList");
                                String path = jsonObject.getString("path");
                                if(versionList!=null&&versionList.length()>0){
                                    // Only the last entry of the semicolon list is used. For
                                    // example, "A;B;CPatch3" yields "CPatch3", and a trailing
                                    // semicolon is harmless because split drops trailing empty
                                    // strings.
                                    String[]vslist = versionList.split(";");
                                    String s = vslist[vslist.length - 1];
                                    Log.e("update_url","update_url:"+s);
                                    // Every "Patch" in the name becomes "TabletPatch". For
                                    // example, path "p/" and entry "CPatch3" give
                                    // "p/tablet/CTabletPatch3.apk".
                                    String downloadUrl = path + "tablet/" + s.replace("Patch","TabletPatch") + ".apk";
                                    Log.e("downurl","downurl:"+downloadUrl);
                                    showUpdateDialog(downloadUrl);
                                }
                            }else{
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(com.pelletro.power.BasicActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.note)).setContentText(getString(R.string.update_version_tips)).setConfirmText(getString(R.string.confirm));
                                sweetAlertDialog.show();
                                // Dismisses the settings menu if it is still open when the
                                // no-update warning appears.
                                if(pop!=null&&pop.isShowing()){
                                    pop.dismiss();
                                    pop = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Sent after the server accepts feedback. It shows a one-button confirmation that
                // both buttons simply dismiss.
                case 809:
                    CommonDialog dialog = new CommonDialog(BasicActivity.this);
                    dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
                    // These layout setters are called after show(), once the dialog's views exist.
                    dialog.setLayout(false);
                    dialog.setFeedbackText(true);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code is read from the preference key "language", which setZhDialog and the
        // menu language items write before restarting the screen.
        String languese = SPUtil.instance(null).get("language","").toString();
        Locale locale = null;
        // When Utils.ifStringNULL accepts the stored value, that value is used. Otherwise the
        // screen falls back to "zh".
        if(Utils.ifStringNULL(languese)){
            locale = new Locale(languese);
        }else{
            locale = new Locale("zh");
            languese = "zh";
        }
        // Wrapping the base context here makes every resource lookup in this activity use the
        // chosen language.
        super.attachBaseContext(MyContextWrapper.attachBaseContext(newBase, languese));
    }

    public void setLanguae(String laugese) {
    }
    @Override
    protected void onResume() {
        super.onResume();
       // Read on every resume, so a theme choice made on another screen takes effect when this one
       // returns. The default false means light mode.
       boolean flag =  AppUtil.getBoolean(getApplicationContext(),"themeType",false);
        if (!flag) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Status 1 and 2 store the language, finish, and start cls in a cleared task so it is rebuilt
     * with the new locale. Status 3 opens the login screen, and 4 only finishes. Any other value
     * only resets Application.status.
     */
    public void setZhDialog(int status,Class<?>cls){

            Log.e("killProcess", "status:" + status);
            // This is reset to -1 for every status, including ones that take no other action.
            Application.status = -1;
            Intent intent = new Intent(this,cls);
            if (status == 1) {
                String zh = AppUtil.switchLanguage("zh");
                SPUtil.instance(null).put("language", zh);
                // finish() runs before startActivity, and the clear-task flag also removes any
                // other activities in the task. The new cls instance then goes through
                // attachBaseContext with the saved language.
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.e("onRestart", "2344");
                Utils.Langue_status = true;
            } else if (status == 2) {
                String en = AppUtil.switchLanguage("en");
                SPUtil.instance(null).put("language", en);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.e("onRestart", "2344");
                Utils.Langue_status = false;
            } else if(status==3){
                intent = new Intent(this, LogingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else if(status==4){
                Log.e("killProcess", "killProcess");
                finish();
            }

    }

    /**
     * Current settings popup. Each menu action dismisses it and sets it to null, and the 807
     * warning branch does the same if it is still set.
     */
    PopupWindow pop ;
    /**
     * Builds and shows the settings menu below v. cls is the activity restarted after a language
     * change.
     */
    public void showSetDialog(View v,Class<?> cls){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View topView = layoutInflater.inflate(R.layout.set_more_dialog, null);
        //创建popupWindow
        pop = new PopupWindow(topView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This item switches to Chinese. It stores the code returned by AppUtil.switchLanguage,
        // restarts cls in a new task, and marks Utils.Langue_status true, which the help item uses
        // to pick the manual.
        topView.findViewById(R.id.zhongwenselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
                Intent intent = new Intent(com.pelletro.power.BasicActivity.this,cls);
                String zh = AppUtil.switchLanguage("zh");
                SPUtil.instance(null).put("language", zh);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Utils.Langue_status = true;
            }
        });
        // This item switches to English in the same way as the Chinese one and sets
        // Utils.Langue_status to false.
        topView.findViewById(R.id.English).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
                Intent intent = new Intent(com.pelletro.power.BasicActivity.this,cls);
                String en = AppUtil.switchLanguage("en");
                SPUtil.instance(null).put("language", en);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Utils.Langue_status = false;
            }
        });
        // This item opens the login screen in a cleared task. It does not dismiss the popup first.
        topView.findViewById(R.id.edites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(com.pelletro.power.BasicActivity.this, LogingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        topView.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Killing the process ends the app at once, without the normal lifecycle of the
                // other activities. System.exit follows in case the kill returns.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        topView.findViewById(R.id.Upgradesoftware).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Upgradesoftware", "Upgradesoftware");
                // Request body for the version check. The account comes from the static
                // LogingActivity.username.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account", LogingActivity.username);
                    jsonObject.put("vrsion", getVersionName());
                    // Network I/O must leave the main thread. The result, possibly null, goes back
                    // as message 807 for parsing and UI.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String httpUpdateApkPath  = getHttpUpdateApkPath(jsonObject.toString());
                            Message message = handler.obtainMessage();
                            message.what = 807;
                            message.obj = httpUpdateApkPath;
                            handler.sendMessage(message);
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The popup closes right away, while the version check continues in the
                // background.
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        topView.findViewById(R.id.helpdocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a file name is passed. PDFActivity resolves it, and the Chinese or English
                // manual is chosen by the last language switch recorded in Utils.Langue_status.
                String path = "";
                if (Utils.Langue_status) {
                    path = "ZEEHO-ZSCAN（tablet）售后诊断仪使用手册.pdf";
                } else {
                    path = "ZEEHO-ZSCAN（tablet） User Manual.pdf";
                }
                Intent intent = new Intent(getBaseContext(), PDFActivity.class);
                intent.putExtra("pdf_path", path);
                startActivity(intent);
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        topView.findViewById(R.id.Contactcustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(BasicActivity.this);
                dialog.setTitle(getString(R.string.Contactcustomer));
                dialog.setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Empty input keeps the dialog open and shows a prompt. Only non-empty
                        // text is sent.
                        if(!TextUtils.isEmpty(dialog.getCustomerString())){
                            // The callback is registered before the request starts, so the reply
                            // has a handler. Success is routed through message 809 so the
                            // confirmation dialog is built on the main thread.
                            RequestApi.setTaskHandler(new RequestFreedBackHandler() {
                                @Override
                                public void RequestSuccessful(int result,String reason) {
                                    // Only result 1 counts as accepted. Any other code, like a
                                    // transport failure, gives the same failure toast.
                                    if(result==1){
                                        handler.sendEmptyMessage(809);
                                    }else{
                                        Toast.makeText(getApplicationContext(), R.string.freedback_failed,Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void RequestFailed(String msg) {
                                    Toast.makeText(getApplicationContext(), R.string.freedback_failed,Toast.LENGTH_SHORT).show();
                                }
                            });
                            RequestApi.freedbackApi(LogingActivity.username,dialog.getCustomerString());
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the result.
                            dialog.dismiss();
                        }else{
                            ToastUtils.showLong(getString(R.string.plz_input_feedback));
                        }

                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                dialog.setPositiveText(getString(R.string.submit));
                dialog.setLayout(false);
                dialog.setCustomerText(true);
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        topView.findViewById(R.id.AboutProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(BasicActivity.this);
                dialog.setTitle(getString(R.string.AboutProduct));
                dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                dialog.setLayout(false);
                dialog.setAgreementText(true);
                // Shows the version from getSoftVersionName, which carries a "T" prefix on test
                // builds.
                dialog.setMsgText(getString(R.string.Softwareversionnumber)+" "+getSoftVersionName());
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        topView.findViewById(R.id.light_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme flag is saved first so onResume of this and other screens applies the
                // same mode. The mode is then applied to this activity at once.
                AppUtil.putBoolean(getApplicationContext(),"themeType",false);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        topView.findViewById(R.id.dark_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.putBoolean(getApplicationContext(),"themeType",true);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                if(pop!=null&&pop.isShowing()){
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        // A non-null background together with focus and outside-touch lets the popup close on
        // outside taps and the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Shown under v, shifted 200 pixels left and 10 pixels down.
        pop.showAsDropDown(v, -200, 10);
    }

    /**
     * For example, version "3.1" becomes "T3.1" when SoftwareVersion.currentVersion is "TEST", and
     * stays "3.1" otherwise.
     */
    public String getSoftVersionName() {
        String versionName = getVersionName();
        if ("TEST".equals(SoftwareVersion.currentVersion)){
            versionName = "T" + versionName;
        }
        return versionName;
    }

    /**
     * Returns null if the package info cannot be found. Callers then show or send the text "null".
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    /**
     * The request JSON is URL-encoded and appended after "json=".
     */
    String URL_PATH = "https://diag.example/index.php?r=interfaces%2Fget-version-list&json=";
    /**
     * Returns the response body stream only for HTTP 200. Any other code, a malformed URL or an
     * I/O error gives null, and then the connection is disconnected. When a stream is returned,
     * the caller must close it.
     */
    public InputStream getInputStream(String params) {
        InputStream isInputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // Encoding turns the JSON into a query-safe value, so braces and quotes become percent
            // escapes, for example "{" becomes "%7B".
            URL url = new URL(URL_PATH+URLEncoder.encode(params, "utf-8"));
            Log.e("url", "url:" + url);
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only the connect phase is limited to 3000 ms.
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setRequestMethod("GET");
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    isInputStream = httpURLConnection.getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (isInputStream == null && httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isInputStream;
    }

    /**
     * Reads the whole body as UTF-8 into one string, with line breaks removed. It returns null
     * when no stream was obtained. A read error returns whatever was read before it.
     */
    public String getHttpUpdateApkPath(String params) {
        String result = "";
        BufferedReader bufferedReader = null;
        InputStream inputStream = getInputStream(params);
        if(inputStream == null){
            return null;
        }
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String line = "";
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed whether reading succeeded or not.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println(result);
        Log.e("httpresult", "result:" + result);
        return result;
    }
    /**
     * Must run on the main thread. downloadUrl goes either to the in-app downloader or to an
     * external viewer.
     */
    public void showUpdateDialog( final String downloadUrl) {
        // A stopped screen takes no new dialog fragment: the offer of a late reply is dropped.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        AlertDialogWithForkFragment.get()
                .setContent(getString(R.string.updatesoftstr))
                .setConfirmText(getString(R.string.upgrade))
                .setCancelText(getString(R.string.brower_download))
                .setSizeMode(AlertDialogWithForkFragment.MODE_SIZE_BIG)
                .setOnDialogClickListener(new OnDialogClickListener() {
                    @Override public void confirm(String etInput) {
                        // Exceptions from starting the download are swallowed, so the dialog just
                        // closes with no message.
                        try {
                            startAppUpdate(downloadUrl);
                        } catch (Exception e) {
                        }

                    }
                    // Hands the URL to whatever app handles ACTION_VIEW, normally a browser, which
                    // downloads the file itself.
                    @Override public void cancel() {
                        Uri uriUrl = Uri.parse(downloadUrl);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uriUrl);
                        com.pelletro.power.BasicActivity.this.startActivity(intent);
                    }
                })
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Downloads with the application context and OkHttp. The callbacks drive the progress dialog:
     * onStart replaces it, the first onProgress sets its maximum, later changes update it, and
     * onFinish or onError closes it.
     */
    private void startAppUpdate(final String downloadUrl) {
        new AppUpdater.Builder(Application.app)
                .setUrl(downloadUrl).build().setHttpManager(OkHttpManager.getInstance())
                .setUpdateCallback(new UpdateCallback() {
                    @Override public void onDownloading(boolean isDownloading) {
                        // Re-shows the existing dialog if it was hidden while the download is
                        // still running.
                        if (isDownloading) {
                            if (progressDialogFragment != null) {
                                if (!progressDialogFragment.isVisible()) {
                                    progressDialogFragment.showDialog(getSupportFragmentManager());
                                }
                            }
                        }
                    }
                    @Override public void onStart(String url) {
                        isAppUpdateStart = true;
                        // Any earlier progress dialog is closed first so only one is shown.
                        closeProgressDialog();
                        progressDialogFragment = new ProgressDialog();
                        progressDialogFragment.title(getString(R.string.upgrading)).showDialog(getSupportFragmentManager());
                    }

                    @Override public void onProgress(long progress, long total, boolean isChange) {
                        if (isAppUpdateStart && progressDialogFragment != null) {
                            // The total size is set as the maximum only once, on the first
                            // progress call after onStart. The long value is narrowed to int.
                            progressDialogFragment.max((int) total);
                            isAppUpdateStart = false;
                        }
                        // Progress is published only when isChange is set, which keeps the dialog
                        // updates to reported changes.
                        if (isChange) {
                            if (progressDialogFragment != null) {
                                progressDialogFragment.publishProgress((int)progress);
                            }
                        }
                    }
                    @Override public void onFinish(File file) {
                        closeProgressDialog();
                    }
                    @Override public void onError(Exception e) {
                        closeProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.api_request_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onCancel() {
                    }
                }).start();
    }
    /**
     * Uses dismissAllowingStateLoss so the dialog closes even after the activity state is saved.
     * It then nulls the field so later progress callbacks skip it.
     */
    public void closeProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }
}
