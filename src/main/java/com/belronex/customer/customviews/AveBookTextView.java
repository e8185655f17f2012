/*
 * Sets the face from ApplicationData.getFontAveBook in all three constructors; each runs after the
 * TextView has read its XML attributes, so it replaces any face given there.
 */
package com.belronex.customer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;

/**
 * A TextView in the app's Avenir Book face (ApplicationData.getFontAveBook).
 */
public class AveBookTextView extends TextView {

    public AveBookTextView(Context context) {
        super(context);
        init();
    }

    public AveBookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AveBookTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ApplicationData application = ApplicationData.getInstance();
        // getInstance is null before ApplicationData.onCreate runs, and in the layout editor
        // preview the default face is kept.
        if (application != null && !isInEditMode()) {
            setTypeface(application.getFontAveBook());
        }
    }
}
