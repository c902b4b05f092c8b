// Stand-in for FancyDialog, which no registry here serves (see README): a small working dialog with a
// title, a body and coloured buttons that call their listeners.
package com.geniusforapp.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FancyAlertDialog extends Dialog {
    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    private FancyAlertDialog(final Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(builder.context);
        title.setText(builder.textTitle);
        title.setTextSize(20);
        layout.addView(title);
        TextView body = new TextView(builder.context);
        body.setText(builder.body);
        layout.addView(body);
        if (builder.negativeButtonText != null) {
            addButton(layout, builder.negativeButtonText, builder.negativeColor).setOnClickListener(v -> {
                if (builder.onNegativeClicked != null) {
                    builder.onNegativeClicked.OnClick(v, this);
                }
            });
        }
        addButton(layout, builder.positiveButtonText, builder.positiveColor).setOnClickListener(v -> {
            if (builder.onPositiveClicked != null) {
                builder.onPositiveClicked.OnClick(v, this);
            }
        });
        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, String text, int colorRes) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        layout.addView(button);
        return button;
    }

    public static class Builder {
        private final Context context;
        private String textTitle, body, positiveButtonText, negativeButtonText;
        private int positiveColor, negativeColor;
        private OnPositiveClicked onPositiveClicked;
        private OnNegativeClicked onNegativeClicked;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTextTitle(String textTitle) {
            this.textTitle = textTitle;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked onPositiveClicked) {
            this.onPositiveClicked = onPositiveClicked;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked onNegativeClicked) {
            this.onNegativeClicked = onNegativeClicked;
            return this;
        }

        public FancyAlertDialog build() {
            return new FancyAlertDialog(this);
        }
    }
}
