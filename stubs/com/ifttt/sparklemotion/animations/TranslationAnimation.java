// Stand-in for IFTTT SparkleMotion's TranslationAnimation: moves a view across its page range.
package com.ifttt.sparklemotion.animations;

import android.view.View;

import com.ifttt.sparklemotion.Animation;
import com.ifttt.sparklemotion.Page;

public class TranslationAnimation extends Animation {
    private final float startX, startY, endX, endY;

    /** Values are pixels, set as the view's translation (only absolute values are supported). */
    public TranslationAnimation(Page page, float startX, float startY, float endX, float endY,
                                boolean absolute) {
        super(page);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void animate(View view, float progress, int width) {
        float f = fraction(progress);
        view.setTranslationX(startX + (endX - startX) * f);
        view.setTranslationY(startY + (endY - startY) * f);
    }
}
