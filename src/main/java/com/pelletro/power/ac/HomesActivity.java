/*
 * Home screen that shows the logged-in user and opens a settings popup. Most popup items either
 * record a code in Application.status and finish, or open a manual, a feedback dialog, an about
 * dialog or a day/night theme switch. The upgrade item starts a background request:
 * getHttpUpdateApkPath reads the body from the stream getInputStream opens, and the text is posted
 * to the handler as message 807, which parses the JSON and builds a download URL. A connection
 * listener is registered on the DiagFactory singleton in onCreate and removed in onDestroy. It
 * shows warnings on scan timeout and connect failure, and a dialog on disconnect that can return
 * to MainActivity.
 */
package com.pelletro.power.ac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertLeftDialog;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.comm.ConnectListener;
import com.blankj.utilcode.util.ToastUtils;
import com.pelletro.power.Application;
import com.pelletro.power.BasicActivity;
import com.pelletro.power.CommonDialog;
import com.pelletro.power.LogingActivity;
import com.pelletro.power.MainActivity;
import com.pelletro.power.PDFActivity;
import com.pelletro.power.R;
import com.pelletro.power.constant.SoftwareVersion;
import com.pelletro.power.okhttp.RequestApi;
import com.pelletro.power.okhttp.RequestFreedBackHandler;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HomesActivity extends BasicActivity {

    /**
     * Filled with LogingActivity.username in onCreate.
     */
    TextView username;
    /**
     * The settings popup currently on screen, or null. Every handler that closes it also nulls it,
     * so the isShowing checks never touch a dismissed window.
     */
    PopupWindow pop;
    /**
     * These three are static, so each new HomesActivity overwrites them from its intent extras; an
     * absent extra leaves them null.
     */
    public static String seriesname ="";
    public static String Modelyear ="";
    public static String series ="";
    /**
     * This handler is created while the activity is constructed, so its messages run on the main
     * thread. The update check and feedback callbacks post here so their dialogs are built on that
     * thread. A reply that arrives once the activity is finishing or destroyed is dropped.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // 807 carries the update-check body as a String, which may be null. 809 is sent only
            // after the server accepts a feedback submission.
            switch (msg.what){
                case 807:
                    final String res= (String) msg.obj;
                    // A null body means getInputStream got no HTTP 200 or hit an error; nothing is
                    // shown in that case.
                    if (res != null && res.length() > 0) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            // getInt and getString throw JSONException when the key is missing.
                            // The catch below then swallows it, and no dialog appears.
                            int result = obj.getInt("result");
                            if (result == 1) {
                                final String versionList = obj.getString("versionList");
                                String path = obj.getString("path");
                                if (versionList == null || versionList.length() <= 0) {
                                    return;
                                }
                                // The last entry is taken as the latest. Example: versionList
                                // "Patch1.0;Patch1.1" with path "P/" gives latestVersion
                                // "Patch1.1" and downurl "P/tablet/TabletPatch1.1.apk". A trailing
                                // ";" adds nothing, because split drops trailing empty strings.
                                String[] versions = versionList.split(";");
                                String latestVersion = versions[versions.length-1];
                                Log.e("update_url","update_url:"+latestVersion);
                                String downurl = path +"tablet/"+latestVersion.replace("Patch","TabletPatch") +".apk";
                                Log.e("downurl","downurl:"+downurl);
                                showUpdateDialog(downurl);

                            } else {
                                // Any result other than 1 shows the update_version_tips warning
                                // instead of a download.
                                new SweetAlertDialog(HomesActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getString(R.string.note))
                                        .setContentText(getString(R.string.update_version_tips))
                                        .setConfirmText(getString(R.string.confirm))
                                        .show();
                                if (pop != null && pop.isShowing()) {
                                    pop.dismiss();
                                    pop = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 809:
                    // Confirms a submitted feedback; both buttons just dismiss it. The layout and
                    // feedback-text flags are applied after show(), as with the other CommonDialog
                    // uses here.
                    final CommonDialog dialog =new CommonDialog(HomesActivity.this);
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
                    dialog.setFeedbackText(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content is added, Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏

        setContentView(R.layout.activity_homes);
        // -1 means no menu choice yet. The menu items set 1 to 5, and onRestart reads this value.
        Application.status = -1;

        seriesname=getIntent().getStringExtra("seriesname");
        Modelyear=getIntent().getStringExtra("Modelyear");
        series=getIntent().getStringExtra("series");
        username=findViewById(R.id.username);
        username.setText(LogingActivity.username);
        findViewById(R.id.Setingdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDialog(v);
            }
        });
        findViewById(R.id.Setingddimgs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDialog(v);
            }
        });
        // Paired with removeConnectListener in onDestroy, so the shared DiagFactory does not keep
        // calling into a destroyed activity.
        DiagFactory.get().addConnectListener(listener);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Items 1 to 4 finish right away, but upgrade sets 5 without finishing. So after an
        // upgrade check, the next restart of this activity ends it.
        if (Application.status!=-1){
            finish();
        }
    }

    /**
     * Builds a new PopupWindow on each call, replacing pop, and anchors it below v. Each item's
     * handler dismisses it first and then acts.
     */
    public void  showSetDialog(View v){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.set_more_dialog, null);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.zhongwenselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                // The status value records which item ended the activity: 1 here, 2 for English, 3
                // for edites, 4 for Close.
                Application.status=1;
                finish();
            }
        });
        view.findViewById(R.id.English).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                Application.status=2;
                finish();
            }
        });
        view.findViewById(R.id.edites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                Application.status=3;
                finish();
            }
        });

        view.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                Application.status=4;
                finish();
            }
        });
        view.findViewById(R.id.Upgradesoftware).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Upgradesoftware","Upgradesoftware");
                // The query JSON holds the login name under "account" and the installed
                // versionName under "vrsion", spelled as the request sends it.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("account", LogingActivity.username);
                    jo.put("vrsion", getVersionName());
                    // The request runs off the main thread, because Android rejects network calls
                    // there. The result comes back through handler so the dialogs are built on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null here, meaning no stream, still gets posted; case 807 then
                            // ignores it.
                            String res = getHttpUpdateApkPath(jo.toString());
                            Message msg = handler.obtainMessage();
                            msg.what = 807;
                            msg.obj = res;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                // Status 5 is set without finish(); see onRestart.
                Application.status=5;
            }
        });
        view.findViewById(R.id.helpdocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pdfName = "ZEEHO-ZSCAN（tablet）售后诊断仪使用手册.pdf";
                // Utils.Langue_status true keeps the Chinese-titled manual and false picks the
                // English one. The file name travels to PDFActivity as the pdf_path extra.
                if (!(Utils.Langue_status)) {
                    pdfName = "ZEEHO-ZSCAN（tablet） User Manual.pdf";
                }
                Intent intent = new Intent(HomesActivity.this, PDFActivity.class);
                intent.putExtra("pdf_path", pdfName);
                startActivity(intent);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        view.findViewById(R.id.Contactcustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog =new CommonDialog(HomesActivity.this);
                dialog.setTitle(getString(R.string.Contactcustomer));
                dialog.setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Empty or null text keeps the dialog open and shows a toast. Otherwise
                        // the request is sent, and the dialog closes without waiting for the
                        // reply.
                        if(!TextUtils.isEmpty(dialog.getCustomerString())){
                            // The callback is installed before freedbackApi is called so the reply
                            // reaches it. Result 1 goes to message 809; any other result, or a
                            // failure, shows freedback_failed.
                            RequestApi.setTaskHandler(new RequestFreedBackHandler() {
                                @Override
                                public void RequestSuccessful(int result, String response) {
                                    if (result==1){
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
                            dialog.dismiss();
                        }else{
                            ToastUtils.showLong( getString(R.string.plz_input_feedback));
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                // Button text, layout and customer-text flags are set after show(), in the same
                // order as the other dialogs.
                dialog.setPositiveText(getString(R.string.submit));
                dialog.setLayout(false);
                dialog.setCustomerText(true);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        view.findViewById(R.id.AboutProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog =new CommonDialog(HomesActivity.this);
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
                // Shows the version from getSoftVersionName, for example "T1.2" in a TEST build.
                dialog.setMsgText(getString(R.string.Softwareversionnumber)+" "+getSoftVersionName());
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });

        view.findViewById(R.id.light_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The themeType preference records the choice (false for light, true for dark) in
                // application context storage. setLocalNightMode affects this activity's delegate
                // and may recreate the activity, which reruns onCreate.
                AppUtil.putBoolean(getApplicationContext(), "themeType",false); // 注意这里使用的是applicationContext进行存取
                //设置APP页面主题 (1 = 日间模式)
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        view.findViewById(R.id.dark_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.putBoolean(getApplicationContext(), "themeType",true);
                // 2 = 夜间模式
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        //点击外部popueWindow消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        //偏移量 X方向 负数向左  y方向负数向上
        pop.showAsDropDown(v,-200,10);
    }
    @Override
    public String getSoftVersionName() {
        String version = getVersionName();
        if ("TEST".equals(SoftwareVersion.currentVersion)) {
            version = "T" + version;
        }
        return version;
    }

    @Override
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String packName = this.getPackageName();
        String versionName = null;
        try {
            // This looks up the app's own package; on NameNotFoundException the method returns
            // null.
            versionName = packageManager.getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * The base URL ends in the json parameter, so the URL-encoded request JSON is appended as its
     * value.
     */
    String URL_PATH = "https://updates.example/index.php?r=interfaces%2Fget-version-list&json=";

    @Override
    public InputStream getInputStream(String jsonstr) {
        InputStream is = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // String.valueOf turns a null jsonstr into "null". Encoding makes the JSON query-safe;
            // for example, '{' becomes %7B.
            URL url = new URL(URL_PATH + URLEncoder.encode(String.valueOf(jsonstr), "utf-8"));
            Log.e("url","url:"+url);
            try {
                // Each check opens its own connection. getHttpUpdateApkPath releases it by closing
                // the returned stream after reading the body.
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only connecting is bounded, to 3000 ms; no read timeout is set.
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setRequestMethod("GET");

                // getResponseCode sends the request and blocks until the status line arrives.
                int code = httpURLConnection.getResponseCode();

                // Only HTTP 200 yields a stream. Any other code, or an I/O error, disconnects and
                // returns null.
                if (code == HttpURLConnection.HTTP_OK) {

                    is = httpURLConnection.getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is == null && httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return is;
    }
    @Override
    public String getHttpUpdateApkPath(String jsonstr) {
        // The result is null when no stream was obtained and "" for an empty body.
        String result = null;

        InputStream inputStream = getInputStream(jsonstr);
        if (inputStream == null) {
            return null;
        }
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            result = "";
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so the lines are joined with no separator.
                    // This does not change how the JSON parses.
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println(result);
            Log.e("httpresult","result:"+result);
            // A read error midway still returns the partial text.

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } finally {
            // Closing the stream releases the connection, on every path.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    /**
     * Receives connection events from DiagFactory. Scan timeout and connect failure show a warning
     * whose confirm button also disconnects; a disconnect opens showNoticeDialogDelete. The
     * remaining callbacks do nothing.
     */
    private ConnectListener listener = new ConnectListener() {
        @Override
        public void onScanStarted(boolean success) {

        }

        @Override
        public void onScanTimeOut() {
            new SweetAlertLeftDialog(HomesActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.scan_nothing_vci))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertLeftDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            DiagFactory.get().disConnect();
                        }
                    })
                    .show();
        }

        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnected() {

        }

        @Override
        public void connectSuccess() {

        }

        @Override
        public void connectFail(int error) {
            new SweetAlertLeftDialog(HomesActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.connect_blevci_fail))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertLeftDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Disconnecting after a failed connect resets the shared connection
                            // before the user retries.
                            DiagFactory.get().disConnect();
                        }
                    })
                    .show();
        }

        @Override
        public void onDisConnected(int error) {
                // Each disconnect event opens a new dialog; earlier ones are not closed.
                showNoticeDialogDelete();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate.
        DiagFactory.get().removeConnectListener(listener);
    }

    public void showNoticeDialogDelete() {
        // Touching outside does not close the dialog. The content is replaced after show(),
        // because AlertDialog installs its own layout when first shown.
        AlertDialog dlg = new AlertDialog.Builder(this,R.style.newdialgsss).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog_ble_disconnect_activity);
        View confirm = window.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens MainActivity and finishes this screen; cancel only closes the
                // dialog.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                HomesActivity.this.finish();
                dlg.dismiss();
            }
        });
        View cancel = window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
}
