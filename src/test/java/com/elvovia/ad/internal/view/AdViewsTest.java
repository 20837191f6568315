/*
 * Checks the ad views by laying them out at fixed sizes and then reading their children, fields
 * and draw calls. The countdown text, the circle's arcs and the image widths are all expected to
 * follow the elapsed and total milliseconds given to setProgress, with colours taken from one
 * shared ColorScheme.
 */
package com.elvovia.ad.internal.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elvovia.ad.AdContext;
import com.elvovia.ad.internal.ad.custom_layout.ColorScheme;
import com.elvovia.ad.internal.ad.custom_layout.ImagePair;
import com.elvovia.ad.internal.cache.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Red, green, blue and yellow, in constructor order (remaining, progress, background, text),
     * so each colour asserted below points to its field.
     */
    private final ColorScheme scheme = new ColorScheme("#FF0000", "#00FF00", "#0000FF", "#FFFF00");

    /**
     * EXACTLY specs force the given size, so a view computes its sizes from a known width and
     * height without any parent.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void countdownShowsRemainingSecondsScaledToHeight() {
        CountdownView countdown = new CountdownView(app, scheme, 10000, new AdContext());
        layOut(countdown, 100, 100);
        // 2500 of 10000 ms leaves 7500 ms, so the text is expected to show 7 whole seconds, and
        // the circle receives the same two values.
        countdown.setProgress(2500, 10000);
        assertEquals("7", countdown.countdownText.getText().toString());
        assertEquals(Color.YELLOW, countdown.countdownText.getCurrentTextColor());
        assertEquals(2500, countdown.circleView.progress);
        assertEquals(10000, countdown.circleView.total);

        // At a height of 100, the text size falls as the total's seconds gain digits: 100000 ms is
        // 100 s (three digits, size 50), 10000 ms is 10 s (two digits, 65), and 9999 ms is under
        // 10 s (one digit, 80).
        int[] totals = {100000, 10000, 9999};
        float[] sizes = {50f, 65f, 80f};
        for (int i = 0; i < totals.length; i++) {
            CountdownView view = new CountdownView(app, scheme, totals[i], new AdContext());
            layOut(view, 100, 100);
            assertEquals(sizes[i], view.countdownText.getTextSize(), 0.01f);
        }
    }

    @Test
    public void circleDrawsDiscThenRemainingAndElapsedArcsFromTop() {
        CircularProgressView circle = new CircularProgressView(app, scheme, new AdContext());
        layOut(circle, 100, 100);
        circle.setProgress(2500, 10000);
        List<String> drawn = new ArrayList<>();
        // A Canvas that records ovals and arcs instead of drawing them, so their order, geometry
        // and colours can be compared as strings.
        circle.draw(new Canvas() {
            @Override
            public void drawOval(RectF oval, Paint paint) {
                drawn.add("disc " + oval.toShortString() + " " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                drawn.add("arc " + start + " " + sweep + " " + Integer.toHexString(paint.getColor()));
            }
        });
        // The blue disc is inset 5 px in the 100 px view. 2500 of 10000 is a quarter, so the green
        // elapsed arc sweeps 90 degrees from -90 (the top), and the red remaining arc sweeps -270
        // degrees from 270, also the top.
        assertEquals(List.of("disc [5.0,5.0][95.0,95.0] ff0000ff", "arc 270.0 -270.0 ffff0000",
                "arc -90.0 90.0 ff00ff00"), drawn);
    }

    private File imageFile(String name, int width) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int imageWidth(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void secondaryImageWidensWithElapsedTime() throws Exception {
        ImagePair pair = new ImagePair(imageFile("primary.png", 40).getPath(), imageFile("secondary.png", 20).getPath());
        ImageProgressView progress = new ImageProgressView(app, new ImageCache(), pair);
        layOut(progress, 400, 100);
        // 3000 of 12000 ms is a quarter, and the second layout applies it, so the secondary image
        // is expected to be 400 / 4 = 100 px wide while the primary keeps the full 400.
        progress.setProgress(3000, 12000);
        layOut(progress, 400, 100);
        View primary = progress.getChildAt(0);
        // The bitmap widths of 40 and 20 show which file each child holds.
        assertEquals(40, imageWidth(primary));
        assertEquals(400, primary.getWidth());
        assertEquals(20, imageWidth(progress.getChildAt(1)));
        assertEquals(100, progress.getChildAt(1).getWidth());
    }
}
