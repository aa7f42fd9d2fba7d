/*
 * A mutable holder for the content of one share request: title, link, images, a local file payload
 * and mini program details. It moves between components either as an Android Parcel or through
 * Java serialization. The link and business card setters store the value returned by
 * AppBaseInfo.uaCheck, not the raw argument. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, and CREATOR rebuilds an instance from that stream. Fields not
 * set keep the defaults given at their declaration: shareScene 31, isNeedPreView 1, imageScaleType
 * CENTER_CROP and 0 for the rest.
 */
package com.evrirex.lib.share.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.evrirex.lib.framework.config.AppBaseInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * For Java serialization every non-transient field is written, including the map, whose declared
 * type HashMap is itself Serializable. The Parcel path covers only the fields listed in
 * writeToParcel.
 */
public class ShareEntity implements Parcelable, Serializable {
    private int shareType;
    private String title;
    private String url;
    private String description;
    private String tip;
    /**
     * This default holds only until setShareScene is called or an instance is rebuilt from a
     * Parcel, which overwrites it with the sender's value.
     */
    private int shareScene = 31;
    private String agentKey;
    private int businessId;
    private boolean oneKeyShare;
    private boolean inlayFlag;
    private String imgUrl;
    private String saveImageTitle;
    private String imageLocalPath;
    // 是否需要预览后分享：1、预览，0、不需要预览
    private int isNeedPreView = 1;
    private String extraParam;
    //小程序原始id(wx开头)
    private String wxMiniId;
    //小程序路径（穿透参数等）
    private String wxMiniPath;
    //小程序跳转目标类型 0：正式版,1：测试版,2：体验版    见MiniProgramType
    private int wxMiniProgramType;
    //小程序页面缩略图
    private String wxMiniPageThumbImageUrl;

    private String businessCardUrl;//网站名片URL 分享时用

    private String buryInfo;

    private String fileName;//文件分享名称

    private String fileType;

    //文件内容
    private String fileData;
    private String viewTitle;
    //文件分享标题不显示
    private boolean titleVisibility;
    /**
     * Declared as HashMap rather than Map so that writeSerializable and the cast on reading both
     * work. The getter returns this same instance, so a caller who changes the returned map also
     * changes the entity.
     */
    private HashMap<String, String> mapUmsParam;

    /**
     * Kept as the enum constant's name, for example "CENTER_CROP", so it can travel as a plain
     * string through writeString and readString.
     */
    private String imageScaleType = ImageView.ScaleType.CENTER_CROP.name();

    //默认图片资源
    private int defaultThumbDrawableId = 0;
    //小程序图标
    private String iconUrl;
    //三方平台ID
    private String externalId;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBuryInfo() {
        return buryInfo;
    }

    public void setBuryInfo(String buryInfo) {
        this.buryInfo = buryInfo;
    }

    public String getBusinessCardUrl() {
        return businessCardUrl;
    }

    public void setBusinessCardUrl(String businessCardUrl) {
        // The stored value is whatever uaCheck returns, so getBusinessCardUrl may differ from the
        // argument. The Parcel constructor assigns the field directly, so a restored value is not
        // passed through uaCheck a second time.
        this.businessCardUrl = AppBaseInfo.uaCheck(businessCardUrl);
    }

    public boolean isTitleVisibility() {
        return titleVisibility;
    }

