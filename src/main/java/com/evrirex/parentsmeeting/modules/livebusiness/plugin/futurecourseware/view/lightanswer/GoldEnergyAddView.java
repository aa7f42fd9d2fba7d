/*
 * Shows an amount as a horizontal row of digit images: a left icon from the ge_drawableLeft
 * attribute, a plus sign, then one image per decimal digit added by addNum. The two icons always
 * come first, and each addNum call appends another digit row after any earlier ones.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class GoldEnergyAddView extends LinearLayout {
    private Context mContext;
    /**
     * Entry i must be the image for digit i, since addNum indexes this array by digit value.
     */
    private int [] numRes = {
        R.drawable.icon_livebusiness_light_answer_0, R.drawable.icon_livebusiness_light_answer_1,
        R.drawable.icon_livebusiness_light_answer_2, R.drawable.icon_livebusiness_light_answer_3,
        R.drawable.icon_livebusiness_light_answer_4, R.drawable.icon_livebusiness_light_answer_5,
        R.drawable.icon_livebusiness_light_answer_6, R.drawable.icon_livebusiness_light_answer_7,
        R.drawable.icon_livebusiness_light_answer_8, R.drawable.icon_livebusiness_light_answer_9
    };
    private int mDuration;
    private int mDrawableLeftResId;
    private int mCompoundDrawablePadding;

    public GoldEnergyAddView(Context context) {
        this(context, null);
    }

    public GoldEnergyAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldEnergyAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * Missing attributes fall back to 1200, 0 and 0. An exception while reading them is printed
     * and the defaults stay, so the layout and icons are still set up.
     */
    private void init(AttributeSet attrs) {
        try {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GoldEnergyAddView);
            if (typedArray != null) {
                mDuration = typedArray.getInt(R.styleable.GoldEnergyAddView_ge_animDuration, 1200);
                mDrawableLeftResId = typedArray.getResourceId(R.styleable.GoldEnergyAddView_ge_drawableLeft, 0);
                mCompoundDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.GoldEnergyAddView_ge_drawablePadding, 0);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Lets children draw past this view's bounds and padding instead of being cut off at the
        // edge.
        setClipChildren(false);
        setClipToPadding(false);
        addIconViews();
    }

    private void addIconViews() {
        ImageView ivIcon1 = new ImageView(mContext);
        ivIcon1.setImageResource(mDrawableLeftResId);

        ImageView ivIcon2 = new ImageView(mContext);
        // Raw pixels, not dp: a small gap between the left icon and the plus sign.
        ivIcon2.setPadding(3, 0, 0, 0);
        ivIcon2.setImageResource(R.drawable.icon_livebusiness_light_answer_plus);

        addView(ivIcon1);
        addView(ivIcon2);
    }

    /**
     * Zero or negative amounts add nothing, so no minus sign reaches the digit loop. For 305 the
     * characters '3', '0' and '5' become indexes 3, 0 and 5 into numRes, drawn left to right in
     * one new row.
     */
    public void addNum(int num) {
        if (num <= 0) {
            return;
        }
        LinearLayout numLinearLayout = new LinearLayout(mContext);
        numLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        numLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        numLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < (num + "").length(); i++) {
            int tempNum = (num + "").charAt(i);
            ImageView imageView = new ImageView(mContext);
            // Each digit, the first one included, gets ge_drawablePadding pixels of left padding
            // when that attribute is set.
            if (mCompoundDrawablePadding > 0) {
                imageView.setPadding(mCompoundDrawablePadding, 0, 0, 0);
            }
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // digit character to index into numRes
            tempNum -= 48;
            imageView.setImageResource(tempNum < numRes.length ? numRes[tempNum] : -1);
            numLinearLayout.addView(imageView);
        }

        addView(numLinearLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already added the icons, so this refills them only after a detach has
        // emptied the view, and it avoids doubling them on the first attach.
        if (getChildCount() == 0) {
            addIconViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the icons and every digit row. The icons are added again on the next attach.
        removeAllViews();
    }
}
