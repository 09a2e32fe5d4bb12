/*
 * Builds the user-facing description of a diagnostic function by matching funcName against a fixed
 * set of names and loading the matching string through StringResource. Many strings take
 * ecuShortName as a format argument, and a few take it twice. ecuName only chooses between two
 * variants for "function configuration" and "WriteConfig". An empty or null funcName, or one that
 * matches nothing, gives an empty string.
 */
package com.pelletro.power.helper;

import android.text.TextUtils;

import com.pelletro.power.R;
import com.pelletro.power.utils.StringResource;

public class FunctionDescGetter {

    /**
     * Branches are tested in order and the first match wins. Most tests are whole-name,
     * case-insensitive matches, so no full name shadows another; the suffix test for after-sales
     * update is the one exception.
     */
    public static String getFuncDesc(String ecuName, String ecuShortName, String funcName) {
        // Stays "" when no branch matches, so callers can test the result with isEmpty.
        String desc = "";

        // The guard also covers null, which keeps the funcName.endsWith call in the after-sales
        // branch from throwing.
        if (!TextUtils.isEmpty(funcName)) {
            if ("WriteVIN".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_vin, ecuShortName);
            } else if ("after sales update".equalsIgnoreCase(funcName) || funcName.endsWith("after sales update")) {
                desc = StringResource.get().getString(R.string.fun_desc_after_sales_update, ecuShortName);
            } else if ("ResetEcu".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_reset, ecuShortName);
            } else if ("The Odometer Update".equalsIgnoreCase(funcName)) {
                // This string, like several below, is loaded without ecuShortName, so it carries
                // no ECU name.
                desc = StringResource.get().getString(R.string.fun_desc_odo_update);
            } else if ("Front wheel sensor match".equalsIgnoreCase(funcName) || "Rear wheel sensor match".equalsIgnoreCase(funcName)) {
                // Front and rear matching share one description.
                desc = StringResource.get().getString(R.string.fun_desc_front_rear_wheel_match, ecuShortName);
            } else if ("VIN Update".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_vin_update, ecuShortName);
            } else if ("function configuration".equalsIgnoreCase(funcName)) {
                // The ecuName comparison here is exact and case-sensitive, so "brs_800mt_gk_can"
                // gets the ordinary fun_desc_func_config text.
                if (!TextUtils.isEmpty(ecuName) && "BRS_800MT_GK_CAN".equals(ecuName)) {
                    desc = StringResource.get().getString(R.string.fun_desc_func_config2, ecuShortName);
                } else {
                    desc = StringResource.get().getString(R.string.fun_desc_func_config, ecuShortName);
                }
            } else if ("Key learning".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_key_learn, ecuShortName);
            } else if ("Maintaince Reset".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_maintaince_reset);
            } else if ("Maintenance Interval Setting".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_maintaince_interval_set);
            } else if ("TotalMileageReset".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_odo_clear_zero);
            } else if ("Write Function Configuration".equalsIgnoreCase(funcName)) {
                // Reuses the "function configuration" string but never picks the func_config2
                // variant, whatever ecuName is.
                desc = StringResource.get().getString(R.string.fun_desc_func_config, ecuShortName);
            } else if ("Write Network Config".equalsIgnoreCase(funcName) || "Write Network Configuration".equalsIgnoreCase(funcName) || "network configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_net_config, ecuShortName);
            } else if ("Write remaining maintenance mileage".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_remain_maintenance_mile_set);
            } else if ("Vehicle Configuration Change".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_vehicle_config_change, ecuShortName);
            } else if ("Radar Calibration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_after_sale_radar_calibration);
            } else if ("Replacement Parameter Writing".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_after_sale_replace_para_write);
            } else if ("SpeedRatioAdjustment".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_speed_ratio_adjustment);
            } else if ("EOL configuration writing".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_eol_config);
            } else if ("Set Internal factory model".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_set_internal_factory_mode);
            } else if ("Write SK code".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_sk);
            } else if ("Write WR Tunning zone1(KBS)".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_wr_tunning_zone1);
            } else if ("Write WR Tunning zone2(KBS)".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_wr_tunning_zone2);
            } else if ("key matching".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_key_match);
            } else if ("key transportation mode".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_key_transportation);
            } else if ("TirePressureMatch".equalsIgnoreCase(funcName)) {
                // TirePressureMatch gets its text from the write-tire-pressure-ID string and is
                // formatted with ecuShortName.
                desc = StringResource.get().getString(R.string.fun_desc_write_tire_pressure_id, ecuShortName);
            } else if ("WriteConfig".equalsIgnoreCase(funcName)) {
                // Unlike the BRS check above, this comparison ignores case, so "dash_can" also
                // gets fun_desc_write_config2.
                if (!TextUtils.isEmpty(ecuName) && "DASH_CAN".equalsIgnoreCase(ecuName)) {
                    desc = StringResource.get().getString(R.string.fun_desc_write_config2, ecuShortName);
                } else {
                    desc = StringResource.get().getString(R.string.fun_desc_write_config, ecuShortName);
                }
            } else if ("X ADV configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_xadv_config, ecuShortName);
            } else if ("X SPORT configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_xsport_config, ecuShortName);
            } else if ("Single Rocker Arm Configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_single_rocker_arm_config, ecuShortName);
            } else if ("Dual Rocker Arm Configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_dual_rocker_arm_config, ecuShortName);
            } else if ("MaintenanceMileageReset".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_maintenance_mile_reset, ecuShortName);
            } else if ("NewMeterMileageUpdate".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_new_meter_mile_update, ecuShortName);
            } else if ("Single and double rocker arm configuration".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_single_dual_rocker_arm_config, ecuShortName);
            } else if ("WriteMotorNumber".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_motor_num);
            } else if ("WriteNetworkConfig".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_write_net_config, ecuShortName);
            } else if ("ClearDeviceNumber".equalsIgnoreCase(funcName)) {
                // ecuShortName is passed twice to fill both placeholders of this string; the VCU
                // networking reset below does the same.
                desc = StringResource.get().getString(R.string.fun_desc_sn_clear, ecuShortName, ecuShortName);
            } else if ("ReplaceVCU".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_vcu_replace, ecuShortName);
            } else if ("Reset the VCU networking status".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_reset_vcu_net_status, ecuShortName, ecuShortName);
            } else if ("Clear pressure sensor matching value".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_clear_pressure_sensor_value);
            } else if ("Stop tire pressure sensor matching".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_stop_tire_pressure_sensor_value);
            } else if ("InstrumentWIFIAddressUpload".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_instru_wifi_addr_upload);
            } else if("enter the exhibition hall mode".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_enter_exhibition_hall_mode);
            } else if("exit the exhibition hall mode".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_exit_exhibition_hall_mode);
            } else if("Motor control 2 drive switching".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_motor_control2_drive_switch);
            } else if("Motor control 4 drive lock switch".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_motor_control4_drive_lock_switch);
            } else if("Motor control 4 drive switching".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_motor_control4_drive_switch);
            } else if("Motor control differential speed".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_motor_control_differential_speed);
            } else if("Motor control locked up".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_motor_control_locked_up);
            } else if("Learn the perspective of vehicle installation".equalsIgnoreCase(funcName)) {
                desc = StringResource.get().getString(R.string.fun_desc_learn_the_perspective_of_vehicle_install);
            }
        }

        return desc;
    }

}
