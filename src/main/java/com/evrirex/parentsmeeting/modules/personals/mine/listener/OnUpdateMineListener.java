package com.evrirex.parentsmeeting.modules.personals.mine.listener;

import android.view.View;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

public interface OnUpdateMineListener {

    void onUpdate();

    void updatePage();

    void onClickMineTool(int arg0);

    void onMineToolView(View arg0, int arg1, MineToolEntity arg2);
}
