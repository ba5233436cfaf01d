/*
 * A DialogFragment whose layout shows a tip text taken from its arguments under "text". Arguments
 * with that key must be set before it is shown, since onCreateView reads them without a check.
 */
package photokit.base.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melrenex.photofilter.effect.cutout.R;

/** A progress dialog showing the "text" argument. */
public class ProcessDialog extends DialogFragment {

    /** A DialogFragment style (STYLE_NORMAL = 0, STYLE_NO_TITLE, ...); set before showing. */
    public void setProcessStyle(int style) {
        // A theme of 0 lets DialogFragment choose the theme that matches the style.
        setStyle(style, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(getArguments().getString("text"));
        return view;
    }
}
