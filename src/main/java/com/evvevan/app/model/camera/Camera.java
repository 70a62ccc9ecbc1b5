/*
 * Immutable protocol message describing a camera by name plus online and paired flags, with a
 * Builder for chained construction. Its fields use tags 3 to 5, which fix how each is numbered in
 * the encoded form.
 */
package com.evvevan.app.model.camera;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Camera extends Message {

  public static final String DEFAULT_NAME = "";
  /**
   * Boxed Boolean defaults that the constructors do not apply. An unset flag is therefore null,
   * and callers that unbox it must check first.
   */
  public static final Boolean DEFAULT_ISONLINE = false;
  public static final Boolean DEFAULT_ISPAIRED = false;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String name;

  /**
   * Boxed, so null (unset) stays distinct from false.
   */
  @ProtoField(tag = 4, type = Message.Datatype.BOOL)
  public final Boolean isOnline;

  @ProtoField(tag = 5, type = Message.Datatype.BOOL)
  public final Boolean isPaired;

  public Camera(String name, Boolean isOnline, Boolean isPaired) {
    this.name = name;
    this.isOnline = isOnline;
    this.isPaired = isPaired;
  }

  private Camera(Builder builder) {
    this(builder.name, builder.isOnline, builder.isPaired);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Camera)) return false;
    Camera o = (Camera) other;
    return equals(name, o.name)
        && equals(isOnline, o.isOnline)
        && equals(isPaired, o.isPaired);
  }

  @Override
  public int hashCode() {
    // Combines name, isOnline and isPaired with multiplier 37 and caches the result in the
    // inherited field. For example, all three null gives 0, which is then recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      result = result * 37 + (isOnline != null ? isOnline.hashCode() : 0);
      result = result * 37 + (isPaired != null ? isPaired.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Camera> {

    public String name;

    public Boolean isOnline;

    public Boolean isPaired;

    public Builder() {
    }

    public Builder(Camera message) {
      super(message);
      if (message == null) return;
      this.name = message.name;
      this.isOnline = message.isOnline;
      this.isPaired = message.isPaired;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder isOnline(Boolean isOnline) {
      this.isOnline = isOnline;
      return this;
    }

    public Builder isPaired(Boolean isPaired) {
      this.isPaired = isPaired;
      return this;
    }

    @Override
    public Camera build() {
      return new Camera(this);
    }
  }
}
