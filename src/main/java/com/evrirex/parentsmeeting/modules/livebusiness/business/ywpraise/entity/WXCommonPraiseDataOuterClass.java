/*
 * Defines the WXCommonPraiseData message on the protobuf-lite runtime, with four string fields,
 * content, praiseStatStr, business and praiseTextType, numbered 1 to 4. Instances cannot be
 * changed from outside; the Builder copies its instance on write and then calls the private
 * setters. Reading goes through the static parseFrom methods into dynamicMethod's
 * MERGE_FROM_STREAM case, which matches wire tags to fields. writeTo and getSerializedSize emit
 * only non-empty fields. The frozen DEFAULT_INSTANCE serves as the prototype for parsing, building
 * and clearing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity;

import java.util.Objects;

public final class WXCommonPraiseDataOuterClass {
  /**
   * Holds only nested types and statics, so it is never instantiated.
   */
  private WXCommonPraiseDataOuterClass() {}
  /**
   * No extensions are declared for this message, so there is nothing to add to the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code WXCommonPraiseData}
   */
  public  static final class WXCommonPraiseData extends
      com.google.protobuf.GeneratedMessageLite<
          WXCommonPraiseData, WXCommonPraiseData.Builder> implements
      // @@protoc_insertion_point(message_implements:WXCommonPraiseData)
      WXCommonPraiseDataOrBuilder {
    /**
     * Every field starts as a non-null string. The setters reject null, so the isEmpty checks in
     * writeTo, getSerializedSize and VISIT never see null.
     */
    private WXCommonPraiseData() {
      content_ = "";
      praiseStatStr_ = "";
      business_ = "";
      praiseTextType_ = "";
    }
    /**
     * On the wire, field 1 as a length-delimited string has tag (1 << 3) | 2 = 10, which is the
     * case MERGE_FROM_STREAM matches.
     */
    public static final int CONTENT_FIELD_NUMBER = 1;
    private String content_;
    /**
     * <code>string content = 1;</code>
     */
    public String getContent() {
      return content_;
    }
    /**
     * <code>string content = 1;</code>
     */
    public com.google.protobuf.ByteString
        getContentBytes() {
      // Encodes the current String as UTF-8 into a new ByteString on every call, and nothing is
      // cached.
      return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }
    /**
     * <code>string content = 1;</code>
     */
    private void setContent(
        String value) {
      // Null throws NullPointerException before the field changes, which keeps the non-null rule
      // set by the constructor.
      Objects.requireNonNull(value);

      content_ = value;
    }
    /**
     * <code>string content = 1;</code>
     */
    private void clearContent() {

      // Resets the field to DEFAULT_INSTANCE's value, which is the value the constructor set.
      content_ = getDefaultInstance().getContent();
    }
    /**
     * <code>string content = 1;</code>
     */
    private void setContentBytes(
        com.google.protobuf.ByteString value) {
      Objects.requireNonNull(value);
      // Bytes that are not valid UTF-8 are rejected with an exception, and the field is left
      // unchanged.
      checkByteStringIsUtf8(value);

      content_ = value.toStringUtf8();
    }

    /**
     * Field 2 has tag (2 << 3) | 2 = 18 on the wire.
     */
    public static final int PRAISESTATSTR_FIELD_NUMBER = 2;
    private String praiseStatStr_;
    /**
     * <code>string praiseStatStr = 2;</code>
     */
    public String getPraiseStatStr() {
      return praiseStatStr_;
    }
    /**
     * <code>string praiseStatStr = 2;</code>
     */
    public com.google.protobuf.ByteString
        getPraiseStatStrBytes() {
      // Like the other Bytes getters, this copies the string into a fresh ByteString each time.
      return com.google.protobuf.ByteString.copyFromUtf8(praiseStatStr_);
    }
    /**
     * <code>string praiseStatStr = 2;</code>
     */
    private void setPraiseStatStr(
        String value) {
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
     */
    private void setPraiseStatStrBytes(
        com.google.protobuf.ByteString value) {
      Objects.requireNonNull(value);
      // The check runs before decoding because toStringUtf8 would otherwise replace invalid bytes
      // instead of failing.
      checkByteStringIsUtf8(value);

      praiseStatStr_ = value.toStringUtf8();
    }

    /**
     * Field 3 has tag (3 << 3) | 2 = 26.
     */
    public static final int BUSINESS_FIELD_NUMBER = 3;
    private String business_;
    /**
     * <code>string business = 3;</code>
     */
    public String getBusiness() {
      return business_;
    }
    /**
     * <code>string business = 3;</code>
     */
    public com.google.protobuf.ByteString
        getBusinessBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(business_);
    }
    /**
     * <code>string business = 3;</code>
     */
    private void setBusiness(
        String value) {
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
     */
    private void setBusinessBytes(
        com.google.protobuf.ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);

      business_ = value.toStringUtf8();
    }

    /**
     * Field 4 has tag (4 << 3) | 2 = 34, the last case in MERGE_FROM_STREAM.
     */
    public static final int PRAISETEXTTYPE_FIELD_NUMBER = 4;
    private String praiseTextType_;
    /**
     * <code>string praiseTextType = 4;</code>
     */
    public String getPraiseTextType() {
      return praiseTextType_;
    }
    /**
     * <code>string praiseTextType = 4;</code>
     */
    public com.google.protobuf.ByteString
        getPraiseTextTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(praiseTextType_);
    }
    /**
     * <code>string praiseTextType = 4;</code>
     */
    private void setPraiseTextType(
        String value) {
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
     */
    private void setPraiseTextTypeBytes(
        com.google.protobuf.ByteString value) {
      Objects.requireNonNull(value);
      checkByteStringIsUtf8(value);

      praiseTextType_ = value.toStringUtf8();
    }

    /**
     * Writes fields in field-number order and leaves out empty ones, so a message whose four
     * strings are all empty writes nothing.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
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

    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first computation, and later calls return the
      // stored total.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Example: with only content set to "ab", computeStringSize(1, "ab") is 1 tag byte + 1
      // length byte + 2 data bytes = 4, and the other three fields add nothing.
      if (!content_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getContent());
      }
      if (!praiseStatStr_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getPraiseStatStr());
      }
      if (!business_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getBusiness());
      }
      if (!praiseTextType_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getPraiseTextType());
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static WXCommonPraiseData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parseFrom overload hands DEFAULT_INSTANCE to GeneratedMessageLite, which creates a
      // new instance and fills it through dynamicMethod's MERGE_FROM_STREAM case. The overloads
      // are declared to throw InvalidProtocolBufferException for malformed input.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXCommonPraiseData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WXCommonPraiseData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WXCommonPraiseData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WXCommonPraiseData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXCommonPraiseData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WXCommonPraiseData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first and then parses exactly that many bytes, so several
      // messages can follow each other on one stream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WXCommonPraiseData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WXCommonPraiseData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WXCommonPraiseData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // toBuilder on the default instance reaches dynamicMethod's NEW_BUILDER case, and the cast
      // narrows the library's builder type to this Builder.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WXCommonPraiseData prototype) {
      // mergeFrom copies the prototype's non-empty fields into the new builder, while empty ones
      // stay at their defaults.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code WXCommonPraiseData}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WXCommonPraiseData, Builder> implements
        // @@protoc_insertion_point(builder_implements:WXCommonPraiseData)
        WXCommonPraiseDataOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass.WXCommonPraiseData.newBuilder()
      private Builder() {
        // The builder starts from the frozen default instance and makes its own copy on the first
        // change.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string content = 1;</code>
       */
      @Override
      public String getContent() {
        // Getters read straight from the builder's current instance without copying.
        return instance.getContent();
      }
      /**
       * <code>string content = 1;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getContentBytes() {
        return instance.getContentBytes();
      }
      /**
       * <code>string content = 1;</code>
       */
      public Builder setContent(
          String value) {
        // copyOnWrite must come before each mutation. It gives the builder a private mutable
        // instance, so a message already returned by build, or DEFAULT_INSTANCE, is not altered.
        copyOnWrite();
        instance.setContent(value);
        return this;
      }
      /**
       * <code>string content = 1;</code>
       */
      public Builder clearContent() {
        copyOnWrite();
        instance.clearContent();
        return this;
      }
      /**
       * <code>string content = 1;</code>
       */
      public Builder setContentBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Null or non-UTF-8 bytes fail inside the instance setter, after copyOnWrite has already
        // run.
        instance.setContentBytes(value);
        return this;
      }

      /**
       * <code>string praiseStatStr = 2;</code>
       */
      @Override
      public String getPraiseStatStr() {
        return instance.getPraiseStatStr();
      }
      /**
       * <code>string praiseStatStr = 2;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getPraiseStatStrBytes() {
        return instance.getPraiseStatStrBytes();
      }
      /**
       * <code>string praiseStatStr = 2;</code>
       */
      public Builder setPraiseStatStr(
          String value) {
        copyOnWrite();
        instance.setPraiseStatStr(value);
        return this;
      }
      /**
       * <code>string praiseStatStr = 2;</code>
       */
      public Builder clearPraiseStatStr() {
        copyOnWrite();
        instance.clearPraiseStatStr();
        return this;
      }
      /**
       * <code>string praiseStatStr = 2;</code>
       */
      public Builder setPraiseStatStrBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPraiseStatStrBytes(value);
        return this;
      }

      /**
       * <code>string business = 3;</code>
       */
      @Override
      public String getBusiness() {
        return instance.getBusiness();
      }
      /**
       * <code>string business = 3;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getBusinessBytes() {
        return instance.getBusinessBytes();
      }
      /**
       * <code>string business = 3;</code>
       */
      public Builder setBusiness(
          String value) {
        copyOnWrite();
        instance.setBusiness(value);
        return this;
      }
      /**
       * <code>string business = 3;</code>
       */
      public Builder clearBusiness() {
        copyOnWrite();
        instance.clearBusiness();
        return this;
      }
      /**
       * <code>string business = 3;</code>
       */
      public Builder setBusinessBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBusinessBytes(value);
        return this;
      }

      /**
       * <code>string praiseTextType = 4;</code>
       */
      @Override
      public String getPraiseTextType() {
        return instance.getPraiseTextType();
      }
      /**
       * <code>string praiseTextType = 4;</code>
       */
      @Override
      public com.google.protobuf.ByteString
          getPraiseTextTypeBytes() {
        return instance.getPraiseTextTypeBytes();
      }
      /**
       * <code>string praiseTextType = 4;</code>
       */
      public Builder setPraiseTextType(
          String value) {
        copyOnWrite();
        // Every setter returns this, so calls can be chained, as in
        // newBuilder().setContent(x).setPraiseTextType(y).build().
        instance.setPraiseTextType(value);
        return this;
      }
      /**
       * <code>string praiseTextType = 4;</code>
       */
      public Builder clearPraiseTextType() {
        copyOnWrite();
        instance.clearPraiseTextType();
        return this;
      }
      /**
       * <code>string praiseTextType = 4;</code>
       */
      public Builder setPraiseTextTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPraiseTextTypeBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WXCommonPraiseData)
    }
    /**
     * Single entry point the protobuf-lite runtime calls for each operation, chosen by method. The
     * two Object arguments change meaning per case.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object visitorOrInput, Object otherOrRegistry) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Returns a fresh instance with all four fields at their constructor values, which
          // parsing then fills.
          return new WXCommonPraiseData();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the message as initialized. There are no required fields, so
          // there is nothing to check.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only immutable String fields are held, so there is nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) visitorOrInput;
          WXCommonPraiseData other = (WXCommonPraiseData) otherOrRegistry;
          // For each field, the visitor receives whether this and other hold a non-empty value,
          // plus both values. When merging, a non-empty value from other replaces this one: "a"
          // and "b" give "b", while "a" and an empty other keep "a".
          content_ = visitor.visitString(!content_.isEmpty(), content_,
              !other.content_.isEmpty(), other.content_);
          praiseStatStr_ = visitor.visitString(!praiseStatStr_.isEmpty(), praiseStatStr_,
              !other.praiseStatStr_.isEmpty(), other.praiseStatStr_);
          business_ = visitor.visitString(!business_.isEmpty(), business_,
              !other.business_.isEmpty(), other.business_);
          praiseTextType_ = visitor.visitString(!praiseTextType_.isEmpty(), praiseTextType_,
              !other.praiseTextType_.isEmpty(), other.praiseTextType_);
          MergeFromVisitor
              unused = MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) visitorOrInput;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) otherOrRegistry;
          boolean done = false;
          try {
            // Loops until readTag returns 0 at the end of input, or until skipField returns false
            // on an end-group tag.
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped, so data with extra fields still parses into the four
                  // known ones.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // A repeated tag overwrites the earlier value, so the last occurrence wins.
                  // Bytes that are not valid UTF-8 throw InvalidProtocolBufferException.
                  String s = input.readStringRequireUtf8();

                  content_ = s;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();

                  praiseStatStr_ = s;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();

                  business_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  praiseTextType_ = s;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so errors leave wrapped in
            // RuntimeException with the partly filled message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain IOExceptions are first turned into InvalidProtocolBufferException with the
            // same text, so the wrapped cause always has one exception type.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through
        }
        // This case is reached by fall-through after a complete read. The parsed values live in
        // this instance, and the return value is only the shared default.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER creates the parser once, even when
          // several threads ask at the same time.
          if (PARSER == null) {    synchronized (WXCommonPraiseData.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Any MethodToInvoke value without a case here ends in UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WXCommonPraiseData)
    private static final WXCommonPraiseData DEFAULT_INSTANCE;
    static {
      // DEFAULT_INSTANCE is frozen with makeImmutable right after creation. It is the prototype
      // for parsing and builders and the source of the values the clear methods restore.
      WXCommonPraiseData defaultInstance = new WXCommonPraiseData();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
    }

    public static WXCommonPraiseData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * PARSER stays null until the first GET_PARSER request. It is volatile so other threads see
     * the finished parser after the locked assignment.
     */
    private static volatile com.google.protobuf.Parser<WXCommonPraiseData> PARSER;

    public static com.google.protobuf.Parser<WXCommonPraiseData> parser() {
      // getParserForType routes to the GET_PARSER case, so all callers share one lazily created
      // parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  /**
   * Read-only view implemented by both the message and its Builder, so code can read the four
   * fields from either without knowing which it holds.
   */
  public interface WXCommonPraiseDataOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WXCommonPraiseData)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string content = 1;</code>
     */
    String getContent();
    /**
     * <code>string content = 1;</code>
     */
    com.google.protobuf.ByteString
        getContentBytes();

    /**
     * <code>string praiseStatStr = 2;</code>
     */
    String getPraiseStatStr();
    /**
     * <code>string praiseStatStr = 2;</code>
     */
    com.google.protobuf.ByteString
        getPraiseStatStrBytes();

    /**
     * <code>string business = 3;</code>
     */
    String getBusiness();
    /**
     * <code>string business = 3;</code>
     */
    com.google.protobuf.ByteString
        getBusinessBytes();

    /**
     * <code>string praiseTextType = 4;</code>
     */
    String getPraiseTextType();
    /**
     * <code>string praiseTextType = 4;</code>
     */
    com.google.protobuf.ByteString
        getPraiseTextTypeBytes();
  }
}
