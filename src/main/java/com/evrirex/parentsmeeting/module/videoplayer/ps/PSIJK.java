package com.evrirex.parentsmeeting.module.videoplayer.ps;

public class PSIJK {
}
