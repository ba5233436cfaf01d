package org.nordavia.instatextview.online;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.material.net.FontListAdapter;
import app.material.net.OnlineFontRes;
import org.nordavia.instatextview.R;
import org.nordavia.instatextview.edit.DM_TextFixedView;
import org.nordavia.instatextview.textview.DMInstaTextView;

/**
 * The text entry of the text tool: the text typed, its preview, the font list (fonts shipped with
 * the app and fonts downloaded on first use) and the spacing and underline panel, with cancel and
 * done. The font lists are the app's, shared by every entry: the typeface of each font resource.
 */
public class DM_OnlineInstaTextView extends FrameLayout {
    private static List<Typeface> tfList = new ArrayList<>();
    private static List<OnlineFontRes> resList = new ArrayList<>();

    private final EditText editText;
    private final FontListAdapter fontAdapter;
    private final InputMethodManager inputMethodManager;

    public DM_OnlineInstaTextView(Context context, final DMInstaTextView owner, Typeface typeface) {
        super(context);
        inflate(context, R.layout.dm_text_online_edit_view, this);
        final DM_TextFixedView fixedView = findViewById(R.id.text_fixed_view);
        if (typeface != null) {
            fixedView.setTextTypeface(typeface);
        }
        editText = findViewById(R.id.text_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fixedView.setText(s.toString());
            }
        });
        fontAdapter = new FontListAdapter(context);
        fontAdapter.setTextView(fixedView);
        ((ListView) findViewById(R.id.text_font_list)).setAdapter(fontAdapter);
        ((FrameLayout) findViewById(R.id.text_stoke_container)).addView(owner.createStokeView(fixedView));
        findViewById(R.id.text_cancel).setOnClickListener(v -> owner.finishText(null));
        findViewById(R.id.text_done).setOnClickListener(v -> owner.finishText(fixedView.getTextDrawer()));
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static List<OnlineFontRes> getResList() {
        return resList;
    }

    public static void setFontLists(List<Typeface> typefaces, List<OnlineFontRes> fonts) {
        tfList = typefaces;
        resList = fonts;
    }

    /** Hides the keyboard and frees the font icons. */
    public void close() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        fontAdapter.recycleBitmaps();
    }
}
