/*
 * Rotate panel: a SeekBar drives the activity's rotatePanel, and applying hands back that view's
 * rotated bitmap. onCreateView must run before onShow, because onShow reads bar.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.RotateImageView;

/**
 * Rotate panel: a SeekBar of 0..360 degrees turns the picture that rotate_panel shows.
 */
public class RotateFragment extends BaseEditFragment {

    private SeekBar bar;

    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each angle the bar reports goes straight to rotate, so the preview turns while the thumb
        // moves.
        bar = BrightnessFragment.listen((SeekBar) inflater.inflate(R.layout.fragment_seekbar, container, false),
                angle -> panelView().rotate(angle));
        bar.setMax(360);
        return bar;
    }

    @Override
    protected RotateImageView panelView() {
        return activity().rotatePanel;
    }

    @Override
    protected void onShow() {
        panelView().setBitmap(activity().getEditBitmap());
        // The main image is hidden so that only the rotating copy shows. Resetting the progress to
        // 0 starts each visit unturned.
        activity().mainImage.setVisibility(View.INVISIBLE);
        bar.setProgress(0);
    }

    @Override
    public void applyChanges() {
        apply(panelView().getRotatedBitmap());
    }
}
