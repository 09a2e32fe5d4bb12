/*
 * Builds a diagnostic report page. It shows one row per ECU in Utils.getEcuNameList() with its
 * parts number and hardware and software versions, then one row per fault in
 * DataStaticClass.getEcuAllTDtc_BeanList() with its code, description and fault type. Under these
 * it fills header fields: the app's version name, the vehicle type string, the current local time,
 * the VIN, and the mode, series name and year held in Utils. Empty or null values are shown as
 * "---". A home button replaces the detail area with ShouyeFM.
 */
package com.pelletro.power.fm.home;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.databean.TDtc_Bean;
import com.pelletro.power.fm.MenuHomeFragment;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

import java.util.Calendar;

public class  ZhengduanRizhi extends Fragment {
    /**
     * Containers that are refilled with one inflated row per ECU and one per fault each time the
     * view is created.
     */
    LinearLayout ECUversioninformation,ECUfaultinformation;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.zhengduanrizhi_frament_layout, viewGroup, false);
        // 版本信息
        ECUversioninformation = view.findViewById(R.id.ECUversioninformation);
        //remove all views
        ECUversioninformation.removeAllViews();

        for (int i=0;i<Utils.getEcuNameList().size();i++){
            Ecu ecuTmp = Utils.getEcuNameList().get(i);

            // The row is inflated with a null parent, so any layout parameters on the row's root
            // are dropped and addView applies the LinearLayout defaults.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.versioninformation_layout, null);
            TextView report_ecu_num=row.findViewById(R.id.report_ecu_num);
            TextView report_ecu_name=row.findViewById(R.id.report_ecu_name);
            TextView report_ecu_parts=row.findViewById(R.id.report_ecu_parts);
            TextView report_ecu_hawarvesion=row.findViewById(R.id.report_ecu_hawarvesion);
            TextView report_ecu_softvesion=row.findViewById(R.id.report_ecu_softvesion);
            // Row numbers start at 0, so three ECUs are numbered 0, 1 and 2. The fault rows below
            // are numbered the same way.
            report_ecu_num.setText(String.valueOf(i));
            report_ecu_name.setText(ecuTmp.getEcuNameShow());
            // Each text field falls back to "---" when the value is null or an empty string.
            if (ecuTmp.getEcuParts()!=null&&ecuTmp.getEcuParts().length()>0){
                report_ecu_parts.setText(ecuTmp.getEcuParts());
            }else {
                report_ecu_parts.setText("---");
            }
            if (ecuTmp.getEcuHardwareVesion()!=null&&ecuTmp.getEcuHardwareVesion().length()>0){
                report_ecu_hawarvesion.setText(ecuTmp.getEcuHardwareVesion());
            }else {
                report_ecu_hawarvesion.setText("---");
            }
            if (ecuTmp.getEcuSoftVesion()!=null&&ecuTmp.getEcuSoftVesion().length()>0){
                report_ecu_softvesion.setText(ecuTmp.getEcuSoftVesion());
            }else {
                report_ecu_softvesion.setText("---");
            }
            ECUversioninformation.addView(row);
        }
        // 故障信息
        ECUfaultinformation = view.findViewById(R.id.ECUfaultinformation);
        //remove all views
        ECUfaultinformation.removeAllViews();

        for (int j=0;j<DataStaticClass.getEcuAllTDtc_BeanList().size();j++){
            View row = LayoutInflater.from(getContext()).inflate(R.layout.versioninform_layout, null);
            TDtc_Bean tDtc_bean= DataStaticClass.getEcuAllTDtc_BeanList().get(j);
            TextView report_dtc_num=row.findViewById(R.id.report_dtc_num);
            TextView report_dtc_name=row.findViewById(R.id.report_dtc_name);
            TextView report_dtc_code = row.findViewById(R.id.report_dtc_code);
            TextView report_dtc_def = row.findViewById(R.id.report_dtc_def);
            TextView report_dtc_status = row.findViewById(R.id.report_dtc_status);

            report_dtc_num.setText(String.valueOf(j));
            report_dtc_name.setText(tDtc_bean.getEcuName());
            if (tDtc_bean.getEcuDtcCode()!=null&&tDtc_bean.getEcuDtcCode().length()>0){
                report_dtc_code.setText(tDtc_bean.getEcuDtcCode());
            }else {
                report_dtc_code.setText("---");
            }
            if (tDtc_bean.getEcuDef()!=null&&tDtc_bean.getEcuDef().length()>0){
                report_dtc_def.setText(tDtc_bean.getEcuDef());
            }else {
                report_dtc_def.setText("---");
            }
            // Only types 1 and 2 have a label; 0 or any other value shows "---".
            if (tDtc_bean.getEcuDtcType() == 1) {
                report_dtc_status.setText(R.string.Cfaulttype);
            } else if (tDtc_bean.getEcuDtcType() == 2) {
                report_dtc_status.setText(R.string.Hfaulttype);
            } else {
                report_dtc_status.setText("---");
            }
            ECUfaultinformation.addView(row);
        }
        ((TextView)view.findViewById(R.id.soft_vesion)).setText(getVersionName());
        ((TextView)view.findViewById(R.id.vcl_type)).setText(R.string.vcltype);
        ((TextView)view.findViewById(R.id.report_date)).setText(getDayTime());
        TextView report_vin = view.findViewById(R.id.report_vin);
        // The VIN gets the same null-or-empty fallback to "---".
        if (DataStaticClass.getVinCode()!=null&&DataStaticClass.getVinCode().length()>0){
            report_vin.setText(DataStaticClass.getVinCode());
        }else {
            report_vin.setText("---");
        }
        ((TextView)view.findViewById(R.id.report_mode)).setText(Utils.Mode);
        ((TextView)view.findViewById(R.id.report_seriesname)).setText(Utils.Seriesname);
        ((TextView)view.findViewById(R.id.report_year)).setText(Utils.Year);

        //首页
        view.findViewById(R.id.homgpage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same home navigation as the diagnostic code screen: ShouyeFM replaces the detail
                // area and the shared rows are reset.
                ShouyeFM fm = new ShouyeFM();
                MenuHomeFragment.fragmentManager.beginTransaction().replace(R.id.details_layout,fm).commit();
                MenuHomeFragment.resetSharedRows();
            }
        });
        return view;
    }
    /**
     * Formats the current local time as year-month-day, then two spaces, then hour:minute:second
     * on the 24-hour clock. Each part below 10 is padded with a leading zero, so hour 9 with
     * minute 7 gives "09:07".
     */
    private String   getDayTime() {
        Calendar t = Calendar.getInstance();
        String year = t.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added; a MONTH value of 2 becomes "03".
        String month = t.get(Calendar.MONTH) + 1 + "";
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        String day = t.get(Calendar.DAY_OF_MONTH) + "";
        if (Integer.valueOf(day) < 10) {
            day = "0" + day;
        }
        String hour = t.get(Calendar.HOUR_OF_DAY) + "";
        if (Integer.valueOf(hour) < 10) {
            hour = "0" + hour;
        }
        String minute = t.get(Calendar.MINUTE) + "";
        if (Integer.valueOf(minute) < 10) {
            minute = "0" + minute;
        }
        String sec = t.get(Calendar.SECOND) + "";
        if (Integer.valueOf(sec) < 10) {
            sec = "0" + sec;
        }
        return year + "-" + month + "-" + day + "  " + hour + ":" + minute + ":" + sec;

    }

    /**
     * Returns the versionName from the package manager for this app's own package, or null if the
     * lookup throws NameNotFoundException. It calls getActivity(), so it needs the fragment to be
     * attached, as it is during onCreateView.
     */
    private String getVersionName() {
        PackageManager pm = getActivity().getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }
}
