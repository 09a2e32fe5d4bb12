package com.pelletro.power;

import static com.pelletro.power.AccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.king.app.updater.service.DownloadService;
import com.pelletro.power.fm.common.AlertDialogWithForkFragment;
import com.pelletro.power.fm.common.ProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;

import standin.StandIns;
import standin.VendorServer;

/** The settings popup's jobs on the main screen (feedback, update check) and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static final String APK_URL = VendorServer.DOWNLOAD_PATH + "tablet/TabletPatch_1.2.34.apk";

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void feedbackIsSentAndThanked() {
        LogingActivity.username = "demo";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog form = settings(main, R.id.Contactcustomer);
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.plz_input_feedback), toast.getText().toString());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.customer_input)).setText("The VCI light stays red");
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof CommonDialog && thanks.isShowing());
        assertTrue(thanks.findViewById(R.id.feedback_layout).isShown());
        assertEquals("[demo: The VCI light stays red]", standIns.web.feedback.toString());

        Dialog again = settings(main, R.id.Contactcustomer);
        ((EditText) again.findViewById(R.id.customer_input)).setText("It is still red");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.freedback_failed);
        VciTestSupport.serverUnreachable();
        try {
            again.findViewById(R.id.positive).performClick();
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            VciTestSupport.restoreNetwork();
        }
    }

    @Test
    public void newerVersionAtStartOffersTheDownloadWhichAppUpdaterFetches() throws Exception {
        standIns.web.versions = "Patch_1.2.32;Patch_1.2.33;Patch_1.2.34";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment offer = offer(main);
        offer.getView().findViewById(R.id.cancelBtn).performClick();
        Intent view = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK_URL, view.getDataString());

        // Android binds AppUpdater's DownloadService; Robolectric binds what it is handed.
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        List<Fragment> shown = new ArrayList<>();
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                shown.add(f);
            }
        }, false);
        settings(main, R.id.Upgradesoftware);
        offer(main).getView().findViewById(R.id.confirmBtn).performClick();
        // The progress dialog shows while AppUpdater downloads and closes when it has finished.
        waitFor(() -> shown.stream().anyMatch(f -> f instanceof ProgressDialog)
                && main.getSupportFragmentManager().findFragmentByTag(ProgressDialog.class.getName()) == null);
        File apk = find(app.getExternalFilesDir(null).getParentFile(), "TabletPatch_1.2.34.apk");
        File served = new File(new File(System.getProperty("standin.dir")).getParentFile(), "resources.ap_");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void upgradeWithoutNewerVersionSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings(main, R.id.Upgradesoftware);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(main.getString(R.string.update_version_tips),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    /** Opens the settings popup and taps the item; returns the dialog then in front. */
    private static Dialog settings(MainActivity main, int item) {
        main.findViewById(R.id.Setingdd).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static DialogFragment offer(MainActivity main) {
        String tag = AlertDialogWithForkFragment.class.getName();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static File find(File dir, String name) {
        Deque<File> todo = new ArrayDeque<>();
        todo.add(dir);
        while (!todo.isEmpty()) {
            File[] files = todo.poll().listFiles();
            if (files == null) continue;
            for (File f : files) {
                if (f.getName().equals(name)) return f;
                if (f.isDirectory()) todo.add(f);
            }
        }
        return null;
    }
}
