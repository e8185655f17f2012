// Stand-in for IFTTT SparkleMotion's ParallaxAnimation: shifts a view against its page's scroll.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class ParallaxAnimation extends Animation {
    private final float factor;

    /** factor: extra movement as a share of the page scroll; negative values make the view lag. */
    public ParallaxAnimation(Page page, float factor) {
        super(page);
        this.factor = factor;
    }

    @Override
    public void animate(View view, float progress, int width) {
        view.setTranslationX(-progress * width * factor);
    }
}
