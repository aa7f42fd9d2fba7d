/*
 * Defines three protocol buffer lite messages, each with a matching read-only interface.
 * WXChatUpPoint holds two floats. WXChatUpStageInfo holds strings, an unsigned counter, a flag and
 * two lists of points. WXChatUpData is the top-level payload: one optional stage record, a list of
 * strings and two floats. Values live in private fields that only each Builder changes, and
 * Builder copies the shared default or a built instance before its first write. Input bytes go
 * through the static parse methods to the MERGE_FROM_STREAM branch of dynamicMethod, and writeTo
 * emits them, with its length counted and cached by getSerializedSize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity;

/**
 * Serves only as a namespace for the nested message classes and their interfaces; the private
 * constructor below keeps it from ever being instantiated.
 */
public final class WXChatUpDataOuterClass {
  private WXChatUpDataOuterClass() {}
  /**
   * Adds nothing to the registry because none of the nested messages declares extension fields, so
   * passing any registry here has no effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code WXChatUpPoint}
   */
  public static final class WXChatUpPoint extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpPoint, WXChatUpPoint.Builder> implements
      WXChatUpPointOrBuilder {
    /**
     * Leaves x_ and y_ at 0F, the same values an absent field reads back as, so a blank point and
     * a point parsed from empty input are equal in content.
     */
    private WXChatUpPoint() {
    }
    /**
     * Field numbers start at 2, so field 1 is not used by this message; an incoming field 1
     * matches no case label in MERGE_FROM_STREAM and is skipped by the default branch.
     */
    public static final int X_FIELD_NUMBER = 2;
    private float x_;
    /**
     * <code>float x = 2;</code>
     *
     * <pre>
     *x
     * </pre>
     *
     * @return The x.
     */
    @Override
    public float getX() {
      return x_;
    }

    /**
     * Setters are private and reached only through Builder, which calls copyOnWrite first, so a
     * built point or the default instance is not changed in place.
     */
    private void setX(float value) {

      x_ = value;
    }

    /**
     * Clearing stores 0F, the value writeTo treats as absent, so a cleared coordinate adds no
     * bytes to the output and parses back as 0F.
     */
    private void clearX() {

      x_ = 0F;
    }

    public static final int Y_FIELD_NUMBER = 3;
    private float y_;
    /**
     * <code>float y = 3;</code>
     *
     * <pre>
     *y
     * </pre>
     *
     * @return The y.
     */
    @Override
    public float getY() {
      return y_;
    }

    /**
     * Accepts any float, including NaN and infinities; no range is enforced by this class, so
     * callers must supply coordinates in whatever space the payload's width and height describe.
     */
    private void setY(float value) {

      y_ = value;
    }

    private void clearY() {

      y_ = 0F;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      // A float is written only when it compares unequal to 0F; since -0F == 0F in Java, negative
      // zero is left out and reads back as positive zero, while NaN compares unequal and is
      // written.
      if (x_ != 0F) {
        // Each written float costs five bytes: one tag byte, 21 for field 2 as (2 << 3) | 5 where
        // 5 is the fixed 32-bit wire type, followed by the four value bytes.
        output.writeFloat(2, x_);
      }
      if (y_ != 0F) {
        // Field 3 uses tag 29, (3 << 3) | 5, again a single tag byte plus four bytes of value.
        output.writeFloat(3, y_);
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first call; afterwards the stored total is
      // returned without recounting, which is correct only while the fields stay as they were when
      // first measured.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }

      // Example: x = 1.5 and y = 0 gives 5 bytes, one tag plus four for x; with both coordinates
      // non-zero the total is 10, and this count must match exactly what writeTo emits.
      size = 0;
      if (x_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(2, x_);
      }
      if (y_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, y_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload starts from DEFAULT_INSTANCE and hands the input to the library,
     * which makes a fresh mutable point and fills it through the MERGE_FROM_STREAM branch of
     * dynamicMethod; malformed input surfaces as InvalidProtocolBufferException or IOException.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several points written
     * with a delimited writer can be read one after another from one stream; at end of stream the
     * library returns null instead of a point.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default; the builder's first setter copies it, so edits never reach
     * DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype into a fresh builder using the merge rules of the VISIT branch, so a zero
     * coordinate in prototype leaves the builder's zero in place rather than overriding anything.
     */
    public static Builder newBuilder(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code WXChatUpPoint}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint, Builder> implements
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPointOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.newBuilder()
      private Builder() {
        // The builder first wraps the default instance; copyOnWrite in each setter swaps in a
        // private mutable copy before writing, and after build the next write copies again so the
        // built point stays unchanged.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>float x = 2;</code>
       *
       * <pre>
       *x
       * </pre>
       *
       * @return The x.
       */
      @Override
      public float getX() {
        // Reads from whichever instance the builder currently holds, the shared default before any
        // write or its own copy after one.
        return instance.getX();
      }
      /**
       * <code>float x = 2;</code>
       *
       * <pre>
       *x
       * </pre>
       *
       * @param value The x to set.
       * @return This builder for chaining.
       */
      public Builder setX(float value) {
        // copyOnWrite must run before the write, otherwise the setter would change the shared
        // default or a point already returned by build.
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      /**
       * <code>float x = 2;</code>
       *
       * <pre>
       *x
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }

      /**
       * <code>float y = 3;</code>
       *
       * <pre>
       *y
       * </pre>
       *
       * @return The y.
       */
      @Override
      public float getY() {
        return instance.getY();
      }
      /**
       * <code>float y = 3;</code>
       *
       * <pre>
       *y
       * </pre>
       *
       * @param value The y to set.
       * @return This builder for chaining.
       */
      public Builder setY(float value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      /**
       * <code>float y = 3;</code>
       *
       * <pre>
       *y
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }

    }
    /**
     * Library entry point that performs each lifecycle step named by method; a constant not
     * handled in the switch falls through to the UnsupportedOperationException at the end.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object visitorOrInput, Object otherOrRegistry) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Returns a blank point that the library then fills, both when parsing and when the
          // builder copies before a write.
          return new com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the message as initialized; no field here is required, so
          // the check cannot fail.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing needs freezing because both fields are primitives, unlike the list-bearing
          // messages below whose MAKE_IMMUTABLE branches freeze their lists.
          return null;
        }
        case NEW_BUILDER: {
          // Builder's constructor is private, so this branch and the static newBuilder methods are
          // the only ways to obtain one.
          return new Builder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) visitorOrInput;
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint other =
              (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint) otherOrRegistry;
          // With the merge visitor a coordinate from other replaces this one only when other's is
          // non-zero; for example this x = 1.5 merged with other x = 0 keeps 1.5, while other x =
          // 2.0 yields 2.0.
          x_ = visitor.visitFloat(x_ != 0F, x_,
              other.x_ != 0F, other.x_);
          y_ = visitor.visitFloat(y_ != 0F, y_,
              other.y_ != 0F, other.y_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) visitorOrInput;
          try {
            boolean done = false;
            // Loops over tags until readTag returns 0 at the end of the input or skipField stops
            // on an end-group tag; a field number repeated later in the input overwrites the value
            // read earlier.
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // 21 is field 2 with wire type 5, (2 << 3) | 5; field 2 arriving with any other
                // wire type does not match this label and is skipped by the default branch instead
                // of read.
                case 21: {
                  x_ = input.readFloat();
                  break;
                }
                // 29 is field 3 with wire type 5, (3 << 3) | 5, read as four little-endian bytes.
                case 29: {
                  y_ = input.readFloat();
                  break;
                }
                default: {
                  // Unrecognised fields are skipped and not kept, so serializing a parsed point
                  // again omits them; skipField returns false only for an end-group tag, which
                  // ends the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so a parse error is wrapped in
            // RuntimeException, carrying the partly filled point for the library to unwrap.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Any other I/O failure is first turned into InvalidProtocolBufferException with the
            // same message, so callers see one exception type with the partial point attached.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // By this point the fields of this instance already hold the parsed values.
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: the volatile PARSER is read once without a lock, and only a
          // null result takes the class lock and checks again, so at most one parser is created
          // and it is published fully built.
          com.google.protobuf.Parser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> parser = PARSER;
          if (parser == null) {
            synchronized (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint DEFAULT_INSTANCE;
    static {
      // The default point is created once during class initialization and frozen by makeImmutable,
      // which runs the MAKE_IMMUTABLE branch; both builders and the parser start from it.
      DEFAULT_INSTANCE = new WXChatUpPoint();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the shared frozen instance with both coordinates at 0F; callers get the same object
     * each time and cannot change it.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXChatUpPoint> PARSER;

    /**
     * Goes through getParserForType, which reaches the GET_PARSER branch and so shares the one
     * lazily created PARSER.
     */
    public static com.google.protobuf.Parser<WXChatUpPoint> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both WXChatUpPoint and its Builder, so code that only reads
   * coordinates can accept either.
   */
  public interface WXChatUpPointOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>float x = 2;</code>
     *
     * <pre>
     *x
     * </pre>
     *
     * @return The x.
     */
    float getX();

    /**
     * <code>float y = 3;</code>
     *
     * <pre>
     *y
     * </pre>
     *
     * @return The y.
     */
    float getY();
  }
  /**
   * Protobuf type {@code WXChatUpStageInfo}
   */
  public static final class WXChatUpStageInfo extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpStageInfo, WXChatUpStageInfo.Builder> implements
      WXChatUpStageInfoOrBuilder {
    /**
     * Starts every string at the empty string and both lists at the shared immutable empty list,
     * so getters on a fresh instance return empty values instead of null.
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
     * Field numbers run from 1 to 10 with each used once; every constant must agree with the tag
     * arithmetic in writeTo and the case labels in MERGE_FROM_STREAM.
     */
    public static final int UPSTAGEID_FIELD_NUMBER = 1;
    private String upStageId_;
    /**
     * <code>string upStageId = 1;</code>
     *
     * <pre>
     *上台id
     * </pre>
     *
     * @return The upStageId.
     */
    @Override
    public String getUpStageId() {
      // Returns the stored String directly; an absent field reads as the empty string, so absence
      // and an explicitly empty value cannot be told apart.
      return upStageId_;
    }
    /**
     * <code>string upStageId = 1;</code>
     *
     * <pre>
     *上台id
     * </pre>
     *
     * @return The bytes for upStageId.
     */
    @Override
    public com.google.protobuf.ByteString
        getUpStageIdBytes() {
      // Encodes the String to UTF-8 on each call, so repeated calls repeat the encoding and return
      // separate ByteString objects.
      return com.google.protobuf.ByteString.copyFromUtf8(upStageId_);
    }
    private void setUpStageId(
        String value) {
      // Calling getClass dereferences value, so a null argument throws NullPointerException before
      // the field is touched.
      Class<?> valueClass = value.getClass();

      upStageId_ = value;
    }
    private void clearUpStageId() {

      // Resets to the default instance's value, the empty string set in its constructor, which
      // writeTo then omits.
      upStageId_ = getDefaultInstance().getUpStageId();
    }
    private void setUpStageIdBytes(
        com.google.protobuf.ByteString value) {
      // Throws IllegalArgumentException for bytes that are not valid UTF-8 before anything is
      // stored, so a failed call leaves the old value in place.
      checkByteStringIsUtf8(value);
      upStageId_ = value.toStringUtf8();

    }

    public static final int LOCATIONS_FIELD_NUMBER = 2;
    /**
     * Holds points in insertion order; the list is frozen once the record is built or made
     * immutable, and ensureLocationsIsMutable swaps in a copy before any edit.
     */
    private com.google.protobuf.Internal.ProtobufList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> locations_;
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    @Override
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> getLocationsList() {
      // Returns the stored list itself; on a built or default record it is frozen, so adding
      // through the returned reference throws UnsupportedOperationException.
      return locations_;
    }
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    public java.util.List<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPointOrBuilder>
        getLocationsOrBuilderList() {
      return locations_;
    }
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    @Override
    public int getLocationsCount() {
      return locations_.size();
    }
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    @Override
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getLocations(int index) {
      // An index outside 0 to getLocationsCount() - 1 throws IndexOutOfBoundsException from the
      // underlying list.
      return locations_.get(index);
    }
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPointOrBuilder getLocationsOrBuilder(
        int index) {
      return locations_.get(index);
    }
    /**
     * Copies only when the current list is frozen, as it is after construction, after
     * clearLocations or after makeImmutable; later edits on the same mutable record reuse that
     * copy.
     */
    private void ensureLocationsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> tmp = locations_;
      if (!tmp.isModifiable()) {
        locations_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      // value.getClass() makes a null point fail with NullPointerException before the list is
      // copied or changed.
      value.getClass();  ensureLocationsIsMutable();
      locations_.set(index, value);
    }
    private void setLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      // Builds the point from the given builder at call time; because build freezes that result,
      // later edits to the builder copy first and do not reach this list.
      locations_.set(index, builderForValue.build());
    }
    private void addLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      value.getClass();  ensureLocationsIsMutable();
      locations_.add(value);
    }
    private void addLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      value.getClass();  ensureLocationsIsMutable();
      // Inserts at index and shifts later points up by one; index may equal the current size to
      // append, anything beyond throws.
      locations_.add(index, value);
    }
    private void addLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      locations_.add(builderForValue.build());
    }
    private void addLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureLocationsIsMutable();
      locations_.add(index, builderForValue.build());
    }
    private void addAllLocations(
        Iterable<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> values) {
      ensureLocationsIsMutable();
      // Makes the list mutable first and then adds the given points in their iteration order after
      // the existing ones.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, locations_);
    }
    private void clearLocations() {
      // Swaps in the shared empty list instead of clearing in place, so a list handed out earlier
      // keeps its elements, and the next add copies again.
      locations_ = emptyProtobufList();
    }
    private void removeLocations(int index) {
      ensureLocationsIsMutable();
      // Removal shifts later points down by one; an index out of range throws and leaves the list
      // as it was.
      locations_.remove(index);
    }

    public static final int AVATAR_FIELD_NUMBER = 3;
    private String avatar_;
    /**
     * <code>string avatar = 3;</code>
     *
     * <pre>
     *头像
     * </pre>
     *
     * @return The avatar.
     */
    @Override
    public String getAvatar() {
      return avatar_;
    }
    /**
     * <code>string avatar = 3;</code>
     *
     * <pre>
     *头像
     * </pre>
     *
     * @return The bytes for avatar.
     */
    @Override
    public com.google.protobuf.ByteString
        getAvatarBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(avatar_);
    }
    private void setAvatar(
        String value) {
      Class<?> valueClass = value.getClass();

      // As with every string field here, only the reference is stored; Java strings cannot change,
      // so the caller's string needs no copy.
      avatar_ = value;
    }
    private void clearAvatar() {

      avatar_ = getDefaultInstance().getAvatar();
    }
    private void setAvatarBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      avatar_ = value.toStringUtf8();

    }

