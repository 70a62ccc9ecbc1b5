/*
 * Protobuf status message on Wire with a single optional enum field, SUCCESS (0) or FAILURE (1).
 * It can be made directly or through Builder, and both equality and the hash rest on that one
 * field.
 */
package com.evvevan.app.model.geoFormat;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/** Messages used to indicate a status */
public final class GeometryResponse extends Message
{
  private static final long serialVersionUID = 0L;

  /**
   * Not applied by the constructor; an unset response stays null rather than SUCCESS.
   */
  public static final Response DEFAULT_RESPONSE = Response.SUCCESS;

  @ProtoField(tag = 1, type = Datatype.ENUM)
  public final Response response;

  public GeometryResponse(Response response)
  {
    this.response = response;
  }

  private GeometryResponse(Builder builder)
  {
    this(builder.response);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == this)
    {
      return true;
    }
    if (!(other instanceof GeometryResponse))
    {
      return false;
    }
    GeometryResponse o = (GeometryResponse) other;
    return equals(response, o.response);
  }

  @Override
  public int hashCode()
  {
    // Cached in the inherited field; a null response gives 0, so that case is recomputed on each
    // call. Enum hashCode is identity-based, so the value varies between processes.
    int result = hashCode;
    if (result == 0)
    {
      result = response != null ? response.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GeometryResponse>
  {

    public Response response;

    public Builder()
    {
    }

    /**
     * A null message leaves an empty builder.
     */
    public Builder(GeometryResponse message)
    {
      super(message);
      if (message == null)
      {
        return;
      }
      this.response = message.response;
    }

    public Builder response(Response response)
    {
      this.response = response;
      return this;
    }

    @Override
    public GeometryResponse build()
    {
      return new GeometryResponse(this);
    }
  }

  /**
   * getValue yields the number sent on the wire.
   */
  public enum Response implements ProtoEnum
  {
    SUCCESS(0),

    FAILURE(1);

    private final int value;

    Response(int value)
    {
      this.value = value;
    }

    @Override
    public int getValue()
    {
      return value;
    }
  }
}
