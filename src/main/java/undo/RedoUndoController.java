/*
 * Undo history for the editor. addBitmap records each edit, and the undo and redo buttons move
 * current within the list and show that bitmap through setMainBitmap.
 */
package undo;

import android.graphics.Bitmap;
import android.view.View;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's undo and redo buttons: the bitmaps of the undo steps and the index of the one shown.
 */
public class RedoUndoController implements View.OnClickListener {

    private final EditImageActivity activity;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private int current = -1;

    public RedoUndoController(EditImageActivity activity, View panel) {
        this.activity = activity;
        panel.findViewById(R.id.undo).setOnClickListener(this);
        panel.findViewById(R.id.redo).setOnClickListener(this);
    }

    /** Drops the steps after the shown one; the first step also keeps the bitmap before it. */
    public void addBitmap(Bitmap oldBitmap, Bitmap newBitmap) {
        // Example: with [A, B, C] and current at 1 after an undo, adding D clears C and gives [A,
        // B, D] with current at 2. On the first call current is -1, so the cleared range is empty.
        bitmaps.subList(current + 1, bitmaps.size()).clear();
        if (bitmaps.isEmpty()) {
            bitmaps.add(oldBitmap);
        }
        bitmaps.add(newBitmap);
        current = bitmaps.size() - 1;
    }

    @Override
    public void onClick(View v) {
        int next = v.getId() == R.id.undo ? current - 1 : current + 1;
        // Undo on the first step, or redo on the last, falls outside the list and is ignored.
        if (next >= 0 && next < bitmaps.size()) {
            current = next;
            activity.setMainBitmap(bitmaps.get(next), false);
        }
    }

    public void onDestroy() {
        bitmaps.clear();
    }
}
