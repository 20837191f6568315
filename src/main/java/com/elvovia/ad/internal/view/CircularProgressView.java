/*
 * Draws a circular progress ring as a filled disc plus two arcs: the remaining time and the
 * elapsed time, each with its own paint from the color scheme. setProgress stores elapsed and
 * total and asks for a redraw. onSizeChanged rebuilds the drawing rectangle, and onDraw turns
 * progress/total into arc angles.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.elvovia.ad.AdContext;
import com.elvovia.ad.ErrorReporter;
import com.elvovia.ad.internal.ProgressListener;
import com.elvovia.ad.internal.ad.custom_layout.ColorScheme;

public final class CircularProgressView extends View implements ProgressListener {
    @NonNull public final Paint remainingPaint;
    @NonNull public final Paint progressPaint;
    @NonNull public final Paint backgroundPaint;

    @NonNull public RectF bounds;
    @NonNull public final AdContext adContext;

    /**
     * Both start at 1 so the ratio in onDraw is defined before the first setProgress call, which
     * draws a full elapsed arc and an empty remaining arc.
     */
    public int progress = 1;
    public int total = 1;

    public CircularProgressView(
            Context context, @NonNull ColorScheme colorScheme, @NonNull AdContext adContext) {
        super(context);
        this.adContext = adContext;
        // setup paints
        remainingPaint = new Paint();
        remainingPaint.setColor(ColorParser.parse(colorScheme.remainingColor));
        remainingPaint.setStyle(Paint.Style.STROKE);
        // Only this paint gets a 5-pixel stroke width; remainingPaint keeps the Paint default.
        progressPaint = new Paint();
        progressPaint.setColor(ColorParser.parse(colorScheme.progressColor));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(5f);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ColorParser.parse(colorScheme.backgroundColor));
        // setup bounds
        bounds = new RectF(5f, 5f, getWidth() - 5f, getHeight() - 5f);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // The 5-pixel inset keeps the 5-pixel stroke, which is centred on the oval's edge,
            // inside the view. The constructor's bounds were built from a width and height of 0,
            // so this replacement gives the ring its real size.
            bounds = new RectF(5f, 5f, w - 5f, h - 5f);
            invalidate();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    public void setProgress(int millisElapsed, int totalMillis) {
        progress = millisElapsed;
        total = totalMillis;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(bounds, backgroundPaint);
        // The math is integer: with progress 3000 and total 10000, 360*3000/10000 = 108. The
        // remaining arc starts at the top (270°) and sweeps -252°, while the next line's elapsed
        // arc also starts at the top (-90°) and sweeps +108°, so together they close the circle.
        canvas.drawArc(bounds, 270f, -(360 - (360 * progress / total)), false, remainingPaint);
        canvas.drawArc(bounds, -90f, (360 * progress / total), false, progressPaint);
    }
}
