/*
 * Feeds a ListView with the buff tasks of a sign-in PK, each row showing a done or not-done icon,
 * the task name and a count. getView reuses ListView's convertView and keeps a BuffListHolder in
 * its tag. Child views are therefore looked up once per inflated row, and later calls only rebind
 * the task at that position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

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
     * Holds buff tasks despite the field name; getCount treats null as an empty list.
     */
    private List<EntityClassPkBuffEntity.BuffTask> stuList;

    public SignInBuffListAdapter(Context context, List<EntityClassPkBuffEntity.BuffTask> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @Override
    public int getCount() {
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityClassPkBuffEntity.BuffTask buffTask = stuList.get(position);
        BuffListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclasspk_bufflist, parent, false);
            holder = new BuffListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BuffListHolder) convertView.getTag();
        }
        holder.bindData(buffTask);
        return convertView;
    }


    /**
     * A non-static inner class, so bindData can read the outer adapter's context for color
     * lookups.
     */
    class BuffListHolder extends RecyclerView.ViewHolder {
        private ImageView ivIsDone;
        private TextView tvName;
        private TextView tvNum;

        public BuffListHolder(View itemView) {
            super(itemView);
            ivIsDone = itemView.findViewById(R.id.iv_is_done);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);

            // Set once per inflated row, overriding whatever typeface the layout gives the count.
            tvNum.setTypeface(Typeface.DEFAULT);
        }

        public void bindData(EntityClassPkBuffEntity.BuffTask stuListSortBean) {
            if (stuListSortBean != null) {//1：完成
                // Status 1 marks a finished task with the done icon and dark name text, and any
                // other status gets the not-done icon and gray text. Both branches set both views,
                // so a recycled row never keeps the previous task's state.
                if (stuListSortBean.getStatus() == 1) {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_done);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                } else {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_notdone);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                }
                // A null or empty name clears the name view's current text.
                if (!TextUtils.isEmpty(stuListSortBean.getName())) {
                    tvName.setText(stuListSortBean.getName());
                } else {
                    tvName.setText("");
                }
                // String.valueOf turns the count into text, e.g. 5 becomes "5", instead of passing
                // an int that setText would read as a resource id.
                tvNum.setText(String.valueOf(stuListSortBean.getNum()));
            }
        }
    }
}
