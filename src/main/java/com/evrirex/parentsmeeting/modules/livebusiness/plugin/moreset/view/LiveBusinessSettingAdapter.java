/*
 * Feeds the settings panel's RecyclerView from a list of SettingItemEntity rows and maps each
 * row's type to one of two layouts. Type 1 becomes a two-option stream mode selector; types 2, 3
 * and 4 become an icon row ending in an arrow or, for type 2, an on/off switch. The highlighted
 * option comes from currentMode, which changes only through the constructor or updateStreamMode.
 * Taps go out through three listener interfaces rather than being applied here, except the type 2
 * switch, which flips the global AppConfig.DIRECTION_LOCK_SWITCH itself before notifying.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity.SettingItemEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveBusinessSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the only values getItemViewType returns, and the only ones onCreateViewHolder
     * inflates a layout for.
     */
    private static final int VIEW_TYPE_ONE = 0;//音视频质量模式
    private static final int VIEW_TYPE_TWO = 1;
    private List<SettingItemEntity> mListData;
    private OnItemClickListener mOnItemClickListener;
    private OnDirectionLockClicklistener mOnDirectionLockClicklistener;
    private OnStreamModeClickListener mOnStreamModeClickListener;
    /**
     * Selected stream mode: 2 highlights the second option, and any other value highlights the
     * first.
     */
    private int currentMode = 1;

    public LiveBusinessSettingAdapter(List<SettingItemEntity> data, int currentMode) {
        this.mListData = data;
        this.currentMode = currentMode;
    }

    /**
     * Rebinds every row so the option colors follow mode; call this after a mode tap, because the
     * tap handlers do not change currentMode.
     */
    public void updateStreamMode(int mode) {
        this.currentMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements of data into the adapter's own list, creating it if absent; data must
     * not be that same list, because clear() would empty it before addAll.
     */
    public void updateData(List<SettingItemEntity> data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        mListData.clear();
        mListData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any viewType other than the two constants yields null, but getItemViewType only ever
        // returns those two.
        if (viewType == VIEW_TYPE_ONE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_business_setting_one, viewGroup, false);
            return new ViewHolderOne(view);
        } else if (viewType == VIEW_TYPE_TWO) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_live_business_setting_two, viewGroup, false);
            return new ViewHolderTwo(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list, or holding null, are skipped and keep whatever the
        // recycled holder showed before.
        if (mListData != null && position < mListData.size() && mListData.get(position) != null) {
            SettingItemEntity itemEntity = mListData.get(position);
            if (holder instanceof ViewHolderOne) {
                ViewHolderOne viewHolderOne = ((ViewHolderOne) holder);
                viewHolderOne.tvTitle.setText(itemEntity.getTitle());
                // Red #EB002A marks the selected option and white marks the other; e.g.
                // currentMode 2 paints tvSubTile2 red, and any other mode paints tvSubTile1 red.
                if (currentMode == 2) {
                    viewHolderOne.tvSubTile1.setTextColor(Color.parseColor("#ffffff"));
                    viewHolderOne.tvSubTile2.setTextColor(Color.parseColor("#EB002A"));
                } else {
                    viewHolderOne.tvSubTile1.setTextColor(Color.parseColor("#EB002A"));
                    viewHolderOne.tvSubTile2.setTextColor(Color.parseColor("#ffffff"));
                }
                // Taps report 1 for the first option and 2 for the second without recoloring; the
                // listener is read at tap time, so setting it after binding still works.
                viewHolderOne.tvSubTile1.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        if (mOnStreamModeClickListener != null) {
                            mOnStreamModeClickListener.OnStreamMode(1);
                        }
                    }
                });
                viewHolderOne.tvSubTile2.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        if (mOnStreamModeClickListener != null) {
                            mOnStreamModeClickListener.OnStreamMode(2);
                        }
                    }
                });

            } else if (holder instanceof ViewHolderTwo) {
                ViewHolderTwo viewHolderTwo = ((ViewHolderTwo) holder);
                // Only the first row gets 36dp of top padding instead of 14dp, which leaves space
                // above the list.
                if (position == 0) {
                    viewHolderTwo.itemView.setPadding(XesDensityUtils.dp2px(15), XesDensityUtils.dp2px(36),
                            XesDensityUtils.dp2px(15), XesDensityUtils.dp2px(14));
                } else {
                    viewHolderTwo.itemView.setPadding(XesDensityUtils.dp2px(15), XesDensityUtils.dp2px(14),
                            XesDensityUtils.dp2px(15), XesDensityUtils.dp2px(14));
                }
                viewHolderTwo.tvTitle.setText(itemEntity.getTitle());
                // Types other than 2, 3 and 4 keep resId 0 and leave the icon untouched, so a
                // recycled holder shows the previous row's image.
                int resId = 0;
                if (itemEntity.getType() == 2) {
                    resId = R.drawable.live_business_direction_lock;
                } else if (itemEntity.getType() == 3) {
                    resId = R.drawable.live_business_screen_guide;
                } else if (itemEntity.getType() == 4) {
                    resId = R.drawable.icon_help_center;
                }
                if (resId != 0) {
                    viewHolderTwo.ivIcon.setImageResource(resId);
                }
                // The switch image mirrors the global AppConfig.DIRECTION_LOCK_SWITCH at bind
                // time, so a rebind always shows the current lock state.
                if (itemEntity.getType() == 2) {
                    viewHolderTwo.ivSwitch.setVisibility(View.VISIBLE);
                    viewHolderTwo.ivSwitch.setImageResource(AppConfig.DIRECTION_LOCK_SWITCH
                            ? R.drawable.live_business_direction_lock_open
                            : R.drawable.live_business_direction_lock_close);
                    viewHolderTwo.ivArrow.setVisibility(View.GONE);
                } else {
                    viewHolderTwo.ivSwitch.setVisibility(View.GONE);
                    viewHolderTwo.ivArrow.setVisibility(View.VISIBLE);
                }


                // The click handler is attached only if the item listener is set when the row
                // binds; without it even the direction lock row ignores taps.
                if (mOnItemClickListener != null) {
                    viewHolderTwo.itemView.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View view) {
                            // A type 2 tap flips the global flag, updates this holder's switch
                            // image at once without a rebind, shows a toast and reports the new
                            // state (true for open); other types hand the entity bound here to the
                            // item listener.
                            if (itemEntity.getType() == 2) {
                                if (AppConfig.DIRECTION_LOCK_SWITCH) {
                                    //如果开启   需要关闭  发出提示
                                    AppConfig.DIRECTION_LOCK_SWITCH = false;
                                    ((ViewHolderTwo) holder).ivSwitch.setImageResource(R.drawable.live_business_direction_lock_close);
                                    XesToastUtils.showToast("方向锁已关闭，设备将跟随重力感应自动切换方向");
                                    if (mOnDirectionLockClicklistener != null) {
                                        mOnDirectionLockClicklistener.onItemClick(false);
                                    }
                                } else {
                                    //关闭-》开启
                                    AppConfig.DIRECTION_LOCK_SWITCH = true;
                                    ((ViewHolderTwo) holder).ivSwitch.setImageResource(R.drawable.live_business_direction_lock_open);
                                    XesToastUtils.showToast("方向锁已开启，课堂屏幕将锁定在当前方向");
                                    if (mOnDirectionLockClicklistener != null) {
                                        mOnDirectionLockClicklistener.onItemClick(true);
                                    }
                                }
                            } else {
                                mOnItemClickListener.onItemClick(itemEntity);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list, an out-of-range position and a null row all fall back to
        // VIEW_TYPE_ONE, as does any type other than 2, 3 or 4; e.g. type 3 maps to VIEW_TYPE_TWO
        // and type 1 maps to VIEW_TYPE_ONE.
        if (mListData == null || mListData.size() == 0) {
            return VIEW_TYPE_ONE;
        } else {
            if (position >= mListData.size()) {
                return VIEW_TYPE_ONE;
            }
            int i = 0;
            if (mListData.get(position) != null) {
                i = mListData.get(position).getType();
            }
            if (i == 1) {
                return VIEW_TYPE_ONE;
            } else if (i == 3 || i == 4 || i == 2) {
                return VIEW_TYPE_TWO;
            } else {
                return VIEW_TYPE_ONE;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnStreamModeClickListener(OnStreamModeClickListener listener) {
        this.mOnStreamModeClickListener = listener;
    }

    public void setmOnDirectionLockClicklistener(OnDirectionLockClicklistener onDirectionLockClicklistener) {
        this.mOnDirectionLockClicklistener = onDirectionLockClicklistener;
    }

    /**
     * Called after the adapter has already flipped the direction lock, with the new state.
     */
    public interface OnDirectionLockClicklistener {
        void onItemClick(boolean isOpen);
    }

    public interface OnStreamModeClickListener {
        void OnStreamMode(int type);
    }
    public interface OnItemClickListener {
        void onItemClick(SettingItemEntity itemEntity);
    }
    /**
     * Holds the mode row: a title and two option labels, tvSubTile1 for mode 1 and tvSubTile2 for
     * mode 2.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSubTile1;
        private TextView tvSubTile2;


        public ViewHolderOne(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTile1 = itemView.findViewById(R.id.tvSubTile1);
            tvSubTile2 = itemView.findViewById(R.id.tvSubTile2);
        }
    }
    /**
     * Holds an icon row; ivArrow and ivSwitch are shown one at a time, the switch only for type 2.
     */
    public static class ViewHolderTwo extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private ImageView ivArrow;
        private ImageView ivSwitch;


        public ViewHolderTwo(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            ivSwitch = itemView.findViewById(R.id.ivSwitch);
        }
    }
}
