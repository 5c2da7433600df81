/*
 * Sticker panel: onCreateView builds one tappable thumbnail per file in assets/stickers, and each
 * tap adds that bitmap to the activity's stickerPanel. applyChanges flattens the panel onto a copy
 * of the edit bitmap through drawOver. The paint and text panels share drawOver, so every layer is
 * mapped back to bitmap pixels the same way.
 */
package fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.EditImageActivity;
import com.ellador.photolabmaker.editimage.view.StickerView;

import java.io.IOException;

/** Sticker panel: a row of the stickers in assets/stickers; a tap places one on the picture. */
public class StickerFragment extends BaseEditFragment {

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup list = (ViewGroup) inflater.inflate(R.layout.fragment_sticker, container, false);
        try {
            for (String name : getActivity().getAssets().list("stickers")) {
                // The click lambda captures the decoded bitmap, so every tap on this thumbnail
                // adds the same Bitmap object.
                Bitmap sticker = BitmapFactory.decodeStream(getActivity().getAssets().open("stickers/" + name));
                ImageView item = new ImageView(getActivity());
                item.setImageBitmap(sticker);
                item.setOnClickListener(v -> panelView().addSticker(sticker));
                list.addView(item);
            }
        } catch (IOException e) {
            // An unreadable asset folder or file aborts the loop, so the panel is not built with a
            // partial list.
            throw new IllegalStateException(e);
        }
        return list;
    }

    @Override
    protected StickerView panelView() {
        return activity().stickerPanel;
    }

    @Override
    protected void onShow() {
        panelView().clear();
    }

    @Override
    public void applyChanges() {
        apply(drawOver(activity(), panelView()));
    }

    /**
     * A mutable copy of the editor's bitmap with the layer drawn on it: the layer is in view
     * coordinates over the main image, so it is mapped through the inverse of the image matrix.
     */
    static Bitmap drawOver(EditImageActivity editor, View layer) {
        Bitmap result = editor.getEditBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix inverse = new Matrix();
        // Example: if the image matrix scales by 2 and shifts right by 100 px, the inverse shifts
        // back and halves. A layer point at view (300, 100) then draws at bitmap pixel (100, 50).
        editor.mainImage.getImageMatrix().invert(inverse);
        canvas.concat(inverse);
        layer.draw(canvas);
        return result;
    }
}
