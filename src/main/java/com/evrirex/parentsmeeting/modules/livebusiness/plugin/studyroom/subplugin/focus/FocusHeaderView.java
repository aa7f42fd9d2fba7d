/*
 * Inflates a study-room focus layout holding a teacher avatar image, loads a remote avatar into
 * that image, and switches the whole view between visible and gone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class FocusHeaderView extends BaseLivePluginView {
  private ImageView teacherHeader;

  public FocusHeaderView(Context baseContext) {
    super(baseContext);
  }

  @Override
  public int getLayoutId() {
    return R.layout.livebusiness_study_room_focus_header;
  }

  @Override
  public void initViews() {
    super.initViews();
    // loadAvatar draws into this field, so it stays null until initViews has run.
    teacherHeader = findViewById(R.id.iv_focus_teacher_head);
  }

  public void loadAvatar(String url) {
    // The same empty-background drawable is used while loading and when loading fails, so the slot
    // is never left blank.
    ImageLoader.with(getContext()).load(url).placeHolder(R.drawable.live_business_live_video_many_people_empty_bg)
            .error(R.drawable.live_business_live_video_many_people_empty_bg).into(teacherHeader);
  }

  public void showOrHideView(boolean isShow) {
    setVisibility(isShow ? View.VISIBLE : View.GONE);
  }
}
