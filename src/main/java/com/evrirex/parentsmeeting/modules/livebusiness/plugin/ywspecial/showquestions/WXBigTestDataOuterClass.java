/*
 * Defines a compact message that carries a display configuration: a url and a dotId as text, show
 * and canClose flags, and five float layout values, together with a Builder and a read-only
 * interface that both of them implement. Callers change values through Builder setters, which
 * forward to private setters on the message. writeTo and getSerializedSize encode the fields that
 * differ from their defaults, in field-number order. Parsing goes through the library, which calls
 * back into dynamicMethod's MERGE_FROM_STREAM case to decode tags into fields. A single frozen
 * DEFAULT_INSTANCE and a lazily created PARSER are shared by parsing, builders and the clear
 * methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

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
import java.util.Objects;

/**
 * Acts as a namespace for the nested message type and its read-only view; the holder itself keeps
 * no state.
 */
public final class WXBigTestDataOuterClass {
    /**
     * Private, so no holder instances can be made; everything useful here is static or nested.
     */
    private WXBigTestDataOuterClass() {
    }

    /**
     * The body is empty, so the registry passed in is left as it was; this holder declares no
     * extensions to add.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Read-only view implemented by both the message and its Builder, so code that only reads the
     * nine fields can accept either one; each String getter has a Bytes twin that returns the same
     * text as UTF-8 bytes.
     */
    public interface WXBigTestDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        String getUrl();

