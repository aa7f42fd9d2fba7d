/*
 * Adapter that turns a flat list of beans into a grid, keyed by each bean's item type: 1 is a
 * group header, 2 is a clickable entry with icon and red dot, and 3 is the footer that setDataList
 * appends. For an entry, the red dot shows only when the bean's red info has show == 1 and
 * RedDotHelper agrees for a key built from the selected province, grade and bean id. Clicking an
 * entry stores that key with its version, rebinds the entry and forwards the bean to the click
 * listener. The attach listener hears about each holder that attaches with a valid position.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.data.RedDotBean;
import com.evrirex.common.util.RedDotHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.config.RedDotConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;

import java.util.List;

public class BaulkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RedDotConfig {

    /**
     * The caller's own list, not a copy. setDataList adds the footer to it, and the list is null
     * until setDataList runs, so getItemCount cannot be called before then.
     */
    private List<BaseBaulkBean> mDataList;

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Called with no null check on entry clicks, so it must be set before any type-2 entry can be
     * tapped.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemAttachListener mOnItemAttachListener = null;

    public BaulkItemAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds the footer to the caller's list itself, so the caller sees one more element. Passing
     * the same list twice adds two footers.
     */
    public void setDataList(List<BaseBaulkBean> nodeBeanList) {

        this.mDataList = nodeBeanList;
        //添加尾部
        BaseBaulkBean baseBaulkBean = new BaseBaulkBean();
        baseBaulkBean.setItemType(3);
        mDataList.add(baseBaulkBean);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // The bean's item type doubles as the view type, so every bean must carry 1, 2 or 3 to
        // match onCreateViewHolder.
        return mDataList.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any view type other than 1, 2 or 3.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_groupitem, parent, false);
                viewHolder = new ViewHolderGroup(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_funitem, parent, false);
                viewHolder = new ViewHolderSingleItem(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_footer, parent, false);
                viewHolder = new ViewHolderFooter(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final BaseBaulkBean bean = mDataList.get(position);
        int itemViewType = bean.getItemType();
        switch (itemViewType) {
            case 1: {
                ViewHolderGroup vHolder = (ViewHolderGroup) holder;
                ViewGroup.LayoutParams params = vHolder.content.getLayoutParams();
                float dp = 0F;
                // The first header is shorter. For example, at density 3 it is 40*3 = 120 px
                // against 52*3 = 156 px for later headers; the int cast truncates fractions.
                if (position == 0) {
                    dp = 40F;
                } else {
                    dp = 52F;
                }
                params.height = (int) ((XesDensityUtils.getDensity() * dp));
                vHolder.title.setText(bean.getName());
                break;
            }
            case 2: {
                final String key;
                final int version;
                final ViewHolderSingleItem vHolder = (ViewHolderSingleItem) holder;
                vHolder.title.setText(bean.getName());
                // Type-2 beans must be BaulkNodeBean instances, or this cast throws.
                final BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean = (BaulkBeanList.BaulkGroupBean.BaulkNodeBean) bean;
                RedDotBean redDotBean = nodeBean.getRedInfo();
                if (redDotBean != null) {
                    int show = redDotBean.getShow();
                    int type = redDotBean.getType();
                    String text = redDotBean.getText();
                    version = redDotBean.getVersion();
                    key = getKey(bean);
                    // The server flag alone is not enough. RedDotHelper must also report that this
                    // key and version still need showing.
                    boolean needShow = (show == 1 && RedDotHelper.getInstance().needShowRedDot(key, version));
                    showRedDot(vHolder, type, text, needShow);
                } else {
                    // Without red info the key stays null, so a click stores nothing, and version
                    // -1 is never used.
                    key = null;
                    version = -1;
                    showRedDot(vHolder, 0, null, false);
                }
                ImageLoader.with(BaseApplication.getContext())
                        .placeHolder(R.drawable.icon_quick_naviagation_item_default)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .rectRoundCorner(4)
                        .load(nodeBean.getIcon())
                        .into(vHolder.icon);
                // Captured at bind time and used by the click handler for both the rebind and the
                // listener call.
                final int tempPos = holder.getAdapterPosition();
                vHolder.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        //清除红点
                        notifyItemChanged(tempPos);
                        // Storing the key and version is what lets the rebinding of this entry
                        // re-evaluate needShow with the recorded version.
                        if (key != null) {
                            RedDotHelper.getInstance().put(key, version);
                        }
                        mOnItemClickListener.onItemClick(bean, tempPos);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private String getKey(BaseBaulkBean bean) {
        // For example, province 100, grade 8 and bean id 12 give "100_8_12", which createKey
        // combines with "cct". Changing province or grade therefore gives the same bean a separate
        // red-dot state.
        String pKeyPart = XesProvinceUtils.getSelectProvinceId() + "_" + XesGradeUtils.getSelectGradeId() + "_" + bean.getId();
        return RedDotHelper.getInstance().createKey("cct", pKeyPart);
    }

    public static String getDefaultProvinceCode() {
        String provinceCode = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        // An empty area code or "0" falls back to "100".
        if (TextUtils.isEmpty(provinceCode) || "0".equals(provinceCode)) {
            provinceCode = "100";
        }
        return provinceCode;
    }

    public static String getDefaultGradeCode() {
        return "8";
    }

    /**
     * Type 1 shows the plain dot. Types 2 and 3 show the text badge with the given text. Any other
     * type with needShow true changes neither view, so a recycled holder keeps its previous dot
     * state.
     */
    private void showRedDot(ViewHolderSingleItem vHolder, int type, String text, boolean needShow) {
        if (needShow) {
            if (type == 1) {
                //普通小红点
                vHolder.redPoint.setVisibility(View.VISIBLE);
                vHolder.redPointWithText.setVisibility(View.GONE);
            } else if (type == 2) {
                //大红点
                vHolder.redPointWithText.setVisibility(View.VISIBLE);
                vHolder.redPoint.setVisibility(View.GONE);
                vHolder.redPointWithText.setText(text);
            } else if (type == 3) {
                //大红点
                vHolder.redPointWithText.setVisibility(View.VISIBLE);
                vHolder.redPoint.setVisibility(View.GONE);
                vHolder.redPointWithText.setText(text);
            }
        } else {
            vHolder.redPointWithText.setVisibility(View.GONE);
            vHolder.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mOnItemAttachListener != null) {
            // NO_POSITION occurs when the holder's item is gone or not yet bound, and indexing the
            // list with it would throw.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                BaseBaulkBean vHolderData = mDataList.get(adapterPosition);
                mOnItemAttachListener.onItemAttach(vHolderData, adapterPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseBaulkBean data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemAttachListener {
        void onItemAttach(BaseBaulkBean data, int position);
    }

    public void setOnItemAttachListener(OnItemAttachListener l) {
        mOnItemAttachListener = l;
    }

    public static class ViewHolderGroup extends RecyclerView.ViewHolder {

        private TextView title;

        private View content;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.vg_content);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public static class ViewHolderSingleItem extends RecyclerView.ViewHolder {

        /**
         * Shadows RecyclerView.ViewHolder's public itemView while holding the same view.
         */
        private View itemView;
        private ImageView icon;
        private TextView title;
        //大红点
        private TextView redPointWithText;
        private TextView redPoint;

        public ViewHolderSingleItem(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            redPointWithText = (TextView) itemView.findViewById(R.id.tv_red_point_with_text);
            redPoint = (TextView) itemView.findViewById(R.id.tv_red_point);
        }
    }

    /**
     * The footer has no bound views, and onBindViewHolder leaves type 3 untouched.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        public ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }
}
