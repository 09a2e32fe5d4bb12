/*
 * Drives the data stream page of the VCU_CAN screen end to end against the connected vehicle
 * script. It picks four of the five parameters, waits for their decoded values, and stops reading.
 * It then checks that the values no longer refresh, and starts reading again. The shared static
 * flag ShowShujuLiuDetile.status_shujuliu and the stop_read button's label show whether reading
 * runs.
 */
package com.pelletro.power.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletro.power.R;
import com.pelletro.power.VciTestSupport;
import com.pelletro.power.databean.TParaSvc_M;
import com.pelletro.power.fm.home.ShowShujuLiuDetile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The data stream job: choose parameters of the VCU, read them over and over, stop and start again. */
@RunWith(RobolectricTestRunner.class)
public class DataStreamTest {

    @Test
    public void chosenParametersShowTheVehiclesDecodedValuesUntilStopped() {
        VciTestSupport.connectShippedVehicle();
        Activity host = StreamHost.open("VCU_CAN", R.id.Datastreamdisplayview);
        ListView choices = host.findViewById(R.id.dtclist);
        assertEquals(5, choices.getAdapter().getCount());
        assertEquals("km/h", text(choices, 0, R.id.shuju_unit));
        assertEquals("---", text(choices, 1, R.id.shuju_unit));

        // Select all marks all five rows, and the click on row 4 then clears the last one, which
        // leaves the four rows counted below.
        host.findViewById(R.id.Selectall).performClick();
        choices.performItemClick(null, 4, 4);   // all but the odometer
        host.findViewById(R.id.Next).performClick();
        // The stop_read view belongs to the reading page, so this waits until Next has switched
        // pages.
        VciTestSupport.await(() -> host.findViewById(R.id.stop_read));

        ListView values = host.findViewById(R.id.dtclist);
        ListAdapter rows = values.getAdapter();
        assertEquals(4, rows.getCount());
        // Only the last row is waited on; the earlier rows are asserted as soon as it has a value.
        VciTestSupport.await(() -> ((TParaSvc_M) rows.getItem(3)).getValue());
        assertEquals("50.0 km/h", text(values, 0, R.id.data_value) + " " + text(values, 0, R.id.data_unit));
        assertEquals("D", text(values, 1, R.id.data_value));
        assertEquals("On", text(values, 2, R.id.data_value));
        assertEquals("80.0 °C", text(values, 3, R.id.data_value) + " " + text(values, 3, R.id.data_unit));

        TextView stopRead = host.findViewById(R.id.stop_read);
        assertEquals(host.getString(R.string.stopread), stopRead.getText().toString());
        stopRead.performClick();
        // Stopping shows a long toast; the flag and the label are checked only after the 1.5 s
        // idle.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        VciTestSupport.idleFor(1500);
        assertFalse(ShowShujuLiuDetile.status_shujuliu);
        assertEquals(host.getString(R.string.Readdatastream), stopRead.getText().toString());
        ((TParaSvc_M) rows.getItem(0)).setValue(null);
        VciTestSupport.idleFor(1500);
        assertNull(((TParaSvc_M) rows.getItem(0)).getValue());

        // The same button starts reading again, which refills row 0.
        stopRead.performClick();
        VciTestSupport.await(() -> ((TParaSvc_M) rows.getItem(0)).getValue());
        assertEquals("50.0", ((TParaSvc_M) rows.getItem(0)).getValue());
        // Reading is stopped again so that nothing runs past the test.
        stopRead.performClick();
        VciTestSupport.idleFor(1000);
    }

    /**
     * Builds a new view for the row from the adapter, so the text is what the adapter binds for
     * that row now, whatever the ListView shows.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
