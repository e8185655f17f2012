// Stand-in for IFTTT SparkleMotion's com.ifttt.sparklemotion.Animation: base of the animations.
package com.ifttt.sparklemotion;

import android.view.View;

public abstract class Animation {
    protected final Page page;

    protected Animation(Page page) {
        this.page = page;
    }

    /**
     * Applies the animation to a view. progress is how far the scroll is past the start of the
     * animation's page, in pages: 0 when that page is centred, 1 when it has scrolled away to the
     * left, negative while it is still to the right. width is the pager width in pixels.
     */
    public abstract void animate(View view, float progress, int width);

    /** Progress as a 0..1 fraction of the page range. */
    protected float fraction(float progress) {
        float span = page.end == Integer.MAX_VALUE ? 1f : page.end - page.start + 1f;
        return Math.max(0f, Math.min(1f, progress / span));
    }
}
