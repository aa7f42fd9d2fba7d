/*
 * Builds a horizontal row of image views that shows an icon, a plus sign and then a positive
 * number drawn as one image per digit. Layout attributes set the icon resource, the left padding
 * of each digit and an animation duration, which is 1200 ms when the attribute is absent. Each
 * addNum call appends a new digit group after the earlier ones, so the row keeps growing until the
 * view is detached. On detach every child is removed, and the icon pair is rebuilt on the next
 * attach. Children and padding are not clipped, so a child drawn past the row's edges stays
 * visible.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class GoldEnergyAddView extends LinearLayout {
    private Context mContext;
    private int mDuration;
    private LogToFile mLogtf;
    private int mDrawableLeftResId;
    private int mCompoundDrawablePadding;
    /**
     * Digit images indexed by the digit they show, from the image for 0 at position 0 to the image
     * for 9 at position 9.
     */
    private int[] numRes = new int[]{R.drawable.icon_livebusiness_light_answer_0, R.drawable.icon_livebusiness_light_answer_1,
            R.drawable.icon_livebusiness_light_answer_2, R.drawable.icon_livebusiness_light_answer_3,
            R.drawable.icon_livebusiness_light_answer_4, R.drawable.icon_livebusiness_light_answer_5,
            R.drawable.icon_livebusiness_light_answer_6, R.drawable.icon_livebusiness_light_answer_7,
            R.drawable.icon_livebusiness_light_answer_8, R.drawable.icon_livebusiness_light_answer_9};

    public GoldEnergyAddView(Context context) {
        this(context, null);
    }

    public GoldEnergyAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldEnergyAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mLogtf = new LogToFile(mContext, GoldEnergyAddView.class.getName());
        try {
            // Any failure while reading the attributes is printed and leaves the fields at 0, so
            // the icon gets resource 0 and the digits get no extra padding.
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.GoldEnergyAddView);
            if (ta != null) {
                mDuration = ta.getInt(R.styleable.GoldEnergyAddView_ge_animDuration, 1200);
                mDrawableLeftResId = ta.getResourceId(R.styleable.GoldEnergyAddView_ge_drawableLeft, 0);
                mCompoundDrawablePadding = ta.getDimensionPixelSize(R.styleable.GoldEnergyAddView_ge_drawablePadding, 0);
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        addIconViews();

    }

    /**
     * Runs from init and again on an attach after a detach cleared the row, so the icon and plus
     * sign are always the first two children. Digit groups follow them.
     */
    private void addIconViews() {
        ImageView iconLeftIv = new ImageView(mContext);
        iconLeftIv.setImageResource(mDrawableLeftResId);
        ImageView plusRightIv = new ImageView(mContext);
        plusRightIv.setPadding(3,0,0,0);
        plusRightIv.setImageResource(R.drawable.icon_livebusiness_light_answer_plus);
        addView(iconLeftIv);
        addView(plusRightIv);
    }

    public void addNum(int num) {
        // Zero and negative values add nothing, which also keeps a minus sign out of the digit
        // loop.
        if(num <= 0){
            return;
        }
        LinearLayout linearLayoutWap = new LinearLayout(mContext);
        linearLayoutWap.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutWap.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutWap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The number is turned into its decimal text and each character becomes one image; for 205
        // the text is "205" and the group gets images for 2, 0 and 5, in that order.
        for(int i = 0; i < (num + "").length(); i++){
            String number = num + "" ;
            char oneNum = number.charAt(i);
            ImageView iv = new ImageView(mContext);
            if(mCompoundDrawablePadding > 0){
                iv.setPadding(mCompoundDrawablePadding,0,0,0);
            }
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Subtracting 48, the character code of '0', turns a digit character into a value from
            // 0 to 9; because num is positive, every character is a digit and the index stays
            // inside numRes.
            int index = oneNum - 48;
            if((index) < numRes.length){
                iv.setImageResource(numRes[index]);
            }else {
                iv.setImageResource(-1);
            }
            linearLayoutWap.addView(iv);
        }
        // The new group goes after the icon, the plus sign and any groups added by earlier calls.
        addView(linearLayoutWap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the constructor has already added the icon pair, so the count is 2
        // and the pair is not added a second time.
        if (getChildCount() == 0) {
            addIconViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every child, including the icon and plus sign, which are added again on the
        // next attach.
        removeAllViews();
    }
}
