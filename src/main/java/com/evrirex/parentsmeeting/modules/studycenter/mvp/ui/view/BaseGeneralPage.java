/*
 * Provides a fallback page that inflates a picture, tip text and button row next to a separate
 * loading area, and fills them with defaults as soon as it is constructed. setAttrByConfig then
 * overrides only the fields a GeneralPageConfig sets, treating -1 for numbers and null for text as
 * unset. Subclasses supply initData. An optional left button can be added once beside the main
 * one. showView notifies a listener only when the page goes from not visible to visible.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public abstract class BaseGeneralPage extends RelativeLayout {
    protected RelativeLayout rlLoadingPage;
    protected RelativeLayout rlGeneralPage;
    private ImageView ivGeneralPicture;
    private TextView tvGeneralTip;
    private LinearLayout llButtonList;
    private TextView tvGeneralButton;
    private TextView tvLeftButton;

    /**
     * Plain value kept for callers; nothing in this class reads it.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public BaseGeneralPage(Context context) {
        this(context, null);
    }

    public BaseGeneralPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Views are inflated before the defaults are applied, because
     * each setter writes to a view found in initView.
     */
    public BaseGeneralPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initDefaultData();
    }

    /**
     * A subclass override must still inflate this layout and find these views, or applying the
     * defaults next fails on a null view.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_general_page, this);
        rlLoadingPage = (RelativeLayout) findViewById(R.id.rl_loading_page);
        rlGeneralPage = (RelativeLayout) findViewById(R.id.rl_general_page);
        ivGeneralPicture = (ImageView) findViewById(R.id.iv_general_picture);
        tvGeneralTip = (TextView) findViewById(R.id.tv_general_tip);
        tvGeneralButton = (TextView) findViewById(R.id.tv_general_button);
        llButtonList = (LinearLayout) findViewById(R.id.ll_button_list);
    }

    private void initDefaultData() {
        //设置默认值
        setTipText("兜底页面Tip");
        setTipTextSize(14);
        setTipTextColor(R.color.studycenter_color_858c96);
        // Width is set before height. Each call replaces the layout params with new LinearLayout
        // params built from the other dimension, so this order ends at 140x40dp.
        setButtonWidth(140);
        setButtonHeight(40);
        setButtonText("确定");
        setButtonVisible(VISIBLE);
        setButtonTextSize(14);
        setButtonTextColor(R.color.COLOR_FFFFFF);
        setButtonBackground(R.drawable.shape_corners_45dp_solid_eb002a);

    }

    /**
     * Only fields set in config replace current values; for example, a config carrying just a tip
     * text keeps the default size, color and button. The picture has no default and changes only
     * here, and a null config is ignored.
     */
    public void setAttrByConfig(GeneralPageConfig config) {
        if (config == null) return;
        if (config.getImage() != -1) {
            setImage(config.getImage());
        }
        if (config.getTipText() != null) {
            setTipText(config.getTipText());
        }
        if (config.getTipTextSize() != -1) {
            setTipTextSize(config.getTipTextSize());
        }
        if (config.getTipTextColor() != -1) {
            setTipTextColor(config.getTipTextColor());
        }
        if (config.getButtonText() != null) {
            setButtonText(config.getButtonText());
        }
        if (config.getButtonVisible() != -1) {
            setButtonVisible(config.getButtonVisible());
        }
        if (config.getButtonTextSize() != -1) {
            setButtonTextSize(config.getButtonTextSize());
        }
        if (config.getButtonTextColor() != -1) {
            setButtonTextColor(config.getButtonTextColor());
        }
        if (config.getButtonBackground() != -1) {
            setButtonBackground(config.getButtonBackground());
        }
    }

    /**
     * Subclasses apply their own setup from the config and return a page, which allows chained
     * calls.
     */
    public abstract BaseGeneralPage initData(GeneralPageConfig config);

    //响应点击
    public BaseGeneralPage setButtonClickListener(OnClickListener listener) {
        tvGeneralButton.setOnClickListener(listener);
        return this;
    }

    private void setImage(int src) {
        ivGeneralPicture.setImageResource(src);
    }

    /******************************Tip*******************************/

    private void setTipText(String tip) {
        tvGeneralTip.setText(tip);
    }

    /**
     * The int is used as a size in sp, the unit TextView.setTextSize(float) applies.
     */
    private void setTipTextSize(int size) {
        tvGeneralTip.setTextSize(size);
    }

    /**
     * color is a resource id that is resolved through UIUtil.getColor, not an ARGB value; the
     * button color setter works the same way.
     */
    private void setTipTextColor(int color) {
        tvGeneralTip.setTextColor(UIUtil.getColor(color));
    }

    /*****************************Button****************************************/
    private void setButtonText(String text) {
        tvGeneralButton.setText(text);
    }

    public void setButtonVisible(int visible) {
        tvGeneralButton.setVisibility(visible);
    }

    private void setButtonTextColor(int color) {
        tvGeneralButton.setTextColor(UIUtil.getColor(color));
    }

    private void setButtonTextSize(int size) {
        tvGeneralButton.setTextSize(size);
    }

    /**
     * Combines the given dp width with the current height in pixels; other params, such as
     * margins, are not carried into the new object.
     */
    private void setButtonWidth(int width) {
        int height = tvGeneralButton.getLayoutParams().height;
        tvGeneralButton.setLayoutParams(new LinearLayout.LayoutParams(XesDensityUtils.dp2px(width), height));
    }

    private void setButtonHeight(int height) {
        int width = tvGeneralButton.getLayoutParams().width;
        tvGeneralButton.setLayoutParams(new LinearLayout.LayoutParams(width, XesDensityUtils.dp2px(height)));
    }

    private void setButtonBackground(int resid) {
        tvGeneralButton.setBackgroundResource(resid);
    }


    /**
     * 展示左侧按钮
     */
    public void showLeftButton(GeneralPageConfig config, boolean hasRightButton) {
        // Only the first call creates the button; later calls change nothing, whatever their
        // config. config must be non-null because its fields are read directly.
        if (tvLeftButton != null) return;
        tvLeftButton = new TextView(getContext());
        // Reads the config's button fields, where -1 and null mean unset, as in setAttrByConfig.
        if (config.getButtonText() != null) {
            tvLeftButton.setText(config.getButtonText());
        }
        if (config.getButtonTextSize() != -1) {
            tvLeftButton.setTextSize(config.getButtonTextSize());
        }
        if (config.getButtonTextColor() != -1) {
            tvLeftButton.setTextColor(UIUtil.getColor(config.getButtonTextColor()));
        }
        if (config.getButtonBackground() != -1) {
            tvLeftButton.setBackgroundResource(config.getButtonBackground());
        }
        tvLeftButton.setGravity(Gravity.CENTER);
        // Fixed at 140x40dp, the same size as the default main button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(140.0F), XesDensityUtils.dp2px(40.0F));
        //如果左右按钮都存在，则要设置间距20dp
        if (hasRightButton) {
            params.setMargins(0, 0, XesDensityUtils.dp2px(20.0F), 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        tvLeftButton.setLayoutParams(params);
        //左按钮一定要加到右按钮左侧；
        llButtonList.addView(tvLeftButton, 0);
    }

    /**
     * 设置左侧按钮点击回调
     */
    public BaseGeneralPage setLeftButtonClickListener(OnClickListener listener) {
        // Has an effect only after showLeftButton has created the button; earlier calls set no
        // listener.
        if (tvLeftButton != null) {
            tvLeftButton.setOnClickListener(listener);
        }
        return this;
    }

    private ShowViewListener showViewListener;

    public BaseGeneralPage setShowListener(ShowViewListener listener) {
        this.showViewListener = listener;
        return this;
    }

    public void showView() {
        // The early return makes the listener fire once for each change from hidden to visible,
        // and it runs before the page is made visible.
        if (getVisibility() == VISIBLE) return;
        if (showViewListener != null) {
            showViewListener.OnShowView(this);
        }
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    interface ShowViewListener {
        void OnShowView(View view);
    }

}
