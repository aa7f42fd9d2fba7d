package com.evrirex.parentsmeeting.modules.livepublic.fragment;


import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoFragmentBase;
/**
 * 轻直播的播放 Fragment。
 */
public class LightLiveVideoFragment extends LiveVideoFragmentBase {
}
