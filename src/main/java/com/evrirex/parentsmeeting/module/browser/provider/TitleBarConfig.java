/*
 * Keeps a page's title bar settings twice, in typed fields and as JSON entries, because every
 * setter writes both. parseConfig merges an incoming object through those setters, so repeated
 * calls with partial objects build up state key by key. The Builder uses the same setters, so its
 * result holds JSON entries only for the setters that were called, while the other fields keep
 * their defaults.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title bar settings of one page. It is itself a JSONObject holding the keys the page sent
 * ({@link #parseConfig} merges only the keys present), so a Builder result can be passed to
 * {@link BrowserTitleControl#setTitleBar(JSONObject)} as it is.
 * <p>
 * Keys: hidden, title, titleHiddenTransparent, titleType, navigationBarType, statusBarType,
 * leftButtonType, leftButtonCallback, rightButtonHidden, rightButtonOption, rightButtonText,
 * rightButtonTextType, rightButtonIcon, rightButtonIconScroll, rightButtonCallback.
 */
public class TitleBarConfig extends JSONObject {

    /**
     * These names are shared by the JSON the page sends, the entries written back into this object
     * and the fields behind the getters; renaming one changes what pages must send.
     */
    public static final String KEY_HIDDEN = "hidden";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TITLE_HIDDEN_TRANSPARENT = "titleHiddenTransparent";
    public static final String KEY_TITLE_TYPE = "titleType";
    public static final String KEY_NAVIGATION_BAR_TYPE = "navigationBarType";
    public static final String KEY_STATUS_BAR_TYPE = "statusBarType";
    public static final String KEY_LEFT_BUTTON_TYPE = "leftButtonType";
    public static final String KEY_LEFT_BUTTON_CALLBACK = "leftButtonCallback";
    public static final String KEY_RIGHT_BUTTON_HIDDEN = "rightButtonHidden";
    public static final String KEY_RIGHT_BUTTON_OPTION = "rightButtonOption";
    public static final String KEY_RIGHT_BUTTON_TEXT = "rightButtonText";
    public static final String KEY_RIGHT_BUTTON_TEXT_TYPE = "rightButtonTextType";
    public static final String KEY_RIGHT_BUTTON_ICON = "rightButtonIcon";
    public static final String KEY_RIGHT_BUTTON_ICON_SCROLL = "rightButtonIconScroll";
    public static final String KEY_RIGHT_BUTTON_CALLBACK = "rightButtonCallback";

    /**
     * Fields hold defaults (false, null, 0) until a setter runs; only a setter adds the matching
     * JSON entry, so an unset field has no key.
     */
    private boolean hidden;
    private String title;
    private boolean titleHiddenTransparent;
    /** 0 dark title text, 1 white title text (transparent bars). */
    private int titleType;
    /** 0 default, 1 transparent, 2 gradient on scroll. */
    private int navigationBarType;
    /** 0 dark status bar text, 1 light. */
    private int statusBarType;
    /** 0 dark back arrow, 1 white back arrow. */
    private int leftButtonType;
    private String leftButtonCallback;
    private boolean rightButtonHidden;
    /** -1 means not set: the menu view is left as it is. */
    private int rightButtonOption = -1;
    private String rightButtonText;
    private int rightButtonTextType;
    private String rightButtonIcon;
    private String rightButtonIconScroll;
    private String rightButtonCallback;

    /**
     * Starts with no JSON entries at all; the -1 default of rightButtonOption is not written as a
     * key until its setter runs.
     */
    public TitleBarConfig() {
    }

