/*
 * Defines a protocol buffer message with four string fields, built on the lite runtime, which the
 * praise drivers decode from business actions. Readers use the shared accessor interface. The
 * message exposes only getters, and every change goes through its Builder, which copies the
 * instance before writing and then calls the private setters. Serialization writes only non-empty
 * fields, and parsing runs through the lite base class and the dynamicMethod switch. One immutable
 * default instance seeds builders, parsers and cleared values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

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
 * Holds only the nested message types; the private constructor prevents instances of the holder.
 */
public final class WXCommonPraiseDataOuterClass {
    private WXCommonPraiseDataOuterClass() {
    }

    /**
     * Nothing is registered because the message declares no extensions, so the registry passed in
     * is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read fields from either
     * one. Each string field has a String getter and a ByteString getter that returns the same
     * text encoded as UTF-8.
     */
    public interface WXCommonPraiseDataOrBuilder extends MessageLiteOrBuilder {

        /**
         * <code>string content = 1;</code>
         *
         * @return The content.
         */
        String getContent();

        /**
         * <code>string content = 1;</code>
         *
         * @return The bytes for content.
         */
        ByteString getContentBytes();

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @return The praiseStatStr.
         */
        String getPraiseStatStr();

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @return The bytes for praiseStatStr.
         */
        ByteString getPraiseStatStrBytes();

        /**
         * <code>string business = 3;</code>
         *
         * @return The business.
         */
        String getBusiness();

        /**
         * <code>string business = 3;</code>
         *
         * @return The bytes for business.
         */
        ByteString getBusinessBytes();

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @return The praiseTextType.
         */
        String getPraiseTextType();

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @return The bytes for praiseTextType.
         */
        ByteString getPraiseTextTypeBytes();
    }

    /**
     * Immutable-from-outside message holding four strings, each never null. Getters read the
     * fields directly, the private setters are reachable only through the Builder, and the static
     * parse methods create new instances from wire bytes.
     */
    public static final class WXCommonPraiseData extends
            GeneratedMessageLite<WXCommonPraiseData, WXCommonPraiseData.Builder> implements
            WXCommonPraiseDataOrBuilder {
        /**
         * Every field starts as the empty string, never null. The serializer and the VISIT merge
         * treat empty as absent, so a field set to "" looks the same on the wire as one that was
         * never set.
         */
        private WXCommonPraiseData() {
            content_ = "";
            praiseStatStr_ = "";
            business_ = "";
            praiseTextType_ = "";
        }

        /**
         * Wire field number 1. The stream parser matches it as tag byte 10, which is (1 << 3) | 2,
         * where wire type 2 means length-delimited.
         */
        public static final int CONTENT_FIELD_NUMBER = 1;
        private String content_;

        /**
         * <code>string content = 1;</code>
         *
         * @return The content.
         */
        @Override
        public String getContent() {
            return content_;
        }

        /**
         * <code>string content = 1;</code>
         *
         * @return The bytes for content.
         */
        @Override
        public ByteString getContentBytes() {
            // Re-encodes the string on every call, so each call allocates a new ByteString; keep
            // the result if it is needed more than once.
            return ByteString.copyFromUtf8(content_);
        }

        /**
         * <code>string content = 1;</code>
         *
         * @param value The content to set.
         */
        private void setContent(String value) {
            // A null is refused with NullPointerException, which keeps the never-null rule that
            // writeTo, getSerializedSize and VISIT rely on when they call isEmpty.
            Objects.requireNonNull(value);
            content_ = value;
        }

        /**
         * <code>string content = 1;</code>
         */
        private void clearContent() {
            // The default instance holds the empty string, so clearing removes the field from
            // serialized output.
            content_ = getDefaultInstance().getContent();
        }

        /**
         * <code>string content = 1;</code>
         *
         * @param value The bytes for content to set.
         */
        private void setContentBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Throws before the assignment if the bytes are not valid UTF-8, so bad input leaves
            // the old value in place.
            checkByteStringIsUtf8(value);
            content_ = value.toStringUtf8();
        }

