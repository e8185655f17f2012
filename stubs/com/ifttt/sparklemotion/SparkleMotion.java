// Stand-in for IFTTT SparkleMotion's com.ifttt.sparklemotion.SparkleMotion: runs Animations on
// views inside the pager's pages (by id, as a PageTransformer) and on Decors (as the pager scrolls).
package com.ifttt.sparklemotion;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SparkleMotion implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private final SparkleViewPagerLayout layout;
    private final ViewPager pager;
    private final List<Decor> decors = new ArrayList<>();
    private final SparseArray<List<Animation>> viewAnimations = new SparseArray<>();
    /** Scroll in pages: position + offset. */
    private float scroll;

    private SparkleMotion(SparkleViewPagerLayout layout) {
        this.layout = layout;
        pager = layout.getViewPager();
        scroll = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        pager.setPageTransformer(false, this);
    }

    public static SparkleMotion with(SparkleViewPagerLayout layout) {
        return new SparkleMotion(layout);
    }

    public Animations animate(Animation... animations) {
        return new Animations(animations);
    }

    public final class Animations {
        private final Animation[] animations;

        Animations(Animation[] animations) {
            this.animations = animations;
        }

        /** Animates the views with these ids wherever they appear in the pages. */
        public void on(int... viewIds) {
            for (int id : viewIds) {
                List<Animation> list = viewAnimations.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    viewAnimations.put(id, list);
                }
                Collections.addAll(list, animations);
            }
        }

        /** Animates the decors, adding them to the layout the first time. */
        public void on(Decor... targets) {
            for (Decor decor : targets) {
                for (Animation a : animations) {
                    decor.addAnimation(a);
                }
                if (decor.container == null) {
                    layout.addDecor(decor);
                    decors.add(decor);
                }
                decor.update(scroll, pager.getWidth());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scroll = position + positionOffset;
        for (Decor decor : decors) {
            decor.update(scroll, pager.getWidth());
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        for (Decor decor : decors) {
            decor.setScrolling(state != ViewPager.SCROLL_STATE_IDLE);
        }
    }

    /** position: the page's offset from the centre, in pages (-1 left, 0 centred, 1 right). */
    @Override
    public void transformPage(View page, float position) {
        // The pager reports the scroll to listeners before it transforms the pages.
        int index = Math.round(scroll + position);
        for (int i = 0; i < viewAnimations.size(); i++) {
            View view = page.findViewById(viewAnimations.keyAt(i));
            if (view == null) {
                continue;
            }
            for (Animation a : viewAnimations.valueAt(i)) {
                if (a.page.contains(index)) {
                    a.animate(view, -position, page.getWidth());
                }
            }
        }
    }
}
