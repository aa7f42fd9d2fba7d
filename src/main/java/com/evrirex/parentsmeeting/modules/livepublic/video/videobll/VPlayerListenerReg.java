package com.evrirex.parentsmeeting.modules.livepublic.video.videobll;

public class VPlayerListenerReg {
}