        /**
         * <pre>
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        ByteString
        getUrlBytes();

        /**
         * <pre>
         * 是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        boolean getShow();

        /**
         * <pre>
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        String getDotId();

        /**
         * <pre>
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        ByteString
        getDotIdBytes();

        /**
         * <pre>
         * 视图左上角距离父容器左边距，可以是百分比
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        float getX();

        /**
         * <pre>
         * 视图左上角距离父容器上方距离，可以是百分比
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        float getY();

        /**
         * <pre>
         * 视图宽度，可以是百分比
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        float getWidth();

        /**
         * <pre>
         * 视图高度，可以使百分比
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        float getHeight();

        /**
         * <pre>
         * 父容器宽度，便于计算是否使用百分比布局
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        float getSuperWidth();

        /**
         * <pre>
         * 是否可以关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        boolean getCanClose();
    }

    /**
     * <pre>
     *相关玩法配置
     * </pre>
     * <p>
     * Protobuf type {@code WXBigTestData}
     */
    public static final class WXBigTestData extends
            GeneratedMessageLite<
                    WXBigTestData, WXBigTestData.Builder> implements
            // @@protoc_insertion_point(message_implements:WXBigTestData)
            WXBigTestDataOrBuilder {
        /**
         * Wire field numbers: each is shifted left by three bits and combined with a wire type to
         * make the tags matched in MERGE_FROM_STREAM, e.g. URL 1 with length-delimited type 2
         * gives tag 10.
         */
        public static final int URL_FIELD_NUMBER = 1;
        public static final int SHOW_FIELD_NUMBER = 2;
        public static final int DOTID_FIELD_NUMBER = 3;
        public static final int X_FIELD_NUMBER = 4;
        public static final int Y_FIELD_NUMBER = 5;
        public static final int WIDTH_FIELD_NUMBER = 6;
        public static final int HEIGHT_FIELD_NUMBER = 7;
        public static final int SUPERWIDTH_FIELD_NUMBER = 8;
        public static final int CANCLOSE_FIELD_NUMBER = 9;
        /**
         * Shared all-default prototype used by the parseFrom methods, newBuilder and the string
         * clear methods; it is frozen in the static block and must stay unchanged afterwards.
         */
        private static final WXBigTestData DEFAULT_INSTANCE;
        /**
         * Created lazily in the GET_PARSER case; volatile so the double-checked locking there
         * hands other threads a fully built parser.
         */
        private static volatile Parser<WXBigTestData> PARSER;

        static {
            // Runs once when the class loads, before any parse or builder call can reach
            // DEFAULT_INSTANCE, and freezes it with makeImmutable.
            DEFAULT_INSTANCE = new WXBigTestData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Defaults follow proto3 rules: empty strings, false and 0F count as unset, so writeTo
         * leaves them out, and a parsed message that lacks a field reads back exactly these
         * values.
         */
        private String url_ = "";
        private boolean show_;
        private String dotId_ = "";
        private float x_;
        private float y_;
        private float width_;
        private float height_;
        private float superWidth_;
        private boolean canClose_;

        /**
         * Private: instances come from the static block, the NEW_MUTABLE_INSTANCE case or a
         * Builder, never directly from outside code.
         */
        private WXBigTestData() {
        }

        /**
         * <pre>
         * 加载的url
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
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        @Override
        public ByteString
        getUrlBytes() {
            // Encodes url_ to UTF-8 anew on each call instead of caching the bytes; an empty url
            // gives an empty ByteString.
            return ByteString.copyFromUtf8(url_);
        }

        /**
         * <pre>
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void setUrl(
                String value) {
            // Private like every setter here, so outside code can change fields only through
            // Builder; a null value throws NullPointerException before url_ is touched, which
            // keeps the isEmpty checks in writeTo from failing.
            Objects.requireNonNull(value);

            url_ = value;
        }

        /**
         * <pre>
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void clearUrl() {

            // Takes the value from DEFAULT_INSTANCE, the empty string, so after this call field 1
            // is again left out by writeTo.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <pre>
         * 加载的url
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void setUrlBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // UTF-8 is checked before decoding, so malformed bytes throw and url_ keeps its old
            // value instead of storing replacement characters.
            checkByteStringIsUtf8(value);

            url_ = value.toStringUtf8();
        }

        /**
         * <pre>
         * 是否显示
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
         * 是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        private void setShow(boolean value) {

            // Stored as given; only true makes writeTo emit field 2.
            show_ = value;
        }

        /**
         * <pre>
         * 是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        private void clearShow() {

            // false is the unset value, so after clearing, field 2 disappears from the encoded
            // bytes.
            show_ = false;
        }

        /**
         * <pre>
         * 上报埋点用的dotId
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
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        @Override
        public ByteString
        getDotIdBytes() {
            // Same on-demand UTF-8 encoding as getUrlBytes; an empty dotId gives an empty
            // ByteString.
            return ByteString.copyFromUtf8(dotId_);
        }

        /**
         * <pre>
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void setDotId(
                String value) {
            // Null throws NullPointerException and leaves dotId_ as it was.
            Objects.requireNonNull(value);

            dotId_ = value;
        }

        /**
         * <pre>
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void clearDotId() {

            // Reads the default from DEFAULT_INSTANCE, the empty string, so field 3 is skipped by
            // writeTo afterwards.
            dotId_ = getDefaultInstance().getDotId();
        }

        /**
         * <pre>
         * 上报埋点用的dotId
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void setDotIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Validation runs before decoding, so invalid bytes throw and dotId_ keeps its
            // previous value.
            checkByteStringIsUtf8(value);

            dotId_ = value.toStringUtf8();
        }

        /**
         * <pre>
         * 视图左上角距离父容器左边距，可以是百分比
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
         * 视图左上角距离父容器左边距，可以是百分比
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void setX(float value) {

            // Any float is stored as given, with no range check; setting 0F makes field 4 count as
            // unset for writeTo.
            x_ = value;
        }

        /**
         * <pre>
         * 视图左上角距离父容器左边距，可以是百分比
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void clearX() {

            // Restores 0F, the value a message also has when field 4 is missing from the input.
            x_ = 0F;
        }

        /**
         * <pre>
         * 视图左上角距离父容器上方距离，可以是百分比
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
         * 视图左上角距离父容器上方距离，可以是百分比
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void setY(float value) {

            // No range check; y is stored independently of height and superWidth.
            y_ = value;
        }

        /**
         * <pre>
         * 视图左上角距离父容器上方距离，可以是百分比
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void clearY() {

            y_ = 0F;
        }

        /**
         * <pre>
         * 视图宽度，可以是百分比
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
         * 视图宽度，可以是百分比
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void setWidth(float value) {

            // Stored as given; nothing here compares width with superWidth or x, so any
            // consistency between them is left to the code that reads them.
            width_ = value;
        }

        /**
         * <pre>
         * 视图宽度，可以是百分比
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void clearWidth() {

            // Clearing to 0F drops field 6 from the output, the same as never setting it.
            width_ = 0F;
        }

        /**
         * <pre>
         * 视图高度，可以使百分比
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
         * 视图高度，可以使百分比
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void setHeight(float value) {

            height_ = value;
        }

        /**
         * <pre>
         * 视图高度，可以使百分比
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void clearHeight() {

            // 0F is the unset value; field 7 is omitted afterwards.
            height_ = 0F;
        }

        /**
         * <pre>
         * 父容器宽度，便于计算是否使用百分比布局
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
         * 父容器宽度，便于计算是否使用百分比布局
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        private void setSuperWidth(float value) {

            // Stored independently; no check ties it to width, x or y.
            superWidth_ = value;
        }

        /**
         * <pre>
         * 父容器宽度，便于计算是否使用百分比布局
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        private void clearSuperWidth() {

            // Clearing to 0F drops field 8 from the output, the same as never setting it.
            superWidth_ = 0F;
        }

        /**
         * <pre>
         * 是否可以关闭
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
         * 是否可以关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        private void setCanClose(boolean value) {

            // Stored as given; true makes writeTo emit field 9, false leaves it out.
            canClose_ = value;
        }

        /**
         * <pre>
         * 是否可以关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        private void clearCanClose() {

            // false is the unset value for field 9.
            canClose_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in ascending field-number order, and each is skipped while it
            // holds its default, so an all-default message encodes to zero bytes; these checks
            // must match getSerializedSize one for one or the reported size will not fit the bytes
            // written.
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            // The test is the same as show_ itself; a true value is written as the one-byte tag 16
            // followed by the one-byte varint 1.
            if (show_ != false) {
                output.writeBool(2, show_);
            }
            if (!dotId_.isEmpty()) {
                output.writeString(3, getDotId());
            }
            // In Java -0F == 0F, so a stored -0F counts as unset and is skipped, while NaN
            // compares unequal to 0F and is written; a written float takes the one-byte tag 37
            // plus four bytes.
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
            // -1 marks a size not yet computed; the cached value is never recomputed, so it is
            // right only while the fields stay as they were when it was first worked out.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Example: url "ab", show true and x 1.5F give (1 tag + 1 length + 2 bytes) + (1 + 1)
            // + (1 + 4) = 11 bytes, with every other field left out.
            size = 0;
            if (!url_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getUrl());
            }
            if (show_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(2, show_);
            }
            if (!dotId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getDotId());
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
            if (superWidth_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(8, superWidth_);
            }
            if (canClose_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(9, canClose_);
            }
            // Cached so later calls take the early return above instead of summing again.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype; the
         * decoding itself happens in the MERGE_FROM_STREAM case, and malformed input surfaces as
         * InvalidProtocolBufferException.
         */
        public static WXBigTestData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed through to MERGE_FROM_STREAM, where it is cast but not used by
         * the loop, which skips any tag it does not match.
         */
        public static WXBigTestData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * The whole array is read as one message, so trailing bytes are decoded as further fields
         * of that same message.
         */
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
         * Reads the stream to its end as a single message; use parseDelimitedFrom when several
         * messages share one stream.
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
         * Expects a varint length prefix before the message bytes, so several messages can be read
         * one after another from the same stream.
         */
        public static WXBigTestData parseDelimitedFrom(
                InputStream input)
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
         * For callers that already hold a CodedInputStream; parsing starts at its current
         * position.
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
         * The new builder starts from the all-default state of DEFAULT_INSTANCE.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WXBigTestData prototype) {
            // Copies the prototype into a fresh builder through the VISIT merge, so any field left
            // at its default in prototype also stays at the default here.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static WXBigTestData getDefaultInstance() {
            // Returns the same frozen object on each call; its values are the defaults listed on
            // the fields above.
            return DEFAULT_INSTANCE;
        }

        public static Parser<WXBigTestData> parser() {
            // The first call creates the parser in the GET_PARSER case; later calls return the
            // same one.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Single dispatch point the library calls for creation, merging, parsing and lookup; each
         * case returns the object its operation expects, and an operation with no case throws
         * UnsupportedOperationException.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Gives the library a fresh all-default instance to fill, for example as the
                    // target of a parse or of a builder.
                    return new WXBigTestData();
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
                case VISIT: {
                    // Visits all nine fields in pairs with another message; the visitor picks each
                    // result from the has-value flags, so a merge visitor takes other's value only
                    // where it is non-default, e.g. merging x 0F into x 2F keeps 2F.
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXBigTestData other = (WXBigTestData) otherOrRegistry;
                    // An empty string counts as absent, so merging an other whose url is "" keeps
                    // this url.
                    url_ = visitor.visitString(
                            !url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    // For booleans, absent means false, so a merge can switch show on but can
                    // never switch it back to false.
                    show_ = visitor.visitBoolean(
                            show_ != false, show_,
                            other.show_ != false, other.show_);
                    dotId_ = visitor.visitString(
                            !dotId_.isEmpty(), dotId_,
                            !other.dotId_.isEmpty(), other.dotId_);
                    // The float fields treat 0F, and so also -0F, as absent in the same way.
                    x_ = visitor.visitFloat(
                            x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(
                            y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    width_ = visitor.visitFloat(
                            width_ != 0F, width_,
                            other.width_ != 0F, other.width_);
                    height_ = visitor.visitFloat(
                            height_ != 0F, height_,
                            other.height_ != 0F, other.height_);
                    superWidth_ = visitor.visitFloat(
                            superWidth_ != 0F, superWidth_,
                            other.superWidth_ != 0F, other.superWidth_);
                    canClose_ = visitor.visitBoolean(
                            canClose_ != false, canClose_,
                            other.canClose_ != false, other.canClose_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Reads tags until the end of input or an end-group tag; when a field appears
                    // more than once, the later value overwrites the earlier one.
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) otherOrRegistry;
                    try {
                        boolean done = false;
                        while (!done) {
                            // Each tag is the field number shifted left by three bits, ORed with
                            // the wire type; the cases below decode it.
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop.
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown tags are skipped and not kept anywhere, so
                                    // re-encoding this message drops them; skipField returns false
                                    // for an end-group tag, which also stops the loop, and this
                                    // branch sitting before the numbered cases makes no difference
                                    // to matching.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // 10 = (1 << 3) | 2: field 1 as a length-delimited string;
                                // readStringRequireUtf8 throws on invalid UTF-8.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                // 16 = (2 << 3) | 0: field 2 as a varint; any non-zero varint
                                // reads as true.
                                case 16: {

                                    show_ = input.readBool();
                                    break;
                                }
                                // 26 = (3 << 3) | 2: field 3 as length-delimited text, also
                                // checked for UTF-8.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    dotId_ = s;
                                    break;
                                }
                                // 37 = (4 << 3) | 5: field 4 as a fixed 32-bit float; the other
                                // floats follow the same pattern, e.g. 69 = (8 << 3) | 5 for
                                // superWidth.
                                case 37: {

                                    x_ = input.readFloat();
                                    break;
                                }
                                // 45 = (5 << 3) | 5: field 5.
                                case 45: {

                                    y_ = input.readFloat();
                                    break;
                                }
                                // 53 = (6 << 3) | 5: field 6.
                                case 53: {

                                    width_ = input.readFloat();
                                    break;
                                }
                                // 61 = (7 << 3) | 5: field 7.
                                case 61: {

                                    height_ = input.readFloat();
                                    break;
                                }
                                case 69: {

                                    superWidth_ = input.readFloat();
                                    break;
                                }
                                // 72 = (9 << 3) | 0: field 9 as a varint bool; a float field sent
                                // with another wire type, for instance x as tag 32, matches no
                                // case and is skipped by the default branch.
                                case 72: {

                                    canClose_ = input.readBool();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors are
                        // wrapped in RuntimeException, and setUnfinishedMessage attaches the
                        // fields read so far for whoever unwraps it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException
                        // with the same message, so callers see one exception type for both kinds
                        // of failure.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                    }
                    // fall through: parsing ends by returning the default instance
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the first check avoids the lock once the parser
                    // exists, and the second, inside the lock, stops two threads that both saw
                    // null from each creating a parser.
                    if (PARSER == null) {
                        synchronized (WXBigTestData.class) {
                            if (PARSER == null) {
                                // The parser builds each message from DEFAULT_INSTANCE, so it
                                // shares the MERGE_FROM_STREAM decoding with the static parseFrom
                                // methods.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any operation that has no case above.
            throw new UnsupportedOperationException();
        }

        /**
         * <pre>
         *相关玩法配置
         * </pre>
         * <p>
         * Protobuf type {@code WXBigTestData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXBigTestData, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXBigTestData)
                WXBigTestDataOrBuilder {
            /**
             * Starts from DEFAULT_INSTANCE as the prototype; the base builder keeps its own
             * instance field, which the getters below read and the setters change.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 加载的url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            @Override
            public String getUrl() {
                // Reads the builder's current instance, so the result reflects every setter called
                // so far.
                return instance.getUrl();
            }

            /**
             * <pre>
             * 加载的url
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
             * 加载的url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrl(
                    String value) {
                // copyOnWrite runs before each change, so a message already returned by build()
                // keeps its values when this builder is used again.
                copyOnWrite();
                // Forwards to the private setter, so a null value throws NullPointerException;
                // returns this so calls can be chained.
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             * 加载的url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder clearUrl() {
                copyOnWrite();
                // Sets url back to the empty string, after which field 1 is no longer encoded.
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             * 加载的url
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrlBytes(
                    ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 makes the private setter throw, and the instance keeps its
                // previous url.
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <pre>
             * 是否显示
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
             * 是否显示
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                // Setting false gives the same encoded bytes as never setting show.
                instance.setShow(value);
                return this;
            }

            /**
             * <pre>
             * 是否显示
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
             * 上报埋点用的dotId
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
             * 上报埋点用的dotId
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
             * 上报埋点用的dotId
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotId(
                    String value) {
                copyOnWrite();
                // Null throws in the private setter, after copyOnWrite has already run.
                instance.setDotId(value);
                return this;
            }

            /**
             * <pre>
             * 上报埋点用的dotId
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
             * 上报埋点用的dotId
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotIdBytes(
                    ByteString value) {
                copyOnWrite();
                // Same UTF-8 check as setUrlBytes, applied to dotId.
                instance.setDotIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 视图左上角距离父容器左边距，可以是百分比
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
             * 视图左上角距离父容器左边距，可以是百分比
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder setX(float value) {
                copyOnWrite();
                // Any float is accepted; setting 0F has the same effect on the encoded bytes as
                // clearX.
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             * 视图左上角距离父容器左边距，可以是百分比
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
             * 视图左上角距离父容器上方距离，可以是百分比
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
             * 视图左上角距离父容器上方距离，可以是百分比
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                // Stored without a range check, like the other layout values.
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             * 视图左上角距离父容器上方距离，可以是百分比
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
             * 视图宽度，可以是百分比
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
             * 视图宽度，可以是百分比
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder setWidth(float value) {
                copyOnWrite();
                // width is not checked against superWidth or x; the builder stores each value on
                // its own.
                instance.setWidth(value);
                return this;
            }

            /**
             * <pre>
             * 视图宽度，可以是百分比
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
             * 视图高度，可以使百分比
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
             * 视图高度，可以使百分比
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                // Any float is accepted; 0F makes field 7 count as unset.
                instance.setHeight(value);
                return this;
            }

            /**
             * <pre>
             * 视图高度，可以使百分比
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
             * 父容器宽度，便于计算是否使用百分比布局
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
             * 父容器宽度，便于计算是否使用百分比布局
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            public Builder setSuperWidth(float value) {
                copyOnWrite();
                // Stored as given; a value of 0F is left out of the encoded bytes.
                instance.setSuperWidth(value);
                return this;
            }

            /**
             * <pre>
             * 父容器宽度，便于计算是否使用百分比布局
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
             * 是否可以关闭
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
             * 是否可以关闭
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder setCanClose(boolean value) {
                copyOnWrite();
                // Setting false cannot be told apart on the wire from never setting the field,
                // since writeTo omits false.
                instance.setCanClose(value);
                return this;
            }

            /**
             * <pre>
             * 是否可以关闭
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder clearCanClose() {
                copyOnWrite();
                // Returns the field to false, its unset value.
                instance.clearCanClose();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXBigTestData)
        }
    }


}