    public static final int NAME_FIELD_NUMBER = 4;
    private String name_;
    /**
     * <code>string name = 4;</code>
     *
     * <pre>
     *昵称
     * </pre>
     *
     * @return The name.
     */
    @Override
    public String getName() {
      return name_;
    }
    /**
     * <code>string name = 4;</code>
     *
     * <pre>
     *昵称
     * </pre>
     *
     * @return The bytes for name.
     */
    @Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      Class<?> valueClass = value.getClass();

      name_ = value;
    }
    private void clearName() {

      // Like the other string clear methods, this resets to the default instance's value, so the
      // field drops out of writeTo and getSerializedSize.
      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();

    }

    public static final int CONTENT_FIELD_NUMBER = 5;
    private String content_;
    /**
     * <code>string content = 5;</code>
     *
     * <pre>
     *弹幕内容
     * </pre>
     *
     * @return The content.
     */
    @Override
    public String getContent() {
      return content_;
    }
    /**
     * <code>string content = 5;</code>
     *
     * <pre>
     *弹幕内容
     * </pre>
     *
     * @return The bytes for content.
     */
    @Override
    public com.google.protobuf.ByteString
        getContentBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(content_);
    }
    private void setContent(
        String value) {
      Class<?> valueClass = value.getClass();

      content_ = value;
    }
    private void clearContent() {

      content_ = getDefaultInstance().getContent();
    }
    private void setContentBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      // toStringUtf8 runs only after the UTF-8 check passes, so the stored text always decodes the
      // given bytes exactly.
      content_ = value.toStringUtf8();

    }

    public static final int CONTINOUOUS_FIELD_NUMBER = 6;
    /**
     * Stored in a Java int although the wire type is unsigned 32-bit; a wire value above
     * 2147483647 reads back negative, for example 3000000000 becomes -1294967296.
     */
    private int continouous_;
    /**
     * <code>uint32 continouous = 6;</code>
     *
     * <pre>
     *连击次数
     * </pre>
     *
     * @return The continouous.
     */
    @Override
    public int getContinouous() {
      return continouous_;
    }
    private void setContinouous(int value) {

      // Any int is accepted, including negatives, which writeUInt32 sends as their unsigned 32-bit
      // value in five varint bytes.
      continouous_ = value;
    }
    private void clearContinouous() {

      // Zero is the default, so a cleared count and a count of 0 both leave field 6 off the wire.
      continouous_ = 0;
    }

    public static final int CLASSNAME_FIELD_NUMBER = 7;
    private String className_;
    /**
     * <code>string className = 7;</code>
     *
     * <pre>
     *班级名
     * </pre>
     *
     * @return The className.
     */
    @Override
    public String getClassName() {
      return className_;
    }
    /**
     * <code>string className = 7;</code>
     *
     * <pre>
     *班级名
     * </pre>
     *
     * @return The bytes for className.
     */
    @Override
    public com.google.protobuf.ByteString
        getClassNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(className_);
    }
    private void setClassName(
        String value) {
      Class<?> valueClass = value.getClass();

      className_ = value;
    }
    private void clearClassName() {

      className_ = getDefaultInstance().getClassName();
    }
    private void setClassNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      className_ = value.toStringUtf8();

    }

    public static final int ISANONYMOUS_FIELD_NUMBER = 8;
    /**
     * Defaults to false; because false is also the value omitted from the wire, a parsed record
     * cannot tell an explicit false from a missing field.
     */
    private boolean isAnonymous_;
    /**
     * <code>bool isAnonymous = 8;</code>
     *
     * <pre>
     *是否匿名
     * </pre>
     *
     * @return The isAnonymous.
     */
    @Override
    public boolean getIsAnonymous() {
      return isAnonymous_;
    }
    private void setIsAnonymous(boolean value) {

      isAnonymous_ = value;
    }
    private void clearIsAnonymous() {

      // Resetting to false drops field 8 from the output entirely.
      isAnonymous_ = false;
    }

    public static final int CLASSID_FIELD_NUMBER = 9;
    private String classId_;
    /**
     * <code>string classId = 9;</code>
     *
     * <pre>
     *班级id
     * </pre>
     *
     * @return The classId.
     */
    @Override
    public String getClassId() {
      return classId_;
    }
    /**
     * <code>string classId = 9;</code>
     *
     * <pre>
     *班级id
     * </pre>
     *
     * @return The bytes for classId.
     */
    @Override
    public com.google.protobuf.ByteString
        getClassIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(classId_);
    }
    private void setClassId(
        String value) {
      Class<?> valueClass = value.getClass();

      classId_ = value;
    }
    private void clearClassId() {

      classId_ = getDefaultInstance().getClassId();
    }
    private void setClassIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      classId_ = value.toStringUtf8();

    }

    public static final int ANONYMOUSLOCATIONS_FIELD_NUMBER = 10;
    /**
     * A second, independent list of points with the same storage and edit rules as locations_;
     * edits to one list never touch the other.
     */
    private com.google.protobuf.Internal.ProtobufList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> anonymousLocations_;
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    @Override
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> getAnonymousLocationsList() {
      return anonymousLocations_;
    }
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    public java.util.List<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPointOrBuilder>
        getAnonymousLocationsOrBuilderList() {
      return anonymousLocations_;
    }
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    @Override
    public int getAnonymousLocationsCount() {
      return anonymousLocations_.size();
    }
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    @Override
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getAnonymousLocations(int index) {
      return anonymousLocations_.get(index);
    }
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPointOrBuilder getAnonymousLocationsOrBuilder(
        int index) {
      return anonymousLocations_.get(index);
    }
    /**
     * Same freeze check as ensureLocationsIsMutable, applied to anonymousLocations_ only.
     */
    private void ensureAnonymousLocationsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> tmp = anonymousLocations_;
      if (!tmp.isModifiable()) {
        anonymousLocations_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setAnonymousLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      // Null is rejected through getClass before ensureAnonymousLocationsIsMutable runs, so a
      // failed call copies nothing.
      value.getClass();  ensureAnonymousLocationsIsMutable();
      anonymousLocations_.set(index, value);
    }
    private void setAnonymousLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      anonymousLocations_.set(index, builderForValue.build());
    }
    private void addAnonymousLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      value.getClass();  ensureAnonymousLocationsIsMutable();
      anonymousLocations_.add(value);
    }
    private void addAnonymousLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
      value.getClass();  ensureAnonymousLocationsIsMutable();
      anonymousLocations_.add(index, value);
    }
    private void addAnonymousLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      anonymousLocations_.add(builderForValue.build());
    }
    private void addAnonymousLocations(
        int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
      ensureAnonymousLocationsIsMutable();
      anonymousLocations_.add(index, builderForValue.build());
    }
    private void addAllAnonymousLocations(
        Iterable<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> values) {
      ensureAnonymousLocationsIsMutable();
      // Adds the given points in iteration order after the existing ones, once the list has been
      // made mutable.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, anonymousLocations_);
    }
    private void clearAnonymousLocations() {
      // Swaps in the shared empty list, so previously returned views keep their elements and the
      // next add copies.
      anonymousLocations_ = emptyProtobufList();
    }
    private void removeAnonymousLocations(int index) {
      ensureAnonymousLocationsIsMutable();
      // Shifts later points down; an out-of-range index throws from the list.
      anonymousLocations_.remove(index);
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      // Fields are written in ascending field number and default values are skipped;
      // getSerializedSize must count exactly the same fields under exactly the same conditions or
      // the length recorded for this record would not match its bytes.
      if (!upStageId_.isEmpty()) {
        output.writeString(1, getUpStageId());
      }
      // Every point is written, including one whose coordinates are both zero; such a point still
      // costs two bytes, tag 18 and a zero length.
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
      // Only a non-zero count is sent, so 0 and absent are indistinguishable after parsing.
      if (continouous_ != 0) {
        output.writeUInt32(6, continouous_);
      }
      if (!className_.isEmpty()) {
        output.writeString(7, getClassName());
      }
      // false is omitted; true costs two bytes, tag 64 and the value 1.
      if (isAnonymous_) {
        output.writeBool(8, isAnonymous_);
      }
      if (!classId_.isEmpty()) {
        output.writeString(9, getClassId());
      }
      // Points for field 10 use tag 82, written after all other fields, each as a length-prefixed
      // nested message.
      for (int i = 0; i < anonymousLocations_.size(); i++) {
        output.writeMessage(10, anonymousLocations_.get(i));
      }
    }

    @Override
    public int getSerializedSize() {
      // Same -1 sentinel caching as the point's size; the cached total is returned as long as this
      // record has not been changed since it was counted.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      // Example: upStageId "ab" alone costs 4 bytes, tag 10, length 2 and two UTF-8 bytes; a point
      // with both coordinates set adds 12, one tag, one length byte for 10 and the 10-byte point.
      if (!upStageId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getUpStageId());
      }
      for (int i = 0; i < locations_.size(); i++) {
        // computeMessageSize asks each point for its own getSerializedSize, so each point's cached
        // size is reused rather than recounted.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, locations_.get(i));
      }
      if (!avatar_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getAvatar());
      }
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getName());
      }
      if (!content_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getContent());
      }
      if (continouous_ != 0) {
        // A negative int counts as five varint bytes plus one tag byte, matching what writeUInt32
        // emits.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(6, continouous_);
      }
      if (!className_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getClassName());
      }
      if (isAnonymous_) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, isAnonymous_);
      }
      if (!classId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(9, getClassId());
      }
      for (int i = 0; i < anonymousLocations_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(10, anonymousLocations_.get(i));
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload starts from DEFAULT_INSTANCE and reaches MERGE_FROM_STREAM; strings
     * that are not valid UTF-8 make the parse fail with InvalidProtocolBufferException.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then that many bytes, so records can follow one another on one
     * stream; at end of stream the library returns null.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the frozen default record; copyOnWrite in the first builder setter copies it,
      // leaving DEFAULT_INSTANCE untouched.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo prototype) {
      // Merges prototype into a fresh builder: non-empty strings, a non-zero count and a true flag
      // are copied, and prototype's points are appended to the empty lists.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code WXChatUpStageInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo, Builder> implements
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfoOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder()
      private Builder() {
        // Wraps the default instance until the first write, after which copyOnWrite gives the
        // builder a private mutable record.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string upStageId = 1;</code>
       *
       * <pre>
       *上台id
       * </pre>
       *
       * @return The upStageId.
       */
      @Override
      public String getUpStageId() {
        return instance.getUpStageId();
      }
      /**
       * <code>string upStageId = 1;</code>
       *
       * <pre>
       *上台id
       * </pre>
       *
       * @return The bytes for upStageId.
       */
      @Override
      public com.google.protobuf.ByteString
          getUpStageIdBytes() {
        // Delegates to the current record, so it re-encodes the string on each call just as the
        // record's own method does.
        return instance.getUpStageIdBytes();
      }

      /**
       * <code>string upStageId = 1;</code>
       *
       * <pre>
       *上台id
       * </pre>
       *
       * @param value The upStageId to set.
       * @return This builder for chaining.
       */
      public Builder setUpStageId(String value) {
        // copyOnWrite precedes the record's private setter, so a null value, which that setter
        // rejects, has already triggered the copy when it throws.
        copyOnWrite();
        instance.setUpStageId(value);
        return this;
      }
      /**
       * <code>string upStageId = 1;</code>
       *
       * <pre>
       *上台id
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearUpStageId() {
        copyOnWrite();
        instance.clearUpStageId();
        return this;
      }
      /**
       * <code>string upStageId = 1;</code>
       *
       * <pre>
       *上台id
       * </pre>
       *
       * @param value The bytes for upStageId to set.
       * @return This builder for chaining.
       */
      public Builder setUpStageIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // The record's setter checks UTF-8 before storing, so invalid bytes throw
        // IllegalArgumentException and the builder keeps its previous value.
        instance.setUpStageIdBytes(value);
        return this;
      }

      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      @Override
      public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> getLocationsList() {
        // Wrapped as unmodifiable because, after an edit, the builder's list is mutable; changes
        // must go through the builder's add, set and remove methods.
        return java.util.Collections.unmodifiableList(
            instance.getLocationsList());
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      @Override
      public int getLocationsCount() {
        return instance.getLocationsCount();
      }/**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      @Override
      public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getLocations(int index) {
        // Reads from the current record, so an index outside the current count throws
        // IndexOutOfBoundsException.
        return instance.getLocations(index);
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder setLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.setLocations(index, value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder setLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        // Builds the point from builderForValue at this moment; later edits to that builder are
        // not seen here.
        instance.setLocations(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.addLocations(value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.addLocations(index, value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        instance.addLocations(builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder addLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        instance.addLocations(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder addAllLocations(
          Iterable<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> values) {
        copyOnWrite();
        // Appends after existing points; calling it twice with the same values stores duplicates,
        // since nothing here removes them.
        instance.addAllLocations(values);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder clearLocations() {
        copyOnWrite();
        // Resets to the shared empty list, so lists taken earlier from a built record are
        // unaffected.
        instance.clearLocations();
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint locations = 2;</code>
       */
      public Builder removeLocations(int index) {
        copyOnWrite();
        instance.removeLocations(index);
        return this;
      }

      /**
       * <code>string avatar = 3;</code>
       *
       * <pre>
       *头像
       * </pre>
       *
       * @return The avatar.
       */
      @Override
      public String getAvatar() {
        return instance.getAvatar();
      }
      /**
       * <code>string avatar = 3;</code>
       *
       * <pre>
       *头像
       * </pre>
       *
       * @return The bytes for avatar.
       */
      @Override
      public com.google.protobuf.ByteString
          getAvatarBytes() {
        return instance.getAvatarBytes();
      }

      /**
       * <code>string avatar = 3;</code>
       *
       * <pre>
       *头像
       * </pre>
       *
       * @param value The avatar to set.
       * @return This builder for chaining.
       */
      public Builder setAvatar(String value) {
        copyOnWrite();
        // Throws NullPointerException for a null value through the record's getClass check.
        instance.setAvatar(value);
        return this;
      }
      /**
       * <code>string avatar = 3;</code>
       *
       * <pre>
       *头像
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearAvatar() {
        copyOnWrite();
        instance.clearAvatar();
        return this;
      }
      /**
       * <code>string avatar = 3;</code>
       *
       * <pre>
       *头像
       * </pre>
       *
       * @param value The bytes for avatar to set.
       * @return This builder for chaining.
       */
      public Builder setAvatarBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAvatarBytes(value);
        return this;
      }

      /**
       * <code>string name = 4;</code>
       *
       * <pre>
       *昵称
       * </pre>
       *
       * @return The name.
       */
      @Override
      public String getName() {
        return instance.getName();
      }
      /**
       * <code>string name = 4;</code>
       *
       * <pre>
       *昵称
       * </pre>
       *
       * @return The bytes for name.
       */
      @Override
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }

      /**
       * <code>string name = 4;</code>
       *
       * <pre>
       *昵称
       * </pre>
       *
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public Builder setName(String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 4;</code>
       *
       * <pre>
       *昵称
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>string name = 4;</code>
       *
       * <pre>
       *昵称
       * </pre>
       *
       * @param value The bytes for name to set.
       * @return This builder for chaining.
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <code>string content = 5;</code>
       *
       * <pre>
       *弹幕内容
       * </pre>
       *
       * @return The content.
       */
      @Override
      public String getContent() {
        return instance.getContent();
      }
      /**
       * <code>string content = 5;</code>
       *
       * <pre>
       *弹幕内容
       * </pre>
       *
       * @return The bytes for content.
       */
      @Override
      public com.google.protobuf.ByteString
          getContentBytes() {
        return instance.getContentBytes();
      }

      /**
       * <code>string content = 5;</code>
       *
       * <pre>
       *弹幕内容
       * </pre>
       *
       * @param value The content to set.
       * @return This builder for chaining.
       */
      public Builder setContent(String value) {
        copyOnWrite();
        instance.setContent(value);
        return this;
      }
      /**
       * <code>string content = 5;</code>
       *
       * <pre>
       *弹幕内容
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearContent() {
        copyOnWrite();
        instance.clearContent();
        return this;
      }
      /**
       * <code>string content = 5;</code>
       *
       * <pre>
       *弹幕内容
       * </pre>
       *
       * @param value The bytes for content to set.
       * @return This builder for chaining.
       */
      public Builder setContentBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContentBytes(value);
        return this;
      }

      /**
       * <code>uint32 continouous = 6;</code>
       *
       * <pre>
       *连击次数
       * </pre>
       *
       * @return The continouous.
       */
      @Override
      public int getContinouous() {
        return instance.getContinouous();
      }
      /**
       * <code>uint32 continouous = 6;</code>
       *
       * <pre>
       *连击次数
       * </pre>
       *
       * @param value The continouous to set.
       * @return This builder for chaining.
       */
      public Builder setContinouous(int value) {
        copyOnWrite();
        // Stores the int as given; no range check applies, and a negative value is later sent as
        // unsigned.
        instance.setContinouous(value);
        return this;
      }
      /**
       * <code>uint32 continouous = 6;</code>
       *
       * <pre>
       *连击次数
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearContinouous() {
        copyOnWrite();
        instance.clearContinouous();
        return this;
      }

      /**
       * <code>string className = 7;</code>
       *
       * <pre>
       *班级名
       * </pre>
       *
       * @return The className.
       */
      @Override
      public String getClassName() {
        return instance.getClassName();
      }
      /**
       * <code>string className = 7;</code>
       *
       * <pre>
       *班级名
       * </pre>
       *
       * @return The bytes for className.
       */
      @Override
      public com.google.protobuf.ByteString
          getClassNameBytes() {
        return instance.getClassNameBytes();
      }

      /**
       * <code>string className = 7;</code>
       *
       * <pre>
       *班级名
       * </pre>
       *
       * @param value The className to set.
       * @return This builder for chaining.
       */
      public Builder setClassName(String value) {
        copyOnWrite();
        instance.setClassName(value);
        return this;
      }
      /**
       * <code>string className = 7;</code>
       *
       * <pre>
       *班级名
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearClassName() {
        copyOnWrite();
        instance.clearClassName();
        return this;
      }
      /**
       * <code>string className = 7;</code>
       *
       * <pre>
       *班级名
       * </pre>
       *
       * @param value The bytes for className to set.
       * @return This builder for chaining.
       */
      public Builder setClassNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setClassNameBytes(value);
        return this;
      }

      /**
       * <code>bool isAnonymous = 8;</code>
       *
       * <pre>
       *是否匿名
       * </pre>
       *
       * @return The isAnonymous.
       */
      @Override
      public boolean getIsAnonymous() {
        return instance.getIsAnonymous();
      }
      /**
       * <code>bool isAnonymous = 8;</code>
       *
       * <pre>
       *是否匿名
       * </pre>
       *
       * @param value The isAnonymous to set.
       * @return This builder for chaining.
       */
      public Builder setIsAnonymous(boolean value) {
        copyOnWrite();
        // Only true changes the wire output; setting false is equivalent to clearIsAnonymous.
        instance.setIsAnonymous(value);
        return this;
      }
      /**
       * <code>bool isAnonymous = 8;</code>
       *
       * <pre>
       *是否匿名
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearIsAnonymous() {
        copyOnWrite();
        instance.clearIsAnonymous();
        return this;
      }

      /**
       * <code>string classId = 9;</code>
       *
       * <pre>
       *班级id
       * </pre>
       *
       * @return The classId.
       */
      @Override
      public String getClassId() {
        return instance.getClassId();
      }
      /**
       * <code>string classId = 9;</code>
       *
       * <pre>
       *班级id
       * </pre>
       *
       * @return The bytes for classId.
       */
      @Override
      public com.google.protobuf.ByteString
          getClassIdBytes() {
        return instance.getClassIdBytes();
      }

      /**
       * <code>string classId = 9;</code>
       *
       * <pre>
       *班级id
       * </pre>
       *
       * @param value The classId to set.
       * @return This builder for chaining.
       */
      public Builder setClassId(String value) {
        copyOnWrite();
        instance.setClassId(value);
        return this;
      }
      /**
       * <code>string classId = 9;</code>
       *
       * <pre>
       *班级id
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearClassId() {
        copyOnWrite();
        instance.clearClassId();
        return this;
      }
      /**
       * <code>string classId = 9;</code>
       *
       * <pre>
       *班级id
       * </pre>
       *
       * @param value The bytes for classId to set.
       * @return This builder for chaining.
       */
      public Builder setClassIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setClassIdBytes(value);
        return this;
      }

      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      @Override
      public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> getAnonymousLocationsList() {
        // The same unmodifiable wrapping as getLocationsList, applied to the second point list.
        return java.util.Collections.unmodifiableList(
            instance.getAnonymousLocationsList());
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      @Override
      public int getAnonymousLocationsCount() {
        return instance.getAnonymousLocationsCount();
      }/**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      @Override
      public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getAnonymousLocations(int index) {
        return instance.getAnonymousLocations(index);
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder setAnonymousLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.setAnonymousLocations(index, value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder setAnonymousLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        instance.setAnonymousLocations(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.addAnonymousLocations(value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint value) {
        copyOnWrite();
        instance.addAnonymousLocations(index, value);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        instance.addAnonymousLocations(builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAnonymousLocations(
          int index, com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.Builder builderForValue) {
        copyOnWrite();
        instance.addAnonymousLocations(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder addAllAnonymousLocations(
          Iterable<? extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> values) {
        copyOnWrite();
        // Appends the given points after any already held; duplicates are kept.
        instance.addAllAnonymousLocations(values);
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder clearAnonymousLocations() {
        copyOnWrite();
        instance.clearAnonymousLocations();
        return this;
      }
      /**
       * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
       */
      public Builder removeAnonymousLocations(int index) {
        copyOnWrite();
        // Removes one point and shifts the rest down; an out-of-range index throws after the
        // builder has already copied its record.
        instance.removeAnonymousLocations(index);
        return this;
      }

    }
    /**
     * Same dispatch as the point's dynamicMethod, extended to freeze and merge the two lists and
     * to pass the extension registry to nested point parsing.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object visitorOrInput, Object otherOrRegistry) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Returns a blank record with empty strings and frozen empty lists, which the library
          // then fills during parsing or copying.
          return new com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the record as initialized; no field here is required.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes both lists so a built or default record cannot be edited through
          // getLocationsList or getAnonymousLocationsList; builder edits copy them first.
          locations_.makeImmutable();
          anonymousLocations_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) visitorOrInput;
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo other =
              (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo) otherOrRegistry;
          // Under the merge visitor a string from other wins only when non-empty, so merging
          // cannot blank a field; this name "a" merged with other's empty name stays "a".
          upStageId_ = visitor.visitString(!upStageId_.isEmpty(), upStageId_,
              !other.upStageId_.isEmpty(), other.upStageId_);
          // Under the merge visitor other's points are appended after this record's points, so
          // merging two records with two points each yields four.
          locations_ = visitor.visitList(locations_, other.locations_);
          avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_,
              !other.avatar_.isEmpty(), other.avatar_);
          name_ = visitor.visitString(!name_.isEmpty(), name_,
              !other.name_.isEmpty(), other.name_);
          content_ = visitor.visitString(!content_.isEmpty(), content_,
              !other.content_.isEmpty(), other.content_);
          // A count from other replaces this one only when other's is non-zero; this 3 merged with
          // other 5 yields 5, with other 0 it stays 3.
          continouous_ = visitor.visitInt(continouous_ != 0, continouous_,
              other.continouous_ != 0, other.continouous_);
          className_ = visitor.visitString(!className_.isEmpty(), className_,
              !other.className_.isEmpty(), other.className_);
          // Presence here is the value itself, so merging never clears the flag: true merged with
          // false stays true, false merged with true becomes true.
          isAnonymous_ = visitor.visitBoolean(isAnonymous_, isAnonymous_,
              other.isAnonymous_, other.isAnonymous_);
          classId_ = visitor.visitString(!classId_.isEmpty(), classId_,
              !other.classId_.isEmpty(), other.classId_);
          anonymousLocations_ = visitor.visitList(anonymousLocations_, other.anonymousLocations_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) visitorOrInput;
          // The registry is passed on to the nested point parser for both point lists.
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) otherOrRegistry;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // 10 is field 1 with wire type 2, length-delimited, (1 << 3) | 2;
                // readStringRequireUtf8 throws InvalidProtocolBufferException for bytes that are
                // not valid UTF-8.
                case 10: {
                  upStageId_ = input.readStringRequireUtf8();
                  break;
                }
                // 18 is field 2 as a length-delimited nested message; each occurrence appends one
                // point, so input order and duplicates are preserved.
                case 18: {
                  // The list may still be the frozen empty one from the constructor, so it is
                  // copied before the first add.
                  if (!locations_.isModifiable()) {
                    locations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(locations_);
                  }
                  locations_.add(
                      input.readMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.parser(), extensionRegistry));
                  break;
                }
                case 26: {
                  avatar_ = input.readStringRequireUtf8();
                  break;
                }
                case 34: {
                  name_ = input.readStringRequireUtf8();
                  break;
                }
                case 42: {
                  content_ = input.readStringRequireUtf8();
                  break;
                }
                // 48 is field 6 with varint wire type 0, (6 << 3) | 0; a later occurrence
                // overwrites an earlier count.
                case 48: {
                  continouous_ = input.readUInt32();
                  break;
                }
                case 58: {
                  className_ = input.readStringRequireUtf8();
                  break;
                }
                case 64: {
                  // readBool treats any non-zero varint as true, so 64 followed by 2 parses the
                  // same as 64 followed by 1.
                  isAnonymous_ = input.readBool();
                  break;
                }
                case 74: {
                  // 74 is field 9, (9 << 3) | 2, read with the same UTF-8 check as the other
                  // strings.
                  classId_ = input.readStringRequireUtf8();
                  break;
                }
                // 82 is field 10, (10 << 3) | 2, and follows the same copy-then-append steps as
                // field 2.
                case 82: {
                  if (!anonymousLocations_.isModifiable()) {
                    anonymousLocations_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(anonymousLocations_);
                  }
                  anonymousLocations_.add(
                      input.readMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint.parser(), extensionRegistry));
                  break;
                }
                default: {
                  // Unrecognised tags, and known field numbers sent with an unexpected wire type,
                  // are skipped and not kept; an end-group tag stops the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse errors are wrapped because dynamicMethod declares no checked exceptions; the
            // partially filled record is attached to the cause.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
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
          // Lazily creates one parser per class with double-checked locking on the volatile
          // PARSER, so threads racing here share a single instance.
          com.google.protobuf.Parser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo DEFAULT_INSTANCE;
    static {
      // Created and frozen during class initialization; makeImmutable runs MAKE_IMMUTABLE,
      // freezing both empty lists of the default record.
      DEFAULT_INSTANCE = new WXChatUpStageInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXChatUpStageInfo> PARSER;

    /**
     * Reaches GET_PARSER through getParserForType, sharing the cached parser.
     */
    public static com.google.protobuf.Parser<WXChatUpStageInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both WXChatUpStageInfo and its Builder; it exposes no mutators,
   * so holders of this type cannot change the record.
   */
  public interface WXChatUpStageInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string upStageId = 1;</code>
     *
     * <pre>
     *上台id
     * </pre>
     *
     * @return The upStageId.
     */
    String getUpStageId();
    /**
     * <code>string upStageId = 1;</code>
     *
     * <pre>
     *上台id
     * </pre>
     *
     * @return The bytes for upStageId.
     */
    com.google.protobuf.ByteString
        getUpStageIdBytes();

    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> 
        getLocationsList();
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getLocations(int index);
    /**
     * <code>repeated WXChatUpPoint locations = 2;</code>
     */
    int getLocationsCount();

    /**
     * <code>string avatar = 3;</code>
     *
     * <pre>
     *头像
     * </pre>
     *
     * @return The avatar.
     */
    String getAvatar();
    /**
     * <code>string avatar = 3;</code>
     *
     * <pre>
     *头像
     * </pre>
     *
     * @return The bytes for avatar.
     */
    com.google.protobuf.ByteString
        getAvatarBytes();

    /**
     * <code>string name = 4;</code>
     *
     * <pre>
     *昵称
     * </pre>
     *
     * @return The name.
     */
    String getName();
    /**
     * <code>string name = 4;</code>
     *
     * <pre>
     *昵称
     * </pre>
     *
     * @return The bytes for name.
     */
    com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>string content = 5;</code>
     *
     * <pre>
     *弹幕内容
     * </pre>
     *
     * @return The content.
     */
    String getContent();
    /**
     * <code>string content = 5;</code>
     *
     * <pre>
     *弹幕内容
     * </pre>
     *
     * @return The bytes for content.
     */
    com.google.protobuf.ByteString
        getContentBytes();

    /**
     * <code>uint32 continouous = 6;</code>
     *
     * <pre>
     *连击次数
     * </pre>
     *
     * @return The continouous.
     */
    int getContinouous();

    /**
     * <code>string className = 7;</code>
     *
     * <pre>
     *班级名
     * </pre>
     *
     * @return The className.
     */
    String getClassName();
    /**
     * <code>string className = 7;</code>
     *
     * <pre>
     *班级名
     * </pre>
     *
     * @return The bytes for className.
     */
    com.google.protobuf.ByteString
        getClassNameBytes();

    /**
     * <code>bool isAnonymous = 8;</code>
     *
     * <pre>
     *是否匿名
     * </pre>
     *
     * @return The isAnonymous.
     */
    boolean getIsAnonymous();

    /**
     * <code>string classId = 9;</code>
     *
     * <pre>
     *班级id
     * </pre>
     *
     * @return The classId.
     */
    String getClassId();
    /**
     * <code>string classId = 9;</code>
     *
     * <pre>
     *班级id
     * </pre>
     *
     * @return The bytes for classId.
     */
    com.google.protobuf.ByteString
        getClassIdBytes();

    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint> 
        getAnonymousLocationsList();
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpPoint getAnonymousLocations(int index);
    /**
     * <code>repeated WXChatUpPoint anonymousLocations = 10;</code>
     */
    int getAnonymousLocationsCount();
  }
  /**
   * Protobuf type {@code WXChatUpData}
   */
  public static final class WXChatUpData extends
      com.google.protobuf.GeneratedMessageLite<
          WXChatUpData, WXChatUpData.Builder> implements
      WXChatUpDataOrBuilder {
    /**
     * chatUpStageInfo_ is left null, meaning absent, and the string list starts as the shared
     * frozen empty list.
     */
    private WXChatUpData() {
      deletedChatUpStageInfos_ = emptyProtobufList();
    }
    private int bitField0_;
    public static final int CHATUPSTAGEINFO_FIELD_NUMBER = 1;
    /**
     * null means absent; hasChatUpStageInfo reports that, while getChatUpStageInfo substitutes the
     * frozen default record so callers always get an object.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo chatUpStageInfo_;
    /**
     * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    @Override
    public boolean hasChatUpStageInfo() {
      // Lets callers tell a missing record from one set to all-default values, which the getter
      // alone cannot show.
      return chatUpStageInfo_ != null;
    }
    /**
     * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    @Override
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo getChatUpStageInfo() {
      // Returns the shared frozen default when absent, so reading fields of an absent record
      // yields empty strings, zero and false without a null check.
      return chatUpStageInfo_ == null ? com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.getDefaultInstance() : chatUpStageInfo_;
    }
    private void setChatUpStageInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo value) {
      // Dereferencing value rejects null with NullPointerException; clearChatUpStageInfo is the
      // way to make the field absent.
      value.getClass();
  chatUpStageInfo_ = value;
      
      }
    private void setChatUpStageInfo(
        
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.Builder builderForValue) {
      // Builds at call time, so later edits to builderForValue do not reach the stored record.
      chatUpStageInfo_ = builderForValue.build();
  
      }
    private void mergeChatUpStageInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo value) {
      // Merges only into a real existing record; if the field is absent or holds the shared
      // default, value simply replaces it. With existing name "a" and count 3 merged with value
      // count 5 and empty name, the result has name "a" and count 5.
      if (chatUpStageInfo_ != null &&
          chatUpStageInfo_ != com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.getDefaultInstance()) {
        chatUpStageInfo_ =
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.newBuilder(chatUpStageInfo_).mergeFrom(value).buildPartial();
      } else {
        chatUpStageInfo_ = value;
        
      }
    }
    /**
     * Setting null makes the field absent again, so writeTo omits field 1 and hasChatUpStageInfo
     * returns false.
     */
    private void clearChatUpStageInfo() {  chatUpStageInfo_ = null;
    
      }

    public static final int DELETEDCHATUPSTAGEINFOS_FIELD_NUMBER = 2;
    /**
     * Ordered list of strings for field 2, frozen after build like the point lists; duplicates and
     * empty strings are both kept.
     */
    private com.google.protobuf.Internal.ProtobufList<String> deletedChatUpStageInfos_;
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @return A list containing the deletedChatUpStageInfos.
     */
    @Override
    public java.util.List<String>
        getDeletedChatUpStageInfosList() {
      return deletedChatUpStageInfos_;
    }
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @return The count of deletedChatUpStageInfos.
     */
    @Override
    public int getDeletedChatUpStageInfosCount() {
      return deletedChatUpStageInfos_.size();
    }
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @param index The index of the element to return.
     * @return The deletedChatUpStageInfos at the given index.
     */
    @Override
    public String getDeletedChatUpStageInfos(int index) {
      return deletedChatUpStageInfos_.get(index);
    }
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the deletedChatUpStageInfos at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index) {
      // Encodes the selected string to UTF-8 on each call; an index out of range throws before any
      // encoding.
      return com.google.protobuf.ByteString.copyFromUtf8(
          deletedChatUpStageInfos_.get(index));
    }
    private void ensureDeletedChatUpStageInfosIsMutable() {
      com.google.protobuf.Internal.ProtobufList<String> tmp = deletedChatUpStageInfos_;
      if (!tmp.isModifiable()) {
        deletedChatUpStageInfos_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setDeletedChatUpStageInfos(
        int index, String value) {
      // The null check comes before ensureDeletedChatUpStageInfosIsMutable, so a null value fails
      // without copying the list.
      Class<?> valueClass = value.getClass();
  ensureDeletedChatUpStageInfosIsMutable();
      deletedChatUpStageInfos_.set(index, value);
    }
    private void addDeletedChatUpStageInfos(
        String value) {
      Class<?> valueClass = value.getClass();
  ensureDeletedChatUpStageInfosIsMutable();
      deletedChatUpStageInfos_.add(value);
    }
    private void addAllDeletedChatUpStageInfos(
        Iterable<String> values) {
      ensureDeletedChatUpStageInfosIsMutable();
      // Appends the given strings in iteration order after any existing ones.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, deletedChatUpStageInfos_);
    }
    private void clearDeletedChatUpStageInfos() {
      // Swaps in the shared empty list, leaving lists handed out earlier unchanged.
      deletedChatUpStageInfos_ = emptyProtobufList();
    }
    private void addDeletedChatUpStageInfosBytes(
        com.google.protobuf.ByteString value) {
      // The UTF-8 check runs before the list is made mutable, so invalid bytes throw
      // IllegalArgumentException without copying or changing the list.
      checkByteStringIsUtf8(value);
      ensureDeletedChatUpStageInfosIsMutable();
      deletedChatUpStageInfos_.add(value.toStringUtf8());
    }

    public static final int COURSEWAREAREAWIDTH_FIELD_NUMBER = 3;
    /**
     * Defaults to 0F; as with the point coordinates, zero and negative zero are both omitted from
     * the wire.
     */
    private float coursewareAreaWidth_;
    /**
     * <code>float coursewareAreaWidth = 3;</code>
     *
     * <pre>
     *  课件区的宽 
     * </pre>
     *
     * @return The coursewareAreaWidth.
     */
    @Override
    public float getCoursewareAreaWidth() {
      return coursewareAreaWidth_;
    }
    private void setCoursewareAreaWidth(float value) {

      coursewareAreaWidth_ = value;
    }
    private void clearCoursewareAreaWidth() {

      coursewareAreaWidth_ = 0F;
    }

    public static final int COURSEWAREAREAHEIGHT_FIELD_NUMBER = 4;
    private float coursewareAreaHeight_;
    /**
     * <code>float coursewareAreaHeight = 4;</code>
     *
     * <pre>
     *课件区的高
     * </pre>
     *
     * @return The coursewareAreaHeight.
     */
    @Override
    public float getCoursewareAreaHeight() {
      return coursewareAreaHeight_;
    }
    private void setCoursewareAreaHeight(float value) {

      coursewareAreaHeight_ = value;
    }
    private void clearCoursewareAreaHeight() {

      coursewareAreaHeight_ = 0F;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
        throws java.io.IOException {
      // Written whenever the field is present, even if every field inside is at its default; such
      // an empty record still costs two bytes, tag 10 and a zero length.
      if (chatUpStageInfo_ != null) {
        output.writeMessage(1, getChatUpStageInfo());
      }
      // Each string is written with tag 18, including empty ones, so a list of three empty strings
      // costs six bytes.
      for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
        output.writeString(2, deletedChatUpStageInfos_.get(i));
      }
      // Tag 29 is field 3, (3 << 3) | 5, written as five bytes when non-zero.
      if (coursewareAreaWidth_ != 0F) {
        output.writeFloat(3, coursewareAreaWidth_);
      }
      if (coursewareAreaHeight_ != 0F) {
        // Tag 37 is field 4, (4 << 3) | 5, the same five-byte float form.
        output.writeFloat(4, coursewareAreaHeight_);
      }
    }

    @Override
    public int getSerializedSize() {
      // Same -1 sentinel caching as the other messages; the stored total holds only while this
      // payload is unchanged.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      if (chatUpStageInfo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getChatUpStageInfo());
      }
      {
        // computeStringSizeNoTag counts the length varint plus the UTF-8 bytes, so "ab" adds 3
        // here and one more below for its tag, 4 in all.
        int dataSize = 0;
        for (int i = 0; i < deletedChatUpStageInfos_.size(); i++) {
          dataSize += com.google.protobuf.CodedOutputStream
            .computeStringSizeNoTag(deletedChatUpStageInfos_.get(i));
        }
        size += dataSize;
        // one tag byte per element
        size += 1 * getDeletedChatUpStageInfosList().size();
      }
      // Counts five bytes for a non-zero width, matching the condition in writeTo.
      if (coursewareAreaWidth_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(3, coursewareAreaWidth_);
      }
      if (coursewareAreaHeight_ != 0F) {
        size += com.google.protobuf.CodedOutputStream
          .computeFloatSize(4, coursewareAreaHeight_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload starts from DEFAULT_INSTANCE and reaches MERGE_FROM_STREAM; a nested
     * record or string with bad UTF-8 makes the whole parse fail.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then that many bytes, so payloads can be read one after another;
     * at end of stream the library returns null.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Starts from the frozen default payload, which copyOnWrite copies at the first write.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData prototype) {
      // Merges prototype into a fresh builder: a present nested record is taken, strings are
      // appended and non-zero floats copied.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code WXChatUpData}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData, Builder> implements
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpDataOrBuilder {
      // Construct using com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData.newBuilder()
      private Builder() {
        // Wraps the default payload until the first setter makes a private copy.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      @Override
      public boolean hasChatUpStageInfo() {
        return instance.hasChatUpStageInfo();
      }
      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      @Override
      public com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo getChatUpStageInfo() {
        // Returns the shared default record when the field is absent, the same as the payload's
        // own getter.
        return instance.getChatUpStageInfo();
      }
      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder setChatUpStageInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo value) {
        copyOnWrite();
        instance.setChatUpStageInfo(value);
        return this;
        }

      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder setChatUpStageInfo(
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setChatUpStageInfo(builderForValue);
        return this;
      }
      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder mergeChatUpStageInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo value) {
        copyOnWrite();
        // Delegates to the payload's merge, so merging into an absent field stores value itself
        // instead of combining.
        instance.mergeChatUpStageInfo(value);
        return this;
      }
      /**
       * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
       */
      public Builder clearChatUpStageInfo() {  copyOnWrite();
        instance.clearChatUpStageInfo();
        return this;
      }

      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @return A list containing the deletedChatUpStageInfos.
       */
      @Override
      public java.util.List<String>
          getDeletedChatUpStageInfosList() {
        // Wrapped as unmodifiable since the builder's list becomes mutable after an edit.
        return java.util.Collections.unmodifiableList(
            instance.getDeletedChatUpStageInfosList());
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @return The count of deletedChatUpStageInfos.
       */
      @Override
      public int getDeletedChatUpStageInfosCount() {
        return instance.getDeletedChatUpStageInfosCount();
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param index The index of the element to return.
       * @return The deletedChatUpStageInfos at the given index.
       */
      @Override
      public String getDeletedChatUpStageInfos(int index) {
        return instance.getDeletedChatUpStageInfos(index);
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param index The index of the value to return.
       * @return The bytes of the deletedChatUpStageInfos at the given index.
       */
      @Override
      public com.google.protobuf.ByteString
          getDeletedChatUpStageInfosBytes(int index) {
        return instance.getDeletedChatUpStageInfosBytes(index);
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param index The index to set the value at.
       * @param value The deletedChatUpStageInfos to set.
       * @return This builder for chaining.
       */
      public Builder setDeletedChatUpStageInfos(
          int index, String value) {
        copyOnWrite();
        // Replaces the string at index; an index outside the current list throws after the builder
        // has already copied its payload.
        instance.setDeletedChatUpStageInfos(index, value);
        return this;
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param value The deletedChatUpStageInfos to add.
       * @return This builder for chaining.
       */
      public Builder addDeletedChatUpStageInfos(
          String value) {
        copyOnWrite();
        instance.addDeletedChatUpStageInfos(value);
        return this;
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param values The deletedChatUpStageInfos to add.
       * @return This builder for chaining.
       */
      public Builder addAllDeletedChatUpStageInfos(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllDeletedChatUpStageInfos(values);
        return this;
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @return This builder for chaining.
       */
      public Builder clearDeletedChatUpStageInfos() {
        copyOnWrite();
        instance.clearDeletedChatUpStageInfos();
        return this;
      }
      /**
       * <code>repeated string deletedChatUpStageInfos = 2;</code>
       *
       * @param value The bytes of the deletedChatUpStageInfos to add.
       * @return This builder for chaining.
       */
      public Builder addDeletedChatUpStageInfosBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Invalid UTF-8 throws IllegalArgumentException from the payload's check, leaving the list
        // unchanged.
        instance.addDeletedChatUpStageInfosBytes(value);
        return this;
      }

      /**
       * <code>float coursewareAreaWidth = 3;</code>
       *
       * <pre>
       *  课件区的宽 
       * </pre>
       *
       * @return The coursewareAreaWidth.
       */
      @Override
      public float getCoursewareAreaWidth() {
        return instance.getCoursewareAreaWidth();
      }
      /**
       * <code>float coursewareAreaWidth = 3;</code>
       *
       * <pre>
       *  课件区的宽 
       * </pre>
       *
       * @param value The coursewareAreaWidth to set.
       * @return This builder for chaining.
       */
      public Builder setCoursewareAreaWidth(float value) {
        copyOnWrite();
        // Stores the float as given; no check ties width to the point coordinates or to the
        // height.
        instance.setCoursewareAreaWidth(value);
        return this;
      }
      /**
       * <code>float coursewareAreaWidth = 3;</code>
       *
       * <pre>
       *  课件区的宽 
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearCoursewareAreaWidth() {
        copyOnWrite();
        instance.clearCoursewareAreaWidth();
        return this;
      }

      /**
       * <code>float coursewareAreaHeight = 4;</code>
       *
       * <pre>
       *课件区的高
       * </pre>
       *
       * @return The coursewareAreaHeight.
       */
      @Override
      public float getCoursewareAreaHeight() {
        return instance.getCoursewareAreaHeight();
      }
      /**
       * <code>float coursewareAreaHeight = 4;</code>
       *
       * <pre>
       *课件区的高
       * </pre>
       *
       * @param value The coursewareAreaHeight to set.
       * @return This builder for chaining.
       */
      public Builder setCoursewareAreaHeight(float value) {
        copyOnWrite();
        instance.setCoursewareAreaHeight(value);
        return this;
      }
      /**
       * <code>float coursewareAreaHeight = 4;</code>
       *
       * <pre>
       *课件区的高
       * </pre>
       *
       * @return This builder for chaining.
       */
      public Builder clearCoursewareAreaHeight() {
        copyOnWrite();
        instance.clearCoursewareAreaHeight();
        return this;
      }

    }
    /**
     * Same dispatch pattern as the other messages, with the nested record merged through its own
     * builder and the string list frozen and copied as needed.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object visitorOrInput, Object otherOrRegistry) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the string list only; the nested record needs no step here because any record
          // stored in it came from build, a parser or the frozen default.
          deletedChatUpStageInfos_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) visitorOrInput;
          com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData other =
              (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData) otherOrRegistry;
          // Under merging, a nested record present on both sides is merged field by field through
          // its builder; if only one side has it, that side's record is kept.
          chatUpStageInfo_ = visitor.visitMessage(chatUpStageInfo_, other.chatUpStageInfo_);
          // Under merging, other's strings are appended after this payload's, so duplicates across
          // the two are kept.
          deletedChatUpStageInfos_ = visitor.visitList(deletedChatUpStageInfos_, other.deletedChatUpStageInfos_);
          coursewareAreaWidth_ = visitor.visitFloat(coursewareAreaWidth_ != 0F, coursewareAreaWidth_,
              other.coursewareAreaWidth_ != 0F, other.coursewareAreaWidth_);
          coursewareAreaHeight_ = visitor.visitFloat(coursewareAreaHeight_ != 0F, coursewareAreaHeight_,
              other.coursewareAreaHeight_ != 0F, other.coursewareAreaHeight_);
          // bitField0_ is combined only for the merge visitor; other visitors leave it as is.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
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
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // 10 is field 1 as a length-delimited nested message; if the field already holds a
                // record, the newly read one is merged into it rather than replacing it.
                case 10: {
                  com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.Builder subBuilder = null;
                  if (chatUpStageInfo_ != null) {
                    subBuilder = chatUpStageInfo_.toBuilder();
                  }
                  // Parses the nested record with its own parser and the same registry; a failure
                  // inside it ends the whole payload parse.
                  chatUpStageInfo_ = input.readMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    // merge the newly read message into the existing one
                    subBuilder.mergeFrom(chatUpStageInfo_);
                    // buildPartial combines the earlier and newly read record, so two field 1
                    // entries in the input behave like one merged record.
                    chatUpStageInfo_ = subBuilder.buildPartial();
                  }
                  break;
                }
                case 18: {
                  // The string is read and UTF-8 checked before the list is copied, so a bad
                  // string fails without a list copy.
                  String s = input.readStringRequireUtf8();
                  if (!deletedChatUpStageInfos_.isModifiable()) {
                    deletedChatUpStageInfos_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(deletedChatUpStageInfos_);
                  }
                  deletedChatUpStageInfos_.add(s);
                  break;
                }
                // 29 is field 3, (3 << 3) | 5; a later occurrence overwrites the width read
                // earlier.
                case 29: {
                  coursewareAreaWidth_ = input.readFloat();
                  break;
                }
                // 37 is field 4, (4 << 3) | 5, read as four little-endian bytes.
                case 37: {
                  coursewareAreaHeight_ = input.readFloat();
                  break;
                }
                default: {
                  // Unknown tags are skipped and not kept; an end-group tag stops the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse errors are wrapped in RuntimeException, carrying this partially filled
            // payload, because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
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
          // One parser per class, created lazily under double-checked locking on the volatile
          // PARSER.
          com.google.protobuf.Parser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData> parser = PARSER;
          if (parser == null) {
            synchronized (com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData DEFAULT_INSTANCE;
    static {
      // Created and frozen during class initialization; the nested field stays null, so the
      // default payload reports no stage record.
      DEFAULT_INSTANCE = new WXChatUpData();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WXChatUpData> PARSER;

    /**
     * Reaches GET_PARSER through getParserForType and so shares the cached parser.
     */
    public static com.google.protobuf.Parser<WXChatUpData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both WXChatUpData and its Builder; hasChatUpStageInfo is the
   * only way through it to tell an absent record from a default one.
   */
  public interface WXChatUpDataOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    boolean hasChatUpStageInfo();
    /**
     * <code>WXChatUpStageInfo chatUpStageInfo = 1;</code>
     */
    com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass.WXChatUpStageInfo getChatUpStageInfo();

    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @return A list containing the deletedChatUpStageInfos.
     */
    java.util.List<String>
        getDeletedChatUpStageInfosList();
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @return The count of deletedChatUpStageInfos.
     */
    int getDeletedChatUpStageInfosCount();
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @param index The index of the element to return.
     * @return The deletedChatUpStageInfos at the given index.
     */
    String getDeletedChatUpStageInfos(int index);
    /**
     * <code>repeated string deletedChatUpStageInfos = 2;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the deletedChatUpStageInfos at the given index.
     */
    com.google.protobuf.ByteString
        getDeletedChatUpStageInfosBytes(int index);

    /**
     * <code>float coursewareAreaWidth = 3;</code>
     *
     * <pre>
     *  课件区的宽 
     * </pre>
     *
     * @return The coursewareAreaWidth.
     */
    float getCoursewareAreaWidth();

    /**
     * <code>float coursewareAreaHeight = 4;</code>
     *
     * <pre>
     *课件区的高
     * </pre>
     *
     * @return The coursewareAreaHeight.
     */
    float getCoursewareAreaHeight();
  }
}
