/*
 * Gives the view the plain sans-serif face from ApplicationData.getFontAveRoman in each
 * constructor, after the parent constructor applies XML attributes, so any XML face is overridden.
 */
package com.belronex.customer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;

/**
 * A TextView in the app's Avenir Roman face (ApplicationData.getFontAveRoman).
 */
public class AveRomanTextView extends TextView {

    public AveRomanTextView(Context context) {
        super(context);
        init();
    }

    public AveRomanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AveRomanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ApplicationData application = ApplicationData.getInstance();
        // Either check skips the face: getInstance is null before ApplicationData.onCreate, and
        // isInEditMode is true in the layout preview.
        if (application != null && !isInEditMode()) {
            setTypeface(application.getFontAveRoman());
        }
    }
}
