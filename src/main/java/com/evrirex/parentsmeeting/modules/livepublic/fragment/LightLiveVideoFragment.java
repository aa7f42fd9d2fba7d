package com.evrirex.parentsmeeting.modules.livepublic.fragment;

/**
 * 轻直播的播放 Fragment。
 */
public class LightLiveVideoFragment extends LiveVideoFragmentBase {
}
