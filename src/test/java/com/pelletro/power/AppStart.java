package com.pelletro.power;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as Android would (README: the start command) on a tablet with Bluetooth and location on and the
 * app's permissions granted: the Application is created, the manifest's MAIN/LAUNCHER activity is launched, and its
 * screen is written to target/screens/start.png. Screens started on top are stacked; when the front one finishes,
 * the one behind it comes back (onRestart), and FLAG_ACTIVITY_CLEAR_TASK closes the whole stack.
 * With -Dstart.steps="id;id=text;..." a user's steps are played in turn: "id" clicks that view, "id=text" types the
 * text into it, "id@N" taps row N of that list (the view is looked up in the dialog or popup in front, else in the
 * screen in front); after each step the screen in front, with its dialog, is written to target/screens/N-id.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {
    @org.junit.Rule public final standin.StandIns standIns = new standin.StandIns();

    /** The started screens, the front one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(main, launch).setup());
        settle();
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        shot(screens.peek().get(), new File(dir, "start.png"));
        int n = 0;
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isEmpty()) continue;
            Activity activity = screens.peek().get();
            String id = step.split("[=@]", 2)[0];
            int resId = context.getResources().getIdentifier(id, "id", context.getPackageName());
            Dialog dialog = dialog(activity);
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View view = dialog != null ? dialog.findViewById(resId) : null;
            if (view == null && popup != null && popup.isShowing() && of(activity, popup.getContentView().getContext())) {
                view = popup.getContentView().findViewById(resId);
            }
            if (view == null) view = activity.findViewById(resId);
            if (step.startsWith(id + "=")) {
                ((TextView) view).setText(step.substring(id.length() + 1));
            } else if (step.startsWith(id + "@")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(step.substring(id.length() + 1));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                        list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            settle();
            if (screens.isEmpty()) {
                System.out.println("the app has closed after step " + step + "; the steps after it are not played");
                break;
            }
            shot(screens.peek().get(), new File(dir, (++n) + "-" + id + ".png"));
        }
    }

    /** Plays the host until the screens are still: starts the screens asked for, and closes those that finished. */
    private void settle() throws Exception {
        idle();
        while (true) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) continue; // a system screen (e.g. a permission request): not played here
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    if (!screens.isEmpty()) screens.pop().pause().stop().destroy();
                    while (!screens.isEmpty()) screens.pop().destroy();
                } else if (!screens.isEmpty()) {
                    screens.peek().pause().stop();
                }
                screens.push(Robolectric.buildActivity(cls, next).setup());
            } else if (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop().pause();
                if (!screens.isEmpty()) screens.peek().restart().resume();
                done.stop().destroy();
            } else {
                return;
            }
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The last dialog shown in front of this screen that still shows (those of the screens behind are hidden). */
    private static Dialog dialog(Activity activity) {
        Dialog front = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && of(activity, dialog.getContext())) front = dialog;
        }
        return front;
    }

    private static boolean of(Activity activity, Context context) {
        while (context != activity && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
