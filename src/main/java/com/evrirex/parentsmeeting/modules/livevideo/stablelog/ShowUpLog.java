package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class ShowUpLog {
}
