package com.pelletro.power.home;

import static com.pelletro.power.VciTestSupport.await;
import static com.pelletro.power.VciTestSupport.idleFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelletro.power.R;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.utils.DataStaticClass;
import com.pelletro.power.utils.Ecu;
import com.pelletro.power.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The shipped vehicle (FA80: VCU_CAN, BMS_CAN) behind a VCI, and the home and ECU screens opened as the app does. */
final class HomeTestSupport {
    static final String VIN = "LCETEST01R0000001";

    private HomeTestSupport() {
    }

    /** The state the vehicle selection leaves behind: the model's ECUs, the VIN, nothing read yet. */
    static void vehicleSelected() {
        Utils.HEX_CMD = true;
        Utils.InputVin = VIN;
        DataStaticClass.ClearDataStatic();
        DataStaticClass.getEcuAllTDtc_BeanList().clear();
        Utils.getEcuNameList().clear();
        Utils.getEcuNameList().add(ecu("VCU_CAN", "VCU", "CAN-VCU"));
        Utils.getEcuNameList().add(ecu("BMS_CAN", "BMS", "CAN-BMS"));
        KongzhiqQIActivity.carname = "FA80";
    }

    /** One more ECU of the model, at the given place of its list. */
    static void addEcu(int index, String name, String show, String control) {
        Utils.getEcuNameList().add(index, ecu(name, show, control));
    }

    private static Ecu ecu(String name, String show, String control) {
        Ecu ecu = new Ecu();
        ecu.setEcuName(name);
        ecu.setEcuNameShow(show);
        ecu.setEcuType(show);
        ecu.setEcuControl(control);
        return ecu;
    }

    /** The vehicle's home, as the vehicle selection starts it. */
    static Activity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomesActivity.class);
        intent.putExtra("seriesname", "RDP");
        intent.putExtra("Modelyear", "2024");
        intent.putExtra("series", "FA80");
        return Robolectric.buildActivity(HomesActivity.class, intent).setup().get();
    }

    /** The ECU screen, as a tap on the ECU's row of the home page starts it. */
    static Activity openEcu(String ecu, String control) {
        HomesActivity.series = "FA80";
        KongzhiqQIActivity.seriesdisplay = ecu;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KongzhiqQIActivity.class);
        intent.putExtra("seriesdisplay", ecu);
        intent.putExtra("seriesdisplaycontrol", control);
        intent.putExtra("kongzhiqi_status", true);
        return Robolectric.buildActivity(KongzhiqQIActivity.class, intent).setup().get();
    }

    /** Opens the ECU screen, waits for its information page, then opens its DTC list. */
    static Activity dtcList(String ecu, String control, int dtcs) {
        Activity screen = openEcu(ecu, control);
        await(() -> screen.findViewById(R.id.shouye_loading).getVisibility() == View.GONE);
        settle();
        click(screen, R.id.kongzhiqiselect);
        // the scan's end gives the bus back
        await(() -> screen.findViewById(R.id.dtclist) instanceof ListView && rows(screen, R.id.dtclist).size() == dtcs
                && Utils.HEX_CMD);
        settle();
        return screen;
    }

    /** Lets the app's worker threads settle (they poll the bus flag every 500 ms). */
    static void settle() {
        idleFor(1200);
    }

    /** The user pulls the page down: its refresh layout shows the spinner and tells its listener. */
    static void pullToRefresh(Activity activity, int id) throws ReflectiveOperationException {
        SwipeRefreshLayout layout = activity.findViewById(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every row of the page's list, each row's TextViews joined by " | ". */
    static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
