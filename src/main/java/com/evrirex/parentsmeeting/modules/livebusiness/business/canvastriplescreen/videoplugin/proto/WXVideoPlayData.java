package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.Objects;

/**
 * Holder for the video message, its read interface and its action enum; it is never instantiated.
 */
public final class WXVideoPlayData {
  private WXVideoPlayData() {}
  /**
   * No extensions are declared here, so nothing is added to the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Immutable message for one video action. It carries what to do (type), which video (url), a
   * play time, the display rectangle (x, y, width, height), volume and a version. Instances come
   * from Builder or the parse methods.
   */
  public  static final class WXVideoData extends
      com.google.protobuf.GeneratedMessageLite<
          WXVideoData, WXVideoData.Builder> implements
      WXVideoDataOrBuilder {
    private WXVideoData() {
      // url_ starts non-null, so the emptiness checks never meet null.
      url_ = "";
    }
    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * <code>WXVideoActionType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <code>WXVideoActionType type = 1;</code>
     * @return The type.
     */
    @Override
    public WXVideoActionType getType() {
      // Numbers forNumber does not map, including ones read off the wire, come back as
      // UNRECOGNIZED. getTypeValue still returns the raw number.
      WXVideoActionType result = WXVideoActionType.forNumber(type_);
      return result == null ? WXVideoActionType.UNRECOGNIZED : result;
    }
    /**
     * <code>WXVideoActionType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     */
    private void setTypeValue(int value) {
        type_ = value;
    }
    /**
     * <code>WXVideoActionType type = 1;</code>
     * @param value The type to set.
     */
    private void setType(WXVideoActionType value) {
      // A null type is rejected here, before type_ is touched.
      Objects.requireNonNull(value);
      type_ = value.getNumber();

    }
    /**
     * <code>WXVideoActionType type = 1;</code>
     */
    private void clearType() {

      type_ = 0;
    }

    public static final int URL_FIELD_NUMBER = 2;
    private String url_;
    /**
     * <pre>
     *输入视频地址
     * </pre>
     *
     * <code>string url = 2;</code>
     * @return The url.
     */
    @Override
    public String getUrl() {
      return url_;
    }
    /**
     * <pre>
     *输入视频地址
     * </pre>
     *
     * <code>string url = 2;</code>
     * @return The bytes for url.
     */
    @Override
    public com.google.protobuf.ByteString
        getUrlBytes() {
      // A new ByteString is encoded from url_ on every call, so repeated reads pay the encoding
      // each time.
      return com.google.protobuf.ByteString.copyFromUtf8(url_);
    }
    /**
     * <pre>
     *输入视频地址
     * </pre>
     *
     * <code>string url = 2;</code>
     * @param value The url to set.
     */
    private void setUrl(
        String value) {
      // A null url is rejected. This keeps url_ non-null for the isEmpty checks in writeTo and
      // getSerializedSize.
      Objects.requireNonNull(value);

      url_ = value;
    }
    /**
     * <pre>
     *输入视频地址
     * </pre>
     *
     * <code>string url = 2;</code>
     */
    private void clearUrl() {

      // Resets to the default instance's url, the value the constructor sets. A cleared url is
      // then left out of the output again.
      url_ = getDefaultInstance().getUrl();
    }
    /**
     * <pre>
     *输入视频地址
     * </pre>
     *
     * <code>string url = 2;</code>
     * @param value The bytes for url to set.
     */
    private void setUrlBytes(
        com.google.protobuf.ByteString value) {
      Objects.requireNonNull(value);
      // Non-UTF-8 bytes are rejected before url_ changes, the same rule the parser applies to
      // field 2.
      checkByteStringIsUtf8(value);

      url_ = value.toStringUtf8();

    }

    public static final int TIME_FIELD_NUMBER = 3;
    private int time_;
    /**
     * <pre>
     *视频播放时间
     * </pre>
     *
     * <code>int32 time = 3;</code>
     * @return The time.
     */
    @Override
    public int getTime() {
      return time_;
    }
    /**
     * <pre>
     *视频播放时间
     * </pre>
     *
     * <code>int32 time = 3;</code>
     * @param value The time to set.
     */
    private void setTime(int value) {

      time_ = value;
    }
    /**
     * <pre>
     *视频播放时间
     * </pre>
     *
     * <code>int32 time = 3;</code>
     */
    private void clearTime() {

      time_ = 0;
    }

    public static final int X_FIELD_NUMBER = 4;
    private float x_;
    /**
     * <pre>
     *	x水平位置
     * </pre>
     *
     * <code>float x = 4;</code>
     * @return The x.
     */
    @Override
    public float getX() {
      return x_;
    }
    /**
     * <pre>
     *	x水平位置
     * </pre>
     *
     * <code>float x = 4;</code>
     * @param value The x to set.
     */
    private void setX(float value) {

      x_ = value;
    }
    /**
     * <pre>
     *	x水平位置
     * </pre>
     *
     * <code>float x = 4;</code>
     */
    private void clearX() {

      x_ = 0F;
    }

    public static final int Y_FIELD_NUMBER = 5;
    private float y_;
    /**
     * <pre>
     *y垂直位置
     * </pre>
     *
     * <code>float y = 5;</code>
     * @return The y.
     */
    @Override
    public float getY() {
      return y_;
    }
    /**
     * <pre>
     *y垂直位置
     * </pre>
     *
     * <code>float y = 5;</code>
     * @param value The y to set.
     */
    private void setY(float value) {

      y_ = value;
    }
    /**
     * <pre>
     *y垂直位置
     * </pre>
     *
     * <code>float y = 5;</code>
     */
    private void clearY() {

      y_ = 0F;
    }

    public static final int WIDTH_FIELD_NUMBER = 6;
    private float width_;
    /**
     * <pre>
     *视频展示宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     * @return The width.
     */
    @Override
    public float getWidth() {
      return width_;
    }
    /**
     * <pre>
     *视频展示宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     * @param value The width to set.
     */
    private void setWidth(float value) {

      width_ = value;
    }
    /**
     * <pre>
     *视频展示宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     */
    private void clearWidth() {

      width_ = 0F;
    }

    public static final int HEIGHT_FIELD_NUMBER = 7;
    private float height_;
    /**
     * <pre>
     *视频展示高度
     * </pre>
     *
     * <code>float height = 7;</code>
     * @return The height.
     */
    @Override
    public float getHeight() {
      return height_;
    }
    /**
     * <pre>
     *视频展示高度
     * </pre>
     *
     * <code>float height = 7;</code>
     * @param value The height to set.
     */
    private void setHeight(float value) {

      height_ = value;
    }
    /**
     * <pre>
     *视频展示高度
     * </pre>
     *
     * <code>float height = 7;</code>
     */
    private void clearHeight() {

      height_ = 0F;
    }

    public static final int VOLUME_FIELD_NUMBER = 8;
    private float volume_;
    /**
     * <pre>
     *视频声音
     * </pre>
     *
     * <code>float volume = 8;</code>
     * @return The volume.
     */
    @Override
    public float getVolume() {
      return volume_;
    }
    /**
     * <pre>
     *视频声音
     * </pre>
     *
     * <code>float volume = 8;</code>
     * @param value The volume to set.
     */
    private void setVolume(float value) {

      volume_ = value;
    }
    /**
     * <pre>
     *视频声音
     * </pre>
     *
     * <code>float volume = 8;</code>
     */
    private void clearVolume() {

      volume_ = 0F;
    }

    public static final int VERSION_FIELD_NUMBER = 9;
    private float version_;
    /**
     * <pre>
     *	玩法版本 默认为0
     * </pre>
     *
     * <code>float version = 9;</code>
     * @return The version.
     */
    @Override
    public float getVersion() {
      return version_;
    }
    /**
     * <pre>
     *	玩法版本 默认为0
     * </pre>
     *
     * <code>float version = 9;</code>
     * @param value The version to set.
     */
    private void setVersion(float value) {

      version_ = value;
    }
    /**
     * <pre>
     *	玩法版本 默认为0
     * </pre>
     *
     * <code>float version = 9;</code>
     */
    private void clearVersion() {

      version_ = 0F;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Every field is skipped while it holds its default: zero, an empty url, or
      // WXVideoActionPlay, whose number is 0. A message with nothing set writes zero bytes. Fields
      // go out in ascending number order. These conditions must stay identical to those in
      // getSerializedSize, or the cached size will not match the bytes written.
      if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
        output.writeEnum(1, type_);
      }
      if (!url_.isEmpty()) {
        output.writeString(2, getUrl());
      }
      if (time_ != 0) {
        output.writeInt32(3, time_);
      }
      // In Java -0.0F == 0F, so a negative zero is dropped and reads back as 0. NaN is not equal
      // to 0 and is written.
      if (x_ != 0F) {
        output.writeFloat(4, x_);
      }
      if (y_ != 0F) {
        output.writeFloat(5, y_);
      }
      if (width_ != 0F) {
        output.writeFloat(6, width_);
      }
      if (height_ != 0F) {
        output.writeFloat(7, height_);
      }
      if (volume_ != 0F) {
        output.writeFloat(8, volume_);
      }
      if (version_ != 0F) {
        output.writeFloat(9, version_);
      }
    }

