/*
 * Holds a photo's display state (a zoom factor, a rotation in degrees and a show flag) as an
 * immutable protobuf-lite message, and converts it to and from the protobuf wire format. Callers
 * set values on a Builder, which copies its working instance before each change. writeTo and
 * getSerializedSize emit only fields that differ from zero or false. Every parseFrom overload
 * hands DEFAULT_INSTANCE to the library, and decoding happens in dynamicMethod's MERGE_FROM_STREAM
 * branch, which reads tags back into the three fields. All callers share the static default
 * instance and the lazily created parser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity;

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
 * Holder class only: the private constructor stops instances, and the nested message type and its
 * read interface do the work.
 */
public final class WXPhotoUpDataOuterClass {
    private WXPhotoUpDataOuterClass() {}
    /**
     * Does nothing, because the message declares no extensions to register.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * After it is built, a message's three fields change only through a Builder, which copies
     * first, or while a fresh instance is filled by MERGE_FROM_STREAM.
     */
    public static final class WXPhotoUpData extends
            GeneratedMessageLite<
                    WXPhotoUpData, WXPhotoUpData.Builder> implements
            WXPhotoUpDataOrBuilder {
        /**
         * Private, so instances come only from the NEW_MUTABLE_INSTANCE branch of dynamicMethod
         * and from the static block that creates DEFAULT_INSTANCE.
         */
        private WXPhotoUpData() {
        }
        /**
         * Wire field numbers; each is combined with a wire type to form the tags that writeTo
         * emits and MERGE_FROM_STREAM matches.
         */
        public static final int SCALE_FIELD_NUMBER = 1;
        private float scale_;
        /**
         * <pre>
         * 放大倍数，比如放大两倍，那么就是2
         * </pre>
         *
         * <code>float scale = 1;</code>
         */
        @Override
        public float getScale() {
            return scale_;
        }
        /**
         * Private, so outside code changes the value through Builder.setScale, which calls
         * copyOnWrite before reaching this.
         */
        private void setScale(float value) {

            scale_ = value;
        }
        private void clearScale() {

            // Resetting to 0 means writeTo will omit the field entirely, so a cleared value and a
            // never-set one look the same on the wire.
            scale_ = 0F;
        }

        public static final int ROTATION_FIELD_NUMBER = 2;
        private float rotation_;
        /**
         * <pre>
         * 旋转的角度，比如旋转30度，那么就直接是30
         * </pre>
         *
         * <code>float rotation = 2;</code>
         */
        @Override
        public float getRotation() {
            return rotation_;
        }
        private void setRotation(float value) {

            rotation_ = value;
        }
        private void clearRotation() {

            rotation_ = 0F;
        }

        public static final int SHOW_FIELD_NUMBER = 3;
        private boolean show_;
        /**
         * <pre>
         * 是否要展示，true为展示，false为不展示
         * </pre>
         *
         * <code>bool show = 3;</code>
         */
        @Override
        public boolean getShow() {
            return show_;
        }
        private void setShow(boolean value) {

            show_ = value;
        }
        private void clearShow() {

            show_ = false;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Default values are skipped, so an all-default message serializes to zero bytes; in
            // Java -0F == 0F is true, so negative zero is omitted as well.
            if (scale_ != 0F) {
                output.writeFloat(1, scale_);
            }
            if (rotation_ != 0F) {
                output.writeFloat(2, rotation_);
            }
            if (show_ != false) {
                output.writeBool(3, show_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 marks the cached size as not yet computed; the cache stays correct because a
            // built message's fields are not changed afterwards.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Worked size: scale 2, rotation 0, show true gives 1 tag byte plus 4 float bytes = 5,
            // nothing for rotation, and 1 tag byte plus 1 bool byte = 2, so 7 in total.
            if (scale_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(1, scale_);
            }
            if (rotation_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, rotation_);
            }
            if (show_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(3, show_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes DEFAULT_INSTANCE so the library knows which message type
         * to create; the field decoding itself happens in the MERGE_FROM_STREAM branch below.
         */
        public static WXPhotoUpData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXPhotoUpData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WXPhotoUpData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXPhotoUpData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WXPhotoUpData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXPhotoUpData parseFrom(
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
        public static WXPhotoUpData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static WXPhotoUpData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static WXPhotoUpData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXPhotoUpData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the all-default instance, so a builder begins with scale 0, rotation 0 and
         * show false.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * The merge copies only the prototype's non-default fields, as decided in the VISIT
         * branch.
         */
        public static Builder newBuilder(WXPhotoUpData prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Wraps a working message named instance; each setter and clearer calls copyOnWrite first,
         * so a message already returned by build() is never changed by later edits.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXPhotoUpData, Builder> implements
                WXPhotoUpDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 放大倍数，比如放大两倍，那么就是2
             * </pre>
             *
             * <code>float scale = 1;</code>
             */
            @Override
            public float getScale() {
                return instance.getScale();
            }
            /**
             * <pre>
             * 放大倍数，比如放大两倍，那么就是2
             * </pre>
             *
             * <code>float scale = 1;</code>
             */
            public Builder setScale(float value) {
                copyOnWrite();
                instance.setScale(value);
                return this;
            }
            /**
             * <pre>
             * 放大倍数，比如放大两倍，那么就是2
             * </pre>
             *
             * <code>float scale = 1;</code>
             */
            public Builder clearScale() {
                copyOnWrite();
                instance.clearScale();
                return this;
            }

            /**
             * <pre>
             * 旋转的角度，比如旋转30度，那么就直接是30
             * </pre>
             *
             * <code>float rotation = 2;</code>
             */
            @Override
            public float getRotation() {
                return instance.getRotation();
            }
            /**
             * <pre>
             * 旋转的角度，比如旋转30度，那么就直接是30
             * </pre>
             *
             * <code>float rotation = 2;</code>
             */
            public Builder setRotation(float value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }
            /**
             * <pre>
             * 旋转的角度，比如旋转30度，那么就直接是30
             * </pre>
             *
             * <code>float rotation = 2;</code>
             */
            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

            /**
             * <pre>
             * 是否要展示，true为展示，false为不展示
             * </pre>
             *
             * <code>bool show = 3;</code>
             */
            @Override
            public boolean getShow() {
                return instance.getShow();
            }
            /**
             * <pre>
             * 是否要展示，true为展示，false为不展示
             * </pre>
             *
             * <code>bool show = 3;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                instance.setShow(value);
                return this;
            }
            /**
             * <pre>
             * 是否要展示，true为展示，false为不展示
             * </pre>
             *
             * <code>bool show = 3;</code>
             */
            public Builder clearShow() {
                copyOnWrite();
                instance.clearShow();
                return this;
            }
        }
        /**
         * A single dispatch point through which the library asks for new instances, builders,
         * merging, parsing and the parser.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXPhotoUpData();
                }
                // A non-null result reports the message as initialized, and no field here is
                // checked for presence.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // No freezing is needed, because the only state is three primitive fields.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Whether a field counts as set is decided only by comparing it with its default;
                // for example, with a merging visitor a non-zero other.scale_ replaces scale_,
                // while an other.scale_ of 0 keeps the current value.
                case VISIT: {
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXPhotoUpData other = (WXPhotoUpData) otherOrRegistry;
                    scale_ = visitor.visitFloat(scale_ != 0F, scale_,
                            other.scale_ != 0F, other.scale_);
                    rotation_ = visitor.visitFloat(rotation_ != 0F, rotation_,
                            other.rotation_ != 0F, other.rotation_);
                    show_ = visitor.visitBoolean(show_ != false, show_,
                            other.show_ != false, other.show_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) otherOrRegistry;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of input, which is the case that ends
                            // the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // A tag is the field number shifted left by 3, ORed with the wire
                                // type: 13 is 1<<3|5 (32-bit fixed, for float), 21 is 2<<3|5, and
                                // 24 is 3<<3|0 (varint, for bool); a field sent with any other
                                // wire type falls to default.
                                case 13: {
                                    scale_ = input.readFloat();

                                    break;
                                }
                                case 21: {
                                    rotation_ = input.readFloat();

                                    break;
                                }
                                case 24: {
                                    show_ = input.readBool();

                                    break;
                                }
                                default: {
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which also stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked, with the partly filled message
                        // attached to the wrapped exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM has no return of its own, so after its loop it falls through
                // to here and returns DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER lets later calls skip the lock,
                    // and the second check inside the lock keeps racing threads from creating two
                    // parsers.
                    if (PARSER == null) {    synchronized (WXPhotoUpData.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<WXPhotoUpData>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final WXPhotoUpData DEFAULT_INSTANCE;

        static {
            // The shared default holds all-zero values and is frozen before any use, so it can
            // serve as a template for every builder and parse.
            DEFAULT_INSTANCE = new WXPhotoUpData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXPhotoUpData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<WXPhotoUpData> PARSER;

        /**
         * Goes through getParserForType, which reaches the GET_PARSER branch and so shares the
         * same lazily created PARSER.
         */
        public static Parser<WXPhotoUpData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both the message and its Builder, so reading code can accept
     * either one.
     */
    public interface WXPhotoUpDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 放大倍数，比如放大两倍，那么就是2
         * </pre>
         *
         * <code>float scale = 1;</code>
         */
        float getScale();

        /**
         * <pre>
         * 旋转的角度，比如旋转30度，那么就直接是30
         * </pre>
         *
         * <code>float rotation = 2;</code>
         */
        float getRotation();

        /**
         * <pre>
         * 是否要展示，true为展示，false为不展示
         * </pre>
         *
         * <code>bool show = 3;</code>
         */
        boolean getShow();
    }
}
