/*
 * Serves as the base for the module's content dialogs. initDialogLayout inflates one shared
 * layout, keeps its views in protected fields, and hides the texts and both buttons, so subclasses
 * reveal only what they set. show() ties a text view's visibility to having text, and button()
 * makes a button visible with its label and listener. addItem appends rows to the item list.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * Shared layout of the short-video content dialogs (score, more, topic, download, certificate):
 * title, subtitle, picture, text, an item list, a progress bar and two buttons, each hidden until
 * used.
 */
abstract class OratorContentDialog extends BaseAlertDialog {

    protected TextView tvTitle;
    protected TextView tvSubtitle;
    protected ImageView ivImage;
    protected TextView tvText;
    protected LinearLayout llItems;
    protected ProgressBar pbProgress;
    protected TextView tvPositive;
    protected TextView tvNegative;

    OratorContentDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        // Inflated without a parent, so the base dialog decides how the view is placed.
        View view = mInflater.inflate(R.layout.orator_dialog_content, null);
        tvTitle = view.findViewById(R.id.tv_orator_content_title);
        tvSubtitle = view.findViewById(R.id.tv_orator_content_subtitle);
        ivImage = view.findViewById(R.id.iv_orator_content_image);
        tvText = view.findViewById(R.id.tv_orator_content_text);
        llItems = view.findViewById(R.id.ll_orator_content_items);
        pbProgress = view.findViewById(R.id.pb_orator_content_progress);
        tvPositive = view.findViewById(R.id.tv_orator_content_positive);
        tvNegative = view.findViewById(R.id.tv_orator_content_negative);
        // The image, item list and progress bar keep the visibility set in the layout. Subclasses
        // switch them on themselves, as the download dialog does with the progress bar.
        show(tvTitle, null);
        show(tvSubtitle, null);
        show(tvText, null);
        tvPositive.setVisibility(View.GONE);
        tvNegative.setVisibility(View.GONE);
        return view;
    }

    /** Sets the text, hiding the view when it is empty. */
    static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Calling it again on the same button replaces its label and listener.
     */
    protected void button(TextView button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /** Adds a row to the item list. */
    protected TextView addItem(CharSequence text, View.OnClickListener listener) {
        TextView item = new TextView(mContext);
        item.setText(text);
        // The plain setTextSize overload treats 15 as sp.
        item.setTextSize(15);
        item.setTextColor(mContext.getResources().getColor(R.color.orator_dialog_title));
        // Converts 12 dp to pixels for the row's top and bottom padding.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        // With a null listener the row is display-only.
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        // Rows fill the width, wrap their height, and stack in the order they are added.
        llItems.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
