/*
 * Recomputes the whole bitmap from the editor's current bitmap on every SeekBar change and shows
 * it on the main image, so one preview never builds on another. applyChanges runs the same
 * computation once more and hands the result to apply.
 */
package fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ellador.photolabmaker.R;

/**
 * Beauty panel: smoothing and whitening levels from two SeekBars, previewed on the main image.
 */
public class BeautyFragment extends BaseEditFragment {

    private SeekBar smooth, white;

    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty, container, false);
        smooth = BrightnessFragment.listen(view.findViewById(R.id.smooth_bar), level -> preview());
        white = BrightnessFragment.listen(view.findViewById(R.id.white_bar), level -> preview());
        return view;
    }

    private void preview() {
        activity().mainImage.setImageBitmap(beautify());
    }

    /**
     * A new bitmap: each colour blended towards the mean of its 3x3 box by the smoothing level,
     * then moved towards white by half the whitening level.
     */
    private Bitmap beautify() {
        Bitmap source = activity().getEditBitmap();
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        // Progress 100 gives s = 1, a full blend to the box mean, and l = 0.5, halfway to white.
        float s = smooth.getProgress() / 100f, l = white.getProgress() / 200f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x];
                // Alpha is copied through, and the three colour channels are ORed in below.
                out[y * w + x] = p & 0xff000000;
                // Shifts 0, 8 and 16 pick blue, green and red out of each ARGB int.
                for (int shift = 0; shift < 24; shift += 8) {
                    float sum = 0, n = 0;
                    // The box is clipped at the image edges, and n counts only the pixels actually
                    // summed, 4 at a corner and 6 on an edge, so the mean stays right.
                    for (int j = Math.max(y - 1, 0); j <= Math.min(y + 1, h - 1); j++) {
                        for (int i = Math.max(x - 1, 0); i <= Math.min(x + 1, w - 1); i++, n++) {
                            sum += in[j * w + i] >> shift & 0xff;
                        }
                    }
                    float c = p >> shift & 0xff;
                    // For example, c 100 with a box mean of 160 and s 0.5 gives 130.
                    c += (sum / n - c) * s;
                    // Then l 0.2 moves 130 to 130 + 125 * 0.2 = 155; the value stays within
                    // 0..255, so it fits its byte.
                    out[y * w + x] |= (int) (c + (255 - c) * l) << shift;
                }
            }
        }
        // A new bitmap; the source is only read.
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Both levels back to 0, which changes nothing. */
    @Override
    protected void onShow() {
        smooth.setProgress(0);
        white.setProgress(0);
    }

    @Override
    public void applyChanges() {
        // Recomputes from the stored bitmap rather than reusing the last preview.
        apply(beautify());
    }
}
