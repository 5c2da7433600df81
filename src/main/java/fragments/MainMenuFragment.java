/*
 * One listener serves every tool button. onClick finds the tapped id's index in BUTTONS and opens
 * the panel fragment at the same index of the editor's list, passing that index plus one as the
 * pager page. BUTTONS and the panel list must therefore stay in the same order, matching pager
 * pages 1 to 9.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.EditImageActivity;

/**
 * Page 0 of the editor's bottom pager: one button per tool, button N opens panel N.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    private static final int[] BUTTONS = {R.id.btn_sticker, R.id.btn_filter, R.id.btn_crop,
            R.id.btn_rotate, R.id.btn_text, R.id.btn_paint, R.id.btn_beauty, R.id.btn_brightness,
            R.id.btn_contrast};

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        EditImageActivity editor = (EditImageActivity) getActivity();
        // Built on each tap from the editor's fields, so it uses whichever fragment instances the
        // editor holds at that moment.
        BaseEditFragment[] panels = {editor.stickerFragment, editor.filterFragment,
                editor.cropFragment, editor.rotateFragment, editor.textFragment,
                editor.paintFragment, editor.beautyFragment, editor.brightnessFragment,
                editor.contrastFragment};
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                // The + 1 skips page 0, which is this menu.
                panels[i].show(editor, i + 1);
            }
        }
    }
}
