/*
 * A dialog that shows a message, an optional grid of app icons and names, and one or two buttons.
 * The UI type chosen at construction decides the button and text layout in initTitleAndBtn.
 * setDataEntity fills the title, tips and grid from a LoginAccountShareEntity, using views that
 * initDialogLayout cached. The grid is backed by the nested LoginSuccessDialogAdapter, whose
 * holders load each icon as a circle. Button clicks reach the caller either through a plain
 * View.OnClickListener on the main button or through OnButtonClickListener for both buttons, and
 * the latter path also sends each click to the analytics tracker.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SpaceItemDecoration;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

/**
 * Description item提示
 */
public class SharedAccountDialog extends BaseAlertDialog {
    public static final int DIALOG_UI_TYPE_SINGLE_BTN = 0;//单按钮UI样式
    public static final int DIALOG_UI_TYPE_DOUBLE_BTN = 1;//双按钮UI样式

    /**
     * Defaults to the single-button style; only the four-argument constructor changes it, and it
     * is read only when setDataEntity runs.
     */
    private int mCurrentDialogType = DIALOG_UI_TYPE_SINGLE_BTN;
    public static final int SPAN_COUNT = 3;
    private TextView mTips;
    private View mHint;
    private RecyclerView mRecyclerView;
    private TextView mNextBtn;
    private TextView mTitle;
    private TextView mCancleBtn;

    public SharedAccountDialog(Context context, BaseApplication baseApplication, boolean whetherStatusBar) {
        super(context, baseApplication.getApplication(), whetherStatusBar);
    }

    @Override
    protected void createDialog(View contentView, boolean whetherStatusBar) {
        // Set before delegating so super.createDialog already sees the 0.8 value.
        mDialogWidth = 0.8f;
        super.createDialog(contentView, whetherStatusBar);
    }

    public SharedAccountDialog(Context context, BaseApplication baseApplication, boolean whetherStatusBar, int dialogUiSytle) {
        this(context, baseApplication, whetherStatusBar);
        // Stored after the chained constructor returns, which is in time because the style is read
        // only by initTitleAndBtn, called from setDataEntity. Any value other than
        // DIALOG_UI_TYPE_DOUBLE_BTN yields the single-button layout.
        mCurrentDialogType = dialogUiSytle;
    }

    @Override
    protected View initDialogLayout(int type) {
        // Inflated with no parent; the view fields cached here are dereferenced by every later
        // setter.
        View contentView = mInflater.inflate(R.layout.dialog_login_success, null);
        mTips = (TextView) contentView.findViewById(R.id.login_success_dialog_tips);
        mHint = contentView.findViewById(R.id.login_success_dialog_hint);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.login_success_dialog_recycle);
        mNextBtn = (TextView) contentView.findViewById(R.id.login_success_dialog_btn);
        mTitle = (TextView) contentView.findViewById(R.id.login_success_dialog_title);
        mCancleBtn = (TextView) contentView.findViewById(R.id.login_success_dialog_btn_cancel);
        mHint = contentView.findViewById(R.id.login_success_dialog_hint);

