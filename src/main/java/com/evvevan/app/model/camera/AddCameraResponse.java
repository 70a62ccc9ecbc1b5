/*
 * Immutable protocol message holding one result value, SUCCESS or FAILURE, with a Builder for
 * chained construction.
 */
package com.evvevan.app.model.camera;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class AddCameraResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors do not apply this default, so a response built without a result holds null
   * rather than SUCCESS.
   */
  public static final ResultOptions DEFAULT_RESULT = ResultOptions.SUCCESS;

  @ProtoField(tag = 1, type = Message.Datatype.ENUM)
  public final ResultOptions Result;

  public AddCameraResponse(ResultOptions Result) {
    this.Result = Result;
  }

  private AddCameraResponse(Builder builder) {
    this(builder.Result);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddCameraResponse)) return false;
    AddCameraResponse o = (AddCameraResponse) other;
    return equals(Result, o.Result);
  }

  @Override
  public int hashCode() {
    // With a single field, the hash is the enum's own hash, or 0 when Result is null. It is cached
    // in the inherited field, so a hash of 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = Result != null ? Result.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddCameraResponse> {

    public ResultOptions Result;

    public Builder() {
    }

    public Builder(AddCameraResponse message) {
      super(message);
      // A null source leaves Result unset.
      if (message == null) return;
      this.Result = message.Result;
    }

    public Builder Result(ResultOptions Result) {
      this.Result = Result;
      return this;
    }

    @Override
    public AddCameraResponse build() {
      return new AddCameraResponse(this);
    }
  }

  public static enum ResultOptions implements ProtoEnum {
    /**
     * These numbers are the values encoded for Result.
     */
    SUCCESS(0),
    FAILURE(1);

    private final int value;

    private ResultOptions(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }
}
