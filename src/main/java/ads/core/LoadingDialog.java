/*
 * Builds a modal progress dialog from the dialog_loading layout, with an optional message line.
 */
package ads.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrenex.photofilter.effect.cutout.libads.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class LoadingDialogBuilder {

        /**
         * canceledOnTouchOutside has no setter, so it stays false unless the field is written
         * directly.
         */
        public boolean cancelable = true, canceledOnTouchOutside = false;

        public String message;

        public boolean showMessage = true;

        public Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        /**
         * Inflates a new view on each call, so each dialog built is independent. While showMessage
         * is true, a null message shows empty text.
         */
        public LoadingDialog build() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog dialog = new LoadingDialog(context, R.style.cn_hs_RdInfqtlXydqj);
            TextView tipText = (TextView) view.findViewById(R.id.tipTextView);
            if (showMessage) {
                tipText.setText(message);
            } else {
                tipText.setVisibility(View.GONE);
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

    }

}