        return contentView;
    }

    private void initTitleAndBtn(LoginAccountShareEntity entity) {
        // The main button's existing layout params are edited in place and reapplied at the end so
        // the new width takes effect.
        ViewGroup.LayoutParams layoutParams = mNextBtn.getLayoutParams();
        // Double style: cancel button shown, main button 126dp wide, and the entity message goes
        // into the title while the tips line is hidden.
        if (mCurrentDialogType == DIALOG_UI_TYPE_DOUBLE_BTN) {
            mCancleBtn.setVisibility(View.VISIBLE);
            layoutParams.width = XesDensityUtils.dp2px(126);
            //双按钮样式隐藏提示文案
            mTips.setVisibility(View.GONE);
            mTitle.setText(entity.getMessage());
        } else {
            // Single style, used for any other type: a fixed title string, no cancel button, a
            // 160dp main button, and the message shown in the tips line.
            mTitle.setText(R.string.text_create_username_success_dialog_title);
            mCancleBtn.setVisibility(View.GONE);
            layoutParams.width = XesDensityUtils.dp2px(160);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(entity.getMessage());
        }
        mNextBtn.setLayoutParams(layoutParams);
    }

    private void initRecycle(int itemSize) {
        //我的应用数量-默认三个
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, itemSize);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both branches add a SpaceItemDecoration with 24 and 24, so spacing does not vary with
        // the column count.
        if (itemSize == 2) {
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 24, 24));
        } else {
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 24, 24));
        }
    }

    /**
     * 数据填充
     */
    public SharedAccountDialog setDataEntity(LoginAccountShareEntity entity) {
        // The entity must not be null; its list is read here and again when the adapter is built.
        List<LoginAccountShareEntity.AppInfo> applist = entity.getApplist();
        // Title and buttons are set up first, whether or not there are apps to show.
        initTitleAndBtn(entity);
        // A null or empty app list hides both the hint and the grid, leaving only the text and
        // buttons.
        if (applist == null || applist.isEmpty()) {
            mHint.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // Columns are min(size, 3): with 5 apps, 5 > 2 gives 3 columns and the rest wrap onto
            // further rows; with 2 apps, 2 > 2 is false, so 2 columns; with 1 app, 1 column.
            initRecycle(applist.size() > SPAN_COUNT - 1 ? SPAN_COUNT : applist.size());
            mHint.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            LoginSuccessDialogAdapter adapter = new LoginSuccessDialogAdapter(mContext, entity.getApplist());
            mRecyclerView.setAdapter(adapter);
        }
        return this;
    }

    /**
     * 设置按钮文字内容
     */
    public void setBtnText(String text) {
        mNextBtn.setText(text);
    }

    /**
     * 点击返回事件
     */
    public SharedAccountDialog setBtnClickListenre(View.OnClickListener clickListenre) {
        // Replaces any handler set earlier on the main button, including one installed by
        // setBtnClickListeners; whichever of the two setters is called last wins.
        mNextBtn.setOnClickListener(clickListenre);
        return this;
    }

    /**
     * 获取按钮点击事件
     */
    public interface OnButtonClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    private OnButtonClickListener mButtonOnClickListener;

    /**
     * Connects both buttons to one listener: the main button reports onRightClick and the cancel
     * button onLeftClick, each passing its own view. The field is read at click time, so with a
     * null listener clicks are only tracked for analytics.
     */
    public SharedAccountDialog setBtnClickListeners(OnButtonClickListener buttonClickListener) {
        mButtonOnClickListener = buttonClickListener;
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonOnClickListener != null) {
                    mButtonOnClickListener.onRightClick(mNextBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonOnClickListener != null) {
                    mButtonOnClickListener.onLeftClick(mCancleBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * 应用适配器
     */
    public static class LoginSuccessDialogAdapter extends RecyclerView.Adapter<LoginSuccessDialogViewHolder> {
        private Context mContext;
        private List<LoginAccountShareEntity.AppInfo> data;

        public LoginSuccessDialogAdapter(Context mContext, List<LoginAccountShareEntity.AppInfo> applist) {
            this.mContext = mContext;
            this.data = applist;
        }

        @Override
        public LoginSuccessDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_login_success_account, null);
            return new LoginSuccessDialogViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(LoginSuccessDialogViewHolder holder, int position) {
            holder.bindData(mContext, data.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty rather than failing.
            return data == null ? 0 : data.size();
        }
    }

    /**
     * 应用viewHolder
     */
    public static class LoginSuccessDialogViewHolder extends RecyclerView.ViewHolder {
        private LoginAccountShareEntity.AppInfo appInfo;
        private ImageView icon;
        private TextView name;

        public LoginSuccessDialogViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.login_success_dialog_item_icon);
            name = (TextView) view.findViewById(R.id.login_success_dialog_item_name);
        }

        public void bindData(Context mContext, LoginAccountShareEntity.AppInfo entity) {
            // Holders are reused, so each bind overwrites both the circular icon and the name.
            ImageLoader.with(mContext)
                    .load(entity.getIcon())
                    .asCircle()
                    .into(icon);
            name.setText(entity.getName());
        }
    }
}