        /**
         * Matched by the parser as tag 18, which is (2 << 3) | 2.
         */
        public static final int PRAISESTATSTR_FIELD_NUMBER = 2;
        private String praiseStatStr_;

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @return The praiseStatStr.
         */
        @Override
        public String getPraiseStatStr() {
            return praiseStatStr_;
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @return The bytes for praiseStatStr.
         */
        @Override
        public ByteString getPraiseStatStrBytes() {
            return ByteString.copyFromUtf8(praiseStatStr_);
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @param value The praiseStatStr to set.
         */
        private void setPraiseStatStr(String value) {
            Objects.requireNonNull(value);
            praiseStatStr_ = value;
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        private void clearPraiseStatStr() {
            praiseStatStr_ = getDefaultInstance().getPraiseStatStr();
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         *
         * @param value The bytes for praiseStatStr to set.
         */
        private void setPraiseStatStrBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            praiseStatStr_ = value.toStringUtf8();
        }

        /**
         * Matched by the parser as tag 26, which is (3 << 3) | 2.
         */
        public static final int BUSINESS_FIELD_NUMBER = 3;
        private String business_;

        /**
         * <code>string business = 3;</code>
         *
         * @return The business.
         */
        @Override
        public String getBusiness() {
            return business_;
        }

        /**
         * <code>string business = 3;</code>
         *
         * @return The bytes for business.
         */
        @Override
        public ByteString getBusinessBytes() {
            return ByteString.copyFromUtf8(business_);
        }

        /**
         * <code>string business = 3;</code>
         *
         * @param value The business to set.
         */
        private void setBusiness(String value) {
            Objects.requireNonNull(value);
            business_ = value;
        }

        /**
         * <code>string business = 3;</code>
         */
        private void clearBusiness() {
            business_ = getDefaultInstance().getBusiness();
        }

        /**
         * <code>string business = 3;</code>
         *
         * @param value The bytes for business to set.
         */
        private void setBusinessBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            business_ = value.toStringUtf8();
        }

        /**
         * Matched by the parser as tag 34, which is (4 << 3) | 2.
         */
        public static final int PRAISETEXTTYPE_FIELD_NUMBER = 4;
        private String praiseTextType_;

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @return The praiseTextType.
         */
        @Override
        public String getPraiseTextType() {
            return praiseTextType_;
        }

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @return The bytes for praiseTextType.
         */
        @Override
        public ByteString getPraiseTextTypeBytes() {
            return ByteString.copyFromUtf8(praiseTextType_);
        }

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @param value The praiseTextType to set.
         */
        private void setPraiseTextType(String value) {
            Objects.requireNonNull(value);
            praiseTextType_ = value;
        }

        /**
         * <code>string praiseTextType = 4;</code>
         */
        private void clearPraiseTextType() {
            praiseTextType_ = getDefaultInstance().getPraiseTextType();
        }

        /**
         * <code>string praiseTextType = 4;</code>
         *
         * @param value The bytes for praiseTextType to set.
         */
        private void setPraiseTextTypeBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            praiseTextType_ = value.toStringUtf8();
        }

        /**
         * Writes the fields in ascending field-number order and skips empty strings. A message
         * with every field empty therefore writes zero bytes and parses back to all defaults.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!content_.isEmpty()) {
                output.writeString(1, getContent());
            }
            if (!praiseStatStr_.isEmpty()) {
                output.writeString(2, getPraiseStatStr());
            }
            if (!business_.isEmpty()) {
                output.writeString(3, getBusiness());
            }
            if (!praiseTextType_.isEmpty()) {
                output.writeString(4, getPraiseTextType());
            }
        }

        /**
         * Caches the result in memoizedSerializedSize, where -1 means not yet computed, so later
         * calls return it without rescanning. Example: with only content set to "hi", the size is
         * 1 tag byte plus 1 length byte plus 2 text bytes, which is 4.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // These conditions must match the ones in writeTo exactly, or the computed size would
            // differ from the bytes actually written.
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getContent());
            }
            if (!praiseStatStr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getPraiseStatStr());
            }
            if (!business_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getBusiness());
            }
            if (!praiseTextType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getPraiseTextType());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload hands the input to the lite base class together with the default
         * instance, which supplies a fresh mutable message and drives MERGE_FROM_STREAM. Malformed
         * input surfaces as InvalidProtocolBufferException, or as IOException for streams.
         */
        public static WXCommonPraiseData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXCommonPraiseData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXCommonPraiseData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * sit back to back on one stream.
         */
        public static WXCommonPraiseData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the empty default instance; because that instance is frozen, the builder's
         * first write copies it instead of changing it.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WXCommonPraiseData prototype) {
            // Merges the prototype into an empty builder. A non-empty field in the prototype
            // replaces the empty default, so the builder starts with the same values as the
            // prototype.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front end for the message. Getters read the wrapped instance, while each setter
         * and clear calls copyOnWrite first so that a message already returned by build() is never
         * altered in place. Setters return this so calls can be chained.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXCommonPraiseData, Builder> implements
                WXCommonPraiseDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>string content = 1;</code>
             *
             * @return The content.
             */
            @Override
            public String getContent() {
                return instance.getContent();
            }

            /**
             * <code>string content = 1;</code>
             *
             * @return The bytes for content.
             */
            @Override
            public ByteString getContentBytes() {
                return instance.getContentBytes();
            }

            /**
             * <code>string content = 1;</code>
             *
             * @param value The content to set.
             * @return This builder for chaining.
             */
            public Builder setContent(
                    String value) {
                // copyOnWrite must run before the write; with the order reversed, the builder
                // would change whatever instance it currently shares.
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            /**
             * <code>string content = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            /**
             * <code>string content = 1;</code>
             *
             * @param value The bytes for content to set.
             * @return This builder for chaining.
             */
            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             *
             * @return The praiseStatStr.
             */
            @Override
            public String getPraiseStatStr() {
                return instance.getPraiseStatStr();
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             *
             * @return The bytes for praiseStatStr.
             */
            @Override
            public ByteString getPraiseStatStrBytes() {
                return instance.getPraiseStatStrBytes();
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             *
             * @param value The praiseStatStr to set.
             * @return This builder for chaining.
             */
            public Builder setPraiseStatStr(
                    String value) {
                copyOnWrite();
                instance.setPraiseStatStr(value);
                return this;
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPraiseStatStr() {
                copyOnWrite();
                instance.clearPraiseStatStr();
                return this;
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             *
             * @param value The bytes for praiseStatStr to set.
             * @return This builder for chaining.
             */
            public Builder setPraiseStatStrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPraiseStatStrBytes(value);
                return this;
            }

            /**
             * <code>string business = 3;</code>
             *
             * @return The business.
             */
            @Override
            public String getBusiness() {
                return instance.getBusiness();
            }

            /**
             * <code>string business = 3;</code>
             *
             * @return The bytes for business.
             */
            @Override
            public ByteString getBusinessBytes() {
                return instance.getBusinessBytes();
            }

            /**
             * <code>string business = 3;</code>
             *
             * @param value The business to set.
             * @return This builder for chaining.
             */
            public Builder setBusiness(
                    String value) {
                copyOnWrite();
                instance.setBusiness(value);
                return this;
            }

            /**
             * <code>string business = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearBusiness() {
                copyOnWrite();
                instance.clearBusiness();
                return this;
            }

            /**
             * <code>string business = 3;</code>
             *
             * @param value The bytes for business to set.
             * @return This builder for chaining.
             */
            public Builder setBusinessBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBusinessBytes(value);
                return this;
            }

            /**
             * <code>string praiseTextType = 4;</code>
             *
             * @return The praiseTextType.
             */
            @Override
            public String getPraiseTextType() {
                return instance.getPraiseTextType();
            }

            /**
             * <code>string praiseTextType = 4;</code>
             *
             * @return The bytes for praiseTextType.
             */
            @Override
            public ByteString getPraiseTextTypeBytes() {
                return instance.getPraiseTextTypeBytes();
            }

            /**
             * <code>string praiseTextType = 4;</code>
             *
             * @param value The praiseTextType to set.
             * @return This builder for chaining.
             */
            public Builder setPraiseTextType(
                    String value) {
                copyOnWrite();
                instance.setPraiseTextType(value);
                return this;
            }

            /**
             * <code>string praiseTextType = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPraiseTextType() {
                copyOnWrite();
                instance.clearPraiseTextType();
                return this;
            }

            /**
             * <code>string praiseTextType = 4;</code>
             *
             * @param value The bytes for praiseTextType to set.
             * @return This builder for chaining.
             */
            public Builder setPraiseTextTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPraiseTextTypeBytes(value);
                return this;
            }
        }

        /**
         * Single dispatch point that the lite base class calls for creating instances and
         * builders, merging, parsing and looking up the parser. Any operation not handled here
         * throws UnsupportedOperationException.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXCommonPraiseData();
                }
                case IS_INITIALIZED: {
                    // Returning a non-null value reports the message as initialized; no field here
                    // is required, so this check cannot fail.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing needs freezing, because every field is an immutable String and there
                    // is no nested list or map.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // Lets the base class compare or merge this message with another one field by
                    // field, using non-emptiness as each side's presence flag. During a merge, a
                    // non-empty field in other replaces the value here, and an empty one leaves it
                    // unchanged.
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXCommonPraiseData other = (WXCommonPraiseData) otherOrRegistry;
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    praiseStatStr_ = visitor.visitString(!praiseStatStr_.isEmpty(), praiseStatStr_,
                            !other.praiseStatStr_.isEmpty(), other.praiseStatStr_);
                    business_ = visitor.visitString(!business_.isEmpty(), business_,
                            !other.business_.isEmpty(), other.business_);
                    praiseTextType_ = visitor.visitString(!praiseTextType_.isEmpty(), praiseTextType_,
                            !other.praiseTextType_.isEmpty(), other.praiseTextType_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    boolean done = false;
                    // Reads one tag at a time until tag 0, which marks the end of input, or until
                    // a field cannot be skipped. A field number that appears twice overwrites the
                    // earlier value, so the last occurrence wins.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // readStringRequireUtf8 rejects invalid UTF-8, which is the
                                    // same rule the byte setters enforce.
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                case 18:
                                    praiseStatStr_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    business_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    praiseTextType_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // unknown fields are skipped; stop when they cannot be
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures leave the loop as RuntimeException wrapping
                            // InvalidProtocolBufferException, with this partly filled message
                            // attached. A plain IOException is first turned into
                            // InvalidProtocolBufferException, so the wrapped type is always the
                            // same.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage())
                                            .setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking. The volatile field makes the parser created inside
                    // the lock visible to other threads, and the second null check stops two
                    // threads that both passed the first check from creating two parsers.
                    if (PARSER == null) {
                        synchronized (WXCommonPraiseData.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared empty message that serves as the prototype for builders, parsers and cleared
         * values; the static block freezes it right after it is created.
         */
        private static final WXCommonPraiseData DEFAULT_INSTANCE = new WXCommonPraiseData();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXCommonPraiseData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily by GET_PARSER; volatile is needed for the double-checked locking there.
         */
        private static volatile Parser<WXCommonPraiseData> PARSER;

        public static Parser<WXCommonPraiseData> parser() {
            // Goes through the default instance, so every call returns the same lazily created
            // parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
