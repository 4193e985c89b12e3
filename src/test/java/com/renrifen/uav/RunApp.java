/*
 * Runs the app against the StandInTestBase backend the way a launcher would, then prints and saves
 * each screen reached. run starts the manifest's launch activity and shows it as screen 1. If a
 * privacy dialog is showing, run clicks its confirm button, lets two seconds of main-looper time
 * pass and starts the activity the app asked for as screen 2. show gathers the activity's decor
 * view and every showing dialog, prints their visible text depth-first and paints them into one
 * ARGB PNG, with each dialog centred over a darkened copy of the screen.
 */
package com.renrifen.uav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInTestBase;

/**
 * The run command (README: mvn -q test -Dtest=RunApp): the stand-in backend, then the app started as a user starts it,
 * by the launcher intent of the manifest. It prints the screen the user sees (its activity and visible text) and saves
 * it as target/run-app/screen-N.png. On a first start the user agrees to the privacy terms, and the next screen is
 * shown as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp extends StandInTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // start then throws a NullPointerException.
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(screen, 1);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_confirm).performClick();
            // Runs main-looper tasks posted with delays of up to two seconds after the confirm
            // click, before the next started activity is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // getNextStartedActivity gives the intent the app passed to startActivity, or null if
            // it started none.
            show(start(shadowOf(app).getNextStartedActivity()), 2);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // names something other than an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent lets the activity read its extras via getIntent; setup runs it
        // through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during start-up, so the text and picture show the settled screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Prints the activity and the text it shows, with its dialogs, and saves the picture. */
    private static void show(Activity activity, int number) throws Exception {
        List<View> windows = new ArrayList<>();
        // The activity's decor view goes first: index 0 sets the bitmap's size and is drawn under
        // the dialogs.
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        StringBuilder text = new StringBuilder("screen " + number + ": " + activity.getClass().getSimpleName() + "\n");
        for (View window : windows) {
            collectText(window, text);
        }
        View root = windows.get(0);
        // createBitmap throws IllegalArgumentException for a zero width or height, so the root
        // must be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            // Alpha 0x99 is 153 of 255, about 60% black; with two dialogs showing, the dim is
            // applied twice.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: with a root 720 wide and a dialog 600 wide, the x offset is (720
            // - 600) / 2 = 60.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/run-app/screen-" + number + ".png");
        // The path is relative to the working directory; mkdirs' result is not checked, so a
        // failure shows up as an exception from the stream.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(text.append("saved as ").append(file.getAbsolutePath()).append("\n\n"));
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false if the view or any ancestor is not visible, so the whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still print what they ask
            // for; a view with neither prints nothing.
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
