/*
 * Text panel: every edit of the EditText is copied to the text_sticker_panel view, and onShow
 * empties the input. applyChanges either leaves without drawing or flattens the panel onto the
 * edit bitmap through StickerFragment.drawOver.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellador.photolabmaker.R;
import com.ellador.photolabmaker.editimage.view.TextStickerView;

/** Text panel: the typed text shows on the picture, where a drag moves it. */
public class TextFragment extends BaseEditFragment {
    private EditText input;

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = (EditText) inflater.inflate(R.layout.fragment_text, container, false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after each change, so the picture always shows the whole current text.
                panelView().setText(s.toString());
            }
        });
        return input;
    }

    @Override
    protected TextStickerView panelView() {
        return activity().findViewById(R.id.text_sticker_panel);
    }

    @Override
    protected void onShow() {
        // Setting empty text also fires afterTextChanged, so the panel's text is cleared along
        // with the input.
        input.setText("");
    }

    /** Hides the soft keyboard; the editor calls it on a downward fling. */
    public void onFlingDown() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /** An empty text changes nothing. */
    @Override
    public void applyChanges() {
        // length counts the characters in the input, and zero means nothing was typed. In that
        // case backToMain is called instead of apply, so no new bitmap is made.
        if (input.length() == 0) {
            backToMain();
        } else {
            apply(StickerFragment.drawOver(activity(), panelView()));
        }
    }
}
