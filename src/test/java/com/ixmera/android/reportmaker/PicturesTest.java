/*
 * Checks the Entry form's picture fields and the signature screen under Robolectric. A camera
 * capture or a gallery pick goes through a crop screen, after which the field shows a file name
 * built from the new row's col0 and the field number. A signature field opens Esignature with the
 * same two values, and Save stores all three names in the row and empties the form. Gallery is
 * registered as a content provider that answers every query with the path in picked. crop plays
 * the crop screen by writing the file the app asked for before answering OK.
 */
package com.ixmera.android.reportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;

/** The picture fields of the Entry form, and the signature screen. */
public class PicturesTest extends AppTest {

    /** The gallery's MediaStore: every picture it is asked for is the file "picked.jpg". */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before the app queries the provider; the test sets it just before
         * registering it.
         */
        static File picked;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DATA column with one row holding picked's path, whatever URI, projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked.getPath()});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Plays the crop screen: writes its output file, then answers OK. */
    private static void crop(Activity activity) throws Exception {
        // The crop request must be the next activity started for a result, and its "output" extra
        // names the file the app reads back once OK arrives.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePicture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void cameraUploadAndSignatureFieldsNameTheirFilesAfterTheNewRow() throws Exception {
        ReportActivity report = template(7); // Inspection: ..., Photo (Camera), Inspector (Signature)
        // With this row of another report already stored, the new row gets col0 2, so every file
        // name below carries 2 and not 1.
        db.SQL("INSERT INTO data2 (col1, reportid) VALUES ('x', '1');"); // another report's row 1
        click(report, R.id.button_more);
        type(report, R.id.text6, "Receipt");
        ((Spinner) report.findViewById(R.id.spin6)).setSelection(6);
        click(report, R.id.button_save);
        tab(report, 1);

        // The ids clicked here follow the pattern the assertions bear out: 604 and 654 are field
        // 4's camera button and name text, 706 and 756 field 6's upload button and name text, and
        // 805 field 5's signature button.
        click(report, 604);
        IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera hands back a 4 by 4 bitmap in the "data" extra; the app writes it to
        // fotocapture2_4.jpg before asking for a crop.
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        idle();
        assertTrue(file("AppReport", "fotocapture2_4.jpg").exists());
        crop(report);
        assertEquals("fotocapture2_4.jpg", text(report, 654).getText().toString());

        Gallery.picked = new File(report.getCacheDir(), "picked.jpg");
        writePicture(Gallery.picked);
        // Registering the provider under the authority "gallery" makes the content URI returned
        // below resolve to Gallery's query.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        click(report, 706);
        IntentForResult gallery = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        idle();
        crop(report);
        assertEquals("fotoupload2_6.jpg", text(report, 756).getText().toString());

        click(report, 805);
        Intent sign = shadowOf(report).getNextStartedActivity();
        assertEquals(Esignature.class.getName(), sign.getComponent().getClassName());
        // The signature screen gets the row as "2" and the field number as "5", which become the
        // name esignature2_5.jpg.
        assertEquals(Arrays.asList("2", "5"), Arrays.asList(sign.getStringExtra("row"), sign.getStringExtra("no")));

        click(report, R.id.button_save);
        assertEquals(Arrays.asList("fotocapture2_4.jpg", "esignature2_5.jpg", "fotoupload2_6.jpg"),
                db.getRow("SELECT col4, col5, col6 FROM data2 where col0=2;", 2));
        // After Save the camera field's name text is empty again, ready for the next row.
        assertEquals("", text(report, 654).getText().toString());
    }

    @Test
    public void aPhotoWithNoCropScreenIsReported() {
        ReportActivity report = template(5); // Visitors: ..., Photo (Camera)
        tab(report, 1);
        click(report, 604);
        IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        // With activity checking on, starting an intent that no app resolves throws, so the crop
        // request fails and the app shows the toast instead.
        shadowOf(report.getApplication()).checkActivities(true); // no app takes the crop action
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals("No app to crop the picture", toast());
    }

    @Test
    public void signatureIsDrawnAndSavedUnderTheFieldsName() {
        start();
        Intent intent = new Intent(main, Esignature.class).putExtra("row", "3").putExtra("no", "2");
        Esignature screen = Robolectric.buildActivity(Esignature.class, intent).setup().get();
        idle();
        // The pad's first child is the drawing view; a press at 10,10 followed by a move to 80,60
        // draws one stroke on it.
        View pad = ((ViewGroup) screen.findViewById(R.id.pad)).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 60, 0));

        click(screen, R.id.button_save);
        // The signature file is named from the extras as esignature, row 3, an underscore and
        // field 2.
        assertTrue(file("AppReport", "esignature3_2.jpg").length() > 0);
        assertTrue(screen.isFinishing());
    }
}
