/*
 * Base for the Robolectric tests. It launches MainActivity and keeps its controller and a second
 * SQLDatabase on the same database, so tests can seed rows and check them. Its helpers tap views,
 * type text, pick tabs and read the latest toast or dialog. Each helper that causes work then runs
 * the main looper, so fragment commits and posted work finish before the next assert. A test calls
 * start or template first, because the other helpers rely on main and db.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app from its launcher and taps through it the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected ActivityController<ReportActivity> reportController;
    protected SQLDatabase db;

    protected MainActivity start() {
        // setup drives create, start and resume; idle then runs the pending commit of the first
        // tab's fragment.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        db = new SQLDatabase(main);
        idle();
        return main;
    }

    /** The report screen that the last tap on the main screen opened. */
    protected ReportActivity reportScreen() {
        // Robolectric records started activities but does not launch them; the recorded intent is
        // reused so the report screen gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        reportController = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        idle();
        return reportController.get();
    }

    /** Rebuilds the report screen as a turn of the device does; the new screen. */
    protected ReportActivity rebuild() {
        // recreate saves state, destroys the screen and builds a new instance, so callers must use
        // the returned screen.
        reportController.recreate();
        idle();
        return reportController.get();
    }

    /** Starts the app and opens built-in template id (1 to 8) from the Templates tab. */
    protected ReportActivity template(int id) {
        start();
        tab(main, 1);
        // Template rows use the template id as their view id.
        click(main, id);
        return reportScreen();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tab(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(index).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    protected static void type(Activity activity, int id, String value) {
        // setText reaches the view without focus or key events; text watchers still run.
        text(activity, id).setText(value);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void answerYes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static File file(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory() + "/" + folder, name);
    }

    protected static void writePicture(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
