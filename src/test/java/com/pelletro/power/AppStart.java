package com.pelletro.power;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (README: the start command): the Application is created, the manifest's
 * MAIN/LAUNCHER activity is launched, and its screen is written to target/screens/start.png.
 * With -Dstart.steps="id;id=text;..." a user's steps are played in turn: "id" clicks that view, "id=text" types the
 * text into it, "id@N" taps row N of that list (the view is looked up in the dialog or popup in front, else in the
 * screen in front); after each step the screen in front, with its dialog, is written to target/screens/N-id.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {
    @org.junit.Rule public final standin.StandIns standIns = new standin.StandIns();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        idle();
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        shot(activity, new File(dir, "start.png"));
        int n = 0;
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isEmpty()) continue;
            String id = step.split("[=@]", 2)[0];
            int resId = context.getResources().getIdentifier(id, "id", context.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(resId) : null;
            if (view == null && popup != null && popup.isShowing()) view = popup.getContentView().findViewById(resId);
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
            idle();
            activity = front(activity);
            shot(activity, new File(dir, (++n) + "-" + id + ".png"));
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Activity front(Activity first) {
        Intent next = Shadows.shadowOf(first).peekNextStartedActivity();
        if (next == null) return first;
        if (next.getComponent() == null) { // a system screen (e.g. a permission request): not played here
            Shadows.shadowOf(first).getNextStartedActivity();
            return front(first);
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Shadows.shadowOf(first).getNextStartedActivity();
            Activity started = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return front(started);
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
