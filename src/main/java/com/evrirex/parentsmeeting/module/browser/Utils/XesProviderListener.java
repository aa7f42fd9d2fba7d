package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * Calls that the page makes through the xesApp bridge and that the hosting screen carries out.
 */
public interface XesProviderListener {
    /** @return true when the host closed the page itself */
    boolean close();

    void webAudioStatus(int status);

    void webSize(String jsonObject);

    void xesLoginReload(String json);

    void setTitleColor(String color);

    /** @return true when the host started the module itself */
    boolean startModule(String name, String param, String callback, int requestCode, int startCode);

    void setTitleName(String name);

    void setTitleMenu(int menuType);

    void onScreenShot(String jsName);

    /** 1 visible, 0 hidden. */
    void setTitleVisible(int hide);

    void setTitleBar(String titleText, String rightIcon1, String rightIcon2, String rightCallback);

    void getTitleBarInfo(String jsName);

    void showImages(String data);

    void hideScrollBar(boolean hide);
}
