/*
 * Holds a protobuf-lite message with nine scalar fields (two strings, two booleans, five floats)
 * and the code that writes it to and reads it from the protobuf wire format. Values live in
 * private fields that only the nested Builder changes, and each change comes after copyOnWrite, so
 * a message already handed out stays unchanged. writeTo and getSerializedSize skip every field
 * left at its default. Parsing runs from the static parseFrom methods into dynamicMethod, which
 * loops over wire tags and assigns each known field. One immutable default instance, created in
 * the static block, seeds builders, parsing and the lazily created shared parser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * A holder for the message type and its read-only interface; it keeps no state of its own.
 */
public final class WXBigTestDataOuterClass {
    /**
     * Private so the holder is never instantiated; everything useful is static or nested.
     */
    private WXBigTestDataOuterClass() {
    }

    /**
     * Empty because no extensions are declared here; a registry passed in gains nothing.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by the message and its Builder, so code that only reads values can
     * accept either one.
     */
    public interface WXBigTestDataOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXBigTestData)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        String getUrl();

        /**
         * <pre>
         *url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        ByteString
        getUrlBytes();

        /**
         * <pre>
         *显示隐藏
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        boolean getShow();

        /**
         * <pre>
         *dotid
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        String getDotId();

        /**
         * <pre>
         *dotid
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        ByteString
        getDotIdBytes();

        /**
         * <pre>
         *显示x的坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        float getX();

        /**
         * <pre>
         *显示y的坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        float getY();

        /**
         * <pre>
         *显示的宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        float getWidth();

        /**
         * <pre>
         *显示的高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        float getHeight();

        /**
         * <pre>
         *题目sdk需要的宽度
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        float getSuperWidth();

        /**
         * <pre>
         *可以关闭这个答题卡
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        boolean getCanClose();
    }

    /**
     * Protobuf type {@code WXBigTestData}
     */
    public  static final class WXBigTestData extends
            GeneratedMessageLite<
                    WXBigTestData, WXBigTestData.Builder> implements
            // @@protoc_insertion_point(message_implements:WXBigTestData)
            WXBigTestDataOrBuilder {
        /**
         * Strings start empty rather than null, because writeTo, getSerializedSize and the VISIT
         * branch call isEmpty() on them without a null check; the floats and booleans keep Java's
         * defaults of 0F and false, which match protobuf's defaults.
         */
        private WXBigTestData() {
            url_ = "";
            dotId_ = "";
        }

        /**
         * Field number 1 is what writeTo passes to writeString, and the parser recognises it as
         * tag 10, that is (1 << 3) | 2 for a length-delimited value.
         */
        public static final int URL_FIELD_NUMBER = 1;
        /**
         * Stays non-null: the constructor sets it to empty and both setters throw
         * NullPointerException before assigning.
         */
        private String url_;
    /**
     * <pre>
     *url
     * </pre>
     *
     * <code>string url = 1;</code>
     */
        @Override
        public String getUrl() {
            return url_;
        }

    /**
     * <pre>
     *url
     * </pre>
     *
     * <code>string url = 1;</code>
     */
        @Override
        public ByteString
        getUrlBytes() {
            // Encodes the string again on every call, so repeated calls build separate ByteString
            // objects instead of reusing a cached one.
            return ByteString.copyFromUtf8(url_);
        }

    /**
     * <pre>
     *url
     * </pre>
     *
     * <code>string url = 1;</code>
     */
        private void setUrl(
                String value) {
            // Rejecting null keeps url_ safe for the isEmpty() checks in serialization and in
            // VISIT.
            if (value == null) {
                throw new NullPointerException();
            }

            // Private, so only Builder methods reach it, and each of them calls copyOnWrite first.
            url_ = value;
        }

    /**
     * <pre>
     *url
     * </pre>
     *
     * <code>string url = 1;</code>
     */
        private void clearUrl() {

            // Resets to the default instance's value, the empty string from the constructor; an
            // empty url is then left out of the encoded bytes.
            url_ = getDefaultInstance().getUrl();
        }

    /**
     * <pre>
     *url
     * </pre>
     *
     * <code>string url = 1;</code>
     */
        private void setUrlBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws when the bytes are not valid UTF-8, so url_ is only set from text that
            // decodes without substitution.
            checkByteStringIsUtf8(value);
            url_ = value.toStringUtf8();

        }

        /**
         * Field 2 is a varint, so the parser matches it as tag 16, (2 << 3) | 0.
         */
        public static final int SHOW_FIELD_NUMBER = 2;
        private boolean show_;
    /**
     * <pre>
     *显示隐藏
     * </pre>
     *
     * <code>bool show = 2;</code>
     */
        @Override
        public boolean getShow() {
            return show_;
        }

    /**
     * <pre>
     *显示隐藏
     * </pre>
     *
     * <code>bool show = 2;</code>
     */
        private void setShow(boolean value) {

            // Storing false stores the default, which writeTo omits, so an explicit false and an
            // unset flag encode identically.
            show_ = value;
        }

    /**
     * <pre>
     *显示隐藏
     * </pre>
     *
     * <code>bool show = 2;</code>
     */
        private void clearShow() {

            show_ = false;
        }

        /**
         * Field 3 is length-delimited and is matched as tag 26, (3 << 3) | 2.
         */
        public static final int DOTID_FIELD_NUMBER = 3;
        private String dotId_;
    /**
     * <pre>
     *dotid
     * </pre>
     *
     * <code>string dotId = 3;</code>
     */
        @Override
        public String getDotId() {
            return dotId_;
        }

    /**
     * <pre>
     *dotid
     * </pre>
     *
     * <code>string dotId = 3;</code>
     */
        @Override
        public ByteString
        getDotIdBytes() {
            // Like getUrlBytes, this re-encodes dotId_ on every call.
            return ByteString.copyFromUtf8(dotId_);
        }

    /**
     * <pre>
     *dotid
     * </pre>
     *
     * <code>string dotId = 3;</code>
     */
        private void setDotId(
                String value) {
            // Keeps dotId_ non-null for the isEmpty() checks in serialization and merging.
            if (value == null) {
                throw new NullPointerException();
            }

            dotId_ = value;
        }

    /**
     * <pre>
     *dotid
     * </pre>
     *
     * <code>string dotId = 3;</code>
     */
        private void clearDotId() {

            // Same reset rule as clearUrl: the default instance holds an empty string here.
            dotId_ = getDefaultInstance().getDotId();
        }

    /**
     * <pre>
     *dotid
     * </pre>
     *
     * <code>string dotId = 3;</code>
     */
        private void setDotIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Non-UTF-8 input is rejected before it is decoded into dotId_.
            checkByteStringIsUtf8(value);
            dotId_ = value.toStringUtf8();

        }

        /**
         * Float fields use the fixed 32-bit wire type 5, so field 4 is read as tag 37, (4 << 3) |
         * 5, and always takes four bytes after its tag.
         */
        public static final int X_FIELD_NUMBER = 4;
        private float x_;
    /**
     * <pre>
     *显示x的坐标
     * </pre>
     *
     * <code>float x = 4;</code>
     */
        @Override
        public float getX() {
            return x_;
        }

    /**
     * <pre>
     *显示x的坐标
     * </pre>
     *
     * <code>float x = 4;</code>
     */
        private void setX(float value) {

            x_ = value;
        }

    /**
     * <pre>
     *显示x的坐标
     * </pre>
     *
     * <code>float x = 4;</code>
     */
        private void clearX() {

            // Clearing to 0F makes writeTo skip the field, so a cleared x and a never-set x
            // produce the same bytes.
            x_ = 0F;
        }

        /**
         * Read back as tag 45, (5 << 3) | 5.
         */
        public static final int Y_FIELD_NUMBER = 5;
        private float y_;
    /**
     * <pre>
     *显示y的坐标
     * </pre>
     *
     * <code>float y = 5;</code>
     */
        @Override
        public float getY() {
            return y_;
        }

    /**
     * <pre>
     *显示y的坐标
     * </pre>
     *
     * <code>float y = 5;</code>
     */
        private void setY(float value) {

            y_ = value;
        }

    /**
     * <pre>
     *显示y的坐标
     * </pre>
     *
     * <code>float y = 5;</code>
     */
        private void clearY() {

            y_ = 0F;
        }

        /**
         * Read back as tag 53, (6 << 3) | 5.
         */
        public static final int WIDTH_FIELD_NUMBER = 6;
        private float width_;
    /**
     * <pre>
     *显示的宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     */
        @Override
        public float getWidth() {
            return width_;
        }

    /**
     * <pre>
     *显示的宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     */
        private void setWidth(float value) {

            // Any float is stored, including negatives, infinities and NaN; nothing here checks a
            // range.
            width_ = value;
        }

    /**
     * <pre>
     *显示的宽度
     * </pre>
     *
     * <code>float width = 6;</code>
     */
        private void clearWidth() {

            width_ = 0F;
        }

        /**
         * Read back as tag 61, (7 << 3) | 5.
         */
        public static final int HEIGHT_FIELD_NUMBER = 7;
        private float height_;
    /**
     * <pre>
     *显示的高度
     * </pre>
     *
     * <code>float height = 7;</code>
     */
        @Override
        public float getHeight() {
            return height_;
        }

    /**
     * <pre>
     *显示的高度
     * </pre>
     *
     * <code>float height = 7;</code>
     */
        private void setHeight(float value) {

            height_ = value;
        }

    /**
     * <pre>
     *显示的高度
     * </pre>
     *
     * <code>float height = 7;</code>
     */
        private void clearHeight() {

            height_ = 0F;
        }

        /**
         * Read back as tag 69, (8 << 3) | 5.
         */
        public static final int SUPERWIDTH_FIELD_NUMBER = 8;
        private float superWidth_;
    /**
     * <pre>
     *题目sdk需要的宽度
     * </pre>
     *
     * <code>float superWidth = 8;</code>
     */
        @Override
        public float getSuperWidth() {
            return superWidth_;
        }

    /**
     * <pre>
     *题目sdk需要的宽度
     * </pre>
     *
     * <code>float superWidth = 8;</code>
     */
        private void setSuperWidth(float value) {

            // Stored independently of width_; nothing in this class relates the two values.
            superWidth_ = value;
        }

    /**
     * <pre>
     *题目sdk需要的宽度
     * </pre>
     *
     * <code>float superWidth = 8;</code>
     */
        private void clearSuperWidth() {

            superWidth_ = 0F;
        }

        /**
         * Field 9 is a varint and is read back as tag 72, (9 << 3) | 0.
         */
        public static final int CANCLOSE_FIELD_NUMBER = 9;
        private boolean canClose_;
    /**
     * <pre>
     *可以关闭这个答题卡
     * </pre>
     *
     * <code>bool canClose = 9;</code>
     */
        @Override
        public boolean getCanClose() {
            return canClose_;
        }

    /**
     * <pre>
     *可以关闭这个答题卡
     * </pre>
     *
     * <code>bool canClose = 9;</code>
     */
        private void setCanClose(boolean value) {

            canClose_ = value;
        }

    /**
     * <pre>
     *可以关闭这个答题卡
     * </pre>
     *
     * <code>bool canClose = 9;</code>
     */
        private void clearCanClose() {

            // False is the default, so after clearing this field is not written.
            canClose_ = false;
        }

        /**
         * Writes fields in ascending field-number order and skips each field equal to its default,
         * so a message with every field at its default writes zero bytes. The conditions here must
         * match getSerializedSize one for one, or the computed size would differ from the bytes
         * actually written.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            if (show_ != false) {
                output.writeBool(2, show_);
            }
            if (!dotId_.isEmpty()) {
                output.writeString(3, getDotId());
            }
            // The comparison is numeric, so -0.0F equals 0F and is not written, reading back as
            // +0.0F; NaN is unequal to 0F and is written.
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
            if (superWidth_ != 0F) {
                output.writeFloat(8, superWidth_);
            }
            if (canClose_ != false) {
                output.writeBool(9, canClose_);
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first call, and afterwards the cached total
            // is returned; this relies on a built message never changing, which copyOnWrite in the
            // Builder ensures.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!url_.isEmpty()) {
                // computeStringSize counts the tag byte, the varint length and the UTF-8 bytes, so
                // a url of "abc" costs 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeStringSize(1, getUrl());
            }
            if (show_ != false) {
                // A bool costs one tag byte plus one value byte, 2 in total.
                size += CodedOutputStream
                        .computeBoolSize(2, show_);
            }
            if (!dotId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getDotId());
            }
            if (x_ != 0F) {
                // Each float costs one tag byte plus four value bytes, 5 in total; a url of "abc",
                // show true and x 1.5 together add up to 5 + 2 + 5 = 12.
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
            if (superWidth_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(8, superWidth_);
            }
            if (canClose_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(9, canClose_);
            }
            // Caching here means only the first call walks the fields.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands DEFAULT_INSTANCE to GeneratedMessageLite, which obtains a
         * fresh instance through dynamicMethod and fills it from the input; malformed input ends
         * in InvalidProtocolBufferException.
         */
        public static WXBigTestData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed along, but this message declares no extensions, so it does not
         * change which fields are read.
         */
        public static WXBigTestData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXBigTestData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXBigTestData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end, so it fits a stream holding exactly one message;
         * parseDelimitedFrom fits streams with several messages in a row.
         */
        public static WXBigTestData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Expects a varint byte-length prefix before the message, as written by writeDelimitedTo,
         * and reads only that many bytes so later messages stay in the stream.
         */
        public static WXBigTestData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads from an already positioned CodedInputStream until tag 0 or an end-group tag.
         */
        public static WXBigTestData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the empty default instance, so a new builder reports every field at its
         * default.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype by merging it into a default builder; the merge takes only
         * non-default values and the builder starts at defaults, so the result matches the
         * prototype field by field.
         */
        public static Builder newBuilder(WXBigTestData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code WXBigTestData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXBigTestData, Builder>
                implements
                // @@protoc_insertion_point(builder_implements:WXBigTestData)
                WXBigTestDataOrBuilder {
            // Construct using WXBigTestDataOuterClass.WXBigTestData.newBuilder()
            private Builder() {
                // Passing the default instance makes the library create the builder's working
                // instance through NEW_MUTABLE_INSTANCE, never the shared default itself.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             *url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            @Override
            public String getUrl() {
                // Builder getters read the working instance directly and never trigger a copy.
                return instance.getUrl();
            }

            /**
             * <pre>
             *url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            @Override
            public ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <pre>
             *url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrl(
                    String value) {
                // copyOnWrite must come first: if build() has already handed out the working
                // instance, it is copied before the change so the built message stays as it was.
                copyOnWrite();
                // The message setter throws NullPointerException on null, which leaves the working
                // instance as it was after the copy.
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             *url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder clearUrl() {
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             *url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrlBytes(
                    ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 makes this throw after copyOnWrite has run, so the builder keeps
                // its earlier url.
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <pre>
             *显示隐藏
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            @Override
            public boolean getShow() {
                return instance.getShow();
            }

            /**
             * <pre>
             *显示隐藏
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                // Any boolean is accepted; false simply means the field will not be written.
                instance.setShow(value);
                return this;
            }

            /**
             * <pre>
             *显示隐藏
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            public Builder clearShow() {
                copyOnWrite();
                instance.clearShow();
                return this;
            }

            /**
             * <pre>
             *dotid
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            @Override
            public String getDotId() {
                return instance.getDotId();
            }

            /**
             * <pre>
             *dotid
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            @Override
            public ByteString
            getDotIdBytes() {
                return instance.getDotIdBytes();
            }

            /**
             * <pre>
             *dotid
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotId(
                    String value) {
                copyOnWrite();
                // Null throws here just as in setUrl, with the builder's earlier dotId kept.
                instance.setDotId(value);
                return this;
            }

            /**
             * <pre>
             *dotid
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder clearDotId() {
                copyOnWrite();
                instance.clearDotId();
                return this;
            }

            /**
             * <pre>
             *dotid
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDotIdBytes(value);
                return this;
            }

            /**
             * <pre>
             *显示x的坐标
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            @Override
            public float getX() {
                return instance.getX();
            }

            /**
             * <pre>
             *显示x的坐标
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder setX(float value) {
                copyOnWrite();
                // Any float is accepted, including NaN and infinities; only the zero check in
                // writeTo treats a value specially.
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             *显示x的坐标
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <pre>
             *显示y的坐标
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            @Override
            public float getY() {
                return instance.getY();
            }

            /**
             * <pre>
             *显示y的坐标
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             *显示y的坐标
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            /**
             * <pre>
             *显示的宽度
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            @Override
            public float getWidth() {
                return instance.getWidth();
            }

            /**
             * <pre>
             *显示的宽度
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder setWidth(float value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            /**
             * <pre>
             *显示的宽度
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            /**
             * <pre>
             *显示的高度
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            @Override
            public float getHeight() {
                return instance.getHeight();
            }

            /**
             * <pre>
             *显示的高度
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            /**
             * <pre>
             *显示的高度
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

            /**
             * <pre>
             *题目sdk需要的宽度
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            @Override
            public float getSuperWidth() {
                return instance.getSuperWidth();
            }

            /**
             * <pre>
             *题目sdk需要的宽度
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            public Builder setSuperWidth(float value) {
                copyOnWrite();
                // As with setWidth, no check ties this value to any other field.
                instance.setSuperWidth(value);
                return this;
            }

            /**
             * <pre>
             *题目sdk需要的宽度
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            public Builder clearSuperWidth() {
                copyOnWrite();
                instance.clearSuperWidth();
                return this;
            }

            /**
             * <pre>
             *可以关闭这个答题卡
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            @Override
            public boolean getCanClose() {
                return instance.getCanClose();
            }

            /**
             * <pre>
             *可以关闭这个答题卡
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder setCanClose(boolean value) {
                copyOnWrite();
                instance.setCanClose(value);
                return this;
            }

            /**
             * <pre>
             *可以关闭这个答题卡
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder clearCanClose() {
                copyOnWrite();
                // Like every mutator here, it returns the same builder, so calls can be chained
                // before build().
                instance.clearCanClose();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXBigTestData)
        }

        /**
         * The single hook through which GeneratedMessageLite asks for instances, builders,
         * merging, stream parsing, the default instance and the parser; the two Object arguments
         * change meaning per case, as the casts below show.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh instance with empty strings and zero numbers; builders and parsers
                    // write into such an instance, not the shared default.
                    return new WXBigTestData();
                }
                case IS_INITIALIZED: {
                    // Any non-null result counts as initialized; there are no required fields, so
                    // the message is always initialized and DEFAULT_INSTANCE serves as that
                    // non-null answer.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze, since every field is a scalar or a string.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // otherOrRegistry holds the message being visited against; each visit call
                    // gets both values plus whether each is non-default, and returns what this
                    // field becomes.
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXBigTestData other = (WXBigTestData) otherOrRegistry;
                    // With the merge visitor a field takes the other value only when that value is
                    // non-default: this.x_ of 2 with other.x_ of 0 stays 2, while other.x_ of 3
                    // gives 3.
                    url_ = visitor.visitString(!url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    show_ = visitor.visitBoolean(show_ != false, show_,
                            other.show_ != false, other.show_);
                    dotId_ = visitor.visitString(!dotId_.isEmpty(), dotId_,
                            !other.dotId_.isEmpty(), other.dotId_);
                    x_ = visitor.visitFloat(x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    width_ = visitor.visitFloat(width_ != 0F, width_,
                            other.width_ != 0F, other.width_);
                    height_ = visitor.visitFloat(height_ != 0F, height_,
                            other.height_ != 0F, other.height_);
                    superWidth_ = visitor.visitFloat(superWidth_ != 0F, superWidth_,
                            other.superWidth_ != 0F, other.superWidth_);
                    canClose_ = visitor.visitBoolean(canClose_ != false, canClose_,
                            other.canClose_ != false, other.canClose_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {

                    }
                    // Returns this message, updated in place.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) otherOrRegistry;
                    boolean done = false;
                    try {
                        // Reads tag by tag; a field that appears twice keeps the last value read,
                        // so url "a" followed by url "b" leaves url_ as "b".
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop
                                // normally.
                                case 0:
                                    done = true;
                                    break;
                                // Java matches case labels by value, so this default still
                                // receives only tags no case lists, including a known field number
                                // with an unexpected wire type; skipField discards such a field
                                // and returns false on an end-group tag, which ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // Fails the parse when the bytes are not valid UTF-8, matching
                                    // the check in setUrlBytes.
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                case 16: {

                                    // readBool reads a varint and treats any nonzero value as
                                    // true.
                                    show_ = input.readBool();
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    dotId_ = s;
                                    break;
                                }
                                case 37: {

                                    // readFloat reads four little-endian bytes, the fixed width
                                    // implied by wire type 5.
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

                                    superWidth_ = input.readFloat();
                                    break;
                                }
                                case 72: {

                                    canClose_ = input.readBool();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so parse errors leave
                        // wrapped in RuntimeException, carrying this partly filled message as the
                        // unfinished one.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException,
                        // so callers find the same wrapped type either way.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                    // falls through to return the default instance
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the unlocked read skips the lock once the parser
                    // exists, and the second check inside keeps two threads from each creating
                    // one.
                    if (PARSER == null) {
                        synchronized (WXBigTestData.class) {
                            if (PARSER == null) {
                                // This parser asks DEFAULT_INSTANCE for fresh instances and merges
                                // input into them, which leads back to MERGE_FROM_STREAM.
                                PARSER = new DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value that no case above handles.
            throw new UnsupportedOperationException();
        }

        /**
         * volatile so a thread that sees a non-null PARSER outside the lock also sees it fully
         * constructed.
         */
        private static volatile Parser<WXBigTestData> PARSER;
        // @@protoc_insertion_point(class_scope:WXBigTestData)
        private static final WXBigTestData DEFAULT_INSTANCE;

        static {
            // Built once when the class loads; newBuilder, the parse methods, clearUrl and
            // clearDotId all rely on it, and setters only ever run on builder copies, not on this
            // object.
            DEFAULT_INSTANCE = new WXBigTestData();
            // Marks the shared instance immutable through MAKE_IMMUTABLE before any caller can
            // reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXBigTestData
        getDefaultInstance() {
            // The same object on every call, with empty strings, false flags and zero floats.
            return DEFAULT_INSTANCE;
        }

        public static Parser<WXBigTestData> parser() {
            // Goes through dynamicMethod's GET_PARSER case, so the shared parser is created on
            // first use.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

        // @@protoc_insertion_point(outer_class_scope)
    }
