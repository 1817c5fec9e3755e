/*
 * Collects a finger-drawn signature and saves it as a JPEG under AppReport on external storage.
 * The Pad view keeps one Path that its touch handler extends and its onDraw paints. onClick
 * renders that same view onto a white bitmap, writes the file and closes the screen, or shows a
 * toast and stays open when writing fails.
 */
package com.ixmera.android.reportmaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a signature with a finger; Save writes it as AppReport/esignature<row>_<no>.jpg, the
 * name ReportEntryFragment has put in the field (extras "row" and "no"), and closes.
 */
public class Esignature extends Activity implements View.OnClickListener {

    private Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        pad = new Pad(this);
        ((ViewGroup) findViewById(R.id.pad)).addView(pad);
        findViewById(R.id.button_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = "esignature" + getIntent().getStringExtra("row") + "_"
                + getIntent().getStringExtra("no") + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + "/AppReport", name);
        // RGB_565 has no alpha and JPEG keeps none, so the white fill below is what shows behind
        // the strokes.
        Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        pad.draw(canvas);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // finish is reached only after the stream closes without an exception, so a failed
            // write leaves the signature up to retry.
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Save failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** The drawing surface: each touch stroke becomes part of one path. */
    static class Pad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new stroke with moveTo; every other action, up included, lines to the
            // touch point, so all strokes share one path.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view gets no moves after DOWN.
            return true;
        }
    }
}
