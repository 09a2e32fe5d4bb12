/*
 * Identifies a vehicle from a typed 17-character VIN and, once it is recognised, connects to the
 * vehicle interface through DiagFactory before opening HomesActivity. The confirm button's handler
 * parses bundled XML assets to map parts of the VIN to a model year and a series name. It then
 * refills the shared ECU list in Utils, stores an Intent in the intent field, and registers
 * listener before calling connect. The listener drives the rest: it closes the loading dialog held
 * in mDialog_, and on connectSuccess it checks the firmware version on a background thread before
 * starting that stored Intent, or it shows a warning on timeout or failure. The listener is
 * removed in onDestroy, and onResume closes any leftover loading dialog. initEcuListView builds a
 * single-selection ECU list from another asset.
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
import com.pelletro.power.xmlbean.AutoldentModelBean;
import com.pelletro.power.xmlbean.AutoldentYearBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayFragment extends Fragment {
    ListView ecuListView;
    List<Person> persons;
    MainListAdpeter ecuAdapter;
    /**
     * Built by the confirm handler and started later by listener callbacks, so it must be assigned
     * before connect() is called.
     */
    Intent intent;
    /**
     * Loading dialog shown while connecting. Every callback except the two toast-only ones closes
     * it, and so does onResume.
     */
    private Dialog mDialog_;
    String vincode;
    /**
     * Registered with DiagFactory on each confirm tap and unregistered in onDestroy. Its callbacks
     * decide whether HomesActivity is opened.
     */
    private ConnectListener listener= new ConnectListener() {
        @Override
        public void onScanStarted(boolean success) {
            Toast.makeText(getActivity(),R.string.start_scan_ble,Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onScanTimeOut() {
            // The loading dialog is closed before the activity check, so it is closed even when
            // the fragment has detached.
            loadDialogUtils.closeDialog(mDialog_);
            if (getActivity()==null){
                return;
            }
            new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.scan_nothing_vci))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertLeftDialog sweetAlertLeftDialog) {
                            sweetAlertLeftDialog.dismiss();
                            // Dismissing the warning also calls disConnect on the DiagFactory
                            // instance.
                            DiagFactory.get().disConnect();
                        }
                    })
                    .show();

        }

        @Override
        public void onStartConnect() {
            Toast.makeText(getActivity(),R.string.start_connect_ble,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void connectSuccess() {
            Toast.makeText(getActivity(),R.string.ble_connect_success,Toast.LENGTH_SHORT).show();
            //check firmware version
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return DiagFactory.get().getFirmwareVersion();
                }

                @Override
                protected void onPostExecute(String firmwareVersion) {
                    super.onPostExecute(firmwareVersion);
                    loadDialogUtils.closeDialog(mDialog_);
                    Log.d("firmwareVersion:",String.valueOf(firmwareVersion));
                    // The user may have left the screen while the version was read.
                    if (getActivity()==null){
                        return;
                    }
                    // There are three outcomes: a null or empty version shows vci_invalid, any
                    // version other than the exact string "010D" asks for a firmware upgrade, and
                    // only an exact match starts the stored intent. For example, "010C" fails the
                    // equals test and shows the upgrade dialog.
                    if(TextUtils.isEmpty(firmwareVersion)){
                        new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getActivity().getString(R.string.note))
                                .setContentText(getString(R.string.vci_invalid))
                                .setConfirmText(getActivity().getString(R.string.confirm)).show();
                    }else if(!"010D".equals(firmwareVersion)){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getActivity().getString(R.string.note))
                                .setContentText(getString(R.string.need_upgrade_firmwareversion))
                                .setConfirmText(getActivity().getString(R.string.confirm)).show();
                    }else {
                        startActivity(intent);
                    }

                }
            }.execute();
        }

        @Override
        public void onConnected() {
            loadDialogUtils.closeDialog(mDialog_);
            // Unlike connectSuccess, this path starts HomesActivity without checking the firmware
            // version.
            startActivity(intent);
        }

        @Override
        public void connectFail(int reason) {
            loadDialogUtils.closeDialog(mDialog_);
            if(getActivity()==null){
                return;
            }
            new SweetAlertLeftDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.note))
                    .setContentText(getString(R.string.connect_blevci_fail))
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmClickListener(new SweetAlertLeftDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertLeftDialog sweetAlertLeftDialog) {
                            sweetAlertLeftDialog.dismiss();
                            DiagFactory.get().disConnect();
                        }
                    })
                    .show();
        }

        @Override
        public void onDisConnected(int reason) {
            loadDialogUtils.closeDialog(mDialog_);
        }
    };

    Spinner spinner;
    private EditText inputvin;
    String seriesdisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.display_fragment, container, false);
        //初始换界面
        spinner = view.findViewById(R.id.kongzhispinnner);
        ecuListView = view.findViewById(R.id.listview1);
        inputvin = view.findViewById(R.id.inputvin);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local list that shadows the persons field. Read or parse exceptions are only
                // printed.
                List<Person> persons = null;
                PULLService service=new PULLService();
                try {
                    persons = service.getPersons(getContext().getAssets().open("vehicle-identity-ev.xml"));
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                vincode = inputvin.getText().toString();

                // Clears the shared static data at the start of every tap, before any validation
                // runs.
                DataStaticClass.ClearDataStatic();

                intent=new Intent(getContext(), HomesActivity.class);

                // Only the first parsed Person's year list is consulted.
                List<Year> year_list = persons.get(0).getYear_list();
                // Checks run in order: Utils.ifStringNULL on the input, then a length of exactly
                // 17, then the first three characters against Utils.LCE. Each failure shows a
                // toast and nothing connects.
                if (Utils.ifStringNULL(vincode)){
                    if (vincode.length()==17){
                        if(vincode.substring(0,3).equals(Utils.LCE)){
                            // Index 9 is a single character, looked up as a year code in
                            // AutoIdent.xml. An unmatched code or a read failure yields "---",
                            // which is still passed on as Modelyear.
                            String modelyear=getSeriesNameYearXml(vincode.substring(9,10));
                            Log.e("SeriesName","Modelyear:"+modelyear);
                            int year_index = -1;
                            // Finds the first year entry whose year is the literal "/". If none
                            // exists, year_index stays -1, the model lookup below is skipped, and
                            // sseriesname remains empty.
                            for (int i = 0; i < year_list.size(); i++) {
                                if (year_list.get(i).getYear().equals("/")){
                                    year_index = i;
                                    break;
                                }
                            }
                            String sseriesname="";
                            if (year_index!=-1){
                                int model_index=-1;
                                List<Model> list_model = year_list.get(year_index).getList_model();
                                // Characters 3 to 6 (substring(3,7), four characters) form the
                                // model code. A null result means no AutoIdent range matched, so
                                // the tap ends with a toast before any connection.
                                sseriesname = getSeriesNameModelXml(vincode.substring(3,7));
                                if(sseriesname==null){
                                    Toast.makeText(getActivity(), getString(R.string.cannot_ident_vehicle),Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Log.e("SeriesName", "Model:"+sseriesname);
                                // The first model whose name equals the resolved series wins. With
                                // no match, the shared ECU list is not cleared or refilled here.
                                for (int i = 0; i < list_model.size(); i++) {
                                    if (list_model.get(i).getModel().equals(sseriesname)){
                                        model_index = i;
                                        break;
                                    }
                                }
                                if (model_index!=-1){
                                    // The shared ECU list is emptied and refilled with new Ecu
                                    // objects carrying the four copied fields, not with the parsed
                                    // objects themselves.
                                    Utils.getEcuNameList().clear();
                                    List<Ecu> list_ecu = list_model.get(model_index).getList_ecu();
                                    for (int i = 0; i < list_ecu.size(); i++) {
                                        Ecu ecu = new Ecu();
                                        ecu.setEcuType(list_ecu.get(i).getEcuType());
                                        ecu.setEcuName(list_ecu.get(i).getEcuName());
                                        ecu.setEcuNameShow(list_ecu.get(i).getEcuNameShow());
                                        ecu.setEcuControl(list_ecu.get(i).getEcuControl());
                                        Utils.getEcuNameList().add(ecu);
                                    }

                                }
                            }
                            // Reached even when no "/" year entry existed; in that case the series
                            // name passed on is the empty string.
                            KongzhiqQIActivity.carname = sseriesname;
                            // The seriesname extra is fixed to "RDP" whatever the VIN.
                            intent.putExtra("seriesname","RDP");
                            intent.putExtra("Modelyear", modelyear);
                            intent.putExtra("series",sseriesname);

                            // The dialog is created before connect() so the listener callbacks
                            // have one to close. The listener is added again on every tap that
                            // gets this far.
                            mDialog_ = loadDialogUtils.createLoadingDialog(getContext() ,getContext().getResources().getString(R.string.connectble));
                            DiagFactory.get().addConnectListener(listener);
                            DiagFactory.get().connect();

                            // These static values are assigned after connect() is called and are
                            // set whether or not the connection later succeeds.
                            Utils.Type=true;
                            Utils.Mode=sseriesname;
                            Utils.Year=modelyear;
                            Utils.Seriesname="RDP";
                            Utils.InputVin = vincode;
                        }
                        else {
                            Toast.makeText(getActivity(),getString(R.string.cannot_ident_vehicle),Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.cannot_ident_vehicle),Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(getActivity(),getString(R.string.inpuvin),Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Parses the model entries of AutoIdent.xml on each call and returns the name of the first
     * entry whose range code equals model_code exactly. It returns null when nothing matches or
     * any exception occurs, which the caller treats as an unidentified vehicle.
     */
    private String getSeriesNameModelXml(String model_code) {
        List<AutoldentModelBean> autoldentModel = null;
        PULLService service=new PULLService();
        try {
            autoldentModel = service.getAutoldentModel(getActivity().getAssets().open("AutoIdent/AutoIdent.xml"));
            for (int i = 0; i < autoldentModel.size(); i++) {
                if (autoldentModel.get(i).getRangecode().equals(model_code)){
                    return autoldentModel.get(i).getName();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same search over the year entries of AutoIdent.xml, but it falls back to "---" instead of
     * null, so a year miss never stops identification.
     */
    private String getSeriesNameYearXml(String year_code) {
        List<AutoldentYearBean> autoldentYear = null;
        PULLService service=new PULLService();
        try {
            autoldentYear = service.getAutoldentYear(getActivity().getAssets().open("AutoIdent/AutoIdent.xml"));
            for (int i = 0; i < autoldentYear.size(); i++) {
                if (autoldentYear.get(i).getRangecode().equals(year_code)){
                    return autoldentYear.get(i).getName();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "---";
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog still showing when the user returns, for example after
        // HomesActivity was started.
        loadDialogUtils.closeDialog(mDialog_);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DiagFactory","DiagFactory111");
        // Unregisters listener so DiagFactory stops delivering connection callbacks to this
        // fragment after it is destroyed.
        DiagFactory.get().removeConnectListener(listener);
    }

    /**
     * Fills ecuListView from Ecu-identity.xml and stores the parsed result in the persons field,
     * with one JSON row per Person: select "0" and the person's name. newview must contain the
     * seriesdisplay TextView. A parse failure leaves list holding whatever rows were added before
     * it.
     */
    private void initEcuListView(final View newview){
        final List<JSONObject> list = new ArrayList<JSONObject>();
        PULLService service=new PULLService();
        try {
            persons=service.getPersonsNew(getContext().getAssets().open("Ecu-identity.xml"));
            for (Person person:persons)
            {
                JSONObject row=new JSONObject();
                row.put("select","0");
                row.put("name",person.getName());
                list.add(row);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        ecuAdapter=new MainListAdpeter(getContext(),list,true);

        ecuListView.setAdapter(ecuAdapter);
        ecuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resetting every row first keeps at most one row with select "1".
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = list.get(i);
                    try {
                        jsonObject.put("select","0");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject jsonObject_=list.get(position);

                try {
                    jsonObject_.put("select","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    ((TextView)newview.findViewById(R.id.seriesdisplay)).setText(jsonObject_.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws the rows so the adapter reflects the new select flags.
                ecuAdapter.notifyDataSetChanged();
            }
        });
    }



}
