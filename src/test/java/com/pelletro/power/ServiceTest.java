/*
 * Drives the settings popup's feedback and upgrade items and the version check at start under
 * Robolectric, with the requests answered by standIns.web. The fields of standIns.web set the
 * versions on offer and record feedback and version checks, and its semaphores hold replies or
 * downloads until a test releases them. The answers arrive off the main thread, so the tests wait
 * for a toast, dialog, fragment or handler message with waitFor and awaitPending. Holding a reply
 * lets a test place it before or after a screen leaves. bindDownloadService has to run before the
 * download is confirmed, so that AppUpdater's bind finds the service.
 */
package com.pelletro.power;

import static com.pelletro.power.AccountTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.king.app.updater.service.DownloadService;
import com.pelletro.power.ac.HomesActivity;
import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.fm.common.AlertDialogWithForkFragment;
import com.pelletro.power.fm.common.ProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.concurrent.Semaphore;

import standin.StandIns;
import standin.VendorServer;

/** The settings popup's jobs on the main screen (feedback, update check) and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * 1.2.34 is the newest version in each list the tests set and is newer than the app's 1.2.33,
     * so it is the one offered for download.
     */
    private static final String APK_URL = VendorServer.DOWNLOAD_PATH + "tablet/TabletPatch_1.2.34.apk";

    /**
     * A JUnit rule around each test; its web field answers the requests made in these tests and
     * holds what the tests inspect.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void feedbackIsSentAndThanked() {
        // A static field that the feedback is sent with; standIns.web.feedback records the pair as
        // "demo: text".
        LogingActivity.username = "demo";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog form = settings(main, R.id.Contactcustomer);
        // The first tap is made with the box empty: only a toast asks for input, and the form
        // stays open.
        form.findViewById(R.id.positive).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.plz_input_feedback), toast.getText().toString());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.customer_input)).setText("The VCI light stays red");
        form.findViewById(R.id.positive).performClick();
        // The wait ends once another dialog is in front: the thank-you CommonDialog with its
        // feedback layout shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof CommonDialog && thanks.isShowing());
        assertTrue(thanks.findViewById(R.id.feedback_layout).isShown());
        assertEquals("[demo: The VCI light stays red]", standIns.web.feedback.toString());

        Dialog again = settings(main, R.id.Contactcustomer);
        ((EditText) again.findViewById(R.id.customer_input)).setText("It is still red");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.freedback_failed);
        // With the server cut off, the same send ends in the failed toast; the finally restores
        // the network even if the wait times out.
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
        // The check at start offers 1.2.34 without any tap, since it is the newest of the three.
        standIns.web.versions = "Patch_1.2.32;Patch_1.2.33;Patch_1.2.34";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment offer = offer(main);
        // Cancel hands the APK's address to another app through ACTION_VIEW instead of downloading
        // it in the app.
        offer.getView().findViewById(R.id.cancelBtn).performClick();
        Intent view = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK_URL, view.getDataString());

        // Bound before the confirm tap, so AppUpdater's bind gets the service that Robolectric set
        // up.
        Application app = bindDownloadService();
        List<Fragment> shown = new ArrayList<>();
        // Records each fragment that starts, since the progress dialog may come and go between two
        // polls of waitFor; false leaves out fragments in child managers.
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
        // Searched under the parent of the external files folder, so the test does not depend on
        // which subfolder the download lands in.
        File apk = find(app.getExternalFilesDir(null).getParentFile(), "TabletPatch_1.2.34.apk");
        // The bytes served for the APK are those of resources.ap_ in the parent of the folder the
        // system property names; the download must match them byte for byte.
        File served = new File(new File(System.getProperty("standin.dir")).getParentFile(), "resources.ap_");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        standIns.web.versions = "Patch_1.2.33;Patch_1.2.34";
        // A semaphore with no permits holds the download, so the progress dialog is still up when
        // the screen stops and the web stops.
        standIns.web.downloads = new Semaphore(0);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        bindDownloadService();
        offer(main).getView().findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ProgressDialog.class.getName()) != null);
        screen.pause().stop();   // the user leaves the app during the download,
        standIns.web.stop();     // and the network drops
        waitFor(() -> main.getString(R.string.api_request_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The failure removes the progress dialog even though the screen is stopped.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ProgressDialog.class.getName()));
        // Lets whatever still waits on the semaphore go on once the test is done.
        standIns.web.downloads.release();
    }

    @Test
    public void twoChecksAtOnceEachGetTheirAnswer() {
        VciTestSupport.connectShippedVehicle();
        // A fair semaphore with no permits: each version reply waits for one release, and fairness
        // serves the waiting replies in the order they began to wait.
        standIns.web.versionReplies = new Semaphore(0, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> standIns.web.versionChecks.get() == 1);   // the check at start
        standIns.web.versionReplies.release();
        // Each of the three screens gets two checks in flight at once: both are counted before any
        // reply is let go, and each release must bring exactly one more SweetAlertDialog, so
        // neither reply is lost or shown twice.
        for (BasicActivity screen : new BasicActivity[] {main, Robolectric.buildActivity(HomesActivity.class).setup().get(),
                Robolectric.buildActivity(KongzhiqQIActivity.class, ecu()).setup().get()}) {
            // The count starts from what has been shown so far, since the dialogs of earlier
            // screens stay in the list.
            long said = sweetAlerts();
            int checks = standIns.web.versionChecks.get();
            settings(screen, R.id.Upgradesoftware);
            waitFor(() -> standIns.web.versionChecks.get() == checks + 1);
            settings(screen, R.id.Upgradesoftware);
            waitFor(() -> standIns.web.versionChecks.get() == checks + 2);
            standIns.web.versionReplies.release();
            waitFor(() -> sweetAlerts() == said + 1);
            standIns.web.versionReplies.release();
            waitFor(() -> sweetAlerts() == said + 2);
        }
    }

    @Test
    public void aReplyForAScreenThatHasGoneShowsNothing() throws Exception {
        VciTestSupport.connectShippedVehicle();
        ActivityController<HomesActivity> home = Robolectric.buildActivity(HomesActivity.class).setup();
        // The handler is read by reflection on the home and ECU screens and straight from the
        // BasicActivity field on the main screen.
        upgradeAndLeave(home, ReflectionHelpers.getField(home.get(), "handler"));
        ActivityController<KongzhiqQIActivity> ecu = Robolectric.buildActivity(KongzhiqQIActivity.class, ecu()).setup();
        upgradeAndLeave(ecu, ReflectionHelpers.getField(ecu.get(), "handler"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        upgradeAndLeave(main, ((BasicActivity) main.get()).handler);
        // In each case the reply reached the handler only after the screen had gone, so none of
        // the three screens shows an alert.
        assertEquals(0, sweetAlerts());

        // the offer at start, once another screen covers the main screen
        standIns.web.versions = "Patch_1.2.33;Patch_1.2.34";
        // Holds the check at start until the release below.
        standIns.web.versionReplies = new Semaphore(0);
        int checks = standIns.web.versionChecks.get();
        ActivityController<MainActivity> covered = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> standIns.web.versionChecks.get() > checks);
        standIns.web.versionReplies.release();
        // The offer is queued in the handler but not yet handled; the screen stops first, as when
        // another screen covers it, and only then does the looper run the message.
        awaitPending(covered.get().handler);
        covered.pause().stop();
        ShadowLooper.idleMainLooper();
        // No AlertDialogWithForkFragment may be added to the stopped screen.
        assertNull(covered.get().getSupportFragmentManager().findFragmentByTag(AlertDialogWithForkFragment.class.getName()));
    }

    @Test
    public void upgradeWithoutNewerVersionSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // standIns.web offers nothing newer here, so the check ends in the update_version_tips
        // alert.
        settings(main, R.id.Upgradesoftware);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(main.getString(R.string.update_version_tips),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    /** Taps Upgrade, and closes the screen while the reply waits in its handler. */
    private static void upgradeAndLeave(ActivityController<? extends BasicActivity> screen, Handler handler) throws Exception {
        settings(screen.get(), R.id.Upgradesoftware);
        awaitPending(handler);
        // finish comes before destroy, as when the user leaves the screen; the idle then delivers
        // the held reply to the destroyed screen.
        screen.get().finish();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Waits, without running the main looper, until the update check's reply is posted to the handler. */
    private static void awaitPending(Handler handler) throws InterruptedException {
        // The deadline is 30 seconds from now, polled every 20 ms; a timeout fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!handler.hasMessages(807)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The ECU screen, as a tap on the ECU's row of the vehicle's home starts it. */
    private static Intent ecu() {
        return new Intent(RuntimeEnvironment.getApplication(), KongzhiqQIActivity.class).putExtra("kongzhiqi_status", true)
                .putExtra("seriesdisplay", "VCU_CAN").putExtra("seriesdisplaycontrol", "CAN-VCU");
    }

    private static long sweetAlerts() {
        // Counts the SweetAlertDialogs in Robolectric's list of shown dialogs; callers compare it
        // with a count taken earlier.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog).count();
    }

    /** Android binds AppUpdater's DownloadService; Robolectric binds what it is handed. */
    private static Application bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service; its binder is what bindService hands back for
        // DownloadService's component.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        return app;
    }

    /** Opens the settings popup and taps the item; returns the dialog then in front. */
    private static Dialog settings(BasicActivity main, int item) {
        // The item is looked up in the latest popup window; if the item opens no dialog, or opens
        // it later, the dialog returned is whichever was in front before.
        main.findViewById(R.id.Setingdd).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static DialogFragment offer(MainActivity main) {
        String tag = AlertDialogWithForkFragment.class.getName();
        // The offer fragment is added only once the version reply arrives, so its tag is polled.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Breadth-first search from dir: unreadable folders give null from listFiles and are skipped,
     * and null is returned when no file has the name.
     */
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
