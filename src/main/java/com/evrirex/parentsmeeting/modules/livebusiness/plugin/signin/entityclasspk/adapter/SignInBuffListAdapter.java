/*
 * Lists buff tasks in a ListView-style BaseAdapter. Each row shows whether the task is done, its
 * name and its number. Rows are inflated once, and their holder is kept in the view's tag for
 * reuse.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;

import java.util.List;

public class SignInBuffListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Despite its name, this field holds the buff tasks shown as rows. A null list gives a count
     * of zero.
     */
    private List<EntityClassPkBuffEntity.BuffTask> stuList;


    public SignInBuffListAdapter(Context context,
                                 List<EntityClassPkBuffEntity.BuffTask> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @Override
    public int getCount() {
        int size = stuList != null ? stuList.size() : 0;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityClassPkBuffEntity.BuffTask stuListSortBean = stuList.get(position);
        BuffListHolder buffListHolder;
        // Inflation and the findViewById lookups happen only for new rows. A reused convertView
        // supplies its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_livebusiness_entityclasspk_bufflist, parent, false);
            buffListHolder = new BuffListHolder(convertView);
            convertView.setTag(buffListHolder);
        } else {
            buffListHolder = (BuffListHolder) convertView.getTag();
        }
        buffListHolder.bindData(stuListSortBean);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it identifies a row slot rather than a task.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }


    class BuffListHolder extends RecyclerView.ViewHolder {
        /**
         * 是否完成
         */
        private ImageView ivIsDone;
        /**
         * 任务名称
         */
        private TextView tvName;
        /**
         * 数值
         */
        private TextView tvNum;


        public BuffListHolder(View itemView) {
            super(itemView);
            ivIsDone = (ImageView) itemView.findViewById(R.id.iv_is_done);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            // The typeface is set once per holder and replaces whatever the layout gives the
            // number view.
            tvNum.setTypeface(Typeface.DEFAULT);
        }

        public void bindData(EntityClassPkBuffEntity.BuffTask stuListSortBean) {
            if (stuListSortBean != null) {
                // Only a status of exactly 1 counts as done. Any other value, such as 0, gets the
                // not-done icon and the grey name color.
                if (stuListSortBean.getStatus() == 1) {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_done);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                }else {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_notdone);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                }
                // An empty name clears the text the row already shows.
                if (!TextUtils.isEmpty(stuListSortBean.getName())) {
                    tvName.setText(stuListSortBean.getName());
                } else {
                    tvName.setText("");
                }
                // String.valueOf passes text. The setText(int) overload would look the number up
                // as a string resource id.
                tvNum.setText(String.valueOf(stuListSortBean.getNum()));
            }
        }
    }
}
