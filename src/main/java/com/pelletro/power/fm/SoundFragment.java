/*
 * Lets the user pick a vehicle series, model year and model from the bundled XML asset through
 * three chained list views, then connects to a diagnostic interface over Bluetooth and opens
 * HomesActivity once connected. Rows are JSONObjects holding a "name" and a "select" flag, and
 * each list keeps exactly one row flagged "1" after a pick. Clicking a year rebuilds the model
 * list, and clicking a model copies its ECUs into the shared list in Utils. The confirm button
 * reads the three TextViews, checks them, stores the choice in static fields and starts the
 * connection. The ConnectListener, registered on confirm and removed in onDestroy, closes the
 * loading dialog and either shows an alert or starts the prepared intent.
 */
package com.pelletro.power.fm;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertLeftDialog;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.comm.ConnectListener;
import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.adpter.MainListAdpeter;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Model;
import com.pelletro.power.utils.PULLService;
import com.pelletro.power.utils.Person;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.utils.Year;
import com.pelletro.power.utils.loadDialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundFragment extends Fragment {
    Spinner spinner;
    /**
     * Built on each confirm click and started later by the listener callbacks, so it always
     * carries the most recent selection.
     */
    Intent intent;
    ListView seriesListView, yearListView, modelListView;
    MainListAdpeter seriesAdapter, yearAdapter, modelAdapter;
    /**
     * Parsed series from the asset; only the first entry feeds the year list.
     */
    List<Person> persons;
    /**
     * Chosen year text followed by the modetitle string, combined with series_model into the
     * cartype text.
     */
    private String Modelyear_year;
    private String series_model;
    private EditText cartype;

    /**
     * Kept as a field so onResume and the listener callbacks can close the loading dialog opened
     * on confirm.
     */
    private Dialog mDialog;
    ArrayAdapter arr_adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sound_fragment, container, false);
        spinner = view.findViewById(R.id.soundspinner);
        seriesListView = view.findViewById(R.id.listview1);
        yearListView = view.findViewById(R.id.listview2);
        modelListView = view.findViewById(R.id.listview3);
        cartype = view.findViewById(R.id.cartype);
        // Clears the shared ECU list when the view is created, so it stays empty until a model is
        // clicked.
        Utils.getEcuNameList().clear();
        initListViews(view);

        view.findViewById(R.id.confirmsount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStaticClass.ClearDataStatic();
                intent = new Intent(getContext(), HomesActivity.class);
                // The three values come from the TextViews that initListViews and the click
                // handlers fill, not from the fields.
                String seriesname = ((TextView) view.findViewById(R.id.seriesname)).getText().toString();
                String Modelyear = ((TextView) view.findViewById(R.id.Modelyear)).getText().toString();
                String series = ((TextView) view.findViewById(R.id.series)).getText().toString();

                // These static fields are written before the checks below, so they change even
                // when a prompt is shown instead of connecting.
                KongzhiqQIActivity.selectedSeriesname = seriesname;
                KongzhiqQIActivity.carname = series;

                intent.putExtra("seriesname", seriesname);
                intent.putExtra("Modelyear", Modelyear);
                intent.putExtra("series", series);

                Log.e("chexing", "seriesname:" + seriesname + "Modelyear:" + Modelyear + "series:" + series);

                // The checks run in the order series name, year, model; the first one for which
                // ifStringNULL returns false picks the prompt, and only all three returning true
                // starts the connection.
                if (Utils.ifStringNULL(seriesname)) {
                    if (Utils.ifStringNULL(Modelyear)) {
                        if (Utils.ifStringNULL(series)) {
                            mDialog = loadDialogUtils.createLoadingDialog(getContext(), getContext().getResources().getString(R.string.connectble));
                            // The listener is added before connect() so the callbacks fired by the
                            // connection attempt reach this fragment.
                            DiagFactory.get().addConnectListener(listener);
                            DiagFactory.get().connect();
                            // These static Utils fields are written only on this path, after all
                            // three checks pass.
                            Utils.Type = true;
                            Utils.Mode = series;
                            Utils.Year = Modelyear;
                            Utils.Seriesname = seriesname;
                            Utils.InputVin = "---";
                        } else {
                            Toast.makeText(getContext(), getString(R.string.Pleaseselecthemodel), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.Pleaseselectthemodelyear), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.Pleaseselectseries), Toast.LENGTH_LONG).show();
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog still open when the fragment is shown again, for example after
        // returning from the started activity.
        loadDialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DiagFactory","DiagFactory222");
        // Counterpart to addConnectListener in the confirm click, so callbacks stop reaching this
        // fragment after it is destroyed.
        DiagFactory.get().removeConnectListener(listener);
    }
    //蓝牙连接
    private ConnectListener listener = new ConnectListener() {

        @Override
        public void onScanStarted(boolean success) {
            Toast.makeText(getActivity(), R.string.start_scan_ble, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onScanTimeOut() {
            loadDialogUtils.closeDialog(mDialog);
            // Checked after closing the dialog, because getString and the alert below need an
            // attached activity.
            if (getActivity() == null) {
                return;
            }
            SweetAlertLeftDialog sweetAlertDialog = new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.scan_nothing_vci))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertLeftDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Confirming the alert also ends the connection attempt.
                            DiagFactory.get().disConnect();
                        }
                    })
                    .show();
        }

        @Override
        public void onStartConnect() {
            Toast.makeText(getActivity(), R.string.start_connect_ble, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void connectSuccess() {
            Toast.makeText(getActivity(), R.string.ble_connect_success, Toast.LENGTH_SHORT).show();
            // The firmware version is read in doInBackground off the main thread; onPostExecute
            // then runs on the UI thread, where dialogs and startActivity are allowed.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return DiagFactory.get().getFirmwareVersion();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loadDialogUtils.closeDialog(mDialog);
                    Log.d("firmwareVersion:", String.valueOf(s));
                    // The user may have left the screen while the version was read.
                    if (getActivity() == null) {
                        return;
                    }
                    // Three outcomes: null or "" shows the invalid-interface alert (String.valueOf
                    // above logs null as "null"), any version other than the exact string compared
                    // below asks for an upgrade, and only a match starts the intent.
                    if (TextUtils.isEmpty(s)) {
                        SweetAlertLeftDialog sweetAlertDialog = new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText(getActivity().getString(R.string.note))
                                .setContentText(getString(R.string.vci_invalid))
                                .setConfirmText(getActivity().getString(R.string.confirm))
                                .show();
                    } else if (!"010D".equals(s)) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText(getActivity().getString(R.string.note))
                                .setContentText(getString(R.string.need_upgrade_firmwareversion))
                                .setConfirmText(getActivity().getString(R.string.confirm))
                                .show();
                    } else {
                        startActivity(intent);
                    }

                }
            }.execute();
        }

        @Override
        public void onConnected() {
            loadDialogUtils.closeDialog(mDialog);
            // Starts the intent built in the confirm click directly, without the firmware check
            // done in connectSuccess.
            startActivity(intent);
        }

        @Override
        public void connectFail(int reason) {
            // Same close-then-check order as onScanTimeOut; confirming the alert also disconnects.
            loadDialogUtils.closeDialog(mDialog);
            if (getActivity() == null) {
                return;
            }
            SweetAlertLeftDialog sweetAlertDialog = new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.connect_blevci_fail))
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
        public void onDisConnected(int reason) {
            // Only closes the loading dialog; no alert is shown here.
            loadDialogUtils.closeDialog(mDialog);
        }
    };

    private void initListViews(final View newview) {
        // Series rows, one per parsed Person, each with "select" "0" and the person's name.
        final List<JSONObject> list = new ArrayList<>();
        PULLService service = new PULLService();
        try {
            // Any exception while opening or parsing the asset is caught and printed, leaving the
            // rows built so far.
            persons = service.getPersons(getContext().getAssets().open("vehicle-identity-ev.xml"));

            for (Person p : persons) {
                JSONObject map = new JSONObject();
                map.put("select", "0");
                map.put("name", p.getName());
                list.add(map);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter uses the same list instance, so later changes to the row objects show once
        // notifyDataSetChanged is called.
        seriesAdapter = new MainListAdpeter(getContext(), list, false);
        seriesListView.setAdapter(seriesAdapter);

        // All flags are cleared before the first row is marked, keeping exactly one series
        // flagged.
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = list.get(i);
            try {
                jsonObject.put("select", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = list.get(0);
        try {
            jsonObject.put("select", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first series name is shown, and year and model are emptied so a stale choice is not
        // carried into confirm.
        try {
            ((TextView) newview.findViewById(R.id.seriesname)).setText(jsonObject.getString("name"));
            ((TextView) newview.findViewById(R.id.Modelyear)).setText("");
            ((TextView) newview.findViewById(R.id.series)).setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        seriesAdapter.notifyDataSetChanged();

        // The year list is built from the first series only.
        final List<Year> years = persons.get(0).getYear_list();

        final List<JSONObject> yearRows = new ArrayList<>();

        // put() with a non-null string value does not throw here, so row j of yearRows always matches
        // years.get(j). The click handler below relies on that when it indexes years by position.
        for (int j = 0; j < years.size(); j++) {
            Year y = years.get(j);
            JSONObject map = new JSONObject();

            try {
                map.put("select", "0");
                map.put("name", y.getYear());
                yearRows.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The model list starts empty and is filled only when a year is clicked.
        modelAdapter = new MainListAdpeter(getContext(), new ArrayList<JSONObject>(), false);
        modelListView.setAdapter(modelAdapter);

        yearAdapter = new MainListAdpeter(getContext(), yearRows, false);
        yearListView.setAdapter(yearAdapter);

        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single selection: every year row is reset to "0", then the clicked row is set to
                // "1".
                for (int a = 0; a < yearRows.size(); a++) {
                    JSONObject jsonObject = yearRows.get(a);
                    try {
                        jsonObject.put("select", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject jsonObject = yearRows.get(position);
                try {
                    jsonObject.put("select", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    ((TextView) newview.findViewById(R.id.Modelyear)).setText(jsonObject.getString("name"));
                    ((TextView) newview.findViewById(R.id.series)).setText("");
                    // Example: year "2020" gives Modelyear_year "2020" plus the modetitle string,
                    // and since series_model is reset, cartype shows that text and a trailing
                    // space until a model is picked.
                    Modelyear_year = jsonObject.getString("name")+getString(R.string.modetitle);
                    series_model = "";
                    cartype.setText(Modelyear_year+" "+series_model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                yearAdapter.notifyDataSetChanged();

                //获取选中的年数据
                Year year = years.get(position);
                // The model list comes from the Year object at the clicked position, which matches
                // the clicked row as the earlier comment explains.
                final List<Model> list_model = year.getList_model();

                final List<JSONObject> modelRows = new ArrayList<>();
                for (int b = 0; b < list_model.size(); b++) {
                    Model m = list_model.get(b);
                    JSONObject map = new JSONObject();
                    try {
                        map.put("select", "0");
                        map.put("name", m.getModel());
                        modelRows.add(map);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter and a new click listener replace the old ones on each year click.
                // The listener captures this year's list_model and modelRows.
                modelAdapter = new MainListAdpeter(getContext(), modelRows, false);
                modelListView.setAdapter(modelAdapter);

                modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same reset-then-mark pattern as the year list, kept within this year's
                        // model rows.
                        for (int a = 0; a < modelRows.size(); a++) {
                            JSONObject jsonObject = modelRows.get(a);
                            try {
                                jsonObject.put("select", "0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // modelRows was built one-to-one from list_model, so the same position indexes
                        // both.
                        JSONObject jsonObject = modelRows.get(position);
                        try {
                            jsonObject.put("select", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        modelAdapter.notifyDataSetChanged();

                        // The shared list is cleared before filling, so it holds only the ECUs of
                        // the model clicked last.
                        Utils.getEcuNameList().clear();
                        Model model = list_model.get(position);
                        List<Ecu> list_ecu = model.getList_ecu();
                        for (int k = 0; k < list_ecu.size(); k++) {
                            // Each ECU is copied into a new Ecu with its type, name, display name
                            // and control values, so entries in the shared list are separate
                            // objects from the parsed model's.
                            Ecu e = new Ecu();
                            e.setEcuType(list_ecu.get(k).getEcuType());
                            e.setEcuName(list_ecu.get(k).getEcuName());
                            e.setEcuNameShow(list_ecu.get(k).getEcuNameShow());
                            e.setEcuControl(list_ecu.get(k).getEcuControl());
                            Utils.getEcuNameList().add(e);
                        }
                        for (int a = 0; a < Utils.getEcuNameList().size(); a++) {
                            Log.e("getEcuNameList", "getEcuNameList:" + Utils.getEcuNameList().get(a).getEcuName());
                        }

                        try {
                            ((TextView) newview.findViewById(R.id.series)).setText(jsonObject.getString("name"));
                            // With the model set, cartype becomes the year text, a space and the
                            // model name, for example "2020" plus modetitle, then " " and the
                            // model.
                            series_model = jsonObject.getString("name");
                            cartype.setText(Modelyear_year+" "+series_model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
