/*
 * Opening hides the main image and loads the current bitmap into cropPanel, a CropImageView.
 * Applying passes what getCroppedBitmap returns to apply, which stores it and closes the panel.
 */
package fragments;

import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;

/**
 * Crop panel: the crop view takes the main image's place; apply keeps the framed part. Its pager
 * page has no view of its own.
 */
public class CropFragment extends BaseEditFragment {

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    protected CropImageView panelView() {
        return activity().cropPanel;
    }

    @Override
    protected void onShow() {
        // The crop view has the spot to itself until backToMain shows the main image again.
        activity().mainImage.setVisibility(View.INVISIBLE);
        panelView().setImageBitmap(activity().getEditBitmap());
    }

    @Override
    public void applyChanges() {
        apply(panelView().getCroppedBitmap());
    }
}
