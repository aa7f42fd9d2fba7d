package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import androidx.fragment.app.Fragment;

/**
 * 公开课直播页中承载播放器与业务的 Fragment 的基类。
 */
public class LiveVideoFragmentBase extends Fragment {
    /** 返回键：true 表示已处理 */
    public boolean onUserBackPressed() {
        return false;
    }
}
