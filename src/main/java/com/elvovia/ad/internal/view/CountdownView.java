/*
 * Stacks a full-size CircularProgressView under a centred single-line TextView that shows the
 * whole seconds remaining. Each setProgress call updates the text and passes the same values to
 * the ring. The text size is a fraction of the view height; the fraction is chosen once from the
 * total duration and applied on every size change.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvovia.ad.AdContext;
import com.elvovia.ad.ErrorReporter;
import com.elvovia.ad.internal.ProgressListener;
import com.elvovia.ad.internal.ad.custom_layout.ColorScheme;

import java.util.Locale;

public final class CountdownView extends FrameLayout implements ProgressListener {
    @NonNull public final CircularProgressView circleView;
    @NonNull public final TextView countdownText;
    @NonNull public final AdContext adContext;
    public final float textScale;

    public CountdownView(
            @NonNull Context context,
            @NonNull ColorScheme colorScheme,
            int totalMillis,
            @NonNull AdContext adContext) {
        super(context);
        this.adContext = adContext;
        circleView = new CircularProgressView(context, colorScheme, adContext);
        addView(circleView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdownText = new TextView(context);
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // getHeight() is still 0 while the constructor runs, so this first size is 0 px until
        // onSizeChanged sets the real one.
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * 0.8f);
        countdownText.setTextColor(ColorParser.parse(colorScheme.textColor));
        countdownText.setSingleLine();
        addView(countdownText, textParam);
        // compute text scale
        if (100000 <= totalMillis) {
            textScale = 0.5f;
        } else if (10000 <= totalMillis) {
            textScale = 0.65f;
        } else {
            textScale = 0.8f;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // getHeight() already equals h here. For example, a 120 px tall view with a 30000 ms
            // total gets 120*0.65 = 78 px text.
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * textScale);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    public void setProgress(int millisElapsed, int totalMillis) {
        // Integer division truncates, so 4500 ms left shows 4, and the last 999 ms show 0.
        countdownText.setText(
                String.format(Locale.ENGLISH, "%d", (totalMillis - millisElapsed) / 1000));
        circleView.setProgress(millisElapsed, totalMillis);
        invalidate();
    }
}
