// Stand-in for IFTTT SparkleMotion's SparkleViewPagerLayout: a FrameLayout that holds the ViewPager
// (declared as its child in layout XML) and the Decor views laid over it.
package com.ifttt.sparklemotion;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SparkleViewPagerLayout extends FrameLayout {
    private ViewPager viewPager;
    private int decorCount;

    public SparkleViewPagerLayout(Context context) {
        super(context);
    }

    public SparkleViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkleViewPagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (viewPager == null && child instanceof ViewPager) {
            viewPager = (ViewPager) child;
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Decors stack above the pager, in the order added, below any other children from XML. */
    void addDecor(Decor decor) {
        decor.container = new FrameLayout(getContext());
        decor.container.addView(decor.view);
        addView(decor.container, indexOfChild(viewPager) + 1 + decorCount++,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
