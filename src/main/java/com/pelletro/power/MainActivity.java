/*
 * Main screen that goes full screen, asks for external storage permissions, shows the user name
 * held in LogingActivity and opens the settings dialog from two views. On creation, a background
 * thread sends the account and app version to the update service. It reads the reply as text and
 * posts it to the main-thread handler as message 807. When the parsed result is 1, the handler
 * builds an APK download address from the last listed version and passes it to showUpdateDialog.
 * onRestart calls setZhDialog whenever Application.status is not -1.
 */
package com.pelletro.power;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasicActivity {
    private final static int PERMISSION_REQ_CODE = 16;
    private TextView username;
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);////取消状态栏
        setContentView(R.layout.activity_main);

        checkPermission();
        username = findViewById(R.id.username);
        username.setText(LogingActivity.username);


        findViewById(R.id.Setingdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDialog(findViewById(R.id.Setingdd),MainActivity.class);

            }
        });

        // Both the settings label and its image open the same dialog, anchored to the label view.
        findViewById(R.id.Setingddimgs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetDialog(findViewById(R.id.Setingdd),MainActivity.class);
            }
        });
//        加载更新数据
        JSONObject json = new JSONObject();
        try {
            json.put("account", LogingActivity.username);
            json.put("vrsion",getVersionName());
            new Thread(new Runnable() {
                @Override
                public void run() {
                   String responsetxt = getHttpUpdateApkPath(json.toString());
                   Message message = handler.obtainMessage();
                   message.what = 807;
                   message.obj = responsetxt;
                   handler.sendMessage(message);
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * there and can show dialogs. Nothing is shown for a null or empty reply, a result other than
     * 1, or an empty versionList. Missing keys throw JSONException, which is only printed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 807){
                String response = (String) msg.obj;
                if (response!= null && response.length()>0){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int result = jsonObject.getInt("result");
                        if (result == 1){
                            String versionList = jsonObject.getString("versionList");
                            String path = jsonObject.getString("path");
                            if (versionList!= null  && versionList.length()>0){
                                // Example: versionList "Patch1;Patch2" with path P gives
                                // latestVersion "Patch2", renamed to "TabletPatch2", so downurl is
                                // P + "tablet/TabletPatch2.apk".
                                String[] split = versionList.split(";");
                                String latestVersion = split[split.length-1];
                                Log.e("update_url","update_url:"+latestVersion);
                                latestVersion = latestVersion.replace("Patch","TabletPatch");
                                String downurl =path+"tablet/"+latestVersion+".apk";
                                Log.e("downurl","downurl:"+downurl);
                                showUpdateDialog(downurl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * getInputStream URL-encodes the JSON parameters and appends them after the trailing json=
     * query key.
     */
    String URL_PATH = "https://update.example/index.php?r=interfaces%2Fget-version-list&json=";

    @Override
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public InputStream getInputStream(String params) {
        int code;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            URL url = new URL(URL_PATH + URLEncoder.encode(params, "utf-8"));
            Log.e("url","url:"+url);
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(3 * 1000);
                httpURLConnection.setRequestMethod("GET");

                code = httpURLConnection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream == null && httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return inputStream;

    }

    @Override
    public String getHttpUpdateApkPath(String params) {

        InputStream inputStream = getInputStream(params);

        if (inputStream == null) {
            return null;
        }

        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));

            StringBuilder builder = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            String result = builder.toString();

            System.out.println(result);

            Log.e("httpresult","result:"+result);


            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Requests the whole PERMISSIONS array if any one entry is missing; if all are granted,
     * nothing happens.
     */
    private  void checkPermission(){
        boolean granted = true;
        for (String per : PERMISSIONS) {
            if (!permissionGranted(per)) {
                granted = false;
                break;
            }
        }

        if (granted) {
        } else {
            requestPermissions();
        }
    }

    private boolean permissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQ_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_CODE) {
            boolean granted = true;
            // The first denied entry stops the loop and leads to the toast. An empty grantResults
            // array, as delivered for an interrupted request, leaves granted true.
            for (int result : grantResults) {
                granted = (result == PackageManager.PERMISSION_GRANTED);
                if (!granted) break;
            }

            if (granted) {          // Permission Granted
            } else {
                toastNeedPermissions();
            }
        }
    }

    private void toastNeedPermissions() {
        Toast.makeText(this, R.string.need_necessary_permissions,
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("MainActivity","onRestart");
        // Runs each time the activity comes back from being stopped, so the dialog is shown again
        // for any status other than -1.
        if (Application.status!=-1) {
            setZhDialog(Application.status,MainActivity.class);
        }

    }



    /**
     * Reads every row of the named table into a JSONArray, one object per row. Each object maps
     * every column name to that column's value read as a string.
     */
    public JSONArray commSelect(String tableName) {
        SQLiteDatabase db = openDatabase(this);
        String sql = "select * from " + tableName;
        Cursor cursor = db.rawQuery(sql, null);
        JSONArray rets = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    try {
                        json.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rets.put(json);
            }
        }
        return rets;
    }

    public SQLiteDatabase openDatabase(Context context) {
        return null;
    }
}
