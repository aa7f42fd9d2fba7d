/*
 * Holds the views of one blank-result row, looked up once when the row is created so that binding
 * does not search the layout again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 填空题答案
 *
 */

public class BlankResultHolder extends RecyclerView.ViewHolder {
    public final TextView tvRight;
    public final TextView tvYours;
    public final ImageView tvImage;

    public BlankResultHolder(View itemView) {
        super(itemView);
        tvRight = (TextView) itemView.findViewById(R.id.tvRight);
        tvYours = (TextView) itemView.findViewById(R.id.tvYours);
        // tvImage is an ImageView despite its prefix, and it shows the right or wrong mark.
        tvImage = (ImageView) itemView.findViewById(R.id.tvImage);
    }
}
