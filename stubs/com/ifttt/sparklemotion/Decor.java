// Stand-in for IFTTT SparkleMotion's com.ifttt.sparklemotion.Decor: a view laid over the pager,
// shown while the pager is on its page range (and while its animations run).
package com.ifttt.sparklemotion;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Decor {
    final View view;
    final Page page;
    final boolean slideOut;
    final boolean withLayer;
    final List<Animation> animations = new ArrayList<>();
    /** Full-size holder added to the layout; slideOut moves it so the view keeps its own translation. */
    FrameLayout container;

    private Decor(Builder builder) {
        view = builder.view;
        page = builder.page;
        slideOut = builder.slideOut;
        withLayer = builder.withLayer;
    }

    void addAnimation(Animation animation) {
        int i = animations.size();
        while (i > 0 && animations.get(i - 1).page.start > animation.page.start) {
            i--;
        }
        animations.add(i, animation);
    }

    /**
     * x is the pager scroll in pages (position + offset). Animations not started yet hold their
     * start values (the earliest wins); started ones apply in page order, so the latest wins.
     */
    void update(float x, int width) {
        float first = page.start;
        float last = page.last();
        for (Animation a : animations) {
            first = Math.min(first, a.page.start);
            last = Math.max(last, a.page.last());
        }
        boolean sliding = slideOut && x > last && x < last + 1;
        container.setVisibility(x >= first && (x <= last || sliding) ? View.VISIBLE : View.INVISIBLE);
        container.setTranslationX(sliding ? -(x - last) * width : 0);
        for (int i = animations.size() - 1; i >= 0; i--) {
            if (x < animations.get(i).page.start) {
                animations.get(i).animate(view, 0, width);
            }
        }
        for (Animation a : animations) {
            if (x >= a.page.start) {
                a.animate(view, x - a.page.start, width);
            }
        }
    }

    void setScrolling(boolean scrolling) {
        if (withLayer) {
            view.setLayerType(scrolling ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
        }
    }

    public static class Builder {
        private final View view;
        private Page page = Page.allPages();
        private boolean slideOut;
        private boolean withLayer;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setPage(Page page) {
            this.page = page;
            return this;
        }

        /** After its range the decor scrolls away to the left with the pager instead of vanishing. */
        public Builder slideOut() {
            slideOut = true;
            return this;
        }

        /** Uses a hardware layer on the view while the pager scrolls. */
        public Builder withLayer() {
            withLayer = true;
            return this;
        }

        public Decor build() {
            return new Decor(this);
        }
    }
}
