/*
 * Adds a contrast setter to BrightnessView that feeds show a scale and a matching offset.
 */
package com.ellador.photolabmaker.editimage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contrast panel (contrast_panel): shows the bitmap through a contrast matrix.
 */
public class SaturationView extends BrightnessView {

    public SaturationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scales each channel's distance from mid grey: above 1 dark gets darker, light lighter. */
    public void setContrast(float scale) {
        // The offset keeps 128 fixed: with scale 2, 128 stays 128 and 160 becomes 192, and scale 0
        // gives flat grey.
        show(scale, 128 * (1 - scale));
    }
}
