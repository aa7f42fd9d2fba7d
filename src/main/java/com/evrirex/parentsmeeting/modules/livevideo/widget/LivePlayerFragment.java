package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LivePlayerFragment {
}
