/*
 * Paint panel whose drawing layer is the activity's custom_paint_view. Showing the panel resets
 * the layer, and applying draws the layer over a copy of the edit bitmap.
 */
package fragments;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.CustomPaintView;

/** Paint panel: finger strokes on the picture. Its pager page has no view of its own. */
public class PaintFragment extends BaseEditFragment {

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    @Override
    protected CustomPaintView panelView() {
        return activity().findViewById(R.id.custom_paint_view);
    }

    @Override
    protected void onShow() {
        panelView().reset();
    }

    @Override
    public void applyChanges() {
        // Uses StickerFragment's drawOver, so strokes made in view coordinates land on the
        // matching bitmap pixels.
        apply(StickerFragment.drawOver(activity(), panelView()));
    }
}
