/*
 * Defines three linked wire messages with the protobuf lite runtime: WXChatUpData carries at most
 * one WXChatUpStageInfo, a list of deleted keys and two area dimensions, and each
 * WXChatUpStageInfo carries strings, a counter, a flag and two lists of WXChatUpPoint coordinates.
 * A built message is not changed in place; changes go through its nested Builder, which calls
 * copyOnWrite and then forwards to private mutators on its own instance. Serialization writes
 * fields in field-number order and skips any field still at its default, while getSerializedSize
 * caches its total. Parsing runs through each type's dynamicMethod MERGE_FROM_STREAM loop, which
 * dispatches on wire tags. Every entry point of a type shares one frozen default instance and one
 * lazily created parser.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Outer holder for the three message types and their read interfaces; it has no state of its own.
 */
public final  class WXChatUpDataOuterClass {
    /**
     * Private so the holder is never instantiated; only its nested types are used.
     */
    private WXChatUpDataOuterClass() {}
    /**
     * Leaves the registry unchanged, since no type here adds extensions, so callers can pass any
     * registry without effect.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by WXChatUpData and its Builder, so code that only reads can accept
     * either a built message or a builder still being filled.
     */
    public interface WXChatUpDataOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpData)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        boolean hasChatUpStageInfo();
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        WXChatUpStageInfo getChatUpStageInfo();

        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        List<String>
        getDeletedChatUpStageInfosList();
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        int getDeletedChatUpStageInfosCount();
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        String getDeletedChatUpStageInfos(int index);
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        ByteString
        getDeletedChatUpStageInfosBytes(int index);

        /**
         * <pre>
         *点位图整体宽度
         * </pre>
         *
         * <code>float CoursewareAreaWidth = 3;</code>
         */
        float getCoursewareAreaWidth();

        /**
         * <pre>
         *点位图整体高度
         * </pre>
         *
         * <code>float CoursewareAreaHeight = 4;</code>
         */
        float getCoursewareAreaHeight();
    }
    /**
     * Protobuf type {@code WXChatUpData}
     */
    public  static final class WXChatUpData extends
            GeneratedMessageLite<
                    WXChatUpData, WXChatUpData.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpData)
            WXChatUpDataOrBuilder {
        /**
         * Starts the repeated field at the shared empty list rather than null, so size and get
         * calls never need a null check; the first add swaps in a mutable copy.
         */
        private WXChatUpData() {
            deletedChatUpStageInfos_ = GeneratedMessageLite.emptyProtobufList();
        }
        private int bitField0_;
        /**
         * Field number 1 on the wire; combined with wire type 2 (length-delimited) it gives tag 10
         * = (1 << 3) | 2, the value MERGE_FROM_STREAM matches.
         */
        public static final int CHATUPSTAGEINFO_FIELD_NUMBER = 1;
        /**
         * Null means absent: hasChatUpStageInfo tests exactly that, and writeTo and
         * getSerializedSize skip the field while it is null.
         */
        private WXChatUpStageInfo chatUpStageInfo_;
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        public boolean hasChatUpStageInfo() {
            // Presence is tracked by reference, so an explicitly set but empty WXChatUpStageInfo
            // still counts as present and is written as a zero-length nested record.
            return chatUpStageInfo_ != null;
        }
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        public WXChatUpStageInfo getChatUpStageInfo() {
            // Never returns null: an absent field reads as the shared frozen default, so callers
            // must use hasChatUpStageInfo to tell absent from empty.
            return chatUpStageInfo_ == null ? WXChatUpStageInfo.getDefaultInstance() : chatUpStageInfo_;
        }
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        private void setChatUpStageInfo(WXChatUpStageInfo value) {
            // Rejects null with a NullPointerException before assigning; clearChatUpStageInfo is
            // the way back to the absent state.
            Objects.requireNonNull(value);
            // Replaces any earlier value outright; mergeChatUpStageInfo is the path that keeps
            // earlier fields.
            chatUpStageInfo_ = value;

        }
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        private void setChatUpStageInfo(
                WXChatUpStageInfo.Builder builderForValue) {
            // Calls build() on the passed builder at this point and stores its result; a null
            // builder throws NullPointerException from that call.
            chatUpStageInfo_ = builderForValue.build();

        }
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        private void mergeChatUpStageInfo(WXChatUpStageInfo value) {
            // Merges field by field only when a real value is already held; when the field is
            // absent or holds the shared default, the incoming value replaces it. Example:
            // existing has Name set, value has Content set, so the result carries both.
            if (chatUpStageInfo_ != null &&
                    chatUpStageInfo_ != WXChatUpStageInfo.getDefaultInstance()) {
                // newBuilder(existing).mergeFrom(value) lays value's non-default fields over the
                // existing ones and appends its point lists; buildPartial then returns the
                // combined message.
                chatUpStageInfo_ =
                        WXChatUpStageInfo.newBuilder(chatUpStageInfo_).mergeFrom(value).buildPartial();
            } else {
                // With nothing worth keeping, value is stored directly and no builder is created.
                chatUpStageInfo_ = value;
            }

        }
        /**
         * <pre>
         *用户发布的内容
         * </pre>
         *
         * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
         */
        private void clearChatUpStageInfo() {  chatUpStageInfo_ = null;

        }

        /**
         * Field 2 uses tag 18 = (2 << 3) | 2; each entry is written as its own tagged string
         * record rather than packed.
         */
        public static final int DELETEDCHATUPSTAGEINFOS_FIELD_NUMBER = 2;
        /**
         * Holds deleted keys in the order added or read; add never checks for repeats, so
         * duplicates are kept.
         */
        private Internal.ProtobufList<String> deletedChatUpStageInfos_;
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        public List<String>
        getDeletedChatUpStageInfosList() {
            // Hands out the backing list itself rather than a copy; for a built message that list
            // has been frozen by the MAKE_IMMUTABLE case, so edits through it fail.
            return deletedChatUpStageInfos_;
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        public int getDeletedChatUpStageInfosCount() {
            // Zero for a message with no deletions, since the list starts as the shared empty
            // list.
            return deletedChatUpStageInfos_.size();
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        public String getDeletedChatUpStageInfos(int index) {
            // The list checks the index, so any value outside 0 to count minus one throws
            // IndexOutOfBoundsException.
            return deletedChatUpStageInfos_.get(index);
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        public ByteString
        getDeletedChatUpStageInfosBytes(int index) {
            // Encodes the stored String to UTF-8 on each call rather than keeping bytes, so every
            // call yields a new ByteString.
            return ByteString.copyFromUtf8(deletedChatUpStageInfos_.get(index));
        }
        /**
         * Copy on first write: the shared empty list and any list frozen by MAKE_IMMUTABLE report
         * not modifiable, so the first mutation swaps in a mutable copy and later ones reuse it.
         */
        private void ensureDeletedChatUpStageInfosIsMutable() {
            if (!deletedChatUpStageInfos_.isModifiable()) {
                deletedChatUpStageInfos_ =
                        GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
            }
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        private void setDeletedChatUpStageInfos(
                int index, String value) {
            // Null is rejected before the list is touched, so a failed call leaves both the
            // contents and the list reference unchanged.
            Objects.requireNonNull(value);
            // Must run before set, because set on a frozen list would fail.
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.set(index, value);
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        private void addDeletedChatUpStageInfos(
                String value) {
            // Appends at the end; a null key throws before any copy of the list is made.
            Objects.requireNonNull(value);
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.add(value);
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        private void addAllDeletedChatUpStageInfos(
                Iterable<String> values) {
            // Makes the list mutable first, then appends every element of values after the
            // existing entries in iteration order.
            ensureDeletedChatUpStageInfosIsMutable();
            AbstractMessageLite.addAll(
                    values, deletedChatUpStageInfos_);
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        private void clearDeletedChatUpStageInfos() {
            // Replaces the reference with the shared empty list rather than clearing in place,
            // which works even when the current list is frozen.
            deletedChatUpStageInfos_ = GeneratedMessageLite.emptyProtobufList();
        }
        /**
         * <pre>
         *若有删除，这里是删除的主键列表
         * </pre>
         *
         * <code>repeated string DeletedChatUpStageInfos = 2;</code>
         */
        private void addDeletedChatUpStageInfosBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Validates UTF-8 first so invalid bytes never enter the list; the string is decoded
            // only after the check passes.
            checkByteStringIsUtf8(value);
            ensureDeletedChatUpStageInfosIsMutable();
            deletedChatUpStageInfos_.add(value.toStringUtf8());
        }

        /**
         * Field 3 is a 32-bit float with wire type 5, giving tag 29 = (3 << 3) | 5 in
         * MERGE_FROM_STREAM.
         */
        public static final int COURSEWAREAREAWIDTH_FIELD_NUMBER = 3;
        /**
         * 0F stands for unset: writeTo omits the field at 0F, so an explicit zero width and an
         * unset width look the same on the wire.
         */
        private float coursewareAreaWidth_;
        /**
         * <pre>
         *点位图整体宽度
         * </pre>
         *
         * <code>float CoursewareAreaWidth = 3;</code>
         */
        public float getCoursewareAreaWidth() {
            return coursewareAreaWidth_;
        }
        /**
         * <pre>
         *点位图整体宽度
         * </pre>
         *
         * <code>float CoursewareAreaWidth = 3;</code>
         */
        private void setCoursewareAreaWidth(float value) {

            // Any float is accepted, including negatives and NaN; NaN compares unequal to 0F and
            // is therefore written, while -0F compares equal and is dropped.
            coursewareAreaWidth_ = value;
        }
        /**
         * <pre>
         *点位图整体宽度
         * </pre>
         *
         * <code>float CoursewareAreaWidth = 3;</code>
         */
        private void clearCoursewareAreaWidth() {

            // Back to 0F, which writeTo and getSerializedSize treat as absent.
            coursewareAreaWidth_ = 0F;
        }

        /**
         * Field 4 float, tag 37 = (4 << 3) | 5.
         */
        public static final int COURSEWAREAREAHEIGHT_FIELD_NUMBER = 4;
        /**
         * Same zero-means-unset rule as the width field.
         */
        private float coursewareAreaHeight_;
        /**
         * <pre>
         *点位图整体高度
         * </pre>
         *
         * <code>float CoursewareAreaHeight = 4;</code>
         */
        public float getCoursewareAreaHeight() {
            return coursewareAreaHeight_;
        }
        /**
         * <pre>
         *点位图整体高度
         * </pre>
         *
         * <code>float CoursewareAreaHeight = 4;</code>
         */
        private void setCoursewareAreaHeight(float value) {

            // No range check; the value is written as given unless it compares equal to 0F.
            coursewareAreaHeight_ = value;
        }
        /**
         * <pre>
         *点位图整体高度
         * </pre>
         *
         * <code>float CoursewareAreaHeight = 4;</code>
         */
        private void clearCoursewareAreaHeight() {

            // After this the height costs no bytes on the wire.
            coursewareAreaHeight_ = 0F;
        }

        /**
         * Writes fields in ascending field-number order and skips defaults; it must stay in step
         * with getSerializedSize, because the size computed there is used to size output before
         * this runs.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // A present nested message is written even if all of its own fields are defaults.
            if (chatUpStageInfo_ != null) {
                // Writes tag 10, then a length prefix taken from the nested message's own
                // getSerializedSize, then its body.
                output.writeMessage(1, getChatUpStageInfo());
            }
            // Each deleted key gets its own tag-18 record in list order; an empty list writes
            // nothing.
            for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
                output.writeString(2, deletedChatUpStageInfos_.get(i));
            }
            // Only a nonzero width costs bytes: one tag byte plus four float bytes, 5 in all.
            if (coursewareAreaWidth_ != 0F) {
                output.writeFloat(3, coursewareAreaWidth_);
            }
            // Same rule for height, with tag 37.
            if (coursewareAreaHeight_ != 0F) {
                output.writeFloat(4, coursewareAreaHeight_);
            }
        }

        /**
         * memoizedSerializedSize holds -1 until the first call and the total after it; the cached
         * value stays valid because a built message is not mutated.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Sums one term per field using the same skip rules as writeTo.
            size = 0;
            if (chatUpStageInfo_ != null) {
                // computeMessageSize counts the tag, the length varint and the nested body: a
                // nested body of 20 bytes costs 1 + 1 + 20 = 22.
                size += CodedOutputStream
                        .computeMessageSize(1, getChatUpStageInfo());
            }
            {
                // Strings are summed without their tags first; the tags are added in one step
                // below.
                int dataSize = 0;
                for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
                    // Each entry costs its length varint plus its UTF-8 bytes: keys "a1" and "b2"
                    // give 3 + 3 = 6.
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(deletedChatUpStageInfos_.get(i));
                }
                size += dataSize;
                // One tag byte per entry because tag 18 fits in a single varint byte; the two-key
                // example ends at 6 + 2 = 8 bytes.
                size += 1 * getDeletedChatUpStageInfosList().size();
            }
            // A nonzero width adds 5: one byte for tag 29 and four for the float.
            if (coursewareAreaWidth_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(3, coursewareAreaWidth_);
            }
            // A nonzero height adds 5 in the same way, with tag 37.
            if (coursewareAreaHeight_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(4, coursewareAreaHeight_);
            }
            // Stored only after the full sum, so the next call returns at once without recounting.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload starts from DEFAULT_INSTANCE, which supplies the parser and the
         * empty starting state; the overloads differ only in input source and in the optional
         * extension registry.
         */
        public static WXChatUpData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        /**
         * The registry is handed to nested reads as well, but nothing in these messages looks
         * anything up in it.
         */
        public static WXChatUpData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Parses a whole byte array as one message; bytes that do not form valid fields raise
         * InvalidProtocolBufferException.
         */
        public static WXChatUpData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXChatUpData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Consumes the stream to its end as one message, so nothing placed after it in the same
         * stream stays readable.
         */
        public static WXChatUpData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint length prefix before the message bytes, which lets several messages
         * share one stream; pairs with writeDelimitedTo.
         */
        public static WXChatUpData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static WXChatUpData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads from a CodedInputStream the caller already holds, using its current position.
         */
        public static WXChatUpData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder whose instance is the shared default; copyOnWrite swaps in a private
         * copy before the first change.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges prototype's non-default fields into a fresh builder, so later builder changes do
         * not touch prototype.
         */
        public static Builder newBuilder(WXChatUpData prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code WXChatUpData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXChatUpData, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpData)
                WXChatUpDataOrBuilder {
            // Construct using WXChatUpData.newBuilder()
            private Builder() {
                // The builder begins by pointing at the shared default instance; copyOnWrite
                // replaces it with a private copy before the first change, so the default is never
                // modified.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            @Override
            public boolean hasChatUpStageInfo() {
                // Read methods forward to the current instance without copying, so they see every
                // change made so far through this builder.
                return instance.hasChatUpStageInfo();
            }
            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            @Override
            public WXChatUpStageInfo getChatUpStageInfo() {
                // Returns the shared default, never null, when no value has been set on this
                // builder.
                return instance.getChatUpStageInfo();
            }
            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            public Builder setChatUpStageInfo(WXChatUpStageInfo value) {
                // copyOnWrite must run before the instance setter: if the instance was already
                // returned by build() or is the default, writing to it would alter a message held
                // elsewhere.
                copyOnWrite();
                instance.setChatUpStageInfo(value);
                return this;
            }
            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            public Builder setChatUpStageInfo(
                    WXChatUpStageInfo.Builder builderForValue) {
                // Same order as the value overload; the passed builder is built inside
                // instance.setChatUpStageInfo.
                copyOnWrite();
                instance.setChatUpStageInfo(builderForValue);
                return this;
            }
            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            public Builder mergeChatUpStageInfo(WXChatUpStageInfo value) {
                // Copies the instance first and then merges into it, so a message already built
                // from this builder keeps its old nested value.
                copyOnWrite();
                instance.mergeChatUpStageInfo(value);
                return this;
            }
            /**
             * <pre>
             *用户发布的内容
             * </pre>
             *
             * <code>.WXChatUpStageInfo ChatUpStageInfo = 1;</code>
             */
            public Builder clearChatUpStageInfo() {  copyOnWrite();
                // Returns the field to absent, so hasChatUpStageInfo reports false afterwards.
                instance.clearChatUpStageInfo();
                return this;
            }

            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            @Override
            public List<String>
            getDeletedChatUpStageInfosList() {
                // Wrapped as unmodifiable because the instance's list may still be mutable inside
                // a builder; edits must go through the add and set methods so copyOnWrite runs
                // first.
                return Collections.unmodifiableList(
                        instance.getDeletedChatUpStageInfosList());
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            @Override
            public int getDeletedChatUpStageInfosCount() {
                // Counts entries of the builder's current instance, including ones added earlier
                // on this builder.
                return instance.getDeletedChatUpStageInfosCount();
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            @Override
            public String getDeletedChatUpStageInfos(int index) {
                return instance.getDeletedChatUpStageInfos(index);
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            @Override
            public ByteString
            getDeletedChatUpStageInfosBytes(int index) {
                // Encodes to UTF-8 on each call, like the message's own method.
                return instance.getDeletedChatUpStageInfosBytes(index);
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            public Builder setDeletedChatUpStageInfos(
                    int index, String value) {
                // Throws IndexOutOfBoundsException when index is not an existing position;
                // replacing never grows the list.
                copyOnWrite();
                instance.setDeletedChatUpStageInfos(index, value);
                return this;
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            public Builder addDeletedChatUpStageInfos(
                    String value) {
                // Appends one key; a null key throws NullPointerException from the message-level
                // check.
                copyOnWrite();
                instance.addDeletedChatUpStageInfos(value);
                return this;
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            public Builder addAllDeletedChatUpStageInfos(
                    Iterable<String> values) {
                // Appends in iteration order after the keys already present.
                copyOnWrite();
                instance.addAllDeletedChatUpStageInfos(values);
                return this;
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            public Builder clearDeletedChatUpStageInfos() {
                // After this the field writes no records and the count is zero.
                copyOnWrite();
                instance.clearDeletedChatUpStageInfos();
                return this;
            }
            /**
             * <pre>
             *若有删除，这里是删除的主键列表
             * </pre>
             *
             * <code>repeated string DeletedChatUpStageInfos = 2;</code>
             */
            public Builder addDeletedChatUpStageInfosBytes(
                    ByteString value) {
                // Invalid UTF-8 is rejected by the instance before anything is added.
                copyOnWrite();
                instance.addDeletedChatUpStageInfosBytes(value);
                return this;
            }

            /**
             * <pre>
             *点位图整体宽度
             * </pre>
             *
             * <code>float CoursewareAreaWidth = 3;</code>
             */
            @Override
            public float getCoursewareAreaWidth() {
                // 0F here means either never set or set to zero; the two cannot be told apart.
                return instance.getCoursewareAreaWidth();
            }
            /**
             * <pre>
             *点位图整体宽度
             * </pre>
             *
             * <code>float CoursewareAreaWidth = 3;</code>
             */
            public Builder setCoursewareAreaWidth(float value) {
                // Setting 0F is accepted but looks the same as clearing once serialized.
                copyOnWrite();
                instance.setCoursewareAreaWidth(value);
                return this;
            }
            /**
             * <pre>
             *点位图整体宽度
             * </pre>
             *
             * <code>float CoursewareAreaWidth = 3;</code>
             */
            public Builder clearCoursewareAreaWidth() {
                // Returns the width to 0F, the value writeTo skips.
                copyOnWrite();
                instance.clearCoursewareAreaWidth();
                return this;
            }

            /**
             * <pre>
             *点位图整体高度
             * </pre>
             *
             * <code>float CoursewareAreaHeight = 4;</code>
             */
            @Override
            public float getCoursewareAreaHeight() {
                // Reads the builder's current height, 0F until set.
                return instance.getCoursewareAreaHeight();
            }
            /**
             * <pre>
             *点位图整体高度
             * </pre>
             *
             * <code>float CoursewareAreaHeight = 4;</code>
             */
            public Builder setCoursewareAreaHeight(float value) {
                // Any float is stored; only values that compare equal to 0F are left out when
                // written.
                copyOnWrite();
                instance.setCoursewareAreaHeight(value);
                return this;
            }
            /**
             * <pre>
             *点位图整体高度
             * </pre>
             *
             * <code>float CoursewareAreaHeight = 4;</code>
             */
            public Builder clearCoursewareAreaHeight() {
                // Returns the height to 0F, the value writeTo skips.
                copyOnWrite();
                instance.clearCoursewareAreaHeight();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXChatUpData)
        }
        /**
         * Single hook the lite runtime calls for instance creation, freezing, merging, stream
         * parsing, default lookup and parser creation; the method argument picks the case, and the
         * two Object arguments change meaning from case to case.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh mutable instance used as the target when parsing or copying.
                    return new WXChatUpData();
                }
                case IS_INITIALIZED: {
                    // Returns the default instance on every call, with no check of field content.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Only the list needs freezing; the other fields are replaced rather than
                    // changed in place by the private setters.
                    deletedChatUpStageInfos_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // New builder over the default instance, as used by toBuilder and newBuilder.
                    return new Builder();
                }
                case VISIT: {
                    // The first argument is the visitor and the second the message being visited
                    // against this one.
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXChatUpData other = (WXChatUpData) otherOrRegistry;
                    // Nested messages go to visitMessage, which merges them field by field when
                    // both sides hold one.
                    chatUpStageInfo_ = visitor.visitMessage(chatUpStageInfo_, other.chatUpStageInfo_);
                    // Lists are passed whole; when merging, other's entries follow this message's
                    // entries.
                    deletedChatUpStageInfos_= visitor.visitList(
                            deletedChatUpStageInfos_, other.deletedChatUpStageInfos_);
                    // Presence for floats is value != 0F, so a 0F width in other never overwrites
                    // a nonzero width here.
                    coursewareAreaWidth_ = visitor.visitFloat(coursewareAreaWidth_ != 0F, coursewareAreaWidth_,
                            other.coursewareAreaWidth_ != 0F, other.coursewareAreaWidth_);
                    // Same rule for height.
                    coursewareAreaHeight_ = visitor.visitFloat(coursewareAreaHeight_ != 0F, coursewareAreaHeight_,
                            other.coursewareAreaHeight_ != 0F, other.coursewareAreaHeight_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    // Returns this message with the visited fields assigned.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // In this case the first argument is the input stream and the second the
                    // extension registry.
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) otherOrRegistry;
                    // Loops until readTag returns 0 at end of input or until skipField reports an
                    // end-group tag.
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag packs field number and wire type as (field << 3) | type;
                            // the cases match whole tags, so a known field number arriving with
                            // another wire type falls to default and is skipped.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped and not stored, so writing a
                                    // parsed message back out leaves them out.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 = (1 << 3) | 2: the nested WXChatUpStageInfo as a
                                // length-delimited record.
                                case 10: {
                                    WXChatUpStageInfo.Builder subBuilder = null;
                                    // If field 1 already appeared earlier in the same input, its
                                    // builder is kept so the new occurrence merges into it instead
                                    // of replacing it.
                                    if (chatUpStageInfo_ != null) {
                                        subBuilder = chatUpStageInfo_.toBuilder();
                                    }
                                    // Parses the new occurrence on its own first; the merge below
                                    // then lays it over the earlier value.
                                    chatUpStageInfo_ = input.readMessage(WXChatUpStageInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        // Later occurrence wins field by field, and its point
                                        // lists are appended after the earlier ones.
                                        subBuilder.mergeFrom(chatUpStageInfo_);
                                        chatUpStageInfo_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 18 = (2 << 3) | 2: one deleted key, checked as UTF-8 by
                                // readStringRequireUtf8.
                                case 18: {
                                    String s = input.readStringRequireUtf8();
                                    // Same copy on first write as
                                    // ensureDeletedChatUpStageInfosIsMutable, done inline.
                                    if (!deletedChatUpStageInfos_.isModifiable()) {
                                        deletedChatUpStageInfos_ =
                                                GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
                                    }
                                    deletedChatUpStageInfos_.add(s);
                                    break;
                                }
                                // Tag 29 = (3 << 3) | 5: a fixed 4-byte float; a repeated
                                // occurrence overwrites, so the last one in the input wins.
                                case 29: {

                                    coursewareAreaWidth_ = input.readFloat();
                                    break;
                                }
                                // Tag 37 = (4 << 3) | 5: the height, with the same last-wins rule.
                                case 37: {

                                    coursewareAreaHeight_ = input.readFloat();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error in an unchecked exception, attaching this
                            // partly filled message through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are first turned into
                            // InvalidProtocolBufferException with the same message text, so the
                            // wrapped cause has one type either way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // MERGE_FROM_STREAM has no return of its own and falls through to here once its
                // loop ends, returning DEFAULT_INSTANCE; the parsed data stays in this instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER field and the second null test
                    // inside the lock ensure one parser is published even when threads race on the
                    // first call.
                    if (PARSER == null) {
                        synchronized (WXChatUpData.class) {
                            if (PARSER == null) {
                                // The parser builds each message by parsing into a new instance
                                // taken from DEFAULT_INSTANCE.
                                PARSER = new DefaultInstanceBasedParser<WXChatUpData>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any method value not handled above ends here.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpData)
        private static final WXChatUpData DEFAULT_INSTANCE;
        static {
            // The default instance is created once at class load and frozen, so every absent
            // nested value and every new builder share it.
            WXChatUpData defaultInstance = new WXChatUpData();
            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXChatUpData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile so a parser created by one thread is seen fully built by others in the check in
         * GET_PARSER.
         */
        private static volatile Parser<WXChatUpData> PARSER;

        /**
         * Reaches the lazily created parser of the GET_PARSER case through getParserForType.
         */
        public static Parser<WXChatUpData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by WXChatUpStageInfo and its Builder.
     */
    public interface WXChatUpStageInfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpStageInfo)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        String getUpStageId();
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        ByteString
        getUpStageIdBytes();

        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        List<WXChatUpPoint>
        getLocationsList();
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        WXChatUpPoint getLocations(int index);
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        int getLocationsCount();

        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        String getAvatar();
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        ByteString
        getAvatarBytes();

        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        String getName();
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        ByteString
        getNameBytes();

        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        String getContent();
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        ByteString
        getContentBytes();

        /**
         * <pre>
         *连续次数
         * </pre>
         *
         * <code>uint32 Continouous = 6;</code>
         */
        int getContinouous();

        /**
         * <code>string ClassName = 7;</code>
         */
        String getClassName();
        /**
         * <code>string ClassName = 7;</code>
         */
        ByteString
        getClassNameBytes();

        /**
         * <pre>
         *是否匿名发布
         * </pre>
         *
         * <code>bool IsAnonymous = 8;</code>
         */
        boolean getIsAnonymous();

        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        String getClassId();
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        ByteString
        getClassIdBytes();

        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        List<WXChatUpPoint>
        getAnonymousLocationsList();
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        WXChatUpPoint getAnonymousLocations(int index);
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        int getAnonymousLocationsCount();
    }
    /**
     * Protobuf type {@code WXChatUpStageInfo}
     */
    public static final class WXChatUpStageInfo extends
            GeneratedMessageLite<
                    WXChatUpStageInfo, WXChatUpStageInfo.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpStageInfo)
            WXChatUpStageInfoOrBuilder {
        /**
         * All strings start empty, never null, and both lists start as the shared empty list, so
         * the isEmpty and size tests in writeTo need no null checks.
         */
        private WXChatUpStageInfo() {
            upStageId_ = "";
            locations_ = emptyProtobufList();
            avatar_ = "";
            name_ = "";
            content_ = "";
            className_ = "";
            classId_ = "";
            anonymousLocations_ = emptyProtobufList();
        }
        private int bitField0_;
        /**
         * Field 1 string, tag 10 = (1 << 3) | 2.
         */
        public static final int UPSTAGEID_FIELD_NUMBER = 1;
        /**
         * An empty value counts as unset; writeTo writes it only when non-empty.
         */
        private String upStageId_;
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        @Override
        public String getUpStageId() {
            return upStageId_;
        }
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        @Override
        public ByteString
        getUpStageIdBytes() {
            // Encodes to UTF-8 on each call, returning a new ByteString.
            return ByteString.copyFromUtf8(upStageId_);
        }
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        private void setUpStageId(
                String value) {
            // Null throws NullPointerException; the empty string is the way to unset the field.
            Objects.requireNonNull(value);

            upStageId_ = value;
        }
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        private void clearUpStageId() {

            // Resets to the default instance's value, which its constructor set empty, so the
            // field is no longer written.
            upStageId_ = getDefaultInstance().getUpStageId();
        }
        /**
         * <pre>
         *主键
         * </pre>
         *
         * <code>string UpStageId = 1;</code>
         */
        private void setUpStageIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Rejects bytes that are not valid UTF-8 before decoding, so the stored field always
            // came from valid text.
            checkByteStringIsUtf8(value);
            upStageId_ = value.toStringUtf8();

        }

        /**
         * Field 2 repeated nested message, tag 18 = (2 << 3) | 2; each point is written as a
         * separate length-delimited record.
         */
        public static final int LOCATIONS_FIELD_NUMBER = 2;
        /**
         * Points kept in insertion or wire order; duplicates are allowed.
         */
        private Internal.ProtobufList<WXChatUpPoint> locations_;
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        @Override
        public List<WXChatUpPoint> getLocationsList() {
            // Returns the backing list itself; for a built message it has been frozen by
            // MAKE_IMMUTABLE.
            return locations_;
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        public List<? extends WXChatUpPointOrBuilder>
        getLocationsOrBuilderList() {
            // Same list as getLocationsList, typed as the read-only interface.
            return locations_;
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        @Override
        public int getLocationsCount() {
            // Zero when no point has been added or read.
            return locations_.size();
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        @Override
        public WXChatUpPoint getLocations(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
            return locations_.get(index);
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        public WXChatUpPointOrBuilder getLocationsOrBuilder(
                int index) {
            // Same element as getLocations, typed as the read interface.
            return locations_.get(index);
        }
        /**
         * Copy on first write for the points list, same scheme as the deleted-key list above.
         */
        private void ensureLocationsIsMutable() {
            if (!locations_.isModifiable()) {
                locations_ =
                        GeneratedMessageLite.mutableCopy(locations_);
            }
        }

        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void setLocations(
                int index, WXChatUpPoint value) {
            // Replaces the point at an existing index; null is rejected before the list is copied.
            Objects.requireNonNull(value);
            ensureLocationsIsMutable();
            locations_.set(index, value);
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void setLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            // Builds the passed builder at call time and stores the result at index.
            ensureLocationsIsMutable();
            locations_.set(index, builderForValue.build());
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void addLocations(WXChatUpPoint value) {
            // Appends one point at the end.
            Objects.requireNonNull(value);
            ensureLocationsIsMutable();
            locations_.add(value);
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void addLocations(
                int index, WXChatUpPoint value) {
            Objects.requireNonNull(value);
            ensureLocationsIsMutable();
            // Inserting at index shifts later points right; index may equal the size to append at
            // the end.
            locations_.add(index, value);
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void addLocations(
                WXChatUpPoint.Builder builderForValue) {
            ensureLocationsIsMutable();
            // Appends the point built from the passed builder at this moment.
            locations_.add(builderForValue.build());
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void addLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            ensureLocationsIsMutable();
            // Inserts the built point at index, shifting later points right.
            locations_.add(index, builderForValue.build());
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void addAllLocations(
                Iterable<? extends WXChatUpPoint> values) {
            ensureLocationsIsMutable();
            // Appends every point of values in iteration order after the existing ones.
            AbstractMessageLite.addAll(
                    values, locations_);
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void clearLocations() {
            // Swaps in the shared empty list rather than clearing in place, so a frozen list is
            // never touched.
            locations_ = emptyProtobufList();
        }
        /**
         * <pre>
         *点位
         * </pre>
         *
         * <code>repeated .WXChatUpPoint Locations = 2;</code>
         */
        private void removeLocations(int index) {
            // Removing shifts later points left by one, so indexes held by callers become stale.
            ensureLocationsIsMutable();
            locations_.remove(index);
        }

        /**
         * Field 3 string, tag 26 = (3 << 3) | 2.
         */
        public static final int AVATAR_FIELD_NUMBER = 3;
        /**
         * Empty means unset and is not written.
         */
        private String avatar_;
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        public String getAvatar() {
            return avatar_;
        }
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        public ByteString
        getAvatarBytes() {
            // New UTF-8 ByteString per call.
            return ByteString.copyFromUtf8(avatar_);
        }
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        private void setAvatar(
                String value) {
            Objects.requireNonNull(value);

            // Replaces the stored string; null was rejected just above.
            avatar_ = value;
        }
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        private void clearAvatar() {

            // Back to the default's empty value.
            avatar_ = getDefaultInstance().getAvatar();
        }
        /**
         * <pre>
         *用户头像地址
         * </pre>
         *
         * <code>string Avatar = 3;</code>
         */
        private void setAvatarBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            // Decoded only after the UTF-8 check above passes.
            avatar_ = value.toStringUtf8();

        }

        /**
         * Field 4 string, tag 34 = (4 << 3) | 2.
         */
        public static final int NAME_FIELD_NUMBER = 4;
        /**
         * Empty means unset and is not written.
         */
        private String name_;
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        public String getName() {
            return name_;
        }
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        public ByteString
        getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        private void setName(
                String value) {
            Objects.requireNonNull(value);

            // Replaces the stored name; null was rejected just above.
            name_ = value;
        }
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        private void clearName() {

            // Back to the default's empty value.
            name_ = getDefaultInstance().getName();
        }
        /**
         * <pre>
         *用户名称
         * </pre>
         *
         * <code>string Name = 4;</code>
         */
        private void setNameBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            // Stored only after the UTF-8 check passes.
            name_ = value.toStringUtf8();

        }

        /**
         * Field 5 string, tag 42 = (5 << 3) | 2.
         */
        public static final int CONTENT_FIELD_NUMBER = 5;
        /**
         * Empty means unset and is not written.
         */
        private String content_;
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        public String getContent() {
            return content_;
        }
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        private void setContent(
                String value) {
            Objects.requireNonNull(value);

            // Replaces the stored content; null was rejected just above.
            content_ = value;
        }
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        private void clearContent() {

            // Back to the default's empty value.
            content_ = getDefaultInstance().getContent();
        }
        /**
         * <pre>
         *内容
         * </pre>
         *
         * <code>string Content = 5;</code>
         */
        private void setContentBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            // Stored only after the UTF-8 check passes.
            content_ = value.toStringUtf8();

        }

        /**
         * Field 6 uint32 as a varint, tag 48 = (6 << 3) | 0.
         */
        public static final int CONTINOUOUS_FIELD_NUMBER = 6;
        /**
         * Held in a Java int though the wire type is unsigned; wire values above Integer.MAX_VALUE
         * read back as negative ints.
         */
        private int continouous_;
        /**
         * <pre>
         *连续次数
         * </pre>
         *
         * <code>uint32 Continouous = 6;</code>
         */
        @Override
        public int getContinouous() {
            return continouous_;
        }
        /**
         * <pre>
         *连续次数
         * </pre>
         *
         * <code>uint32 Continouous = 6;</code>
         */
        private void setContinouous(int value) {

            // No range check: a negative int is written by writeUInt32 as its unsigned 32-bit
            // value.
            continouous_ = value;
        }
        /**
         * <pre>
         *连续次数
         * </pre>
         *
         * <code>uint32 Continouous = 6;</code>
         */
        private void clearContinouous() {

            // Zero counts as unset and is not written.
            continouous_ = 0;
        }

        /**
         * Field 7 string, tag 58 = (7 << 3) | 2.
         */
        public static final int CLASSNAME_FIELD_NUMBER = 7;
        /**
         * Empty means unset and is not written.
         */
        private String className_;
        /**
         * <code>string ClassName = 7;</code>
         */
        @Override
        public String getClassName() {
            return className_;
        }
        /**
         * <code>string ClassName = 7;</code>
         */
        @Override
        public ByteString
        getClassNameBytes() {
            return ByteString.copyFromUtf8(className_);
        }
        /**
         * <code>string ClassName = 7;</code>
         */
        private void setClassName(
                String value) {
            Objects.requireNonNull(value);

            // Replaces the stored class name; null was rejected just above.
            className_ = value;
        }
        /**
         * <code>string ClassName = 7;</code>
         */
        private void clearClassName() {

            // Back to the default's empty value.
            className_ = getDefaultInstance().getClassName();
        }
        /**
         * <code>string ClassName = 7;</code>
         */
        private void setClassNameBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            // Stored only after the UTF-8 check passes.
            className_ = value.toStringUtf8();

        }

        /**
         * Field 8 bool as a varint, tag 64 = (8 << 3) | 0.
         */
        public static final int ISANONYMOUS_FIELD_NUMBER = 8;
        /**
         * false means unset and is not written.
         */
        private boolean isAnonymous_;
        /**
         * <pre>
         *是否匿名发布
         * </pre>
         *
         * <code>bool IsAnonymous = 8;</code>
         */
        @Override
        public boolean getIsAnonymous() {
            return isAnonymous_;
        }
        /**
         * <pre>
         *是否匿名发布
         * </pre>
         *
         * <code>bool IsAnonymous = 8;</code>
         */
        private void setIsAnonymous(boolean value) {

            // Setting false has the same wire effect as clearing.
            isAnonymous_ = value;
        }
        /**
         * <pre>
         *是否匿名发布
         * </pre>
         *
         * <code>bool IsAnonymous = 8;</code>
         */
        private void clearIsAnonymous() {

            isAnonymous_ = false;
        }

        /**
         * Field 9 string, tag 74 = (9 << 3) | 2.
         */
        public static final int CLASSID_FIELD_NUMBER = 9;
        /**
         * Empty means unset and is not written.
         */
        private String classId_;
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        @Override
        public String getClassId() {
            return classId_;
        }
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        @Override
        public ByteString
        getClassIdBytes() {
            return ByteString.copyFromUtf8(classId_);
        }
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        private void setClassId(
                String value) {
            Objects.requireNonNull(value);

            // Replaces the stored id; null was rejected just above.
            classId_ = value;
        }
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        private void clearClassId() {

            // Back to the default's empty value.
            classId_ = getDefaultInstance().getClassId();
        }
        /**
         * <pre>
         *真实班级Id
         * </pre>
         *
         * <code>string ClassId = 9;</code>
         */
        private void setClassIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            // Stored only after the UTF-8 check passes.
            classId_ = value.toStringUtf8();

        }

        /**
         * Field 10 repeated nested message, tag 82 = (10 << 3) | 2.
         */
        public static final int ANONYMOUSLOCATIONS_FIELD_NUMBER = 10;
        /**
         * Second, separate point list; it has its own mutability state, so copying one list leaves
         * the other as it was.
         */
        private Internal.ProtobufList<WXChatUpPoint> anonymousLocations_;
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        @Override
        public List<WXChatUpPoint> getAnonymousLocationsList() {
            // Returns the backing list itself; frozen for a built message.
            return anonymousLocations_;
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        public List<? extends WXChatUpPointOrBuilder>
        getAnonymousLocationsOrBuilderList() {
            // Same list typed as the read-only interface.
            return anonymousLocations_;
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        @Override
        public int getAnonymousLocationsCount() {
            // Zero when no anonymous point has been added or read.
            return anonymousLocations_.size();
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        @Override
        public WXChatUpPoint getAnonymousLocations(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
            return anonymousLocations_.get(index);
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        public WXChatUpPointOrBuilder getAnonymousLocationsOrBuilder(
                int index) {
            return anonymousLocations_.get(index);
        }
        /**
         * Copy on first write for the anonymous list, independent of the Locations list.
         */
        private void ensureAnonymousLocationsIsMutable() {
            if (!anonymousLocations_.isModifiable()) {
                anonymousLocations_ =
                        GeneratedMessageLite.mutableCopy(anonymousLocations_);
            }
        }

        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void setAnonymousLocations(
                int index, WXChatUpPoint value) {
            // Null is rejected before the list is copied.
            Objects.requireNonNull(value);
            ensureAnonymousLocationsIsMutable();
            anonymousLocations_.set(index, value);
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void setAnonymousLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            // Builds the passed builder now and stores the result at index.
            ensureAnonymousLocationsIsMutable();
            anonymousLocations_.set(index, builderForValue.build());
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(WXChatUpPoint value) {
            Objects.requireNonNull(value);
            ensureAnonymousLocationsIsMutable();
            // Appends one point at the end.
            anonymousLocations_.add(value);
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(
                int index, WXChatUpPoint value) {
            Objects.requireNonNull(value);
            ensureAnonymousLocationsIsMutable();
            // Inserting shifts later points right; index may equal the size.
            anonymousLocations_.add(index, value);
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(
                WXChatUpPoint.Builder builderForValue) {
            ensureAnonymousLocationsIsMutable();
            // Appends the point built from the passed builder at this moment.
            anonymousLocations_.add(builderForValue.build());
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void addAnonymousLocations(
                int index, WXChatUpPoint.Builder builderForValue) {
            ensureAnonymousLocationsIsMutable();
            // Inserts the built point at index.
            anonymousLocations_.add(index, builderForValue.build());
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void addAllAnonymousLocations(
                Iterable<? extends WXChatUpPoint> values) {
            ensureAnonymousLocationsIsMutable();
            // Appends every point of values in iteration order.
            AbstractMessageLite.addAll(
                    values, anonymousLocations_);
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void clearAnonymousLocations() {
            // Swaps in the shared empty list rather than clearing in place.
            anonymousLocations_ = emptyProtobufList();
        }
        /**
         * <pre>
         *匿名展示位置
         * </pre>
         *
         * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
         */
        private void removeAnonymousLocations(int index) {
            ensureAnonymousLocationsIsMutable();
            // Removing shifts later anonymous points left by one.
            anonymousLocations_.remove(index);
        }

        /**
         * Writes fields in ascending number order, string fields only when non-empty and both
         * point lists as one record per element; any change here needs the same change in
         * getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!upStageId_.isEmpty()) {
                // getUpStageId returns the field itself, so the value tested above is the one
                // written.
                output.writeString(1, getUpStageId());
            }
            // Points are written between field 1 and field 3 to keep number order; an empty list
            // writes nothing.
            for (int i = 0; i < locations_.size(); i++) {
                output.writeMessage(2, locations_.get(i));
            }
            if (!avatar_.isEmpty()) {
                output.writeString(3, getAvatar());
            }
            if (!name_.isEmpty()) {
                output.writeString(4, getName());
            }
            if (!content_.isEmpty()) {
                output.writeString(5, getContent());
            }
            if (continouous_ != 0) {
                // A count of 300 takes tag byte 48 plus a 2-byte varint, 3 bytes in all.
                output.writeUInt32(6, continouous_);
            }
            if (!className_.isEmpty()) {
                output.writeString(7, getClassName());
            }
            if (isAnonymous_ != false) {
                // Only a true flag reaches here, written as tag 64 and one byte.
                output.writeBool(8, isAnonymous_);
            }
            if (!classId_.isEmpty()) {
                output.writeString(9, getClassId());
            }
            // Anonymous points come last, after field 9, keeping field-number order.
            for (int i = 0; i < anonymousLocations_.size(); i++) {
                output.writeMessage(10, anonymousLocations_.get(i));
            }
        }

        /**
         * Cached in memoizedSerializedSize after the first call, with -1 meaning not yet counted.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!upStageId_.isEmpty()) {
                // computeStringSize adds one tag byte, the length varint and the UTF-8 bytes: an
                // id of 10 ASCII characters costs 1 + 1 + 10 = 12.
                size += CodedOutputStream
                        .computeStringSize(1, getUpStageId());
            }
            for (int i = 0; i < locations_.size(); i++) {
                // Each point is sized on its own, including tag and length: a point with both
                // coordinates nonzero has a 10-byte body and costs 1 + 1 + 10 = 12.
                size += CodedOutputStream
                        .computeMessageSize(2, locations_.get(i));
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getAvatar());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getName());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(5, getContent());
            }
            if (continouous_ != 0) {
                // computeUInt32Size counts the tag byte and the varint of the unsigned value; a
                // negative int is counted as a 5-byte varint.
                size += CodedOutputStream
                        .computeUInt32Size(6, continouous_);
            }
            if (!className_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(7, getClassName());
            }
            if (isAnonymous_ != false) {
                // A true flag costs 2 bytes: tag 64 and a one-byte value.
                size += CodedOutputStream
                        .computeBoolSize(8, isAnonymous_);
            }
            if (!classId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(9, getClassId());
            }
            for (int i = 0; i < anonymousLocations_.size(); i++) {
                // Tag 82 still fits in one varint byte, so each anonymous point costs the same as
                // a Locations point of equal body size.
                size += CodedOutputStream
                        .computeMessageSize(10, anonymousLocations_.get(i));
            }
            // Stored so the next call returns at once.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload starts from DEFAULT_INSTANCE and differs only in input source
         * and optional registry.
         */
        public static WXChatUpStageInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXChatUpStageInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WXChatUpStageInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXChatUpStageInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Reads the stream to its end as one message.
         */
        public static WXChatUpStageInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpStageInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint length prefix, so several messages can share one stream.
         */
        public static WXChatUpStageInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static WXChatUpStageInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static WXChatUpStageInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpStageInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder over the shared default; the first change copies it.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges prototype's non-default fields into a fresh builder, leaving prototype as it was.
         */
        public static Builder newBuilder(WXChatUpStageInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code WXChatUpStageInfo}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXChatUpStageInfo, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpStageInfo)
                WXChatUpStageInfoOrBuilder {
            // Construct using WXChatUpStageInfo.newBuilder()
            private Builder() {
                // Begins at the shared default; copyOnWrite replaces it before the first change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *主键
             * </pre>
             *
             * <code>string UpStageId = 1;</code>
             */
            @Override
            public String getUpStageId() {
                // Reads the builder's current instance without copying.
                return instance.getUpStageId();
            }
            /**
             * <pre>
             *主键
             * </pre>
             *
             * <code>string UpStageId = 1;</code>
             */
            @Override
            public ByteString
            getUpStageIdBytes() {
                return instance.getUpStageIdBytes();
            }
            /**
             * <pre>
             *主键
             * </pre>
             *
             * <code>string UpStageId = 1;</code>
             */
            public Builder setUpStageId(
                    String value) {
                // copyOnWrite before the setter, so a message already built from this builder
                // keeps its old id.
                copyOnWrite();
                instance.setUpStageId(value);
                return this;
            }
            /**
             * <pre>
             *主键
             * </pre>
             *
             * <code>string UpStageId = 1;</code>
             */
            public Builder clearUpStageId() {
                // Resets to empty, which writeTo skips.
                copyOnWrite();
                instance.clearUpStageId();
                return this;
            }
            /**
             * <pre>
             *主键
             * </pre>
             *
             * <code>string UpStageId = 1;</code>
             */
            public Builder setUpStageIdBytes(
                    ByteString value) {
                // Invalid UTF-8 is rejected by the instance setter.
                copyOnWrite();
                instance.setUpStageIdBytes(value);
                return this;
            }

            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            @Override
            public List<WXChatUpPoint> getLocationsList() {
                // Unmodifiable wrapper so point edits go through the builder methods that run
                // copyOnWrite first.
                return Collections.unmodifiableList(
                        instance.getLocationsList());
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            @Override
            public int getLocationsCount() {
                return instance.getLocationsCount();
            }            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            @Override
            public WXChatUpPoint getLocations(int index) {
                // Throws IndexOutOfBoundsException for an index outside the current list.
                return instance.getLocations(index);
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder setLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                // Index must already exist; this never grows the list.
                instance.setLocations(index, value);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder setLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                // The builder argument is built inside the instance method.
                instance.setLocations(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder addLocations(WXChatUpPoint value) {
                copyOnWrite();
                // Appends after the points added so far.
                instance.addLocations(value);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder addLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                // Shifts later points right; index may equal the count.
                instance.addLocations(index, value);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder addLocations(
                    WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addLocations(builderForValue);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder addLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addLocations(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder addAllLocations(
                    Iterable<? extends WXChatUpPoint> values) {
                copyOnWrite();
                // Appends in iteration order.
                instance.addAllLocations(values);
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder clearLocations() {
                copyOnWrite();
                // Leaves the list empty, so field 2 writes nothing.
                instance.clearLocations();
                return this;
            }
            /**
             * <pre>
             *点位
             * </pre>
             *
             * <code>repeated .WXChatUpPoint Locations = 2;</code>
             */
            public Builder removeLocations(int index) {
                copyOnWrite();
                // Later points move down one index.
                instance.removeLocations(index);
                return this;
            }

            /**
             * <pre>
             *用户头像地址
             * </pre>
             *
             * <code>string Avatar = 3;</code>
             */
            @Override
            public String getAvatar() {
                return instance.getAvatar();
            }
            /**
             * <pre>
             *用户头像地址
             * </pre>
             *
             * <code>string Avatar = 3;</code>
             */
            @Override
            public ByteString
            getAvatarBytes() {
                return instance.getAvatarBytes();
            }
            /**
             * <pre>
             *用户头像地址
             * </pre>
             *
             * <code>string Avatar = 3;</code>
             */
            public Builder setAvatar(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter after the copy was made.
                instance.setAvatar(value);
                return this;
            }
            /**
             * <pre>
             *用户头像地址
             * </pre>
             *
             * <code>string Avatar = 3;</code>
             */
            public Builder clearAvatar() {
                copyOnWrite();
                // Back to empty, so field 3 is not written.
                instance.clearAvatar();
                return this;
            }
            /**
             * <pre>
             *用户头像地址
             * </pre>
             *
             * <code>string Avatar = 3;</code>
             */
            public Builder setAvatarBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAvatarBytes(value);
                return this;
            }

            /**
             * <pre>
             *用户名称
             * </pre>
             *
             * <code>string Name = 4;</code>
             */
            @Override
            public String getName() {
                return instance.getName();
            }
            /**
             * <pre>
             *用户名称
             * </pre>
             *
             * <code>string Name = 4;</code>
             */
            @Override
            public ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <pre>
             *用户名称
             * </pre>
             *
             * <code>string Name = 4;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setName(value);
                return this;
            }
            /**
             * <pre>
             *用户名称
             * </pre>
             *
             * <code>string Name = 4;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                // Back to empty, so field 4 is not written.
                instance.clearName();
                return this;
            }
            /**
             * <pre>
             *用户名称
             * </pre>
             *
             * <code>string Name = 4;</code>
             */
            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

            /**
             * <pre>
             *内容
             * </pre>
             *
             * <code>string Content = 5;</code>
             */
            @Override
            public String getContent() {
                return instance.getContent();
            }
            /**
             * <pre>
             *内容
             * </pre>
             *
             * <code>string Content = 5;</code>
             */
            @Override
            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }
            /**
             * <pre>
             *内容
             * </pre>
             *
             * <code>string Content = 5;</code>
             */
            public Builder setContent(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setContent(value);
                return this;
            }
            /**
             * <pre>
             *内容
             * </pre>
             *
             * <code>string Content = 5;</code>
             */
            public Builder clearContent() {
                copyOnWrite();
                // Back to empty, so field 5 is not written.
                instance.clearContent();
                return this;
            }
            /**
             * <pre>
             *内容
             * </pre>
             *
             * <code>string Content = 5;</code>
             */
            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }

            /**
             * <pre>
             *连续次数
             * </pre>
             *
             * <code>uint32 Continouous = 6;</code>
             */
            @Override
            public int getContinouous() {
                // Reads the stored int; a wire value above Integer.MAX_VALUE shows as negative
                // here.
                return instance.getContinouous();
            }
            /**
             * <pre>
             *连续次数
             * </pre>
             *
             * <code>uint32 Continouous = 6;</code>
             */
            public Builder setContinouous(int value) {
                copyOnWrite();
                // Stores the int as given, with no range check on the way in.
                instance.setContinouous(value);
                return this;
            }
            /**
             * <pre>
             *连续次数
             * </pre>
             *
             * <code>uint32 Continouous = 6;</code>
             */
            public Builder clearContinouous() {
                copyOnWrite();
                // Zero is the unset value and is not written.
                instance.clearContinouous();
                return this;
            }

            /**
             * <code>string ClassName = 7;</code>
             */
            @Override
            public String getClassName() {
                return instance.getClassName();
            }
            /**
             * <code>string ClassName = 7;</code>
             */
            @Override
            public ByteString
            getClassNameBytes() {
                return instance.getClassNameBytes();
            }
            /**
             * <code>string ClassName = 7;</code>
             */
            public Builder setClassName(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setClassName(value);
                return this;
            }
            /**
             * <code>string ClassName = 7;</code>
             */
            public Builder clearClassName() {
                copyOnWrite();
                // Back to empty, so field 7 is not written.
                instance.clearClassName();
                return this;
            }
            /**
             * <code>string ClassName = 7;</code>
             */
            public Builder setClassNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setClassNameBytes(value);
                return this;
            }

            /**
             * <pre>
             *是否匿名发布
             * </pre>
             *
             * <code>bool IsAnonymous = 8;</code>
             */
            @Override
            public boolean getIsAnonymous() {
                return instance.getIsAnonymous();
            }
            /**
             * <pre>
             *是否匿名发布
             * </pre>
             *
             * <code>bool IsAnonymous = 8;</code>
             */
            public Builder setIsAnonymous(boolean value) {
                copyOnWrite();
                // Setting false has the same wire effect as clearing.
                instance.setIsAnonymous(value);
                return this;
            }
            /**
             * <pre>
             *是否匿名发布
             * </pre>
             *
             * <code>bool IsAnonymous = 8;</code>
             */
            public Builder clearIsAnonymous() {
                copyOnWrite();
                // Back to false, which writeTo skips.
                instance.clearIsAnonymous();
                return this;
            }

            /**
             * <pre>
             *真实班级Id
             * </pre>
             *
             * <code>string ClassId = 9;</code>
             */
            @Override
            public String getClassId() {
                return instance.getClassId();
            }
            /**
             * <pre>
             *真实班级Id
             * </pre>
             *
             * <code>string ClassId = 9;</code>
             */
            @Override
            public ByteString
            getClassIdBytes() {
                return instance.getClassIdBytes();
            }
            /**
             * <pre>
             *真实班级Id
             * </pre>
             *
             * <code>string ClassId = 9;</code>
             */
            public Builder setClassId(
                    String value) {
                copyOnWrite();
                // Null throws from the instance setter.
                instance.setClassId(value);
                return this;
            }
            /**
             * <pre>
             *真实班级Id
             * </pre>
             *
             * <code>string ClassId = 9;</code>
             */
            public Builder clearClassId() {
                copyOnWrite();
                // Back to empty, so field 9 is not written.
                instance.clearClassId();
                return this;
            }
            /**
             * <pre>
             *真实班级Id
             * </pre>
             *
             * <code>string ClassId = 9;</code>
             */
            public Builder setClassIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setClassIdBytes(value);
                return this;
            }

            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            @Override
            public List<WXChatUpPoint> getAnonymousLocationsList() {
                // Unmodifiable wrapper, same reason as for Locations.
                return Collections.unmodifiableList(
                        instance.getAnonymousLocationsList());
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            @Override
            public int getAnonymousLocationsCount() {
                return instance.getAnonymousLocationsCount();
            }            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            @Override
            public WXChatUpPoint getAnonymousLocations(int index) {
                return instance.getAnonymousLocations(index);
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder setAnonymousLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                // Index must already exist.
                instance.setAnonymousLocations(index, value);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder setAnonymousLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.setAnonymousLocations(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(WXChatUpPoint value) {
                copyOnWrite();
                // Appends after the anonymous points added so far.
                instance.addAnonymousLocations(value);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    int index, WXChatUpPoint value) {
                copyOnWrite();
                // Shifts later anonymous points right.
                instance.addAnonymousLocations(index, value);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addAnonymousLocations(builderForValue);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder addAnonymousLocations(
                    int index, WXChatUpPoint.Builder builderForValue) {
                copyOnWrite();
                instance.addAnonymousLocations(index, builderForValue);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder addAllAnonymousLocations(
                    Iterable<? extends WXChatUpPoint> values) {
                copyOnWrite();
                // Appends in iteration order.
                instance.addAllAnonymousLocations(values);
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder clearAnonymousLocations() {
                copyOnWrite();
                // Leaves the anonymous list empty, so field 10 writes nothing.
                instance.clearAnonymousLocations();
                return this;
            }
            /**
             * <pre>
             *匿名展示位置
             * </pre>
             *
             * <code>repeated .WXChatUpPoint AnonymousLocations = 10;</code>
             */
            public Builder removeAnonymousLocations(int index) {
                copyOnWrite();
                // Later anonymous points move down one index.
                instance.removeAnonymousLocations(index);
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXChatUpStageInfo)
        }
        /**
         * Same dispatch scheme as WXChatUpData's hook, with one case per runtime operation.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh mutable instance used as the target when parsing or copying.
                    return new WXChatUpStageInfo();
                }
                case IS_INITIALIZED: {
                    // Returns the default instance on every call, with no check of field content.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Both point lists are frozen; the string, int and bool fields need nothing,
                    // as the setters replace them rather than change them in place.
                    locations_.makeImmutable();
                    anonymousLocations_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXChatUpStageInfo other = (WXChatUpStageInfo) otherOrRegistry;
                    // Strings count as present when non-empty, so merging an empty string from
                    // other leaves this value unchanged.
                    upStageId_ = visitor.visitString(
                            !upStageId_.isEmpty(), upStageId_,
                            !other.upStageId_.isEmpty(), other.upStageId_);
                    // Merging puts other's points after this message's points.
                    locations_= visitor.visitList(
                            locations_, other.locations_);
                    avatar_ = visitor.visitString(
                            !avatar_.isEmpty(), avatar_,
                            !other.avatar_.isEmpty(), other.avatar_);
                    name_ = visitor.visitString(
                            !name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    content_ = visitor.visitString(
                            !content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    // Zero counts as absent for the counter, so merging cannot reset it to zero.
                    continouous_ = visitor.visitInt(continouous_ != 0, continouous_,
                            other.continouous_ !=0, other.continouous_);
                    className_ = visitor.visitString(
                            !className_.isEmpty(), className_,
                            !other.className_.isEmpty(), other.className_);
                    // The flag value doubles as its presence bit, so merging true into false sets
                    // it, while false from other never clears a true here.
                    isAnonymous_ = visitor.visitBoolean(isAnonymous_, isAnonymous_,
                            other.isAnonymous_, other.isAnonymous_);
                    classId_ = visitor.visitString(
                            !classId_.isEmpty(), classId_,
                            !other.classId_.isEmpty(), other.classId_);
                    // The anonymous list is merged like Locations, by appending.
                    anonymousLocations_= visitor.visitList(
                            anonymousLocations_, other.anonymousLocations_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    // Returns this message with the visited fields assigned.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // The first argument is the input stream, the second the registry passed to
                    // nested point reads.
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) otherOrRegistry;
                    boolean done = false;
                    // Runs until tag 0 at end of input or an end-group tag from skipField.
                    while (!done) {
                        try {
                            // Tags pack (field << 3) | wire type; only exact matches reach a field
                            // case.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped and not kept.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10: UpStageId; a second occurrence replaces the first, so
                                // the last value in the input wins.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    upStageId_ = s;
                                    break;
                                }
                                // Tag 18: one location point per record, appended in order after
                                // any already present.
                                case 18: {
                                    if (!locations_.isModifiable()) {
                                        locations_ =
                                                GeneratedMessageLite.mutableCopy(locations_);
                                    }
                                    // Each point is parsed as its own length-delimited message
                                    // before being appended.
                                    locations_.add(
                                            input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                                    break;
                                }
                                // Tag 26 = (3 << 3) | 2: the avatar string, last one wins.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    avatar_ = s;
                                    break;
                                }
                                // Tag 34 = (4 << 3) | 2: the name string, last one wins.
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    name_ = s;
                                    break;
                                }
                                // Tag 42 = (5 << 3) | 2: the content string, last one wins.
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                // Tag 48 = (6 << 3) | 0, a varint; readUInt32 returns it as a Java
                                // int.
                                case 48: {

                                    continouous_ = input.readUInt32();
                                    break;
                                }
                                // Tag 58 = (7 << 3) | 2: the class name string.
                                case 58: {
                                    String s = input.readStringRequireUtf8();

                                    className_ = s;
                                    break;
                                }
                                // Tag 64 = (8 << 3) | 0; any nonzero varint reads as true.
                                case 64: {

                                    isAnonymous_ = input.readBool();
                                    break;
                                }
                                // Tag 74 = (9 << 3) | 2: the class id string.
                                case 74: {
                                    String s = input.readStringRequireUtf8();

                                    classId_ = s;
                                    break;
                                }
                                // Tag 82 = (10 << 3) | 2: one anonymous point per record.
                                case 82: {
                                    if (!anonymousLocations_.isModifiable()) {
                                        anonymousLocations_ =
                                                GeneratedMessageLite.mutableCopy(anonymousLocations_);
                                    }
                                    anonymousLocations_.add(
                                            input.readMessage(WXChatUpPoint.parser(), extensionRegistry));
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error unchecked, with this partly filled message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures become InvalidProtocolBufferException before
                            // wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // Reached both directly and by fall-through after the parse loop above, returning
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on the volatile PARSER so only one parser is
                    // published.
                    if (PARSER == null) {
                        synchronized (WXChatUpStageInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<WXChatUpStageInfo>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any method value not handled above ends here.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpStageInfo)
        private static final WXChatUpStageInfo DEFAULT_INSTANCE;
        static {
            // Created once at class load and frozen; also the value getChatUpStageInfo returns
            // when the field is absent.
            WXChatUpStageInfo defaultInstance = new WXChatUpStageInfo();
            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXChatUpStageInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile so the parser made in GET_PARSER is seen fully built by other threads.
         */
        private static volatile Parser<WXChatUpStageInfo> PARSER;

        /**
         * Reaches the lazily created parser through getParserForType; also used by WXChatUpData to
         * read its nested field.
         */
        public static Parser<WXChatUpStageInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by WXChatUpPoint and its Builder.
     */
    public interface WXChatUpPointOrBuilder extends
            // @@protoc_insertion_point(interface_extends:WXChatUpPoint)
            MessageLiteOrBuilder {

        /**
         * <pre>
         *横坐标
         * </pre>
         *
         * <code>float X = 2;</code>
         */
        float getX();

        /**
         * <pre>
         *纵坐标
         * </pre>
         *
         * <code>float Y = 3;</code>
         */
        float getY();
    }
    /**
     * Protobuf type {@code WXChatUpPoint}
     */
    public static final class WXChatUpPoint extends
            GeneratedMessageLite<
                    WXChatUpPoint, WXChatUpPoint.Builder> implements
            // @@protoc_insertion_point(message_implements:WXChatUpPoint)
            WXChatUpPointOrBuilder {
        /**
         * Nothing to set up: both floats start at 0F.
         */
        private WXChatUpPoint() {
        }
        /**
         * Field numbers here start at 2, so no field 1 is written or read; tag 21 = (2 << 3) | 5.
         */
        public static final int X_FIELD_NUMBER = 2;
        /**
         * A coordinate of 0F is not written, so a point at the origin serializes to zero bytes.
         */
        private float x_;
        /**
         * <pre>
         *横坐标
         * </pre>
         *
         * <code>float X = 2;</code>
         */
        public float getX() {
            return x_;
        }
        /**
         * <pre>
         *横坐标
         * </pre>
         *
         * <code>float X = 2;</code>
         */
        private void setX(float value) {

            // Any float is stored, including NaN, which compares unequal to 0F and is therefore
            // written.
            x_ = value;
        }
        /**
         * <pre>
         *横坐标
         * </pre>
         *
         * <code>float X = 2;</code>
         */
        private void clearX() {

            // Back to 0F, which writeTo skips.
            x_ = 0F;
        }

        /**
         * Tag 29 = (3 << 3) | 5 for Y; WXChatUpData also uses 29 for its field 3, but each message
         * reads tags only in its own parse loop.
         */
        public static final int Y_FIELD_NUMBER = 3;
        /**
         * Same zero-means-unset rule as X.
         */
        private float y_;
        /**
         * <pre>
         *纵坐标
         * </pre>
         *
         * <code>float Y = 3;</code>
         */
        public float getY() {
            return y_;
        }
        /**
         * <pre>
         *纵坐标
         * </pre>
         *
         * <code>float Y = 3;</code>
         */
        private void setY(float value) {

            // Any float is stored as given.
            y_ = value;
        }
        /**
         * <pre>
         *纵坐标
         * </pre>
         *
         * <code>float Y = 3;</code>
         */
        private void clearY() {

            // Back to 0F, which writeTo skips.
            y_ = 0F;
        }

        /**
         * Writes X before Y in field-number order, each only when nonzero.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // -0F compares equal to 0F and is dropped, so a negative-zero coordinate reads back as
            // +0F.
            if (x_ != 0F) {
                output.writeFloat(2, x_);
            }
            if (y_ != 0F) {
                output.writeFloat(3, y_);
            }
        }

        /**
         * Cached after the first count, like the other two messages.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // Each nonzero coordinate adds 5 bytes, so a point's body ranges from 0 to 10 bytes.
            if (x_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(2, x_);
            }
            if (y_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(3, y_);
            }
            // Stored so the next call returns at once.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload starts from DEFAULT_INSTANCE and differs only in input source
         * and optional registry.
         */
        public static WXChatUpPoint parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXChatUpPoint parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WXChatUpPoint parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WXChatUpPoint parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WXChatUpPoint parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpPoint parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint length prefix before the point's bytes.
         */
        public static WXChatUpPoint parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static WXChatUpPoint parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static WXChatUpPoint parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WXChatUpPoint parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder over the shared default; the first change copies it.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges prototype's nonzero coordinates into a fresh builder.
         */
        public static Builder newBuilder(WXChatUpPoint prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code WXChatUpPoint}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXChatUpPoint, Builder> implements
                // @@protoc_insertion_point(builder_implements:WXChatUpPoint)
                WXChatUpPointOrBuilder {
            // Construct using WXChatUpPoint.newBuilder()
            private Builder() {
                // Begins at the shared default; copyOnWrite replaces it before the first change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *横坐标
             * </pre>
             *
             * <code>float X = 2;</code>
             */
            @Override
            public float getX() {
                return instance.getX();
            }
            /**
             * <pre>
             *横坐标
             * </pre>
             *
             * <code>float X = 2;</code>
             */
            public Builder setX(float value) {
                // copyOnWrite first, so a point already built from this builder keeps its X.
                copyOnWrite();
                instance.setX(value);
                return this;
            }
            /**
             * <pre>
             *横坐标
             * </pre>
             *
             * <code>float X = 2;</code>
             */
            public Builder clearX() {
                // Back to 0F, which writeTo skips.
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <pre>
             *纵坐标
             * </pre>
             *
             * <code>float Y = 3;</code>
             */
            @Override
            public float getY() {
                return instance.getY();
            }
            /**
             * <pre>
             *纵坐标
             * </pre>
             *
             * <code>float Y = 3;</code>
             */
            public Builder setY(float value) {
                // copyOnWrite first, so a point already built keeps its Y.
                copyOnWrite();
                instance.setY(value);
                return this;
            }
            /**
             * <pre>
             *纵坐标
             * </pre>
             *
             * <code>float Y = 3;</code>
             */
            public Builder clearY() {
                // Back to 0F, which writeTo skips.
                copyOnWrite();
                instance.clearY();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:WXChatUpPoint)
        }
        /**
         * Same dispatch scheme as the other two messages, with one case per runtime operation.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object visitorOrInput, Object otherOrRegistry) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXChatUpPoint();
                }
                case IS_INITIALIZED: {
                    // Returns the default instance on every call, with no check of field content.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the message holds only two primitive floats.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) visitorOrInput;
                    WXChatUpPoint other = (WXChatUpPoint) otherOrRegistry;
                    // 0F in other is treated as absent, so merging cannot reset a coordinate to
                    // 0F; clearX or clearY is needed for that.
                    x_ = visitor.visitFloat(x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    // Returns this point with both coordinates assigned.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) visitorOrInput;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) otherOrRegistry;
                    boolean done = false;
                    // Runs until tag 0 at end of input or an end-group tag from skipField.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields, including any field 1, are skipped and not
                                    // kept.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 21 = (2 << 3) | 5: X as a fixed 4-byte float, last
                                // occurrence wins.
                                case 21: {

                                    x_ = input.readFloat();
                                    break;
                                }
                                // Tag 29 = (3 << 3) | 5: Y, last occurrence wins.
                                case 29: {

                                    y_ = input.readFloat();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error unchecked, with this partly filled point
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures become InvalidProtocolBufferException before
                            // wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // Reached directly and by fall-through after the parse loop, returning
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking on the volatile PARSER so only one parser is
                    // published.
                    if (PARSER == null) {
                        synchronized (WXChatUpPoint.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<WXChatUpPoint>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any method value not handled above ends here.
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:WXChatUpPoint)
        private static final WXChatUpPoint DEFAULT_INSTANCE;
        static {
            // Created once at class load and frozen; a new point builder starts from it.
            WXChatUpPoint defaultInstance = new WXChatUpPoint();
            DEFAULT_INSTANCE = defaultInstance;
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXChatUpPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile so the parser made in GET_PARSER is seen fully built by other threads.
         */
        private static volatile Parser<WXChatUpPoint> PARSER;

        /**
         * Also used by WXChatUpStageInfo to read each element of its two point lists.
         */
        public static Parser<WXChatUpPoint> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
