package com.evrirex.parentsmeeting.module.videoplayer.base.media_interface;

public interface IUserDataListener {
}
