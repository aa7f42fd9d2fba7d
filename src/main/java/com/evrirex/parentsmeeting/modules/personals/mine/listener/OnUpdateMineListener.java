/*
 * Mine-page callbacks: two refresh hooks, a tool click by int tag, and a hook given each tool's
 * view with its position and entity.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.listener;

import android.view.View;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

public interface OnUpdateMineListener {

    void onUpdate();

    void updatePage();

    void onClickMineTool(int tag);

    void onMineToolView(View convertView, int position, MineToolEntity entity);
}
