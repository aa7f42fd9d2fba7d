/*
 * Defines one protobuf-lite message, whose fields are an action enum, a URL string, an int time
 * and six floats, together with the enum of action numbers. Callers build messages through
 * Builder. Its setters call copyOnWrite and then the message's private setters, so built messages
 * and the shared default stay unchanged. writeTo and getSerializedSize emit only fields that
 * differ from zero or the empty string, in field-number order, and the size is cached. The static
 * parseFrom overloads hand the default instance to the runtime, which fills a new message through
 * dynamicMethod's MERGE_FROM_STREAM case. One frozen default instance is the starting point for
 * builders, parsers and clearUrl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Holder only: the private constructor blocks instances, and all content lives in the nested enum,
 * interface and message.
 */
public final class WXVideoPlayData {
    private WXVideoPlayData() {
    }

    /**
     * Adds nothing to the registry, since nothing in this holder declares extensions.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Action numbers for field 1 of the message; each constant keeps its number in value, and
     * forNumber maps a number back to its constant.
     */
    public enum WXVideoActionType
            implements Internal.EnumLite {

        WXVideoActionPlay(0),

        WXVideoActionPause(1),

        WXVideoActionStop(2),

        WXVideoActionPlayVolumeChange(3),

        WXVideoActionPauseVolumeChange(4),

        /**
         * forNumber never returns this constant, including for -1, so it only appears as the
         * fallback that WXVideoData.getType returns for a number with no constant.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * Plain int copies of the numbers, usable as switch case labels where the enum constants
         * cannot be.
         */
        public static final int WXVideoActionPauseVolumeChange_VALUE = 4;
        public static final int WXVideoActionPause_VALUE = 1;
        public static final int WXVideoActionPlayVolumeChange_VALUE = 3;
        public static final int WXVideoActionPlay_VALUE = 0;
        public static final int WXVideoActionStop_VALUE = 2;

        /**
         * Returns the stored number, which is -1 for UNRECOGNIZED.
         */
        public final int getNumber() {
            return this.value;
        }

        /**
         * Only delegates to forNumber; the name-based valueOf(String) that Java gives every enum
         * is a separate method.
         */
        @Deprecated
        public static WXVideoActionType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Any number outside 0 to 4 gives null rather than UNRECOGNIZED, e.g. forNumber(7) and
         * forNumber(-1) both return null, so callers must check the result.
         */
        public static WXVideoActionType forNumber(int value) {
            switch (value) {
                case 0:
                    return WXVideoActionPlay;
                case 1:
                    return WXVideoActionPause;
                case 2:
                    return WXVideoActionStop;
                case 3:
                    return WXVideoActionPlayVolumeChange;
                case 4:
                    return WXVideoActionPauseVolumeChange;
                default:
                    return null;
            }
        }

        /**
         * Exposes a lookup for the protobuf runtime to turn wire numbers into constants; it
         * answers exactly as forNumber does.
         */
        public static Internal.EnumLiteMap<WXVideoActionType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                WXVideoActionType> internalValueMap =
                new Internal.EnumLiteMap<WXVideoActionType>() {
                    public WXVideoActionType findValueByNumber(int number) {
                        return WXVideoActionType.forNumber(number);
                    }
                };

        private final int value;

        WXVideoActionType(int value) {
            this.value = value;
        }
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read fields from either
     * one without knowing which it holds.
     */
    public interface WXVideoDataOrBuilder extends
            MessageLiteOrBuilder {

        int getTypeValue();

        WXVideoActionType getType();

        String getUrl();

        ByteString getUrlBytes();

        int getTime();

        float getX();

        float getY();

        float getWidth();

        float getHeight();

        float getVolume();

        float getVersion();
    }

    /**
     * Protobuf type {@code WXVideoData}
     */
    public static final class WXVideoData extends
            GeneratedMessageLite<
                    WXVideoData, WXVideoData.Builder> implements
            WXVideoDataOrBuilder {
        /**
         * Sets url_ to the empty string, not null, so writeTo, getSerializedSize and the merge
         * code can call isEmpty without a null check; every numeric field starts at zero.
         */
        private WXVideoData() {
            url_ = "";
        }

        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Holds the raw wire number, which after parsing may be one that has no enum constant.
         */
        private int type_;

        /**
         * <code>optional .WXVideoActionType type = 1;</code>
         */
        @Override
        public int getTypeValue() {
            // Returns the raw number even when it is unknown; e.g. after parsing action 7 this
            // returns 7 while getType returns UNRECOGNIZED.
            return type_;
        }

        /**
         * <code>optional .WXVideoActionType type = 1;</code>
         */
        @Override
        public WXVideoActionType getType() {
            WXVideoActionType result = WXVideoActionType.forNumber(
                    type_);
            // Maps unknown numbers to UNRECOGNIZED, so this getter never returns null.
            return result == null ? WXVideoActionType.UNRECOGNIZED : result;
        }

        /**
         * <code>optional .WXVideoActionType type = 1;</code>
         */
        private void setTypeValue(int value) {
            // Private, like every setter on the message, so changes come only through Builder
            // after its copy step; any int is stored without a check that it names an action.
            type_ = value;
        }

        /**
         * <code>optional .WXVideoActionType type = 1;</code>
         */
        private void setType(WXVideoActionType value) {
            // Null is rejected before the field is touched.
            Objects.requireNonNull(value);
            type_ = value.getNumber();
        }

        /**
         * <code>optional .WXVideoActionType type = 1;</code>
         */
        private void clearType() {
            // Zero is WXVideoActionPlay, the value that writeTo treats as unset and leaves off the
            // wire.
            type_ = 0;
        }

        public static final int URL_FIELD_NUMBER = 2;
        private String url_;

        /**
         * <code>optional string url = 2;</code>
         */
        @Override
        public String getUrl() {
            return url_;
        }

        /**
         * <code>optional string url = 2;</code>
         */
        @Override
        public ByteString
        getUrlBytes() {
            // Encodes the String afresh on each call, so every call allocates a new ByteString.
            return ByteString.copyFromUtf8(url_);
        }

        /**
         * <code>optional string url = 2;</code>
         */
        private void setUrl(
                String value) {
            // Null is refused because the empty string marks the unset url and the serializers
            // call isEmpty on url_.
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * <code>optional string url = 2;</code>
         */
        private void clearUrl() {

            // Resets to the default instance's url, which is the empty string set in the
            // constructor.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <code>optional string url = 2;</code>
         */
        private void setUrlBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 before decoding, so url_ never holds a lossy
            // decoding of bad input.
            checkByteStringIsUtf8(value);

            url_ = value.toStringUtf8();
        }

        public static final int TIME_FIELD_NUMBER = 3;
        /**
         * Any int32 is accepted; a negative value costs ten varint bytes on the wire, as
         * getSerializedSize shows.
         */
        private int time_;

        /**
         * <code>optional int32 time = 3;</code>
         */
        @Override
        public int getTime() {
            return time_;
        }

        /**
         * <code>optional int32 time = 3;</code>
         */
        private void setTime(int value) {

            time_ = value;
        }

        /**
         * <code>optional int32 time = 3;</code>
         */
        private void clearTime() {

            time_ = 0;
        }

        public static final int X_FIELD_NUMBER = 4;
        /**
         * This float and the five that follow treat 0F as unset: writeTo omits them at zero, so a
         * reader cannot tell zero from never set.
         */
        private float x_;

        /**
         * <code>optional float x = 4;</code>
         */
        @Override
        public float getX() {
            return x_;
        }

        /**
         * <code>optional float x = 4;</code>
         */
        private void setX(float value) {

            x_ = value;
        }

        /**
         * <code>optional float x = 4;</code>
         */
        private void clearX() {

            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 5;
        /**
         * Same zero-as-unset rule as x_.
         */
        private float y_;

        /**
         * <code>optional float y = 5;</code>
         */
        @Override
        public float getY() {
            return y_;
        }

        /**
         * <code>optional float y = 5;</code>
         */
        private void setY(float value) {

            y_ = value;
        }

        /**
         * <code>optional float y = 5;</code>
         */
        private void clearY() {

            y_ = 0F;
        }

        public static final int WIDTH_FIELD_NUMBER = 6;
        /**
         * Same zero-as-unset rule as x_.
         */
        private float width_;

        /**
         * <code>optional float width = 6;</code>
         */
        @Override
        public float getWidth() {
            return width_;
        }

        /**
         * <code>optional float width = 6;</code>
         */
        private void setWidth(float value) {

            width_ = value;
        }

        /**
         * <code>optional float width = 6;</code>
         */
        private void clearWidth() {

            width_ = 0F;
        }

        public static final int HEIGHT_FIELD_NUMBER = 7;
        private float height_;

        /**
         * <code>optional float height = 7;</code>
         */
        @Override
        public float getHeight() {
            return height_;
        }

        /**
         * <code>optional float height = 7;</code>
         */
        private void setHeight(float value) {

            height_ = value;
        }

        /**
         * <code>optional float height = 7;</code>
         */
        private void clearHeight() {

            height_ = 0F;
        }

        public static final int VOLUME_FIELD_NUMBER = 8;
        private float volume_;

        /**
         * <code>optional float volume = 8;</code>
         */
        @Override
        public float getVolume() {
            return volume_;
        }

        /**
         * <code>optional float volume = 8;</code>
         */
        private void setVolume(float value) {

            volume_ = value;
        }

        /**
         * <code>optional float volume = 8;</code>
         */
        private void clearVolume() {

            volume_ = 0F;
        }

        /**
         * Same zero-as-unset rule as x_.
         */
        public static final int VERSION_FIELD_NUMBER = 9;
        private float version_;

        /**
         * <code>optional float version = 9;</code>
         */
        @Override
        public float getVersion() {
            return version_;
        }

        /**
         * <code>optional float version = 9;</code>
         */
        private void setVersion(float value) {

            version_ = value;
        }

        /**
         * <code>optional float version = 9;</code>
         */
        private void clearVersion() {

            version_ = 0F;
        }

        /**
         * Writes fields in ascending number order and skips each one at its default, matching
         * getSerializedSize case by case; a change to any condition here must be mirrored there,
         * or the cached size will disagree with the bytes written.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Play is number 0, so a message whose action is Play writes no type field and reads
            // back as Play.
            if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
                output.writeEnum(1, type_);
            }
            if (!url_.isEmpty()) {
                output.writeString(2, getUrl());
            }
            if (time_ != 0) {
                output.writeInt32(3, time_);
            }
            // In Java, -0.0F equals 0F, so negative zero is dropped here and reads back as +0.0;
            // NaN does not equal zero and is written.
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

        /**
         * Adds up the same per-field sizes writeTo produces and caches the total in
         * memoizedSerializedSize, where -1 means not yet computed. Example: type Stop (2) and x
         * 1.5 with all else default gives 2 bytes for tag and varint plus 5 for tag and four float
         * bytes, 7 in total.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
                size += CodedOutputStream.computeEnumSize(1, type_);
            }
            // A string costs its tag, a length prefix and its UTF-8 bytes; "abc" gives 1 + 1 + 3 =
            // 5.
            if (!url_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getUrl());
            }
            // Negative ints are sign-extended to a ten-byte varint, so time -1 costs 11 bytes
            // while time 1 costs 2.
            if (time_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, time_);
            }
            if (x_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(4, x_);
            }
            if (y_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(5, y_);
            }
            if (width_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(6, width_);
            }
            if (height_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(7, height_);
            }
            if (volume_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(8, volume_);
            }
            if (version_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(9, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes the default instance to the runtime, which creates a new
         * message and fills it through dynamicMethod's MERGE_FROM_STREAM case; bad input is
         * declared to surface as InvalidProtocolBufferException.
         */
        public static WXVideoData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXVideoData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXVideoData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXVideoData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXVideoData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then only that many bytes, so several messages can
         * share one stream; at end of stream it returns null instead of a message.
         */
        public static WXVideoData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXVideoData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the frozen default, so a new builder holds all-default fields until they are
         * set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges the prototype through the merge visitor, so only its non-default fields are
         * copied and fields left at zero or empty stay at the default.
         */
        public static Builder newBuilder(WXVideoData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code WXVideoData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXVideoData, Builder> implements
                WXVideoDataOrBuilder {
            /**
             * Private; builders come from newBuilder or the NEW_BUILDER case, and the builder's
             * instance begins as DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getTypeValue() {
                // Getters read the current instance directly and do not copy it.
                return instance.getTypeValue();
            }

            /**
             * <code>optional .WXVideoActionType type = 1;</code>
             */
            public Builder setTypeValue(int value) {
                // copyOnWrite runs before every setter and clearer so that a message already
                // returned by build, or the shared default, is never changed; without it, objects
                // other code already holds would be mutated.
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }

            /**
             * <code>optional .WXVideoActionType type = 1;</code>
             */
            @Override
            public WXVideoActionType getType() {
                return instance.getType();
            }

            /**
             * <code>optional .WXVideoActionType type = 1;</code>
             */
            public Builder setType(WXVideoActionType value) {
                copyOnWrite();
                // A null value throws in the message setter after the copy, so the action keeps
                // its prior value.
                instance.setType(value);
                return this;
            }

            /**
             * <code>optional .WXVideoActionType type = 1;</code>
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * <code>optional string url = 2;</code>
             */
            @Override
            public String getUrl() {
                return instance.getUrl();
            }

            /**
             * <code>optional string url = 2;</code>
             */
            @Override
            public ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <code>optional string url = 2;</code>
             */
            public Builder setUrl(
                    String value) {
                copyOnWrite();
                // A null value throws in the message setter, so the url keeps its prior value.
                instance.setUrl(value);
                return this;
            }

            /**
             * <code>optional string url = 2;</code>
             */
            public Builder clearUrl() {
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <code>optional string url = 2;</code>
             */
            public Builder setUrlBytes(
                    ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 throws in the message setter, so the url keeps its prior value.
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <code>optional int32 time = 3;</code>
             */
            @Override
            public int getTime() {
                return instance.getTime();
            }

            /**
             * <code>optional int32 time = 3;</code>
             */
            public Builder setTime(int value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            /**
             * <code>optional int32 time = 3;</code>
             */
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            /**
             * <code>optional float x = 4;</code>
             */
            @Override
            public float getX() {
                return instance.getX();
            }

            /**
             * <code>optional float x = 4;</code>
             */
            public Builder setX(float value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            /**
             * <code>optional float x = 4;</code>
             */
            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <code>optional float y = 5;</code>
             */
            @Override
            public float getY() {
                return instance.getY();
            }

            /**
             * <code>optional float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            /**
             * <code>optional float y = 5;</code>
             */
            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            /**
             * <code>optional float width = 6;</code>
             */
            @Override
            public float getWidth() {
                return instance.getWidth();
            }

            /**
             * <code>optional float width = 6;</code>
             */
            public Builder setWidth(float value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            /**
             * <code>optional float width = 6;</code>
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            /**
             * <code>optional float height = 7;</code>
             */
            @Override
            public float getHeight() {
                return instance.getHeight();
            }

            /**
             * <code>optional float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            /**
             * <code>optional float height = 7;</code>
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

            /**
             * <code>optional float volume = 8;</code>
             */
            @Override
            public float getVolume() {
                return instance.getVolume();
            }

            /**
             * <code>optional float volume = 8;</code>
             */
            public Builder setVolume(float value) {
                copyOnWrite();
                instance.setVolume(value);
                return this;
            }

            /**
             * <code>optional float volume = 8;</code>
             */
            public Builder clearVolume() {
                copyOnWrite();
                instance.clearVolume();
                return this;
            }

            /**
             * <code>optional float version = 9;</code>
             */
            @Override
            public float getVersion() {
                return instance.getVersion();
            }

            /**
             * <code>optional float version = 9;</code>
             */
            public Builder setVersion(float value) {
                copyOnWrite();
                instance.setVersion(value);
                return this;
            }

            /**
             * <code>optional float version = 9;</code>
             */
            public Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                // Returns this so calls can chain, like every setter and clearer in this builder.
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXVideoData)
        }

        /**
         * The lite runtime calls this single dispatch point for new instances, builders, merging,
         * parsing, the default instance and the parser; the meaning of the second and third
         * arguments changes from case to case, and a case not listed throws
         * UnsupportedOperationException.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXVideoData();
                }
                // No field is required, so this case does no checking and returns the default
                // instance.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // There are no repeated, map or nested fields to freeze, so nothing is done
                    // here.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Runs the visitor over each pair of fields, passing whether each side is
                // non-default; with the merge visitor, the other value wins only when it is
                // non-default. Example: this.x_ = 2 with other.x_ = 0 keeps 2, while other.x_ = 5
                // gives 5.
                case VISIT: {
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXVideoData other = (WXVideoData) otherOrRegistry;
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
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                // Reads tag after tag into the fields until tag 0 marks the end of input or
                // skipField reports an end-group tag. Each tag is the field number shifted left
                // three bits plus the wire type, e.g. 8 = 1<<3|0 for the varint action, 18 =
                // 2<<3|2 for the length-delimited url and 37 = 4<<3|5 for the fixed32 float x.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) otherOrRegistry;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags are skipped and their data dropped. The default
                                // label comes first, but a Java switch matches labels regardless
                                // of their order.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    int rawValue = input.readEnum();

                                    // Stored without a check that it names a constant, so an
                                    // unknown action survives parsing and shows as UNRECOGNIZED
                                    // through getType.
                                    type_ = rawValue;
                                    break;
                                }
                                case 18: {

                                    // Fails on invalid UTF-8 instead of storing a lossy string; a
                                    // field seen twice keeps the last value read, as with every
                                    // case here.
                                    url_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 24: {

                                    time_ = input.readInt32();
                                    break;
                                }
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
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the parse error in an unchecked RuntimeException, because
                        // dynamicMethod declares no checked exceptions, with this partly filled
                        // message attached as the unfinished message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become InvalidProtocolBufferException in the same
                        // way, keeping only the original message text.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                // Reached directly and also by fall-through from MERGE_FROM_STREAM, which has no
                // return of its own, so a stream merge returns this default instance; the
                // fallthrough suppression above covers that path.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Builds the shared parser lazily with double-checked locking; because PARSER
                    // is volatile, a thread that sees it non-null also sees it fully built.
                    if (PARSER == null) {
                        synchronized (WXVideoData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXVideoData)
        private static final WXVideoData DEFAULT_INSTANCE;

        static {
            // Built once at class load and frozen with makeImmutable; newBuilder, clearUrl, the
            // parsers and getDefaultInstance all share this one object.
            DEFAULT_INSTANCE = new WXVideoData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXVideoData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Null until the first GET_PARSER request.
         */
        private static volatile Parser<WXVideoData> PARSER;

        /**
         * Goes through getParserForType, which reaches the GET_PARSER case above and so returns
         * the same shared parser every time.
         */
        public static Parser<WXVideoData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