    @Override
    public int getSerializedSize() {
      // The size is cached after the first call, with -1 meaning not yet computed. This relies on
      // the message not changing once measured. Setters here are private and reached only through
      // the Builder, which calls copyOnWrite first.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
        // Example: type 3 costs 2 bytes, one tag byte and one value byte.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, type_);
      }
      if (!url_.isEmpty()) {
        // Example: a 10-character ASCII url costs 12 bytes: tag, one length byte, then the ten
        // bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getUrl());
      }
      if (time_ != 0) {
        // Example: time 100 costs 2 bytes. A negative time is sign-extended to a ten-byte varint,
        // so it costs 11 bytes with its tag.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, time_);
      }
      if (x_ != 0F) {
        // Each float costs 5 bytes: one tag byte and four value bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, x_);
      }
      if (y_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(5, y_);
      }
      if (width_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(6, width_);
      }
      if (height_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(7, height_);
      }
      if (volume_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(8, volume_);
      }
      if (version_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(9, version_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static WXVideoData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXVideoData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WXVideoData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXVideoData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WXVideoData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXVideoData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message.
     */
    public static WXVideoData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WXVideoData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WXVideoData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXVideoData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * The prototype is merged onto the default, so only its non-default fields carry over. If all
     * its fields are at their defaults, the result equals newBuilder().
     */
    public static Builder newBuilder(WXVideoData prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Writes go to the builder's own copy of the message, and every setter returns the builder for
     * chaining.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WXVideoData, Builder> implements
        WXVideoDataOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.proto.WXVideoPlayData.WXVideoData.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>WXVideoActionType type = 1;</code>
       * @return The enum numeric value on the wire for type.
       */
      @Override
      public int getTypeValue() {
        return instance.getTypeValue();
      }
      /**
       * <code>WXVideoActionType type = 1;</code>
       * @param value The enum numeric value on the wire for type to set.
       * @return This builder for chaining.
       */
      public Builder setTypeValue(int value) {
        // copyOnWrite gives the builder its own instance before the change. Messages already
        // returned by build() are not altered by later setter calls.
        copyOnWrite();
        instance.setTypeValue(value);
        return this;
      }
      /**
       * <code>WXVideoActionType type = 1;</code>
       * @return The type.
       */
      @Override
      public WXVideoActionType getType() {
        return instance.getType();
      }
      /**
       * <code>WXVideoActionType type = 1;</code>
       * @param value The type to set.
       * @return This builder for chaining.
       */
      public Builder setType(WXVideoActionType value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>WXVideoActionType type = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @return The url.
       */
      @Override
      public String getUrl() {
        return instance.getUrl();
      }
      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @return The bytes for url.
       */
      @Override
      public com.google.protobuf.ByteString
          getUrlBytes() {
        return instance.getUrlBytes();
      }
      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @param value The url to set.
       * @return This builder for chaining.
       */
      public Builder setUrl(
          String value) {
        copyOnWrite();
        instance.setUrl(value);
        return this;
      }
      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearUrl() {
        copyOnWrite();
        instance.clearUrl();
        return this;
      }
      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @param value The bytes for url to set.
       * @return This builder for chaining.
       */
      public Builder setUrlBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setUrlBytes(value);
        return this;
      }

      /**
       * <pre>
       *视频播放时间
       * </pre>
       *
       * <code>int32 time = 3;</code>
       * @return The time.
       */
      @Override
      public int getTime() {
        return instance.getTime();
      }
      /**
       * <pre>
       *视频播放时间
       * </pre>
       *
       * <code>int32 time = 3;</code>
       * @param value The time to set.
       * @return This builder for chaining.
       */
      public Builder setTime(int value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      /**
       * <pre>
       *视频播放时间
       * </pre>
       *
       * <code>int32 time = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }

      /**
       * <pre>
       *	x水平位置
       * </pre>
       *
       * <code>float x = 4;</code>
       * @return The x.
       */
      @Override
      public float getX() {
        return instance.getX();
      }
      /**
       * <pre>
       *	x水平位置
       * </pre>
       *
       * <code>float x = 4;</code>
       * @param value The x to set.
       * @return This builder for chaining.
       */
      public Builder setX(float value) {
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      /**
       * <pre>
       *	x水平位置
       * </pre>
       *
       * <code>float x = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <pre>
       *y垂直位置
       * </pre>
       *
       * <code>float y = 5;</code>
       * @return The y.
       */
      @Override
      public float getY() {
        return instance.getY();
      }
      /**
       * <pre>
       *y垂直位置
       * </pre>
       *
       * <code>float y = 5;</code>
       * @param value The y to set.
       * @return This builder for chaining.
       */
      public Builder setY(float value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <pre>
       *y垂直位置
       * </pre>
       *
       * <code>float y = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }

      /**
       * <pre>
       *视频展示宽度
       * </pre>
       *
       * <code>float width = 6;</code>
       * @return The width.
       */
      @Override
      public float getWidth() {
        return instance.getWidth();
      }
      /**
       * <pre>
       *视频展示宽度
       * </pre>
       *
       * <code>float width = 6;</code>
       * @param value The width to set.
       * @return This builder for chaining.
       */
      public Builder setWidth(float value) {
        copyOnWrite();
        instance.setWidth(value);
        return this;
      }
      /**
       * <pre>
       *视频展示宽度
       * </pre>
       *
       * <code>float width = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearWidth() {
        copyOnWrite();
        instance.clearWidth();
        return this;
      }

      /**
       * <pre>
       *视频展示高度
       * </pre>
       *
       * <code>float height = 7;</code>
       * @return The height.
       */
      @Override
      public float getHeight() {
        return instance.getHeight();
      }
      /**
       * <pre>
       *视频展示高度
       * </pre>
       *
       * <code>float height = 7;</code>
       * @param value The height to set.
       * @return This builder for chaining.
       */
      public Builder setHeight(float value) {
        copyOnWrite();
        instance.setHeight(value);
        return this;
      }
      /**
       * <pre>
       *视频展示高度
       * </pre>
       *
       * <code>float height = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearHeight() {
        copyOnWrite();
        instance.clearHeight();
        return this;
      }

      /**
       * <pre>
       *视频声音
       * </pre>
       *
       * <code>float volume = 8;</code>
       * @return The volume.
       */
      @Override
      public float getVolume() {
        return instance.getVolume();
      }
      /**
       * <pre>
       *视频声音
       * </pre>
       *
       * <code>float volume = 8;</code>
       * @param value The volume to set.
       * @return This builder for chaining.
       */
      public Builder setVolume(float value) {
        copyOnWrite();
        instance.setVolume(value);
        return this;
      }
      /**
       * <pre>
       *视频声音
       * </pre>
       *
       * <code>float volume = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearVolume() {
        copyOnWrite();
        instance.clearVolume();
        return this;
      }

      /**
       * <pre>
       *	玩法版本 默认为0
       * </pre>
       *
       * <code>float version = 9;</code>
       * @return The version.
       */
      @Override
      public float getVersion() {
        return instance.getVersion();
      }
      /**
       * <pre>
       *	玩法版本 默认为0
       * </pre>
       *
       * <code>float version = 9;</code>
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public Builder setVersion(float value) {
        copyOnWrite();
        instance.setVersion(value);
        return this;
      }
      /**
       * <pre>
       *	玩法版本 默认为0
       * </pre>
       *
       * <code>float version = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearVersion() {
        copyOnWrite();
        instance.clearVersion();
        return this;
      }
    }
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object visitorOrInput, Object otherOrRegistry) {
      switch (method) {
        // Each case answers one request from the library's base class. NEW_MUTABLE_INSTANCE hands
        // out an empty message for parsing and copying.
        case NEW_MUTABLE_INSTANCE: {
          return new WXVideoData();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // A field of other counts as present only when it differs from its default. Merging
        // therefore never overwrites a value with zero, an empty url or WXVideoActionPlay.
        case VISIT: {
          Visitor visitor = (Visitor) visitorOrInput;
          WXVideoData other = (WXVideoData) otherOrRegistry;
          // type_ is tested against 0, the number of WXVideoActionPlay, matching the check in
          // writeTo.
          type_ = visitor.visitInt(type_ != 0, type_,
              other.type_ != 0, other.type_);
          url_ = visitor.visitString(!url_.isEmpty(), url_,
              !other.url_.isEmpty(), other.url_);
          time_ = visitor.visitInt(time_ != 0, time_,
              other.time_ != 0, other.time_);
          x_ = visitor.visitFloat(x_ != 0F, x_,
              other.x_ != 0F, other.x_);
          y_ = visitor.visitFloat(y_ != 0F, y_,
              other.y_ != 0F, other.y_);
          width_ = visitor.visitFloat(width_ != 0F, width_,
              other.width_ != 0F, other.width_);
          height_ = visitor.visitFloat(height_ != 0F, height_,
              other.height_ != 0F, other.height_);
          volume_ = visitor.visitFloat(volume_ != 0F, volume_,
              other.volume_ != 0F, other.volume_);
          version_ = visitor.visitFloat(version_ != 0F, version_,
              other.version_ != 0F, other.version_);
          if (visitor == GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) visitorOrInput;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) otherOrRegistry;
          try {
            boolean done = false;
            // A field that appears twice keeps the last value read, since each case simply
            // assigns.
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 is what readTag reports at end of input, so a fully consumed buffer ends
                // the loop normally.
                case 0:
                  done = true;
                  break;
                // Unknown tags are skipped, so data with extra fields still parses. skipField
                // returns false on an end-group tag, which ends this message.
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0). The raw number is stored
                // even when forNumber does not know it. An unknown action therefore survives a
                // parse and re-serialize, and shows as UNRECOGNIZED only through getType.
                case 8: {
                  int rawValue = input.readEnum();

                  type_ = rawValue;
                  break;
                }
                // Tag 18 is field 2 as length-delimited (2 << 3 | 2). Bytes that are not valid
                // UTF-8 make the read throw instead of storing a garbled url.
                case 18: {
                  String s = input.readStringRequireUtf8();

                  url_ = s;
                  break;
                }
                case 24: {

                  time_ = input.readInt32();
                  break;
                }
                // Tag 37 is field 4 with fixed32 wire type (4 << 3 | 5). Tags 45, 53, 61, 69 and
                // 77 follow the same rule for fields 5 to 9, each value taking exactly four bytes.
                case 37: {

                  x_ = input.readFloat();
                  break;
                }
                case 45: {

                  y_ = input.readFloat();
                  break;
                }
                case 53: {

                  width_ = input.readFloat();
                  break;
                }
                case 61: {

                  height_ = input.readFloat();
                  break;
                }
                case 69: {

                  volume_ = input.readFloat();
                  break;
                }
                case 77: {

                  version_ = input.readFloat();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached so a caller can see what was read before the
            // failure. The RuntimeException only carries it out of dynamicMethod, which declares
            // no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O errors are turned into the protocol exception type, again carrying the
            // partial message.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // PARSER is volatile, so a thread that sees it non-null also sees a fully built parser.
          // The lock ensures at most one parser is kept.
          if (PARSER == null) {
            synchronized (WXVideoData.class) {
              if (PARSER == null) {
                PARSER =
                    new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    public static WXVideoData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final WXVideoData DEFAULT_INSTANCE;
    static {
      // The shared default is made immutable once, at class load. It backs getDefaultInstance,
      // every parse method and every new builder.
      DEFAULT_INSTANCE = new WXVideoData();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<WXVideoData> PARSER;

    public static com.google.protobuf.Parser<WXVideoData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


    /**
     * Read-only view shared by the message and its Builder.
     */
    public interface WXVideoDataOrBuilder extends
            MessageLiteOrBuilder {

      /**
       * <code>WXVideoActionType type = 1;</code>
       * @return The enum numeric value on the wire for type.
       */
      int getTypeValue();
      /**
       * <code>WXVideoActionType type = 1;</code>
       * @return The type.
       */
      WXVideoActionType getType();

      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @return The url.
       */
      String getUrl();
      /**
       * <pre>
       *输入视频地址
       * </pre>
       *
       * <code>string url = 2;</code>
       * @return The bytes for url.
       */
      com.google.protobuf.ByteString
          getUrlBytes();

      /**
       * <pre>
       *视频播放时间
       * </pre>
       *
       * <code>int32 time = 3;</code>
       * @return The time.
       */
      int getTime();

      /**
       * <pre>
       *	x水平位置
       * </pre>
       *
       * <code>float x = 4;</code>
       * @return The x.
       */
      float getX();

      /**
       * <pre>
       *y垂直位置
       * </pre>
       *
       * <code>float y = 5;</code>
       * @return The y.
       */
      float getY();

      /**
       * <pre>
       *视频展示宽度
       * </pre>
       *
       * <code>float width = 6;</code>
       * @return The width.
       */
      float getWidth();

      /**
       * <pre>
       *视频展示高度
       * </pre>
       *
       * <code>float height = 7;</code>
       * @return The height.
       */
      float getHeight();

      /**
       * <pre>
       *视频声音
       * </pre>
       *
       * <code>float volume = 8;</code>
       * @return The volume.
       */
      float getVolume();

      /**
       * <pre>
       *	玩法版本 默认为0
       * </pre>
       *
       * <code>float version = 9;</code>
       * @return The version.
       */
      float getVersion();
    }
  /**
   * Action carried in the type field. Number 0 is also the default, so a message that never set
   * type reads as WXVideoActionPlay and omits the field on the wire.
   */
  public enum WXVideoActionType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *播放
     * </pre>
     *
     * <code>WXVideoActionPlay = 0;</code>
     */
    WXVideoActionPlay(0),
    /**
     * <pre>
     *暂停
     * </pre>
     *
     * <code>WXVideoActionPause = 1;</code>
     */
    WXVideoActionPause(1),
    /**
     * <pre>
     *停止
     * </pre>
     *
     * <code>WXVideoActionStop = 2;</code>
     */
    WXVideoActionStop(2),
    /**
     * <pre>
     *视频声音改变
     * </pre>
     *
     * <code>WXVideoActionPlayVolumeChange = 3;</code>
     */
    WXVideoActionPlayVolumeChange(3),
    /**
     * <pre>
     *未播放时声音改变
     * </pre>
     *
     * <code>WXVideoActionPauseVolumeChange = 4;</code>
     */
    WXVideoActionPauseVolumeChange(4),
    /**
     * Stands for numbers forNumber does not map. Its own number is -1, yet forNumber(-1) returns
     * null rather than this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *播放
     * </pre>
     *
     * <code>WXVideoActionPlay = 0;</code>
     */
    public static final int WXVideoActionPlay_VALUE = 0;
    /**
     * <pre>
     *暂停
     * </pre>
     *
     * <code>WXVideoActionPause = 1;</code>
     */
    public static final int WXVideoActionPause_VALUE = 1;
    /**
     * <pre>
     *停止
     * </pre>
     *
     * <code>WXVideoActionStop = 2;</code>
     */
    public static final int WXVideoActionStop_VALUE = 2;
    /**
     * <pre>
     *视频声音改变
     * </pre>
     *
     * <code>WXVideoActionPlayVolumeChange = 3;</code>
     */
    public static final int WXVideoActionPlayVolumeChange_VALUE = 3;
    /**
     * <pre>
     *未播放时声音改变
     * </pre>
     *
     * <code>WXVideoActionPauseVolumeChange = 4;</code>
     */
    public static final int WXVideoActionPauseVolumeChange_VALUE = 4;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static WXVideoActionType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number outside 0 to 4. Callers that need a non-null value go through
     * getType.
     */
    public static WXVideoActionType forNumber(int value) {
      switch (value) {
        case 0: return WXVideoActionPlay;
        case 1: return WXVideoActionPause;
        case 2: return WXVideoActionStop;
        case 3: return WXVideoActionPlayVolumeChange;
        case 4: return WXVideoActionPauseVolumeChange;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup the protobuf library uses for this enum. Like forNumber, it answers null for unmapped
     * numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WXVideoActionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>() {
            @Override
            public WXVideoActionType findValueByNumber(int number) {
              return WXVideoActionType.forNumber(number);
            }
          };

    private final int value;

    WXVideoActionType(int value) {
      this.value = value;
    }
  }
}
