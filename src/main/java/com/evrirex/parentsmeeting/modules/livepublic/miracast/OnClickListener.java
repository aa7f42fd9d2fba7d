package com.evrirex.parentsmeeting.modules.livepublic.miracast;

public interface OnClickListener {
}
