/*
 * Drives the VCU actuator test screen in Robolectric: StreamHost opens it on a vehicle connected
 * through VciTestSupport, a group is chosen on the expandable group list, its parameter rows are
 * set through their radio buttons, and Execute (readvalue) sends them. The helpers openGroup, row,
 * radio and execute are package-level statics, and each waits by polling because results come
 * after the press. The id dtclist names both the expandable group list and, after Next, the
 * parameter list, so the helpers tell them apart by type or by the readvalue button being present.
 */
package com.pelletro.power.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelletro.power.R;
import com.pelletro.power.VciTestSupport;
import com.pelletro.power.adpter.ZhixiingqiDetileListAdpeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The actuator test job: choose a VCU group, set its value, execute, and leave. */
@RunWith(RobolectricTestRunner.class)
public class ActuatorTest {

    @Test
    public void chosenValueIsSentAndARefusalShowsFailure() {
        VciTestSupport.connectShippedVehicle();
        Activity host = StreamHost.open("VCU_CAN", R.id.Actuatortest);
        ExpandableListView groups = host.findViewById(R.id.dtclist);
        // The VCU offers three groups.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());

        ListView rows = openGroup(host, 0);   // cooling fan
        radio(rows, 0, 1).performClick();     // On
        TextView result = execute(host, rows);
        assertEquals(host.getString(R.string.testsuccess), result.getText().toString());

        host.findViewById(R.id.Next).performClick();   // back to the groups: control returns to the ECU
        // Polls the logs under the send_HexCmd_END tag until the line for this command appears.
        VciTestSupport.await(() -> ShadowLog.getLogsForTag("send_HexCmd_END").stream()
                .anyMatch(l -> l.msg.equals("HexCmd:2FD10100")) ? true : null);

        rows = openGroup(host, 2);            // horn: the vehicle answers 7F2F22
        result = execute(host, rows);
        assertEquals(host.getString(R.string.testfailed), result.getText().toString());
        Dialog dialog = VciTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tfree_tips) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals(host.getString(R.string.conditions_not_correct),
                ((TextView) dialog.findViewById(R.id.tfree_tips)).getText().toString());

        host.findViewById(R.id.Next).performClick();   // all three groups at once
        VciTestSupport.await(() -> host.findViewById(R.id.dtclist) instanceof ExpandableListView);
        host.findViewById(R.id.Selectall).performClick();
        host.findViewById(R.id.Next).performClick();
        ListView all = VciTestSupport.await(() -> host.findViewById(R.id.readvalue) != null
                ? (ListView) host.findViewById(R.id.dtclist) : null);
        ZhixiingqiDetileListAdpeter adapter = (ZhixiingqiDetileListAdpeter) all.getAdapter();
        radio(all, 0, 1).performClick();      // cooling fan On
        radio(all, 1, 0).performClick();      // low beam: taps the Off it shows
        // Row 1 holds value 0 after its Off button is tapped.
        assertEquals("0", adapter.getValuelist().get(1).getValue());
        row(all, 2);                          // brightness and horn on screen too
        row(all, 3);
        host.findViewById(R.id.readvalue).performClick();
        VciTestSupport.await(() -> adapter.getValuelist().get(3).getStatus() > 0);
        // Row 2, the headlamp, is checked for status 1 once row 3's status shows the run has
        // reached it.
        assertEquals(1, adapter.getValuelist().get(2).getStatus());   // the headlamp's two bytes

        StreamHost.controller.recreate();     // e.g. a rotation on the actuator page
        // recreate takes the activity through a save and a new start, and the actuator page view
        // must exist again.
        assertTrue(StreamHost.controller.get().findViewById(R.id.Actuatortest) != null);
    }

    /** Selects the group on the group list and opens its parameters. */
    static ListView openGroup(Activity host, int group) {
        ExpandableListView groups = VciTestSupport.await(() -> host.findViewById(R.id.dtclist) instanceof ExpandableListView
                ? (ExpandableListView) host.findViewById(R.id.dtclist) : null);
        // getGroupView builds a fresh view for the group, and clicking its Selectall checkbox
        // picks only that group before Next.
        groups.getExpandableListAdapter().getGroupView(group, false, null, groups).findViewById(R.id.Selectall).performClick();
        host.findViewById(R.id.Next).performClick();
        return VciTestSupport.await(() -> host.findViewById(R.id.readvalue) != null
                ? (ListView) host.findViewById(R.id.dtclist) : null);
    }

    static View row(ListView rows, int row) {
        // A freshly built row view from the adapter, so it reflects the adapter's current data
        // without the list being laid out.
        return rows.getAdapter().getView(row, null, rows);
    }

    static View radio(ListView rows, int row, int index) {
        // index counts the row's radio buttons from 0.
        return ((RadioGroup) row(rows, row).findViewById(R.id.radiogroup_did)).getChildAt(index);
    }

    /** Presses Execute and waits for the first row's result. */
    static TextView execute(Activity host, ListView rows) {
        host.findViewById(R.id.readvalue).performClick();
        ZhixiingqiDetileListAdpeter adapter = (ZhixiingqiDetileListAdpeter) rows.getAdapter();
        VciTestSupport.await(() -> adapter.getValuelist().get(0).getStatus() > 0);
        // Row 0 is built again after its status changes, so the returned text shows the new
        // result.
        return row(rows, 0).findViewById(R.id.value_did);
    }
}