    /**
     * Copies every known key present in configData into this config, leaving the others as they
     * were. A null argument changes nothing.
     */
    public void parseConfig(JSONObject configData) {
        if (configData == null) {
            return;
        }
        // Each key is read only when present, so an absent key keeps whatever earlier parses or
        // setters stored.
        if (configData.has(KEY_HIDDEN)) {
            setHidden(readBoolean(configData, KEY_HIDDEN));
        }
        if (configData.has(KEY_TITLE)) {
            // optString turns a non-string value into its text, so a number 5 becomes "5".
            setTitle(configData.optString(KEY_TITLE));
        }
        if (configData.has(KEY_TITLE_HIDDEN_TRANSPARENT)) {
            setTitleHiddenTransparent(readBoolean(configData, KEY_TITLE_HIDDEN_TRANSPARENT));
        }
        if (configData.has(KEY_TITLE_TYPE)) {
            // optInt coerces numeric strings and truncates decimals, so "2.7" gives 2; a value
            // that is not a number, such as "abc", gives 0.
            setTitleType(configData.optInt(KEY_TITLE_TYPE));
        }
        if (configData.has(KEY_NAVIGATION_BAR_TYPE)) {
            setNavigationBarType(configData.optInt(KEY_NAVIGATION_BAR_TYPE));
        }
        if (configData.has(KEY_STATUS_BAR_TYPE)) {
            setStatusBarType(configData.optInt(KEY_STATUS_BAR_TYPE));
        }
        if (configData.has(KEY_LEFT_BUTTON_TYPE)) {
            setLeftButtonType(configData.optInt(KEY_LEFT_BUTTON_TYPE));
        }
        if (configData.has(KEY_LEFT_BUTTON_CALLBACK)) {
            setLeftButtonCallback(configData.optString(KEY_LEFT_BUTTON_CALLBACK));
        }
        if (configData.has(KEY_RIGHT_BUTTON_HIDDEN)) {
            setRightButtonHidden(readBoolean(configData, KEY_RIGHT_BUTTON_HIDDEN));
        }
        if (configData.has(KEY_RIGHT_BUTTON_OPTION)) {
            // Unlike the other ints, an unreadable value falls back to -1, the not-set value,
            // rather than 0; the key is still written, holding -1.
            setRightButtonOption(configData.optInt(KEY_RIGHT_BUTTON_OPTION, -1));
        }
        if (configData.has(KEY_RIGHT_BUTTON_TEXT)) {
            setRightButtonText(configData.optString(KEY_RIGHT_BUTTON_TEXT));
        }
        if (configData.has(KEY_RIGHT_BUTTON_TEXT_TYPE)) {
            setRightButtonTextType(configData.optInt(KEY_RIGHT_BUTTON_TEXT_TYPE));
        }
        if (configData.has(KEY_RIGHT_BUTTON_ICON)) {
            setRightButtonIcon(configData.optString(KEY_RIGHT_BUTTON_ICON));
        }
        if (configData.has(KEY_RIGHT_BUTTON_ICON_SCROLL)) {
            setRightButtonIconScroll(configData.optString(KEY_RIGHT_BUTTON_ICON_SCROLL));
        }
        if (configData.has(KEY_RIGHT_BUTTON_CALLBACK)) {
            setRightButtonCallback(configData.optString(KEY_RIGHT_BUTTON_CALLBACK));
        }
    }

