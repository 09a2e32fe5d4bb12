/*
 * Runs a screen whose onCreate turns the "seriesdisplay" or "seriesdisplaycontrol" intent extra
 * into static names and the single-entry ECU list kept in Utils, and registers a diagnostic
 * connection listener that onDestroy removes again. A drop-down settings menu holds the user
 * actions. Several of them store a code in Application.status and finish the activity; others open
 * the manual, the feedback or product dialogs, start an update check, or switch the theme. The
 * update check runs its HTTP request on a worker thread and passes the body to the main thread as
 * handler message 807, and a successful feedback submission arrives as message 809. Scan timeouts,
 * connection failures and disconnects from the diagnostic connection each raise a warning dialog.
 */
package com.pelletro.power.ac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.StringResource;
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

public class KongzhiqQIActivity extends BasicActivity {
    /**
     * Set in onCreate from the intent extra and then rewritten in "type_name" form when the
     * non-status path runs; it is public static, so the value outlives this activity.
     */
    public static String seriesdisplay = "";
    public static String ecuseriesdisplay = "";
    public static String ecuShowName = "";
    public static String selectedSeriesname = "";
    /**
     * Defaults to "FA80"; onCreate sets it back to "FA80" or copies HomesActivity.series,
     * depending on the "kongzhiqi_status" extra.
     */
    public static String carname = "FA80";
    /**
     * Read once from the intent in onCreate and used only to choose which of the two setup paths
     * runs.
     */
    private boolean kongzhiqi_status = false;
    /**
     * The menu currently on screen; showSetDialog replaces it on every call, and each menu action
     * dismisses it and sets it to null.
     */
    PopupWindow pop;
    private TextView username;
    // 807: result of the update check, 809: feedback was submitted; both are dropped once the
    // activity is finishing or destroyed
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with the no-argument constructor while the activity was being
            // constructed, so it is bound to the main thread; that is why the worker thread in the
            // upgrade action can post here and dialogs can be shown safely.
            super.handleMessage(msg);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 807:
                    // A null body, returned when the request fails or the status is not 200, and
                    // an empty body are both ignored, so the user sees no dialog in those cases.
                    String response = (String) msg.obj;
                    if (response != null && response.length() > 0) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            // Only result 1 offers a download. Any other result shows the "update
                            // version" warning and closes the menu if it is still showing.
                            if (result == 1) {
                                String versionList = jsonObject.getString("versionList");
                                String path = jsonObject.getString("path");
                                if (versionList != null && versionList.length() > 0) {
                                    // Example: versionList "a;bPatch2" and path "P" give
                                    // latestVersion "bPatch2" and downurl
                                    // "Ptablet/bTabletPatch2.apk"; the last entry in the list is
                                    // the one taken as newest.
                                    String[] versions = versionList.split(";");
                                    String latestVersion = versions[versions.length - 1];
                                    Log.e("update_url", "update_url:" + latestVersion);
                                    String downurl = path + "tablet/" + latestVersion.replace("Patch", "TabletPatch") + ".apk";
                                    Log.e("downurl", "downurl:" + downurl);
                                    showUpdateDialog(downurl);
                                }
                            } else {
                                new SweetAlertDialog(KongzhiqQIActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(KongzhiqQIActivity.this.getString(R.string.note))
                                        .setContentText(KongzhiqQIActivity.this.getString(R.string.update_version_tips))
                                        .setConfirmText(KongzhiqQIActivity.this.getString(R.string.confirm))
                                        .show();
                                if (pop != null) {
                                    if (pop.isShowing() == true) {
                                        pop.dismiss();
                                        pop = null;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Sent by the feedback callback when the server answers with result 1; it shows a
                // single-button confirmation dialog with the feedback text enabled.
                case 809:
                    final CommonDialog dialog = new CommonDialog(KongzhiqQIActivity.this);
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
    /**
     * The JSON request is URL-encoded and appended after "json=" in getInputStream.
     */
    String URL_PATH = "https://update.example/index.php?r=interfaces%2Fget-version-list&json=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the window feature cannot
        // be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kongzhiq_qi);
        StringResource.get().setContext(this);
        // Resets the status code to -1 so that leaving the screen any other way does not carry
        // over a menu choice made earlier.
        Application.status = -1;
        kongzhiqi_status = getIntent().getBooleanExtra("kongzhiqi_status", false);
        seriesdisplay = getIntent().getStringExtra("seriesdisplay");

        // Without the status flag, the "seriesdisplay" extra is expected in "a-b" form; with it,
        // the "seriesdisplaycontrol" extra must contain a "-". Either way, a value with no "-"
        // makes index 1 out of range.
        if (!kongzhiqi_status) {
            carname = "FA80";
            // Example: seriesdisplay "A-B" sets RealName to "B", puts one Ecu with type "B", name
            // "B_A" and control "A-B" into the list, sets ecuseriesdisplay to "A-B" and rewrites
            // seriesdisplay to "B_A".
            if (Utils.ifStringNULL(seriesdisplay)) {
                String tempString = seriesdisplay;
                String[] ecuNameArr = tempString.split("-");
                Log.e("ecuseriesNamearr", "ecuseriesNamearr[0]:" + ecuNameArr[0] + "ecuseriesNamearr[1]:" + ecuNameArr[1]);
                Utils.RealName = ecuNameArr[1];
                Log.e("RealName", "RealName_:" + Utils.RealName + "Mode:" + Utils.Mode + "Type:" + Utils.Type);

                // The shared list is cleared first, so after this step it holds exactly the one
                // ECU built from the extra.
                Utils.getEcuNameList().clear();
                Ecu ecu = new Ecu();
                ecu.setEcuType(ecuNameArr[1]);
                ecu.setEcuName(ecuNameArr[1] + "_" + ecuNameArr[0]);
                ecu.setEcuControl(tempString);
                Utils.getEcuNameList().add(ecu);

                ecuseriesdisplay = seriesdisplay;
                String[] ecunameArr = ecuseriesdisplay.split("-");
                seriesdisplay = ecunameArr[1] + "_" + ecunameArr[0];
            }
        } else {
            // On this path the ECU list is left untouched; only carname, ecuseriesdisplay and
            // RealName change.
            carname = HomesActivity.series;
            Log.e("HomesActivity", "carname:" + carname);
            ecuseriesdisplay = getIntent().getStringExtra("seriesdisplaycontrol");
            String[] ecuNameArrs = ecuseriesdisplay.split("-");
            Utils.RealName = ecuNameArrs[1];
            Log.e("RealName", "RealName:" + Utils.RealName + "Mode:" + Utils.Mode + "Type:" + Utils.Type);
        }
        Log.e("ecuseriesdisplay", "ecuseriesdisplay:" + ecuseriesdisplay);
        Log.e("devtag", "seriesdisplay:" + seriesdisplay);
        // Shows the login name held statically by LogingActivity.
        username = findViewById(R.id.username);
        username.setText(LogingActivity.username);
        // Both the settings text and its icon open the same menu anchored below the view that was
        // tapped.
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
        // Paired with removeConnectListener in onDestroy, so the callbacks stop once this activity
        // is gone.
        DiagFactory.get().addConnectListener(listener);
    }

    /**
     * Builds a new PopupWindow from set_more_dialog on every call. Every action dismisses the menu
     * before acting, and the first four finish the activity after setting Application.status to 1,
     * 2, 3 or 4.
     */
    public void showSetDialog(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = layoutInflater.inflate(R.layout.set_more_dialog, null);

        pop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_view.findViewById(R.id.zhongwenselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
                // Each of these four actions follows the same order: dismiss the menu, store the
                // status code, then finish, so the code is already set when the activity closes.
                Application.status = 1;
                finish();
            }
        });
        popupWindow_view.findViewById(R.id.English).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
                Application.status = 2;
                finish();
            }
        });
        popupWindow_view.findViewById(R.id.edites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
                Application.status = 3;
                finish();
            }
        });
        popupWindow_view.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("devtag", "onRestart11");
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
                Application.status = 4;
                finish();
            }
        });
        popupWindow_view.findViewById(R.id.Upgradesoftware).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Upgradesoftware", "Upgradesoftware");
                // The request JSON carries the login name under "account" and the installed
                // version name under the key "vrsion", spelled as the code has it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account", LogingActivity.username);
                    jsonObject.put("vrsion", getVersionName());
                    // The network call cannot run on the main thread, so it runs here; its reply,
                    // possibly null, is posted back as message 807.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String response = getHttpUpdateApkPath(jsonObject.toString());
                            Message message = handler.obtainMessage();
                            message.what = 807;
                            message.obj = response;
                            handler.sendMessage(message);
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
                // Unlike the first four actions, this sets status 5 but does not finish, because
                // the result dialog is still to appear on this screen.
                Application.status = 5;

            }
        });
        popupWindow_view.findViewById(R.id.helpdocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = "";
                // Utils.Langue_status picks which of the two manual file names is passed to
                // PDFActivity under "pdf_path".
                if (Utils.Langue_status) {
                    filePath = "ZEEHO-ZSCAN（tablet）售后诊断仪使用手册.pdf";
                } else {
                    filePath = "ZEEHO-ZSCAN（tablet） User Manual.pdf";
                }
                Intent intent = new Intent(KongzhiqQIActivity.this, PDFActivity.class);
                intent.putExtra("pdf_path", filePath);
                startActivity(intent);
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
            }
        });
        popupWindow_view.findViewById(R.id.Contactcustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(KongzhiqQIActivity.this);
                dialog.setTitle(KongzhiqQIActivity.this.getString(R.string.Contactcustomer));
                dialog.setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Blank feedback only raises a toast and leaves the dialog open for input.
                        if (!TextUtils.isEmpty(dialog.getCustomerString())) {
                            // The callback is registered on RequestApi before freedbackApi is
                            // called. Result 1 leads to message 809, while any other result or a
                            // failed request shows a toast.
                            RequestApi.setTaskHandler(new RequestFreedBackHandler() {
                                @Override
                                public void RequestSuccessful(int result, String reason) {
                                    if (result == 1) {
                                        handler.sendEmptyMessage(809);

                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.freedback_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void RequestFailed(String reason) {
                                    Toast.makeText(getApplicationContext(), R.string.freedback_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                            RequestApi.freedbackApi(LogingActivity.username, dialog.getCustomerString());
                            // The dialog closes right after the request is sent, without waiting
                            // for the reply.
                            dialog.dismiss();
                        } else {
                            ToastUtils.showLong(getString(R.string.plz_input_feedback));
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                // These setters run after show(), on the dialog that is already displayed.
                dialog.setPositiveText(getString(R.string.submit));
                dialog.setLayout(false);
                dialog.setCustomerText(true);
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
            }
        });
        popupWindow_view.findViewById(R.id.AboutProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(KongzhiqQIActivity.this);
                dialog.setTitle(KongzhiqQIActivity.this.getString(R.string.AboutProduct));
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
                // Shows getSoftVersionName, so test builds display their "T" prefix here.
                dialog.setMsgText(getString(R.string.Softwareversionnumber) + " " + getSoftVersionName());
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
            }
        });
        popupWindow_view.findViewById(R.id.light_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the choice under "themeType" (false for light, true for dark) and applies
                // it to this activity's delegate straight away.
                AppUtil.putBoolean(getApplicationContext(), "themeType", false);
                // 1: night mode off
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
            }
        });
        popupWindow_view.findViewById(R.id.dark_theme_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.putBoolean(getApplicationContext(), "themeType", true);
                // 2: night mode on
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                if (pop != null) {
                    if (pop.isShowing() == true) {
                        pop.dismiss();
                        pop = null;
                    }
                }
            }
        });
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the menu dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Shown 200 pixels to the left of and 10 pixels below the anchor view.
        pop.showAsDropDown(v, -200, 10);
    }

    @Override
    public String getSoftVersionName() {
        String verName = getVersionName();
        if ("TEST".equals(SoftwareVersion.currentVersion)) {
            verName = "T" + verName;
        }
        return verName;
    }

    @Override
    public String getVersionName() {
        PackageManager manager = getPackageManager();
        PackageInfo info;
        // Stays null if the package lookup fails.
        String version = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public InputStream getInputStream(String jsonstring) {
        URL url;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // URL-encoding keeps the braces, quotes and colons of the JSON valid inside the query
            // string.
            url = new URL(URL_PATH + URLEncoder.encode(jsonstring, "UTF-8"));
            Log.e("url", "url:" + url);
            try {
                // Each check opens its own connection. getHttpUpdateApkPath releases it by closing
                // the returned stream after reading the body.
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 3000 ms to connect; the setting does not limit how long the
                // response takes to read.
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setRequestMethod("GET");

                int responseCode = httpURLConnection.getResponseCode();
                // Any status other than 200 disconnects and returns null, and the caller treats
                // that the same as no connection.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released here only when no stream is handed back; once a
                // stream is returned, the caller owns it.
                if (inputStream == null && httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public String getHttpUpdateApkPath(String jsonstring) {
        InputStream inputStream = getInputStream(jsonstring);
        if (inputStream == null) {
            return null;
        }

        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String readLine = "";
            String result = "";
            try {
                // readLine drops the line breaks, so a body spread over several lines comes back
                // joined into one string; if a read fails partway, the text read so far is
                // returned.
                while ((readLine = bufferedReader.readLine()) != null) {
                    result += readLine;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println(result);
            Log.e("httpresult", "result:" + result);
            // The return happens before the finally block runs, so the stream is always closed,
            // even on a successful read.
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Closing the stream releases the connection getInputStream opened for this check.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Only the timeout, failure and disconnect callbacks do anything; the other callbacks are left
     * empty.
     */
    private ConnectListener listener = new ConnectListener() {

        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onScanStarted(boolean isstart) {
        }

        @Override
        public void onScanTimeOut() {
            // Confirming the warning both closes the dialog and calls disConnect, so a timed-out
            // scan is not left half open.
            new SweetAlertLeftDialog(KongzhiqQIActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.scan_nothing_vci))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertLeftDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            DiagFactory.get().disConnect();
                        }
                    }).show();
        }

        @Override
        public void connectSuccess() {

        }

        @Override
        public void connectFail(int errCode) {
            new SweetAlertLeftDialog(KongzhiqQIActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(KongzhiqQIActivity.this.getString(R.string.connect_blevci_fail))
                    .setConfirmText(KongzhiqQIActivity.this.getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertLeftDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            DiagFactory.get().disConnect();
                        }
                    }).show();
        }

        @Override
        public void onDisConnected(int errCode) {
            // After any disconnect, whatever the error code, the user chooses between returning to
            // MainActivity and staying on this screen.
            showNoticeDialogDelete();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so no connection callback can reach this activity once it
        // has been destroyed.
        DiagFactory.get().removeConnectListener(listener);
    }

    public void showNoticeDialogDelete() {
        // Not cancelable by tapping outside, so the user must pick one of the two buttons.
        final AlertDialog dlg = new AlertDialog.Builder(KongzhiqQIActivity.this, R.style.newdialgsss).create();
        dlg.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace any content set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alertdialog_ble_disconnect_activity);
        window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity before finishing, so this screen is replaced rather than
                // left on the back stack.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                dlg.dismiss();
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

}
