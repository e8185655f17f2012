// Stand-in for IFTTT SparkleMotion's RotationAnimation: turns a view across its page range.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class RotationAnimation extends Animation {
    private final float from, to;

    public RotationAnimation(Page page, float from, float to) {
        super(page);
        this.from = from;
        this.to = to;
    }

    @Override
    public void animate(View view, float progress, int width) {
        view.setRotation(from + (to - from) * fraction(progress));
    }
}
