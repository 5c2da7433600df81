/*
 * Each panel is a page of the editor's bottomGallery pager. Opening or closing one moves the
 * pager, flips bannerFlipper forward or back, and toggles the panel's own view. panelMode holds
 * the open panel's number, with 0 meaning the main menu. Subclasses supply panelView and onShow,
 * and call apply with the finished bitmap.
 */
package fragments;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ellador.photolabmaker.editimage.EditImageActivity;

/**
 * What the nine tool panels share: the main menu opens one with show, and applyChanges or
 * backToMain bring the editor back to its main menu.
 */
public abstract class BaseEditFragment extends Fragment {

    protected EditImageActivity activity() {
        return (EditImageActivity) getActivity();
    }

    /** The editor's view that this panel works in, shown while the panel is open, or null. */
    protected View panelView() {
        return null;
    }

    /** Opens panel number mode: its pager page, the apply bar and its view. */
    public void show(EditImageActivity editor, int mode) {
        // mode is also the pager page index: MainMenuFragment's button index plus one.
        editor.panelMode = mode;
        editor.bottomGallery.setCurrentItem(mode);
        // showNext here and showPrevious in backToMain are paired, so the banner is right only
        // when each show is followed by one backToMain.
        editor.bannerFlipper.showNext();
        if (panelView() != null) {
            panelView().setVisibility(View.VISIBLE);
        }
        // Runs after the panel view is made visible.
        onShow();
    }

    /** Runs once the panel is open, to load its view from the current bitmap. */
    protected void onShow() {
    }

    public abstract void applyChanges();

    /** Closes the panel without applying: the main image shows the current bitmap again. */
    public void backToMain() {
        EditImageActivity editor = activity();
        editor.panelMode = 0;
        editor.bottomGallery.setCurrentItem(0);
        editor.bannerFlipper.showPrevious();
        if (panelView() != null) {
            panelView().setVisibility(View.GONE);
        }
        // Undoes the INVISIBLE that some panels set on the main image in onShow.
        editor.mainImage.setVisibility(View.VISIBLE);
        // Replaces any preview left on the main image with the stored edit bitmap.
        editor.mainImage.setImageBitmap(editor.getEditBitmap());
    }

    /** Hands the edited bitmap to the editor as one undo step, then closes the panel. */
    protected void apply(Bitmap result) {
        activity().setMainBitmap(result, true);
        // The bitmap is stored before closing, so backToMain shows the new result.
        backToMain();
    }
}
