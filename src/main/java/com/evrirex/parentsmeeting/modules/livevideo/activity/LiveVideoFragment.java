package com.evrirex.parentsmeeting.modules.livevideo.activity;

public class LiveVideoFragment {
}
