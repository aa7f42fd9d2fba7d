/*
 * Mutable bean describing one bottom-bar tab; every getter returns its field as set, with no
 * validation. Each icon can be supplied two ways side by side, as an int resource id and as a
 * String asset-directory path, for both the checked and unchecked state. Which of the two is used
 * is decided by the code that reads this object, not here. buryInfo and itemInfo are typed Object,
 * so readers must cast them to whatever the producer stored.
 */
package com.evrirex.common.entity;

/**
 * One tab of the bottom bar of the home page: title, icons (resource or animation asset folder) in both states, colours and an optional operation icon shown between start and end time.
 */
public class BottomItemEntity {
    /**
     * type, key, itemId, itemType and style are separate ints with no constants or checks here.
     * All default to 0, so a tab built without setting them cannot be told apart by these fields
     * from one whose value really is 0.
     */
    private int type;
    private int key;
    private int itemId;
    private int itemType;
    private int style;
    /**
     * Resource ids default to 0 when unset, and Android never assigns 0 as a valid resource id, so
     * 0 here means no resource was given.
     */
    private int checkedIconResId;
    private int uncheckedIconResId;
    private int checkedTitleColor;
    private int uncheckedTitleColor;
    private int iconSize;
    private int titleSize;
    private String title;
    /**
     * The three asset-directory paths are null by default, which is what a tab set up only with
     * resource ids leaves them as.
     */
    private String checkedIconAssertDir;
    private String uncheckedIconAssertDir;
    private String infinityIconAssertDir;
    private String operationIconUrl;
    private String scheme;
    /**
     * Any payload fits this field, and it is null when unset. A reader casting it to a concrete
     * type gets ClassCastException if the producer stored something else.
     */
    private Object buryInfo;
    /**
     * Both flags are independent and false by default, and nothing here stops
     * hideInfinityIconWhenChecked from being true while showInfinityIcon is false.
     */
    private boolean showInfinityIcon;
    private boolean hideInfinityIconWhenChecked;
    /**
     * Both bounds default to 0. No check here orders them or ties them to operationIconUrl being
     * set.
     */
    private long startTime;
    private long endTime;
    private Object itemInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCheckedIconResId() {
        return checkedIconResId;
    }

    public void setCheckedIconResId(int checkedIconResId) {
        this.checkedIconResId = checkedIconResId;
    }

    public int getUncheckedIconResId() {
        return uncheckedIconResId;
    }

    public void setUncheckedIconResId(int uncheckedIconResId) {
        this.uncheckedIconResId = uncheckedIconResId;
    }

    public int getCheckedTitleColor() {
        return checkedTitleColor;
    }

    public void setCheckedTitleColor(int checkedTitleColor) {
        this.checkedTitleColor = checkedTitleColor;
    }

    public int getUncheckedTitleColor() {
        return uncheckedTitleColor;
    }

    public void setUncheckedTitleColor(int uncheckedTitleColor) {
        this.uncheckedTitleColor = uncheckedTitleColor;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckedIconAssertDir() {
        return checkedIconAssertDir;
    }

    public void setCheckedIconAssertDir(String checkedIconAssertDir) {
        this.checkedIconAssertDir = checkedIconAssertDir;
    }

    public String getUncheckedIconAssertDir() {
        return uncheckedIconAssertDir;
    }

    public void setUncheckedIconAssertDir(String uncheckedIconAssertDir) {
        this.uncheckedIconAssertDir = uncheckedIconAssertDir;
    }

    public String getInfinityIconAssertDir() {
        return infinityIconAssertDir;
    }

    public void setInfinityIconAssertDir(String infinityIconAssertDir) {
        this.infinityIconAssertDir = infinityIconAssertDir;
    }

    public String getOperationIconUrl() {
        return operationIconUrl;
    }

    public void setOperationIconUrl(String operationIconUrl) {
        this.operationIconUrl = operationIconUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Object getBuryInfo() {
        return buryInfo;
    }

    public void setBuryInfo(Object buryInfo) {
        this.buryInfo = buryInfo;
    }

    public boolean isShowInfinityIcon() {
        return showInfinityIcon;
    }

    public void setShowInfinityIcon(boolean showInfinityIcon) {
        this.showInfinityIcon = showInfinityIcon;
    }

    public boolean isHideInfinityIconWhenChecked() {
        return hideInfinityIconWhenChecked;
    }

    public void setHideInfinityIconWhenChecked(boolean hideInfinityIconWhenChecked) {
        this.hideInfinityIconWhenChecked = hideInfinityIconWhenChecked;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Object getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(Object itemInfo) {
        this.itemInfo = itemInfo;
    }

}
