/*
 * Describes how a status page shows its image, tip text, button, loading background and advert,
 * built through chained setters that each return this. Int fields start at -1 and text fields at
 * null, and these values mean "not set". coverAttrByConfig overlays another config onto this one,
 * copying only the fields the other config has set, so a partial config can adjust a fuller one. A
 * nested config can be attached to describe a left button.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class GeneralPageConfig {
    /**
     * The -1 here and in the other int fields is the "unset" mark that coverAttrByConfig checks. A
     * real value of -1 therefore can never be copied over.
     */
    private int image = -1;
    private String tipText = null;
    private int tipTextSize = -1;
    private int tipTextColor = -1;
    private int loadingBackground = -1;
    private String buttonText = null;
    private int buttonVisible = -1;
    private int buttonTextSize = -1;
    private int buttonTextColor = -1;
    private int buttonBackground = -1;
    /**
     * Defaults to true, unlike the other fields, which start out unset.
     */
    private boolean hasRightButton = true;//是否包含右侧按钮
    private StudyCenterResponse.Advert advert = null;
    private GeneralPageConfig leftButtonConfig = null;

    public int getLoadingBackground() {
        return loadingBackground;
    }

    /**
     * Returns this so calls can be chained, like every other setter in the class.
     */
    public GeneralPageConfig setLoadingBackground(int loadingBackground) {
        this.loadingBackground = loadingBackground;
        return this;
    }

    /**
     * Copies each set field of config onto this object and leaves unset ones alone. For example,
     * if this has tipText "A" and buttonText "B", and config has only tipText "C", the result is
     * tipText "C" and buttonText "B". loadingBackground, advert and leftButtonConfig are not part
     * of the merge.
     */
    public void coverAttrByConfig(GeneralPageConfig config) {
        // A null config leaves this object unchanged.
        if (config == null) {
            return;
        }
        if (config.getImage() != -1) {
            this.image = config.getImage();
        }

        if (config.getTipText() != null) {
            this.tipText = config.getTipText();
        }

        if (config.getTipTextSize() != -1) {
            this.tipTextSize = config.getTipTextSize();
        }

        if (config.getTipTextColor() != -1) {
            this.tipTextColor = config.getTipTextColor();
        }

        if (config.getButtonText() != null) {
            this.buttonText = config.getButtonText();
        }

        if (config.getButtonVisible() != -1) {
            this.buttonVisible = config.getButtonVisible();
        }

        if (config.getButtonTextSize() != -1) {
            this.buttonTextSize = config.getButtonTextSize();
        }

        if (config.getButtonTextColor() != -1) {
            this.buttonTextColor = config.getButtonTextColor();
        }

        if (config.getButtonBackground() != -1) {
            this.buttonBackground = config.getButtonBackground();
        }

        // Copies the flag only when config turns the right button off. An override can set it to
        // false, but a config saying true leaves the current value as it is.
        if (!config.isHasRightButton()) {
            this.hasRightButton = config.isHasRightButton();
        }
    }

    public int getImage() {
        return image;
    }

    public GeneralPageConfig setImage(int image) {
        this.image = image;
        return this;
    }

    public String getTipText() {
        return tipText;
    }

    public GeneralPageConfig setTipText(String tipText) {
        this.tipText = tipText;
        return this;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    public GeneralPageConfig setTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
        return this;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public GeneralPageConfig setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
        return this;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonVisible() {
        return buttonVisible;
    }

    public GeneralPageConfig setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Takes an int instead of a boolean, so -1 can mean unset and be skipped by coverAttrByConfig.
     */
    public GeneralPageConfig setButtonVisible(int visible) {
        this.buttonVisible = visible;
        return this;
    }

    public int getButtonTextSize() {
        return buttonTextSize;
    }

    public GeneralPageConfig setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public GeneralPageConfig setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public GeneralPageConfig setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
        return this;
    }

    public StudyCenterResponse.Advert getAdvert() {
        return advert;
    }

    public GeneralPageConfig setAdvert(StudyCenterResponse.Advert advert) {
        this.advert = advert;
        return this;
    }

    public GeneralPageConfig getLeftButtonConfig() {
        return leftButtonConfig;
    }

    /**
     * The nested config is stored as given. Its fields are not merged or checked.
     */
    public GeneralPageConfig setLeftButtonConfig(GeneralPageConfig leftButtonConfig) {
        this.leftButtonConfig = leftButtonConfig;
        return this;
    }

    public GeneralPageConfig setHasRightButton(boolean hasLocal) {
        this.hasRightButton = hasLocal;
        return this;
    }

    public boolean isHasRightButton() {
        return hasRightButton;
    }
}
