/*
 * A confirmation dialog for an EncourageBean, built in code rather than from a layout. newInstance
 * stores the texts and the bean in the fragment arguments. onCreateView reads them back to build a
 * white rounded card with a title, a message and two equal-width buttons, and onStart makes the
 * window transparent and 280 dp wide so only the card shows. Either button dismisses the dialog
 * and then reports the bean and which button was tapped. The listener is a plain field, not an
 * argument, so a recreated dialog has none until setOnCoinDialogListener is called again.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

/**
 * Asks the user to confirm an action on a reward box (claim again, unlock): a title, a message and
 * a cancel and a confirm button. The answer goes to {@link OnCoinDialogListener} with the box.
 */
public class CoinConfirmDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MSG = "msg";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_CONFIRM = "confirm";
    /**
     * The bean travels as a Parcelable inside the arguments and is handed back unchanged to the
     * listener.
     */
    private static final String ARG_ITEM = "item";

    private OnCoinDialogListener mListener;

    /** What the user answered: isCancel is true for the cancel button. */
    public interface OnCoinDialogListener {
        void onDialogListener(EncourageBean data, boolean isCancel);
    }

    public static CoinConfirmDialog newInstance(String title, String msg, String cancel, String confirm,
                                                EncourageBean item) {
        CoinConfirmDialog dialog = new CoinConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MSG, msg);
        args.putString(ARG_CANCEL, cancel);
        args.putString(ARG_CONFIRM, confirm);
        args.putParcelable(ARG_ITEM, item);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public CoinConfirmDialog setOnCoinDialogListener(OnCoinDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Falls back to an empty Bundle, in which case every text and the bean are null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final EncourageBean item = args.getParcelable(ARG_ITEM);
        float density = getResources().getDisplayMetrics().density;
        // 20 dp in pixels, for example 60 at density 3.0; half of it pads the card's bottom and
        // the message's top.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setTextColor(0xFF333333);
        title.setText(args.getString(ARG_TITLE));
        // The title is hidden when it is null or empty; the message is always shown.
        title.setVisibility(TextUtils.isEmpty(args.getString(ARG_TITLE)) ? View.GONE : View.VISIBLE);
        root.addView(title);

        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setTextSize(15);
        message.setTextColor(0xFF666666);
        message.setPadding(0, pad / 2, 0, pad);
        message.setText(args.getString(ARG_MSG));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        // Width 0 with weight 1 splits the row evenly, and both buttons are 44 dp high; cancel is
        // added first, so it sits on the left.
        buttons.addView(button(inflater, args.getString(ARG_CANCEL), 0xFF999999, item, true),
                new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        buttons.addView(button(inflater, args.getString(ARG_CONFIRM), 0xFFFF6A00, item, false),
                new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        return root;
    }

    private TextView button(LayoutInflater inflater, String text, int color, final EncourageBean item,
                            final boolean isCancel) {
        TextView button = new TextView(inflater.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback; the state-loss variant avoids an
                // exception if this runs after the host has saved its state.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onDialogListener(item, isCancel);
                }
            }
        });
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is skipped when the dialog or its window is missing.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // A transparent window background lets the card's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (280 * getResources().getDisplayMetrics().density),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
