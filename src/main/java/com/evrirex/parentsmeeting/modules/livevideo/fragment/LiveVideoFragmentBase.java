package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public class LiveVideoFragmentBase {
}