    public void setTitleVisibility(boolean titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Same handling as the business card link: the getter returns the uaCheck result, and
        // restoring from a Parcel bypasses this setter.
        this.url = AppBaseInfo.uaCheck(url);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getAgentKey() {
        return agentKey;
    }

    public void setAgentKey(String agentKey) {
        this.agentKey = agentKey;
    }

    public int getShareScene() {
        return shareScene;
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public HashMap<String, String> getMapUmsParam() {
        return mapUmsParam;
    }

    public void setMapUmsParam(HashMap<String, String> mapUmsParam) {
        this.mapUmsParam = mapUmsParam;
    }

    public String getSaveImageTitle() {
        return saveImageTitle;
    }

    public void setSaveImageTitle(String saveImageTitle) {
        this.saveImageTitle = saveImageTitle;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public boolean isOneKeyShare() {
        return oneKeyShare;
    }

    public void setOneKeyShare(boolean oneKeyShare) {
        this.oneKeyShare = oneKeyShare;
    }

    public int getIsNeedPreView() {
        return isNeedPreView;
    }

    public void setIsNeedPreView(int isNeedPreView) {
        this.isNeedPreView = isNeedPreView;
    }

    public boolean isInlayFlag() {
        return inlayFlag;
    }

    public void setInlayFlag(boolean inlayFlag) {
        this.inlayFlag = inlayFlag;
    }

    public String getWxMiniId() {
        return wxMiniId;
    }

    public void setWxMiniId(String wxMiniId) {
        this.wxMiniId = wxMiniId;
    }

    public String getWxMiniPath() {
        return wxMiniPath;
    }

    public void setWxMiniPath(String wxMiniPath) {
        this.wxMiniPath = wxMiniPath;
    }

    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }



    public int getWxMiniProgramType() {
        return wxMiniProgramType;
    }

    public void setWxMiniProgramType(int wxMiniProgramType) {
        this.wxMiniProgramType = wxMiniProgramType;
    }

    public String getWxMiniPageThumbImageUrl() {
        return wxMiniPageThumbImageUrl;
    }

    public void setWxMiniPageThumbImageUrl(String wxMiniPageThumbImageUrl) {
        this.wxMiniPageThumbImageUrl = wxMiniPageThumbImageUrl;
    }



    public int getDefaultThumbDrawableId() {
        return defaultThumbDrawableId;
    }

    public void setDefaultThumbDrawableId(int defaultThumbDrawableId) {
        this.defaultThumbDrawableId = defaultThumbDrawableId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public boolean isHideJumpDialog() {
        return isHideJumpDialog;
    }

    public void setHideJumpDialog(boolean hideJumpDialog) {
        isHideJumpDialog = hideJumpDialog;
    }

    /**
     * Declared after its accessors, and written last in the Parcel stream, so it must also be read
     * last.
     */
    private boolean isHideJumpDialog;

    /**
     * Leaves every field at its declared default; callers fill it through the setters.
     */
    public ShareEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives, strings and a serialized map are written, with no
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // New fields must be appended at the same position here and in the Parcel constructor.
        // buryInfo, fileName, fileType, fileData, viewTitle and titleVisibility are written just
        // before isHideJumpDialog, so they survive parcelling as well as Java serialization.
        dest.writeInt(this.shareType);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.tip);
        dest.writeString(this.agentKey);
        dest.writeInt(this.shareScene);
        dest.writeInt(this.businessId);
        // A boolean is written as byte 1 or 0 and read back as "not equal to 0", so any non-zero
        // byte counts as true.
        dest.writeByte(this.oneKeyShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inlayFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgUrl);
        dest.writeString(this.saveImageTitle);
        dest.writeString(this.imageLocalPath);
        dest.writeInt(this.isNeedPreView);
        dest.writeString(this.extraParam);
        dest.writeString(this.wxMiniId);
        dest.writeString(this.wxMiniPath);
        dest.writeInt(this.wxMiniProgramType);
        dest.writeString(this.wxMiniPageThumbImageUrl);
        // The map goes through Java serialization inside the Parcel, which is why its key and
        // value types must stay Serializable.
        dest.writeSerializable(this.mapUmsParam);
        dest.writeString(this.businessCardUrl);
        dest.writeInt(this.defaultThumbDrawableId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.imageScaleType);
        dest.writeString(this.externalId);
        dest.writeString(this.buryInfo);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeString(this.fileData);
        dest.writeString(this.viewTitle);
        dest.writeByte(this.titleVisibility ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHideJumpDialog ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it. If one read is skipped or
     * reordered, every later field takes the bytes meant for its neighbour. For example, reading
     * an int where a string was written throws off all the fields after it.
     */
    protected ShareEntity(Parcel in) {
        this.shareType = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.tip = in.readString();
        this.agentKey = in.readString();
        this.shareScene = in.readInt();
        this.businessId = in.readInt();
        this.oneKeyShare = in.readByte() != 0;
        this.inlayFlag = in.readByte() != 0;
        this.imgUrl = in.readString();
        this.saveImageTitle = in.readString();
        this.imageLocalPath = in.readString();
        this.isNeedPreView = in.readInt();
        this.extraParam = in.readString();
        this.wxMiniId = in.readString();
        this.wxMiniPath = in.readString();
        this.wxMiniProgramType = in.readInt();
        this.wxMiniPageThumbImageUrl = in.readString();
        // The cast is unchecked: the Parcel only holds a Serializable, and the HashMap type is
        // assumed from the matching write.
        this.mapUmsParam = (HashMap<String, String>) in.readSerializable();
        this.businessCardUrl = in.readString();
        this.defaultThumbDrawableId = in.readInt();
        this.iconUrl = in.readString();
        this.imageScaleType = in.readString();
        this.externalId = in.readString();
        this.buryInfo = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.fileData = in.readString();
        this.viewTitle = in.readString();
        this.titleVisibility = in.readByte() != 0;
        this.isHideJumpDialog = in.readByte() != 0;
    }

    //定义静态的Creator类域CREATOR域， CREATOR 必须为CREATOR
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        //when we reload the object,
        //we need recreate the object by this CREATOR
        public ShareEntity createFromParcel(Parcel source) {
            // Rebuilds the entity through the protected Parcel constructor, which is the only path
            // that reads the stream.
            return new ShareEntity(source);
        }

        // Returns an array of nulls of the requested size, for the Parcelable array machinery to
        // fill.
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    /**
     * Values for wxMiniProgramType. That field defaults to 0, which equals RELEASE when no type is
     * set.
     */
    public interface MiniProgramType {
        //正式版
        int RELEASE = 0;
        //测试版
        int TEST = 1;
        //预览版
        int PREVIEW = 2;
    }
}
