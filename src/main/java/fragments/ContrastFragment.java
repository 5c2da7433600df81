/*
 * Inherits the bar and apply from BrightnessFragment, and overrides only the panel lookup and the
 * level mapping.
 */
package fragments;

import com.ellador.photolabmaker.editimage.view.SaturationView;

/**
 * Contrast panel: the brightness panel's SeekBar and apply, driving contrast_panel instead.
 */
public class ContrastFragment extends BrightnessFragment {

    public static ContrastFragment newInstance() {
        return new ContrastFragment();
    }

    @Override
    protected SaturationView panelView() {
        return activity().contrastPanel;
    }

    /** Bar level 0..100 to a contrast scale of 0..2. */
    @Override
    protected void setLevel(int level) {
        // Level 50 gives scale 1, which changes nothing, and level 100 gives 2.
        panelView().setContrast(level / 50f);
    }
}
