package com.evrirex.parentsmeeting.modules.listenread.utils;

public class HomeKeyListenerHelper {
    public interface HomeKeyListener {
    }

}
