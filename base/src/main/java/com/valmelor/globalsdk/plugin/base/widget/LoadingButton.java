/*
 * A FrameLayout that centres a white 16sp label and a 24 dp spinner in the same spot. showLoading
 * and hideLoading swap which of the two is shown and set the enabled state together.
 */
package com.valmelor.globalsdk.plugin.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button with a text that a progress spinner replaces while it is loading; a loading button
 * can't be clicked again.
 */
public class LoadingButton extends FrameLayout {

    private final TextView text;

    private final ProgressBar progress;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the frame itself takes taps and calls its click listener.
        setClickable(true);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(16);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        // Converts 24 dp to pixels, truncating: at density 2.75 this is 66.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setText(CharSequence s) {
        text.setText(s);
    }

    public void showLoading() {
        // A disabled view still consumes touches but doesn't call its click listener, so taps
        // during loading do nothing.
        setEnabled(false);
        // INVISIBLE rather than GONE keeps the label's space, so a wrap-content button doesn't
        // shrink to the spinner's size.
        text.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setEnabled(true);
        text.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
}
