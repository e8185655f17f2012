/*
 * Sets the condensed bold face from ApplicationData.getFonAveCodMedium in every constructor, after
 * the TextView reads its XML attributes, so it takes precedence over any face set there.
 */
package com.belronex.customer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;

/**
 * A TextView in the app's Avenir Condensed Medium face (ApplicationData.getFonAveCodMedium).
 */
public class AveCodMedTextView extends TextView {

    public AveCodMedTextView(Context context) {
        super(context);
        init();
    }

    public AveCodMedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AveCodMedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ApplicationData application = ApplicationData.getInstance();
        // With no application instance yet, or inside the layout editor preview, the view keeps
        // its default face.
        if (application != null && !isInEditMode()) {
            setTypeface(application.getFonAveCodMedium());
        }
    }
}
