package com.evrirex.parentsmeeting.modules.livevideo.broadcast;

public class ProcessStateReceiver {
}
