/*
 * Runs the login screen of a vehicle diagnostic app: it checks the account against a web endpoint,
 * or against saved credentials when no reply arrives, and then either opens MainActivity directly
 * or connects a Bluetooth diagnostic interface through DiagFactory. Once connected, it reads the
 * vehicle's VIN over UDS, matches it against XML tables bundled in assets, fills static fields in
 * Utils and KongzhiqQIActivity, and opens HomesActivity. Worker threads never touch views; they
 * post results to a main-thread Handler, and the VIN thread shares the static Utils.HEX_CMD busy
 * flag with other screens. The screen also handles registration and password recovery (server
 * request plus email), the language and interface-type choice, daily log cleanup, and the
 * Bluetooth, GPS and location-permission checks the connection needs.
 */
package com.pelletro.power;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertLeftDialog;

import com.actia.baselib.utils.AndroidTools;
import com.actia.baselib.utils.PreferenceUtils;
import com.actia.diaglogging.DiagLogCofig;
import com.actia.mail.Email;
import com.actia.mail.EmailClient;
import com.actia.mail.EmailConfig;
import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.comm.ConnectListener;
import com.actia.sdvci.utils.HexString;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.constant.MailBoxConfig;
import com.pelletro.power.okhttp.FindPwdHandler;
import com.pelletro.power.okhttp.RequestApi;
import com.pelletro.power.okhttp.RequestRegisterHandler;
import com.pelletro.power.utils.AppUtil;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.EmailValidatorStrict;
import com.pelletro.power.utils.Model;
import com.pelletro.power.utils.PULLService;
import com.pelletro.power.utils.Person;
import com.pelletro.power.utils.SPUtil;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.Year;
import com.pelletro.power.utils.loadDialogUtils;
import com.pelletro.power.xmlbean.AutoldentModelBean;
import com.pelletro.power.xmlbean.AutoldentYearBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogingActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Permission request code used by checkLocationPermissions. Permission answers arrive in
     * onRequestPermissionsResult, not in onActivityResult, so this code lives apart from the
     * activity-result codes below.
     */
    private static final  int       REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Activity-result code for the location settings screen; when that screen returns,
     * checkRequestCode runs checkForBle again.
     */
    private static final  int       REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Activity-result code for the Bluetooth settings screen; like the GPS code, its return makes
     * checkRequestCode restart the checkForBle chain.
     */
    private static final  int       REQUEST_CODE_OPEN_BLUETOOTH = 3;
    /**
     * Permission request code for the storage permissions; onRequestPermissionsResult shows a
     * toast when any of them is denied.
     */
    private static final  int       PERMISSION_REQ_CODE = 16;
    /**
     * Progress dialog for login and password recovery. showProgressDialog dismisses any existing
     * one before creating a new one, and cancelProgressDialog nulls the field, so at most one is
     * held at a time.
     */
    private SweetAlertDialog        progressDialog;
    /**
     * 请注意您请求的权限
     */
    private static final int    REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Storage permissions that requestPermissions asks for together under PERMISSION_REQ_CODE.
     */
    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    String           TAG     = "LogingActivity";
    /**
     * Activity-result code for the file picker started by SelectFile.
     */
    private final int REQUEST_CODE = 23;
    EditText editTextname;
    EditText userpassword;
    TextView register_btn;
    /**
     * Simple-mode switch. Its state is copied into check_status, which decides after login whether
     * the Bluetooth connection is skipped.
     */
    Switch switchbtn;
    private AppCompatCheckBox rememberPwdCheckBox;

    /**
     * Static copy of the account field as typed, untrimmed. stathome sets it on every login tap,
     * even when the fields fail validation.
     */
    public static String username = "";
    /**
     * True while the simple-mode switch is on. A successful login then opens MainActivity directly
     * instead of connecting the interface and reading the VIN.
     */
    private boolean          check_status = false;
    /**
     * Preference key under which sendRegisterInfoByEmail stores the registration time, as
     * milliseconds since the epoch in string form.
     */
    private static final String REGISTER_DATE     = "register_date";
    private              String mRegisterAccount;
    private              String mRegisterPwd;

    /**
     * Login endpoint. getLoginHttpURLConnection appends the URL-encoded JSON of user name and
     * password as the value of the trailing json parameter.
     */
    String URL_PATH                   = "https://portal.vendor.example/index.php?r=interfaces%2Factive-accunt&json=";
    /**
     * Version-report endpoint; getUploadUserVersionHttpURLConnection appends its URL-encoded JSON
     * the same way.
     */
    String UPLOAD_USER_VERSION_URL_PATH = "https://portal.vendor.example/index.php?r=interfaces%2Fuser-version&json=";
    /**
     * Posted by the login thread in stathome; msg.obj carries the raw response body, or null when
     * the request failed.
     */
    private static final int MESSAGE_DETECT_RESULT = 49; //登录结果
    /**
     * Posted by the VIN thread in gotoJumpPage whenever the VIN cannot be read or matched to a
     * known vehicle.
     */
    private static final int MESSAGE_MATCH_DISMISS = 50; // 无法识别车辆
    /**
     * Posted by the handler itself after a successful online login, to report the app version on a
     * background thread.
     */
    private static final int MESSAGE_UPLOAD_USER_VERSION = 66; //上传用户版本号

    ImageView                    pwdVisibilityView;
    private boolean              isPwdVisibility = false;
    /**
     * Loading dialog shared by the Bluetooth connection, its listener callbacks and the VIN read.
     * Each of these paths closes it through loadDialogUtils when it ends.
     */
    private Dialog mDialog_;
    /**
     * Cleared in onDestroy so that a VIN thread still waiting on Utils.HEX_CMD returns without
     * sending its request; gotoJumpPage sets it back to true before starting each thread.
     */
    private boolean HEX_CMD_STATUS = true; //读取vin码状态

    /**
     * Callbacks from DiagFactory's Bluetooth connection. The login handler registers this listener
     * just before connect(), and onDestroy removes it. Scan timeout, failure and disconnect close
     * the loading dialog; a verified connectSuccess or an onConnected leads on to gotoJumpPage.
     */
    private ConnectListener listener = new ConnectListener() {
        @Override
        public void onScanStarted(boolean success) {
            Toast.makeText(LogingActivity.this,R.string.start_scan_ble, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onScanTimeOut() {
            loadDialogUtils.closeDialog(mDialog_);
            // No interface was found while scanning. The confirm button dismisses the warning and
            // also calls disConnect on the factory.
            new SweetAlertLeftDialog(LogingActivity.this, SweetAlertDialog.WARNING_TYPE)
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
        public void onStartConnect() {
            Toast.makeText(LogingActivity.this,R.string.start_connect_ble, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void connectSuccess() {
            Toast.makeText(LogingActivity.this,R.string.ble_connect_success, Toast.LENGTH_SHORT).show();
            // getFirmwareVersion runs in doInBackground so the UI thread does not wait on the
            // interface. onPostExecute, back on the UI thread, decides between a warning and the
            // VIN step.
            new AsyncTask<Void,Void,String>(){
                @Override
                protected String doInBackground(Void... voids) {
                    return DiagFactory.get().getFirmwareVersion();
                }

                @Override
                protected void onPostExecute(String firmwareVersion) {
                    super.onPostExecute(firmwareVersion);
                    loadDialogUtils.closeDialog(mDialog_);
                    Log.d("firmwareVersion:",firmwareVersion);
                    // A null or empty version means the interface gave no usable answer, so a
                    // warning is shown and the VIN is not read.
                    if(TextUtils.isEmpty(firmwareVersion)){
                        new SweetAlertLeftDialog(LogingActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.note))
                                .setContentText(getString(R.string.vci_invalid))
                                .setConfirmText(getString(R.string.confirm))
                                .show();
                        return;
                    }

                    // Only the exact string "010D" goes on to the VIN read. Any other non-empty
                    // version shows the upgrade prompt and leaves the user on this screen.
                    if(!"010D".equals(firmwareVersion)) {
                        new SweetAlertDialog(LogingActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.note))
                                .setContentText(getString(R.string.need_upgrade_firmwareversion))
                                .setConfirmText(getString(R.string.confirm))
                                .show();
                    }else{
                        gotoJumpPage();
                    }
                }
            }.execute();

        }

        @Override
        public void onConnected() {
            loadDialogUtils.closeDialog(mDialog_);
            gotoJumpPage();
        }

        @Override
        public void connectFail(int errorCode) {
            loadDialogUtils.closeDialog(mDialog_);
            new SweetAlertLeftDialog(LogingActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.connect_blevci_fail))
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
        public void onDisConnected(int connectionPrev) {
            loadDialogUtils.closeDialog(mDialog_);
        }
    };

    /**
     * Main-thread handler that receives results from the worker threads started in stathome and
     * gotoJumpPage, so all UI work for them happens here. onDestroy removes its pending messages.
     */
    Handler                      handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_DETECT_RESULT:
                    try {
                        // The progress dialog shown by stathome is closed first, whatever the
                        // outcome.
                        cancelProgressDialog();
                        String res = (String) msg.obj;
                        // Null and empty are treated alike as "no usable reply": getLoginAuth
                        // returns null on connection errors or a non-200 status, and "" for an
                        // empty body. The app then falls back to an offline check against
                        // credentials saved by an earlier remembered login.
                        if (res == null || (res != null && res.length() <= 0)) {
                            // The offline login passes only if both trimmed fields equal the saved
                            // per_account and per_password. Those values are written only on a
                            // successful online login with remember-password ticked, and onCreate
                            // clears them when that option is off. Example: saved "abc"/"pw1" and
                            // typed " abc "/"pw1" trim to a match, so the login continues as if
                            // online.
                            if (editTextname.getText().toString().trim().equals(AppUtil.getString(getApplicationContext(), "per_account", ""))
                                    && userpassword.getText().toString().trim().equals(AppUtil.getString(getApplicationContext(), "per_password", ""))) {
                                if (check_status) {
                                    // 如果使用简单模式登录,直接去HOME页
                                    Intent it = new Intent(getApplicationContext(), MainActivity.class);
                                    LogingActivity.this.startActivity(it);
                                    LogingActivity.this.finish();
                                } else {
                                    // Advanced path: show the loading dialog, register the
                                    // listener, then start the Bluetooth connection. Everything
                                    // after this continues in the ConnectListener callbacks.
                                    mDialog_ = loadDialogUtils.createLoadingDialog(LogingActivity.this, getResources().getString(R.string.connectble));
                                    DiagFactory.get().addConnectListener(listener);
                                    DiagFactory.get().connect();
                                }
                            } else {
                                // The typed credentials do not match the saved ones, so the toast
                                // points the user to the network.
                                Toast.makeText(getApplicationContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e("JSONObject", "res:" + res);
                            // A body that is not valid JSON throws JSONException, which the catch
                            // below only prints. The progress dialog is already closed, so the
                            // screen simply stays as it is.
                            JSONObject jsobj = new JSONObject(res);

                            // The mere presence of a "msg" key marks a rejected login, whatever
                            // its value. The saved credentials are wiped so a later offline
                            // fallback cannot accept them.
                            if (jsobj.has("msg")) {

                                AppUtil.putString(getApplicationContext(), "per_account", "");
                                AppUtil.putString(getApplicationContext(), "per_password", "");
                                // The server's message goes through
                                // DataStaticClass.getLangugeShowString before it is shown in the
                                // toast.
                                String msgShow = DataStaticClass.getLangugeShowString(jsobj.getString("msg"));
                                Toast.makeText(getApplicationContext(), msgShow, Toast.LENGTH_SHORT).show();

                            } else {

                                // Credentials are saved only while the remember box is ticked.
                                // These saved values feed both showLoginedAccount and the offline
                                // fallback above.
                                if(PreferenceUtils.getPrefBoolean(LogingActivity.this,"REMEMBER_PWD",false)) {
                                    AppUtil.putString(getApplicationContext(), "per_account", editTextname.getText().toString().trim());
                                    AppUtil.putString(getApplicationContext(), "per_password", userpassword.getText().toString().trim());
                                }
                                if (check_status) {
                                    // 如果使用简单模式登录,直接去HOME页
                                    Intent it = new Intent(getApplicationContext(), MainActivity.class);
                                    LogingActivity.this.startActivity(it);
                                    LogingActivity.this.finish();
                                } else {
                                    mDialog_ = loadDialogUtils.createLoadingDialog(LogingActivity.this, getResources().getString(R.string.connectble));
                                    DiagFactory.get().addConnectListener(listener);
                                    DiagFactory.get().connect();
                                }

                                // The version report is queued only after a successful online
                                // login; the offline path above never sends it.
                                Message msg2 = handler.obtainMessage();
                                msg2.what = MESSAGE_UPLOAD_USER_VERSION;
                                handler.sendMessage(msg2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure dialog from the VIN read. Its positive button opens MainActivity without
                // a matched vehicle and finishes this screen; its negative button only closes the
                // dialog.
                case MESSAGE_MATCH_DISMISS: //无法识别该车辆
                    loadDialogUtils.closeDialog(mDialog_);
                    CommonDialog dialog = new CommonDialog(LogingActivity.this);
                    dialog.setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent it = new Intent(getApplicationContext(), MainActivity.class);
                            LogingActivity.this.startActivity(it);
                            LogingActivity.this.finish();
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
                    dialog.setLayout(false);
                    dialog.setAgreementText(false);
                    dialog.setTitleOnOrOff(false);
                    dialog.setMsgText(getString(R.string.cannot_ident_vehicle));
                    break;
                case MESSAGE_UPLOAD_USER_VERSION : //上传用户使用的版本号
                    // The report runs on its own thread because Android throws
                    // NetworkOnMainThreadException for network calls on the UI thread. Any
                    // exception is swallowed, and the returned body is ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The user name comes from the saved per_account. It holds the
                                // typed account only if remember was ticked at this login;
                                // otherwise it holds whatever was stored before, possibly "".
                                String username = AppUtil.getString(getApplicationContext(), "per_account", "");
                                String versionnumber = AndroidTools.getAppVersionName(LogingActivity.this);
                                JSONObject json = new JSONObject();
                                json.put("username", username);
                                json.put("versionnumber", versionnumber);
                                json.put("type", 2);
                                uploadUserVersion(json.toString());
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loging);

        //日期变化后首次启动时删除日志文件
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                checkTimeAndDeleteLogFile();
                return null;
            }


            // The stored "Date" is compared with today's date as yyyy-MM-dd. On the very first
            // launch the stored "" never matches, so the logs are cleared then and afterwards on
            // the first start of each new day. The new date is saved only after the deletion has
            // run.
            private void checkTimeAndDeleteLogFile(){
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String lastDateTimeInSp = AppUtil.getString(LogingActivity.this,"Date","");

                String currentDateTime = dateFormat.format(Calendar.getInstance().getTime());
                if(!lastDateTimeInSp.equals(currentDateTime)){
                    deleteLogFile();
                    AppUtil.putString(LogingActivity.this,"Date",currentDateTime);
                }
            }

            // Deletes only the regular files directly inside Utils.LOGGER_FILE_PATH;
            // subdirectories and their contents are kept. A missing folder, or a null or empty
            // listing, leaves everything untouched.
            private void deleteLogFile(){
                File file = new File(Utils.LOGGER_FILE_PATH);
                if(!file.exists())
                    return;
                File[] files = file.listFiles();
                if(files!=null && files.length>0){
                    for (File file1 : files) {
                        if(!file1.isDirectory()){
                            file1.delete();
                        }
                    }
                }
            }
        }.execute();

        // Each icon and its text label are wired to the same click handler, and onClick routes
        // both ids into one case.
        rememberPwdCheckBox = findViewById(R.id.rememberPwdCheckBox);
        findViewById(R.id.basicimg).setOnClickListener(this);
        findViewById(R.id.basictext).setOnClickListener(this);
        findViewById(R.id.advancedimg).setOnClickListener(this);
        findViewById(R.id.advancedtext).setOnClickListener(this);
        findViewById(R.id.findpwd_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.zhongwenimg).setOnClickListener(this);
        findViewById(R.id.zhongwentext).setOnClickListener(this);
        findViewById(R.id.yingwenimg).setOnClickListener(this);
        findViewById(R.id.yingwentext).setOnClickListener(this);
        findViewById(R.id.logins).setOnClickListener(this);
        switchbtn = findViewById(R.id.switchbtn);
        // Keeps check_status in step with the switch. The login handler reads it only when a reply
        // arrives, so toggling the switch during a login still counts.
        switchbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked==true) {
                    Log.e("onCheckedChanged", "on");
                    check_status = true;
                }
                else{
                    Log.e("onCheckedChanged", "off");
                    check_status = false;
                }
            }
        });
        editTextname = findViewById(R.id.username);//用户名
        userpassword = findViewById(R.id.userpassword); // 密码
        pwdVisibilityView = findViewById(R.id.pwdVisibilityView); // 密码是否可见
        pwdVisibilityView.setOnClickListener(this);
        // The arrow icon turns up while the popup is open; the popup's dismiss listener turns it
        // back down.
        findViewById(R.id.fasdfasdfsadgdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = findViewById(R.id.fasdfasdfsadgdf);
                img.setImageResource(R.drawable.shangla);
                showAccountDropDown(findViewById(R.id.editeviews));
            }
        });

        // REMEMBER_PWD defaults to false. When it is off, the saved credentials are wiped on each
        // start before showLoginedAccount runs, so both fields start empty.
        boolean isRemember = PreferenceUtils.getPrefBoolean(this,"REMEMBER_PWD",false);

        if(!isRemember){
            AppUtil.putString(getApplicationContext(), "per_account", "");
            AppUtil.putString(getApplicationContext(), "per_password", "");
        }
        rememberPwdCheckBox.setChecked(isRemember);
        // Only the flag is saved when the box changes. The credentials themselves are written at
        // the next successful online login.
        rememberPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(LogingActivity.this, "REMEMBER_PWD",isChecked);
            }
        });

        // 显示用户上次登录账户信息
        showLoginedAccount();

        // Reads the language saved by setLanguae. If Utils.ifStringNULL accepts the value, "en"
        // selects the English icon and anything else the Chinese one; a value it rejects also
        // shows Chinese.
        String Language_moshi = SPUtil.instance(null).get("language", "").toString();
        if (Utils.ifStringNULL(Language_moshi)) {
            if (Language_moshi.equals("en")) {
                ImageView img = findViewById(R.id.zhongwenimg);
                img.setImageResource(R.drawable.select_off);
                ImageView img2 = findViewById(R.id.yingwenimg);
                img2.setImageResource(R.drawable.slelect_on);
            } else {
                ImageView img = findViewById(R.id.zhongwenimg);
                img.setImageResource(R.drawable.slelect_on);
                ImageView img2 = findViewById(R.id.yingwenimg);
                img2.setImageResource(R.drawable.select_off);
            }
        } else {
            ImageView img = findViewById(R.id.zhongwenimg);
            img.setImageResource(R.drawable.slelect_on);
            ImageView img2 = findViewById(R.id.yingwenimg);
            img2.setImageResource(R.drawable.select_off);
        }
        // Restores the saved interface type, so DiagFactory is initialised and the matching icon
        // selected before the user logs in.
        initVci();

        // May show blocking dialogs. Their settings buttons resume the chain later through
        // onActivityResult.
        checkForBle(); //检查ble功能是否开启
    }

    /**
     * Fills the fields from the saved credentials. Both are empty when remember-password was off,
     * because onCreate has just cleared them.
     */
    private void showLoginedAccount(){
        editTextname.setText(AppUtil.getString(getApplicationContext(), "per_account", ""));//用户名
        userpassword.setText(AppUtil.getString(getApplicationContext(), "per_password", ""));
    }

    /**
     * Checks in order that Bluetooth is on, then the GPS provider, then the location permission.
     * Each failing stage shows a non-cancelable dialog: cancel finishes the activity, while the
     * settings button returns through onActivityResult and checkRequestCode back here, so the
     * whole chain restarts from Bluetooth.
     */
    private void checkForBle(){
        boolean isOpen = onBluetoothOpen();
        if(!isOpen){
            return;
        }
        boolean isGPSOpen = checkGPSIsOpen();
        if(isGPSOpen){
            checkLocationPermissions(); //检查位置权限
        }else{
            openLocation();
        }
    }




    /**
     * On API 23 and above, re-checks GPS and offers the location settings. Below API 23 it does
     * nothing, so the chain ends there without a permission check.
     */
    private void openLocation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGPSopen = this.checkGPSIsOpen();
            if (!isGPSopen) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.note)
                        .setMessage(R.string.ble_need_location)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogingActivity.this.finish();
                            }
                        })
                        .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                LogingActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                            }
                        })
                        .setCancelable(false)
                        .show();
                return;
            }
        }

    }

    /**
     * Returns true when the default adapter is enabled. Otherwise it shows the settings dialog and
     * returns false so checkForBle stops; the Bluetooth settings screen is opened by its action
     * string under REQUEST_CODE_OPEN_BLUETOOTH.
     */
    private boolean onBluetoothOpen(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            return true;
        }else{
            new AlertDialog.Builder(this)
                    .setTitle(R.string.note)
                    .setMessage(R.string.plz_open_the_ble)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogingActivity.this.finish();
                        }
                    })
                    .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                            LogingActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_BLUETOOTH);
                        }
                    })
                    .setCancelable(false)
                    .show();
            return false;
        }
    }

    /**
     * Only fine location is checked, and the loop bound of 1 matches the one-element array. If it
     * is granted, onPermissionGranted runs; if not, it is requested once under
     * REQUEST_CODE_PERMISSION_LOCATION.
     */
    private void checkLocationPermissions() {
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        ArrayList denyPermissions = new ArrayList();
        for (int i = 0; i < 1; ++i) {
            String curPerm = permissions[i];
            int perm = ContextCompat.checkSelfPermission(this, curPerm);
            if (perm == PackageManager.PERMISSION_GRANTED) {
                this.onPermissionGranted(curPerm);
                continue;
            }
            denyPermissions.add(curPerm);
        }
        if (!denyPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, (String[])denyPermissions.toArray(new String[denyPermissions.size()]), REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * For fine location on API 23 and above, offers the location settings if GPS is off; any other
     * permission string is ignored. When reached from checkForBle, GPS was on moments earlier, so
     * the dialog appears only if it has been switched off since.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.checkGPSIsOpen()) break;
                new AlertDialog.Builder(this)
                        .setTitle(R.string.note)
                        .setMessage(R.string.ble_need_location)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogingActivity.this.finish();
                            }
                        })
                        .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                LogingActivity.this.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * True only when a LocationManager exists and its "gps" provider is enabled; network-based
     * location alone does not count.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled("gps");
    }

     //动态权限
    private void checkPermission() {
        boolean hasPermission = true;
        for (String pem : PERMISSIONS) {
            if (!permissionGranted(pem)) {
                hasPermission = false;
                break;
            }
        }
        if(!hasPermission) {
            requestPermissions();
        }
    }

    /**
     * Checks a single permission through ContextCompat, which works on all API levels, before any
     * request is made.
     */
    private boolean permissionGranted(String pem) {
        int perm = ContextCompat.checkSelfPermission(this, pem);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests every storage permission at once; the answer arrives in onRequestPermissionsResult
     * under PERMISSION_REQ_CODE.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQ_CODE);
    }

    /**
     * Routes each icon and its label to the same action. Choosing an interface type also
     * re-initialises DiagFactory and changes the diagnostic log folder.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basicimg://基础版
            case R.id.basictext:
                // Sets the log folder before DiagFactory is re-initialised for the basic type.
                // Choosing the advanced type later switches it to DIAG/ICAN.
                DiagLogCofig.setLogFilePath("DIAG/SMART");
                // Updates the icons, initialises DiagFactory with type 1 and saves DIAG_TYPE, so
                // the next start restores this choice through initVci.
                selectBasicVCI();
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.vci_basic_mode))
                        .setView(R.layout.layout_iamge_vci_basic)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
                break;
            case R.id.advancedimg://高级版
            case R.id.advancedtext:
                DiagLogCofig.setLogFilePath("DIAG/ICAN");
                selectAdvancedVCI();
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.vci_advanced_mode))
                        .setView(R.layout.layout_iamge_vci_ican)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
                break;
            case R.id.findpwd_btn:     //找回密码
                findPwd();
                break;
            case R.id.logins://登录
                stathome();
                break;
            case R.id.pwdVisibilityView:
                setPwdVisibility();
                break;
            case R.id.register_btn: //注册事件
                registerAccount();
                break;
            case R.id.zhongwenimg://选择中文
            case R.id.zhongwentext:
                zhongwen();
                break;
            case R.id.yingwenimg://选择英文
            case R.id.yingwentext:
                yingwen();
                break;

            default:
                break;


        }
    }

    /**
     * Toggles between masked and plain display of the password field and keeps the icon in step.
     * isPwdVisibility records which of the two is current.
     */
    private void setPwdVisibility() {
        if(isPwdVisibility){
            isPwdVisibility = false;
            pwdVisibilityView.setImageResource(R.drawable.ic_baseline_visibility_off_24);
            userpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else {
            isPwdVisibility = true;
            pwdVisibilityView.setImageResource(R.drawable.ic_baseline_visibility_24);
            userpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }


    /**
     * 找回密码
     */
    private void findPwd(){
        // Collects a user name and email, asks the server for the account's password and, on
        // success, emails it to the given address. The reply callback is set through the static
        // RequestApi.setTaskHandler before RequestApi.findPwd sends the request, so the reply
        // reaches this callback.
        FindPwdDialog dialog = new FindPwdDialog(this);
        dialog.setSingle(false).setOnClickBottomListener(new FindPwdDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                String userName = dialog.getUserName();
                String mailBox = dialog.getMailBox();
                // Empty or null input only shows a toast and returns, so the dialog stays open for
                // correction.
                if(userName==null || userName.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.plz_input_username,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mailBox==null || mailBox.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.plz_input_email,Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog(getString(R.string.retrieving_pwd));
                RequestApi.setTaskHandler(new FindPwdHandler() {
                    @Override
                    public void RequestSuccessful(JSONObject jsonObject) {
                        try {
                            if(jsonObject!=null){
                                String status = jsonObject.getString("status");
                                String password = jsonObject.optString("password");
                                // Success needs status equal to "Ok" exactly and a non-empty
                                // password. optString yields "" when the password is missing,
                                // which leads to the error dialog.
                                if(!TextUtils.isEmpty(status)&&!TextUtils.isEmpty(password)&&"Ok".equals(status)){
                                    new AsyncTask<Void,Void,Void>(){
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            // Sends the mail in the background. The dialogs are
                                            // closed afterwards without checking whether
                                            // sendTextMail actually delivered anything.
                                            sendPwdByEmail(mailBox,password);
                                            return null;
                                        }
                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            dialog.dismiss();
                                            cancelProgressDialog();
                                            new SweetAlertDialog(LogingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText(getString(R.string.retrieve_pwd_success))
                                                    .setContentText(getString(R.string.pwd_is_sent_2_email))
                                                    .setConfirmText(getString(R.string.confirm))
                                                    .show();
                                        }
                                    }.execute();
                                }else{
                                    cancelProgressDialog();
                                    new SweetAlertDialog(LogingActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText(getString(R.string.retrieve_pwd_fail))
                                            .setContentText(getString(R.string.check_usr_mail))
                                            .setConfirmText(getString(R.string.confirm))
                                            .show();
                                }
                            }else{
                                // A null reply object is reported the same way as a failed
                                // request.
                                cancelProgressDialog();
                                new SweetAlertDialog(LogingActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getString(R.string.api_request_fail))
                                        .setContentText(getString(R.string.confir_network))
                                        .setConfirmText(getString(R.string.confirm))
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void RequestFailed(String msg) {
                        cancelProgressDialog();
                        Toast.makeText(getApplicationContext(),R.string.confir_network,Toast.LENGTH_SHORT).show();
                    }
                });
                RequestApi.findPwd(userName,mailBox);
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * 邮箱找回密码
     * @param mailBox
     * @param password
     */
    private void sendPwdByEmail(String mailBox, String password) {
        // Builds the SMTP settings from the MailBoxConfig constants and sends a plain-text mail
        // containing the password. Both callers run it from doInBackground, which keeps the
        // network work off the UI thread.
        EmailConfig config = new EmailConfig();
        config.setMailServerHost(MailBoxConfig.mailServerHost);
        config.setMailServerPort(MailBoxConfig.mailServerPort);
        /**
         *登录信息
         */
        config.setFromAddress(MailBoxConfig.fromAddress);
        config.setPassword(MailBoxConfig.password);
        config.setValidate(MailBoxConfig.validate);
        EmailClient emailClient = new EmailClient(config);

        Email email = new Email();
        email.setToAddress(mailBox);
        email.setSubject(getString(R.string.retrieve_password));
        email.setContent(getString(R.string.your_password) + password);
        emailClient.sendTextMail(email);
    }

    /**
     * 注册账号的dialog
     */

    private void registerAccount(){
        // Registration dialog. Its fields are checked in order, and the first failed check shows a
        // toast and returns with the dialog still open. Only after every check passes is the
        // server called.
        RegisterDialog dialog = new RegisterDialog(this);
        dialog.setSingle(false).setOnClickBottomListener(new RegisterDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                final String account = dialog.getAccout();
                final String password = dialog.getPassword();
                String confimPassword = dialog.getComfirPassword();
                final String vciNo = dialog.getVicNumber();
                final String email = dialog.getEmail();
                dialog.getVerifyCode();
                dialog.getSendCode();
                final String areaOrCountry = dialog.getCountry();
                final String importers = dialog.getImporters();
                // The dealer field is never checked and is passed on as it is, so it may be empty.
                final String dealer = dialog.getDealers();
                if(account == null || account.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.input_account,Toast.LENGTH_SHORT).show();
                    return;
                }

                if(password == null || password.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.input_password,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(confimPassword == null || confimPassword.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.input_confim_password,Toast.LENGTH_SHORT).show();
                    return;
                }

                if(vciNo == null || vciNo.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.vci_serial_number,Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both passwords are known to be non-empty at this point, so only equality remains
                // to check.
                if (confimPassword!=null&&password!=null&&confimPassword.length()>0&&password.length()>0){
                    if(!confimPassword.equals(password)){
                        Toast.makeText(getApplicationContext(),R.string.input_equals_password,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if(email == null || email.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.input_email,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The email format is checked by EmailValidatorStrict only after emptiness, so an
                // empty email gets its own message.
                if(!EmailValidatorStrict.isValid(email)){
                    Toast.makeText(getApplicationContext(),R.string.input_vaild_email,Toast.LENGTH_SHORT).show();
                    return;
                }

                if(areaOrCountry == null || areaOrCountry.length()<=0){
                    Toast.makeText(getApplicationContext(),R.string.plz_select_country,Toast.LENGTH_SHORT).show();
                    return;
                }

                if(importers == null || importers.length() <= 0){
                    Toast.makeText(getApplicationContext(),R.string.plz_input_importers,Toast.LENGTH_SHORT).show();
                    return;
                }

                // The reply callback has to be set before registeApi sends the request.
                RequestApi.setTaskHandler(new RequestRegisterHandler() {
                    @Override
                    public void RequestSuccessful(int status, final String msg) {
                        // Status 1 means success. Any other status shows the server's message, or
                        // a generic one when that message is empty.
                        if(status == 1){
                            new AsyncTask<Void,Void,Void>(){
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // Notifies customer service in the background. The success
                                    // toast and the dialog's dismissal follow in onPostExecute.
                                    sendRegisterInfoByEmail(email,account,password);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    Toast.makeText(getApplicationContext(),R.string.register_sucess,Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            }.execute();
                        }else{
                            if(!TextUtils.isEmpty(msg)){
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(),R.string.register_failed,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void RequestFailed(String msg) {
                        // A failed request only shows a toast; the dialog stays open so the user
                        // can try again.
                        Toast.makeText(getApplicationContext(),R.string.register_failed,Toast.LENGTH_SHORT).show();
                    }
                });
                RequestApi.registeApi(account,password,vciNo,email,importers,dealer,areaOrCountry);
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Mails customer service about the new account using the MailBoxConfig SMTP settings, then
     * stores the current time under REGISTER_DATE. The time is stored only after sendTextMail
     * returns.
     */
    private void sendRegisterInfoByEmail(String email, String account, String password) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        EmailConfig config = new EmailConfig();
        config.setMailServerHost(MailBoxConfig.mailServerHost);
        config.setMailServerPort(MailBoxConfig.mailServerPort);
        /**
         *登录信息
         */
        config.setFromAddress(MailBoxConfig.fromAddress);
        config.setPassword(MailBoxConfig.password);
        config.setValidate(MailBoxConfig.validate);
        EmailClient emailClient = new EmailClient(config);

        /**
         * 发送邮件内容
         */
        Email emails = new Email();
        emails.setToAddress(MailBoxConfig.custServiceMailAddress);
        emails.setSubject(getString(R.string.new_user_register_note));
        // The resource is formatted with four arguments: the account, the current time, the
        // account again, and "******" where a password would go.
        emails.setContent(getString(R.string.register_success_remind_info,account,dateFormat.format(new Date()),account,"******"));

        emailClient.sendTextMail(emails);

        AppUtil.putString(this,REGISTER_DATE,String.valueOf(System.currentTimeMillis()));
    }


    /**
     * 创建请求登录连接器
     *
     * @param param
     * @return
     */
    public HttpURLConnection getLoginHttpURLConnection(String param) {
        // Returns null when building the URL or opening the connection throws. openConnection does
        // not contact the server; the request is only made when getResponseCode is called. The
        // connect timeout is 3000 ms.
        URL url = null;
        HttpURLConnection httpURLConnection = null;

        try {
            // The JSON is URL-encoded as UTF-8 so its braces, quotes and spaces survive in the
            // query; for example {"user_name":"a"} becomes %7B%22user_name%22%3A%22a%22%7D.
            url = new URL(URL_PATH + URLEncoder.encode(param, "utf-8"));
            // 参数中包含密码, 只记录接口地址
            Log.e("url","url:"+URL_PATH);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setRequestMethod("GET");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpURLConnection;
    }

    /**
     * 请求登录验证
     *
     * @param param
     * @return
     */
    public String getLoginAuth(String param) {
        // Returns null for any failure before the body is read: no connection, an exception from
        // getResponseCode, a non-200 status, or a stream error. Otherwise it returns the body
        // lines joined together, which may be "". The handler treats null and "" alike.
        String result = "";
        HttpURLConnection httpURLConnection = getLoginHttpURLConnection(param);

        if (null == httpURLConnection) {
            return null;
        }

        int responseCode = 0;

        try {
            // This call sends the request, so network errors surface here and return null.
            responseCode = httpURLConnection.getResponseCode();
        } catch (Exception e) {
            return null;
        }

        InputStream inputStream = null;

        if (HttpURLConnection.HTTP_OK == responseCode) {
            try {
                inputStream = httpURLConnection.getInputStream();
            } catch (Exception e) {
                return null;
            }

        }

        if (null == inputStream) {
            return null;
        }

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        String temp = null;

        try {
            // readLine strips line breaks, so a JSON body spread over several lines is joined into
            // one string that still parses. An IOException part-way through keeps the text read so
            // far.
            while (null != (temp = reader.readLine())) {
                result += temp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println(result);
        httpURLConnection.disconnect();
        return result;
    }

    /**
     * 创建上传用户版本号的连接器
     *
     * @param param
     * @return
     */
    public HttpURLConnection getUploadUserVersionHttpURLConnection(String param) {
        // Built the same way as the login connection: URL-encoded JSON in the query, a 3000 ms
        // connect timeout, GET, and null when setup throws.
        URL url = null;
        HttpURLConnection httpURLConnection = null;

        try {
            url = new URL(UPLOAD_USER_VERSION_URL_PATH + URLEncoder.encode(param, "utf-8"));
            Log.d("HTTP","uploadUserVersion->url:"+url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setRequestMethod("GET");
        } catch (Exception e) {
        }

        return httpURLConnection;
    }

    /**
     * 上传用户版本号到服务器
     *
     * @param param
     * @return
     */
    public String uploadUserVersion(String param) {
        // Returns the response body, or null on any failure; the outer catch covers every step.
        // The only caller ignores the result.
        String result = "";
        try {
            HttpURLConnection httpURLConnection = getUploadUserVersionHttpURLConnection(param);
            if (null == httpURLConnection) {
                return null;
            }

            int responseCode = 0;

            try {
                responseCode = httpURLConnection.getResponseCode();
            } catch (Exception e) {
                return null;
            }

            InputStream inputStream = null;

            if (HttpURLConnection.HTTP_OK == responseCode) {
                try {
                    inputStream = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    return null;
                }
            }

            if (null == inputStream) {
                return null;
            }

            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                return null;
            }

            String temp = null;
            try {
                while (null != (temp = reader.readLine())) {
                    result += temp;
                }
            } catch (IOException e) {
            }

            Log.d("HTTP","uploadUserVersion->result:"+result);
            httpURLConnection.disconnect();
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 根据保存的类型初始化诊断引擎
     */
    private void initVci() {
        // DIAG_TYPE defaults to 1. A value of 1 selects the basic interface, 2 the advanced one,
        // and 100 the test mode; any other value leaves DiagFactory uninitialised here and the
        // icons as the layout sets them.
        int vci_type = PreferenceUtils.getPrefInt(this, "DIAG_TYPE", 1);
        switch (vci_type) {
            case 1:
                selectBasicVCI();
                break;
            case 2:
                selectAdvancedVCI();
                break;
            case 100:
                testMode();
                break;
        }
    }

    /**
     * Updates the icons, initialises DiagFactory with type 1 and saves the choice so initVci
     * restores it on the next start.
     */
    public void selectBasicVCI() {
        basicVCIImg();
        DiagFactory.init(getApplication(), 1);
        PreferenceUtils.setPrefInt(this, "DIAG_TYPE", 1);
    }

    public void selectAdvancedVCI() {
        advancedVCIImg();
        DiagFactory.init(getApplication(), 2);
        PreferenceUtils.setPrefInt(this, "DIAG_TYPE", 2);
    }

    /**
     * Does not save DIAG_TYPE itself; initVci reaches it only when 100 is already stored. It loads
     * R.xml.uds_test as the factory's test script.
     */
    public void testMode() {
        DiagFactory.init(getApplication(), 100);
        DiagFactory.get().setTestScript(this,R.xml.uds_test);
    }

    /**
     * 基础设备图标被选中
     */
    public void basicVCIImg() {
        ImageView img = findViewById(R.id.basicimg);
        img.setImageResource(R.drawable.slelect_on);

        ImageView img2 = findViewById(R.id.advancedimg);
        img2.setImageResource(R.drawable.select_off);
    }

    /**
     * 高级设备图标被选中
     */

    public void advancedVCIImg() {
        ImageView img = findViewById(R.id.basicimg);
        img.setImageResource(R.drawable.select_off);

        ImageView img2 = findViewById(R.id.advancedimg);
        img2.setImageResource(R.drawable.slelect_on);
    }

    /**
     * 中文语言设置
     */
    public void zhongwen() {

        ImageView img = findViewById(R.id.zhongwenimg);
        img.setImageResource(R.drawable.slelect_on);

        ImageView img2 = findViewById(R.id.yingwenimg);
        img2.setImageResource(R.drawable.select_off);

        setLanguae("zh");
        // Utils.Langue_status is true for Chinese here, and yingwen sets it to false for English.
        Utils.Langue_status = true;
    }

    /**
     * 英文语言设置
     */
    public void yingwen() {

        ImageView img = findViewById(R.id.zhongwenimg);
        img.setImageResource(R.drawable.select_off);

        ImageView img2 = findViewById(R.id.yingwenimg);
        img2.setImageResource(R.drawable.slelect_on);

        setLanguae("en");
        Utils.Langue_status = false;
    }

    /**
     * 根据选择语言,切换语言
     *
     * @param country
     */
    @Override
    public void setLanguae(String country) {

        // Saves what AppUtil.switchLanguage returns under "language", then restarts this activity
        // in a fresh task. CLEAR_TASK together with NEW_TASK removes the existing activities, so
        // every screen is rebuilt and onCreate picks the language icons from the new value.
        String lan = AppUtil.switchLanguage(country);
        SPUtil.instance(null).put("language", lan);
        Intent intents = new Intent(this, LogingActivity.class);
        finish();

        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intents);
    }

    /**
     * Shows a popup below the given view with four identical rows inflated from layout_items; no
     * account data is bound to them. Being focusable and outside-touchable, with a background
     * drawable set, lets outside taps and the back key dismiss it.
     */
    public void showAccountDropDown(View view) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                this.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dynamic_more_dialog, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout linlayoutinflateview = popupView.findViewById(R.id.asdfasdfsdfsdfd);
        linlayoutinflateview.removeAllViews();
        for (int i = 0; i < 4; i++) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.layout_items, null);

            linlayoutinflateview.addView(view1);

        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                ImageView img = findViewById(R.id.fasdfasdfsadgdf);
                img.setImageResource(R.drawable.xiala);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(view);
    }

    /**
     * 登录的点击事件
     */
    public void stathome() {
        // The checks use untrimmed lengths while the JSON gets trimmed values; a name of only
        // spaces passes the check but is sent as "".
        if(userpassword.getText().toString().length() > 0 && editTextname.getText().toString().length() > 0){
            final JSONObject json = new JSONObject();
            try {
                json.put("user_name", editTextname.getText().toString().trim());
                json.put("user_password", userpassword.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("login", "editTextname:" + editTextname.getText().toString());

            showProgressDialog(getString(R.string.loggin_in));

            // The request runs on a worker thread, and its result is handed to the main-thread
            // handler as MESSAGE_DETECT_RESULT.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = getLoginAuth(json.toString());
                    Message msg = handler.obtainMessage();
                    msg.what = MESSAGE_DETECT_RESULT;
                    msg.obj = res;
                    handler.sendMessage(msg);
                }
            }).start();
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.input_account_password), Toast.LENGTH_SHORT).show();
        }
        Log.e("login", "editTextname:" + editTextname.getText().toString());
        // Set after both branches, so the static field holds the typed account even when
        // validation failed.
        username = editTextname.getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Any Application.status other than -1 leads to setZhDialog with that status and
        // MainActivity as the target.
        if (Application.status != -1) {
            setZhDialog(Application.status, MainActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog left over from the connection or the VIN read when the screen
        // comes back to the front.
        loadDialogUtils.closeDialog(mDialog_);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any VIN thread still waiting, drops pending handler messages so none run against
        // the destroyed activity, and removes the connection listener so no further factory
        // callbacks arrive here.
        HEX_CMD_STATUS = false;
        handler.removeCallbacksAndMessages(null);
        DiagFactory.get().removeConnectListener(listener);
    }

    /**
     * Reads the VIN on a worker thread once no other diagnostic command is running, then maps it
     * through the bundled XML tables to a model year, a model and its ECU list before opening
     * HomesActivity. Every failure posts MESSAGE_MATCH_DISMISS. Utils.HEX_CMD acts as a shared
     * busy flag: the thread sets it to false before the request and sets it back to true on every
     * exit after that.
     */
    private void gotoJumpPage() {
        mDialog_ = loadDialogUtils.createLoadingDialog(LogingActivity.this, getResources().getString(R.string.reading_vin));
        HEX_CMD_STATUS = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean hexCmdReady;
                // Polls Utils.HEX_CMD every 500 ms until it is true. Because the sleep follows the
                // check, the thread always waits at least 500 ms, even when the flag is already
                // free.
                do {
                    //等待uds命令运行完成
                    hexCmdReady = Utils.HEX_CMD;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!hexCmdReady);
                // Checked after the wait, so a screen destroyed while the thread was waiting sends
                // no request.
                if(!HEX_CMD_STATUS) {
                    return;
                }
                // Claims the shared flag before talking to the vehicle; each return below releases
                // it again.
                Utils.HEX_CMD = false;
                // Sends UDS service 22, ReadDataByIdentifier, for identifier F190, which holds the
                // VIN in ISO 14229, with the given "FA80" and "VCU_CAN" arguments.
                DiagHexaResult result = DiagFactory.get().diagHexa("FA80", "VCU_CAN", "VCU_CAN", "22F190",false);
                if(result==null || result.getRawBytes()==null || result.getRawBytes().length <=0){
                    handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                    Utils.HEX_CMD = true;
                    return;
                }
                final String  responseString = result.getMessage();
                // A positive reply echoes 62 F1 90 (0x22 + 0x40, then the identifier) followed by
                // the 17 VIN bytes: 6 + 17×2 = 40 hex characters. Any other prefix or length
                // counts as a failure.
                if(TextUtils.isEmpty(responseString) ||!responseString.startsWith("62F190") || responseString.length()!=40){
                    handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                    Utils.HEX_CMD = true;
                    return;
                }

                // Dropping the first 6 characters leaves 34 hex digits, which decode to the 17
                // ASCII characters of the VIN.
                String  RoughCarVin = HexString.hexStr2ASCII(responseString.substring(6));

                PULLService pullService = new PULLService();
                List<Person> persons = null;
                try {
                    // The vehicle table is parsed from assets on every call; parse errors are only
                    // printed.
                    persons = pullService.getPersons(getAssets().open("vehicle-identity-ev.xml"));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clears DataStaticClass's static data before a new vehicle is set up.
                DataStaticClass.ClearDataStatic();

                Intent intent = new Intent(LogingActivity.this, HomesActivity.class);
                // Only the first entry of the parsed list supplies the year list.
                List<Year> yearList = persons.get(0).getYear_list();
                if (Utils.ifStringNULL(RoughCarVin)) {
                    // Only a 17-character VIN goes on; any other length counts as a failure.
                    if (RoughCarVin.length() == 17) {
                        // The first three characters are compared with Utils.LCE; a mismatch
                        // counts as a failure.
                        String QiChezhuceguojia = RoughCarVin.substring(0, 3); // 制造商识别码(WMI)
                        if (QiChezhuceguojia.equals(Utils.LCE)) {
                            /**
                             * 取出年
                             */
                            String YearNameString = RoughCarVin.substring(9, 10);
                            String modelYear = getSeriesNameYearXml(YearNameString);
                            Log.e("SeriesName", "Modelyear:" + modelYear);

                            int indexyear = -1;
                            // The model list is taken from the year entry "/". If no such entry
                            // exists, series stays "", no ECUs are copied, and HomesActivity still
                            // opens.
                            for (int i = 0; i < yearList.size(); i++) {
                                if (yearList.get(i).getYear().equals("/")) {
                                    indexyear = i;
                                    break;
                                }
                            }

                            List<Model> modelList;
                            String series = "";
                            if (indexyear != -1) {
                                modelList = yearList.get(indexyear).getList_model();
                                // Characters at index 3 to 6 form the model code; for the VIN
                                // "XYZ1234AB5CDEFGHI" it is "1234". It is mapped to a model name,
                                // and an unknown code counts as a failure.
                                series = RoughCarVin.substring(3, 7);

                                series = getSeriesNameModelXml(series);

                                if(series == null){
                                    handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                                    Utils.HEX_CMD = true;
                                    return;
                                }

                                Log.e("SeriesName", "Model:" + series);
                                int indexModel = -1;
                                // When no model matches, the ECU list is neither cleared nor
                                // filled, and navigation still continues.
                                for (int i = 0; i < modelList.size(); i++) {
                                    if (modelList.get(i).getModel().equals(series)) {
                                        indexModel = i;
                                        break;
                                    }
                                }

                                if (indexModel != -1) {
                                    // The list is cleared first so that it holds only this model's
                                    // ECUs. Each entry is copied into a new Ecu with its type,
                                    // name, display name and control value.
                                    Utils.getEcuNameList().clear();
                                    List<Ecu> ecuList = modelList.get(indexModel).getList_ecu();


                                    for (int i = 0; i < ecuList.size(); i++) {
                                        Ecu ecu = new Ecu();
                                        ecu.setEcuType(ecuList.get(i).getEcuType());
                                        ecu.setEcuName(ecuList.get(i).getEcuName());
                                        ecu.setEcuNameShow(ecuList.get(i).getEcuNameShow());
                                        ecu.setEcuControl(ecuList.get(i).getEcuControl());

                                        Utils.getEcuNameList().add(ecu);

                                    }
                                }
                            }
                            // The series name is always "RDP" for a matched vehicle.
                            String seriesName = "RDP";

                            // These static fields on KongzhiqQIActivity and Utils carry the
                            // vehicle choice to later screens, so they are set before
                            // startActivity.
                            KongzhiqQIActivity.selectedSeriesname = seriesName;
                            KongzhiqQIActivity.carname = series;
                            intent.putExtra("seriesname",seriesName);
                            intent.putExtra("Modelyear",modelYear);
                            intent.putExtra("series",series);

                            Utils.Type = true;//以车型登陆;
                            Utils.Mode = series;//车型登陆模式
                            Utils.Year = modelYear;//年款
                            Utils.Seriesname = seriesName;//系列名
                            Utils.InputVin = RoughCarVin;//输入的vin码
                            loadDialogUtils.closeDialog(mDialog_);
                            startActivity(intent);
                        } else {
                            handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                            Utils.HEX_CMD = true;
                            return;
                        }
                    } else {
                        handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                        Utils.HEX_CMD = true;
                        return;
                    }
                } else {
                    handler.sendEmptyMessage(MESSAGE_MATCH_DISMISS);
                    Utils.HEX_CMD = true;
                    return;
                }
                // Releases the shared flag after the successful path.
                Utils.HEX_CMD = true;
            }
        }.start();

    }




    /**
     * 获取车型
     *
     * @param name
     * @return
     */
    private String getSeriesNameModelXml(String name) {
        // Parses AutoIdent.xml anew on each call. The first entry whose rangecode equals name
        // wins; the result is null when nothing matches or parsing fails, and the VIN thread
        // treats null as an unknown vehicle.
        String SeriesName = null;
        PULLService pullService = new PULLService();
        try {
            List<AutoldentModelBean> autoldentModels = pullService.getAutoldentModel(getAssets().open("AutoIdent/AutoIdent.xml"));
            for (int i = 0; i < autoldentModels.size(); i++) {
                if (autoldentModels.get(i).getRangecode().equals(name)) {
                    return autoldentModels.get(i).getName();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SeriesName;
    }

    /**
     * 获取年款
     *
     * @param
     * @return
     */
    private String getSeriesNameYearXml(String name) {
        // Same lookup against the year table of AutoIdent.xml, but it returns "---" instead of
        // null, so the caller always has a value to log and pass on.
        PULLService pullService = new PULLService();
        try {
            List<AutoldentYearBean> autoldentYears = pullService.getAutoldentYear(getAssets().open("AutoIdent/AutoIdent.xml"));
            for (int i = 0; i < autoldentYears.size(); i++) {
                if (autoldentYears.get(i).getRangecode().equals(name)) {
                    return autoldentYears.get(i).getName();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "---";
    }

    private boolean isMoreThanDays(){
        String lastRegisterTime = AppUtil.getString(this,REGISTER_DATE,"");
        long currentTime = System.currentTimeMillis();
        return (currentTime-Long.parseLong(lastRegisterTime))>=432000000;
    }

    /**
     * 选择文件
     */
    public void SelectFile( ) {
        // Opens the system picker for any openable file of any MIME type; the chosen document
        // comes back in onActivityResult under REQUEST_CODE.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");//无类型限制
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the null-data check because the Bluetooth and location settings screens
        // return no data; placed after it, the checkForBle chain would stop there.
        checkRequestCode(requestCode);
        if (data == null) {
            return;
        }

        String path = "";
        Uri uris = data.getData();
        Log.e(TAG, "文件Uri: " + uris.toString());
        try {
            // Tries getPath first. When Utils.ifStringNULL rejects its result, it falls back to
            // the document helpers chosen by API level. The resulting path is only logged.
            path = getPath(uris);
            Log.e(TAG, "选择的文件路径: " + path + "_________________________");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Utils.ifStringNULL(path)) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = LogingActivity.handleImageOnKitKat(this, data);
                } else {
                    path = LogingActivity.handleImageBeforeKitKat(this, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("__path____", path + "____________" + path);

    }


    /**
     * Resolves a content: URI through its "_data" column and a file: URI through its path; any
     * other scheme gives null. Exceptions during the query are printed and also give null.
     */
    public String getPath(Uri uri) throws URISyntaxException {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Handles document URIs only; any other URI returns "". Media documents are looked up in
     * MediaStore by their id, downloads through the public downloads URI, and the rest by the URI
     * itself.
     */
    public static String handleImageOnKitKat(Context context, Intent data) {

        String imagePath = "";


        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A document id such as "image:42" splits into the type "image" and the id "42",
                // giving the selection "_id=42" against the external Images URI. Audio and video
                // work the same way; any other type leaves the target URI null.
                String id = docId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=" + id;

                String a = docId.split(":")[0];

                Uri uri_values = null;
                if (a.equalsIgnoreCase("image")) {

                    uri_values = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (a.equalsIgnoreCase("audio")) {
                    uri_values = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if (a.equalsIgnoreCase("video")) {
                    uri_values = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }

                imagePath = getImagePath(context, uri_values, selection);
            } else if ("com.android.providers.media.downloads.documents".equals(uri.getAuthority())) {

                // The document id is parsed as a number and appended to the public downloads URI.
                // A non-numeric id makes Long.valueOf throw NumberFormatException, which
                // onActivityResult catches.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                imagePath = getImagePath(context, contentUri, null);
            } else if ("content".equals(uri.getAuthority())) {
                // 如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(context, uri, null);

            } else if ("file".equals(uri.getAuthority())) {
                // 如果是file类型的Uri，直接获取图片路径即可
                imagePath = uri.getPath();
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // Returns the path part of the document URI itself, not a file-system path.
                imagePath = uri.getPath();
            }
        }
        return imagePath;
    }

    public static String handleImageBeforeKitKat(Context context, Intent data) {

        return getImagePath(context, data.getData(), null);
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows.
     * The cursor is closed in both cases.
     */
    private static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {

        // Under REQUEST_EXTERNAL_STORAGE the picker opens whether or not the permission was
        // granted. Under PERMISSION_REQ_CODE any denial shows a toast; an empty grantResults, as
        // from a cancelled request, leaves hasPermissions true, so no toast appears. Other codes,
        // including the location request, fall to default.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                SelectFile();
                break;
            case PERMISSION_REQ_CODE:
                boolean hasPermissions = true;
                for (int result : grantResults) {
                    hasPermissions = result == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermissions) {
                        break;
                    }
                }
                if (!hasPermissions) {
                    toastNeedPermissions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the two settings-screen codes restart the Bluetooth and location checks; every other
     * result code is ignored here.
     */
    private void checkRequestCode(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_OPEN_BLUETOOTH:
            case REQUEST_CODE_OPEN_GPS:
                checkForBle();
                break;
        }
    }

    private void toastNeedPermissions() {
        Toast.makeText(this,R.string.need_necessary_permissions , Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses any previous dialog first. The new one can be cancelled with the back key but not
     * by a tap outside it.
     */
    private void showProgressDialog(String hint) {
        cancelProgressDialog();
        progressDialog = new SweetAlertDialog(LogingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color1));
        progressDialog.setTitleText(hint);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
