package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.view.View;

/**
 * A tap on an item of the grade picker.
 *
 * @param <T> the item type
 */
public interface OnItemClickListener<T> {

    void onItemClick(View v, int position, T item);
}