    /** Pages send booleans as true/false or as 1/0. */
    private static boolean readBoolean(JSONObject data, String key) {
        // opt returns the raw value, so a JSON boolean, a number and anything else each take their
        // own branch.
        Object value = data.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, so 1 and 2 both give true; 0.5 truncates to 0 and is
            // false.
            return ((Number) value).intValue() != 0;
        }
        // Other values are compared by their text: "TRUE" and "1" give true, while "yes", "0" or
        // JSON null give false.
        return "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
    }

    /**
     * put with a null value removes the key instead of storing it, so setting a String field to
     * null drops its entry from the JSON view.
     */
    private void putQuietly(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            // The typed field has already been assigned before this runs, so after a failure the
            // getter and the JSON entry disagree.
            e.printStackTrace();
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Writing the field and the key together keeps the getters and the JSON view in step; put
        // replaces any earlier entry for the key.
        putQuietly(KEY_HIDDEN, hidden);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title removes the "title" key through putQuietly, so a later merge of this object
        // no longer carries a title at all.
        putQuietly(KEY_TITLE, title);
    }

    public boolean isTitleHiddenTransparent() {
        return titleHiddenTransparent;
    }

    public void setTitleHiddenTransparent(boolean titleHiddenTransparent) {
        this.titleHiddenTransparent = titleHiddenTransparent;
        putQuietly(KEY_TITLE_HIDDEN_TRANSPARENT, titleHiddenTransparent);
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
        putQuietly(KEY_TITLE_TYPE, titleType);
    }

    public int getNavigationBarType() {
        return navigationBarType;
    }

    public void setNavigationBarType(int navigationBarType) {
        this.navigationBarType = navigationBarType;
        putQuietly(KEY_NAVIGATION_BAR_TYPE, navigationBarType);
    }

    public int getStatusBarType() {
        return statusBarType;
    }

    public void setStatusBarType(int statusBarType) {
        this.statusBarType = statusBarType;
        putQuietly(KEY_STATUS_BAR_TYPE, statusBarType);
    }

    public int getLeftButtonType() {
        return leftButtonType;
    }

    public void setLeftButtonType(int leftButtonType) {
        this.leftButtonType = leftButtonType;
        putQuietly(KEY_LEFT_BUTTON_TYPE, leftButtonType);
    }

    public String getLeftButtonCallback() {
        return leftButtonCallback;
    }

    public void setLeftButtonCallback(String leftButtonCallback) {
        this.leftButtonCallback = leftButtonCallback;
        putQuietly(KEY_LEFT_BUTTON_CALLBACK, leftButtonCallback);
    }

    public boolean isRightButtonHidden() {
        return rightButtonHidden;
    }

    public void setRightButtonHidden(boolean rightButtonHidden) {
        this.rightButtonHidden = rightButtonHidden;
        putQuietly(KEY_RIGHT_BUTTON_HIDDEN, rightButtonHidden);
    }

    public int getRightButtonOption() {
        return rightButtonOption;
    }

    public void setRightButtonOption(int rightButtonOption) {
        this.rightButtonOption = rightButtonOption;
        // The entry is written even for -1, so a builder that sets -1 still produces a
        // rightButtonOption key.
        putQuietly(KEY_RIGHT_BUTTON_OPTION, rightButtonOption);
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        putQuietly(KEY_RIGHT_BUTTON_TEXT, rightButtonText);
    }

    public int getRightButtonTextType() {
        return rightButtonTextType;
    }

    public void setRightButtonTextType(int rightButtonTextType) {
        this.rightButtonTextType = rightButtonTextType;
        putQuietly(KEY_RIGHT_BUTTON_TEXT_TYPE, rightButtonTextType);
    }

    public String getRightButtonIcon() {
        return rightButtonIcon;
    }

    public void setRightButtonIcon(String rightButtonIcon) {
        this.rightButtonIcon = rightButtonIcon;
        putQuietly(KEY_RIGHT_BUTTON_ICON, rightButtonIcon);
    }

    public String getRightButtonIconScroll() {
        return rightButtonIconScroll;
    }

    public void setRightButtonIconScroll(String rightButtonIconScroll) {
        this.rightButtonIconScroll = rightButtonIconScroll;
        putQuietly(KEY_RIGHT_BUTTON_ICON_SCROLL, rightButtonIconScroll);
    }

    public String getRightButtonCallback() {
        return rightButtonCallback;
    }

    public void setRightButtonCallback(String rightButtonCallback) {
        this.rightButtonCallback = rightButtonCallback;
        putQuietly(KEY_RIGHT_BUTTON_CALLBACK, rightButtonCallback);
    }

    /**
     * Builds a config that holds only the keys that were set, so merging it into a stored config
     * changes nothing else.
     */
    public static class Builder {
        /**
         * Filled in place; build returns this very object, so builder calls made after build still
         * change the config already handed out.
         */
        private final TitleBarConfig config = new TitleBarConfig();

        /**
         * Each builder call delegates to the config setter and adds its key even for defaults such
         * as false or 0, so a merge then overwrites the stored value with that default.
         */
        public Builder setHidden(boolean hidden) {
            config.setHidden(hidden);
            return this;
        }

        /**
         * The builder method has its own name but writes the title key.
         */
        public Builder setTitleText(String title) {
            config.setTitle(title);
            return this;
        }

        public Builder setTitleHiddenTransparent(boolean hidden) {
            config.setTitleHiddenTransparent(hidden);
            return this;
        }

        public Builder setTitleType(int titleType) {
            config.setTitleType(titleType);
            return this;
        }

        public Builder setNavigationBarType(int type) {
            config.setNavigationBarType(type);
            return this;
        }

        public Builder setStatusBarType(int type) {
            config.setStatusBarType(type);
            return this;
        }

        public Builder setLeftButtonType(int type) {
            config.setLeftButtonType(type);
            return this;
        }

        public Builder setLeftButtonCallback(String callback) {
            config.setLeftButtonCallback(callback);
            return this;
        }

        public Builder setRightButtonHidden(boolean hidden) {
            config.setRightButtonHidden(hidden);
            return this;
        }

        public Builder setRightButtonOption(int option) {
            config.setRightButtonOption(option);
            return this;
        }

        public Builder setRightButtonText(String text) {
            config.setRightButtonText(text);
            return this;
        }

        public Builder setRightButtonTextType(int type) {
            config.setRightButtonTextType(type);
            return this;
        }

        /** An empty icon url is ignored, so the text or menu decides the right side. */
        public Builder setRightButtonIcon(String icon) {
            // TextUtils.isEmpty treats null and "" alike, so neither adds a rightButtonIcon key,
            // and a stored icon stays as it was when this result is merged.
            if (!TextUtils.isEmpty(icon)) {
                config.setRightButtonIcon(icon);
            }
            return this;
        }

        public Builder setRightButtonIconScroll(String icon) {
            // Same filter for the icon used in the scrolled state.
            if (!TextUtils.isEmpty(icon)) {
                config.setRightButtonIconScroll(icon);
            }
            return this;
        }

        public Builder setRightButtonCallback(String callback) {
            config.setRightButtonCallback(callback);
            return this;
        }

        /**
         * Returns the shared instance itself, not a copy.
         */
        public TitleBarConfig build() {
            return config;
        }
    }
}
