/*
 * The fragment's whole view is one SeekBar, and each progress change goes through setLevel to the
 * panel's colour matrix, which the panel shows as a filter. onShow loads the current bitmap into
 * the panel and hides the main image under it. applyChanges bakes the matrix the panel last showed
 * into a new bitmap. Subclasses change only the panel and the level mapping.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.BrightnessView;

import java.util.function.IntConsumer;

/**
 * Brightness panel: a SeekBar sets the brightness that brightness_panel shows, and apply draws
 * the bitmap through that matrix. ContrastFragment is the same with the contrast panel.
 */
public class BrightnessFragment extends BaseEditFragment {

    private SeekBar bar;

    public static BrightnessFragment newInstance() {
        return new BrightnessFragment();
    }

    /** Calls change with the bar's progress whenever it changes; returns the bar. */
    static SeekBar listen(SeekBar bar, IntConsumer change) {
        // Fires for changes made from code as well, such as the setProgress in onShow.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                change.accept(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout root is the SeekBar itself, hence the cast.
        return bar = listen((SeekBar) inflater.inflate(R.layout.fragment_seekbar, container, false), this::setLevel);
    }

    @Override
    protected BrightnessView panelView() {
        // The narrower return type gives callers setBright and matrix without a cast.
        return activity().brightnessPanel;
    }

    /** Shows the current bitmap in the panel, the bar at its middle, which changes nothing. */
    @Override
    protected void onShow() {
        panelView().setImageBitmap(activity().getEditBitmap());
        activity().mainImage.setVisibility(View.INVISIBLE);
        bar.setProgress(50);
    }

    /** Bar level 0..100 to a brightness offset of -100..100. */
    protected void setLevel(int level) {
        // Level 75 gives an offset of 50, added to each channel.
        panelView().setBright(2 * (level - 50));
    }

    @Override
    public void applyChanges() {
        // Applies the same matrix the panel shows to the stored bitmap, not to the panel's image.
        apply(BrightnessView.filter(activity().getEditBitmap(), panelView().matrix));
    }
}
