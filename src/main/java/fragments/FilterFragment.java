/*
 * Matches each child of fragment_filter by index to a row of FILTERS, so the layout and the table
 * must stay in the same order. The layout needs at least as many children as there are rows. A tap
 * records the index and previews the filtered current bitmap, and applyChanges recomputes with the
 * recorded index. Each non-null row is a 4x5 ColorMatrix in row order.
 */
package fragments;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.BrightnessView;

/**
 * Filter panel: a row of colour filters, the first (Original) leaving the picture as it is. A tap
 * previews a filter on the main image.
 */
public class FilterFragment extends BaseEditFragment {

    /** Colour matrices of fragment_filter's buttons, in their order. */
    private static final float[][] FILTERS = {null,
            {.3f, .59f, .11f, 0, 0, .3f, .59f, .11f, 0, 0, .3f, .59f, .11f, 0, 0, 0, 0, 0, 1, 0},
            {.39f, .77f, .19f, 0, 0, .35f, .69f, .17f, 0, 0, .27f, .53f, .13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    /**
     * Index into FILTERS of the last tapped button; 0 selects Original.
     */
    private int filter;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup list = (ViewGroup) inflater.inflate(R.layout.fragment_filter, container, false);
        for (int i = 0; i < FILTERS.length; i++) {
            // A copy for each pass, because the lambda needs a value that does not change.
            int n = i;
            list.getChildAt(i).setOnClickListener(v -> {
                filter = n;
                activity().mainImage.setImageBitmap(filtered());
            });
        }
        return list;
    }

    /** The current bitmap through the chosen filter; Original is the bitmap itself. */
    private Bitmap filtered() {
        Bitmap bitmap = activity().getEditBitmap();
        // Original returns the stored bitmap object itself, so applying it hands the same object
        // back.
        return filter == 0 ? bitmap : BrightnessView.filter(bitmap, new ColorMatrix(FILTERS[filter]));
    }

    @Override
    protected void onShow() {
        // Opening resets the choice, so applying without a tap keeps the picture as it is.
        filter = 0;
    }

    @Override
    public void applyChanges() {
        apply(filtered());
    }
}
