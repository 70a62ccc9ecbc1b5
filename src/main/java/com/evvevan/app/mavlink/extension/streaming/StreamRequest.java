/*
 * Wire protobuf message that asks for a stream, with optional extras bytes and an int32 type.
 * Stream.createStream builds one with null extras and the stream's type ID. It is immutable, is
 * built through Builder, and caches its hash.
 */
package com.evvevan.app.mavlink.extension.streaming;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class StreamRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These defaults are not applied by the constructor; createStream passes null for extras.
	 */
	public static final ByteString DEFAULT_EXTRAS = ByteString.EMPTY;
	public static final Integer DEFAULT_TYPE = 0;

	/**
	 * a collection of extra data to send (if relevant)
	 */
	@ProtoField(tag = 1, type = Datatype.BYTES)
	public final ByteString extras;

	/**
	 * the type to send (if relevant)
	 */
	@ProtoField(tag = 2, type = Datatype.INT32)
	public final Integer type;

	public StreamRequest(ByteString extras, Integer type) {
		this.extras = extras;
		this.type = type;
	}

	private StreamRequest(Builder builder) {
		this(builder.extras, builder.type);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof StreamRequest)) return false;
		StreamRequest o = (StreamRequest) other;
		// Two requests with null extras and the same type are equal.
		return equals(extras, o.extras)
				&& equals(type, o.type);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = extras != null ? extras.hashCode() : 0;
			// Example: null extras and type 4 give 0*37+4 = 4.
			result = result * 37 + (type != null ? type.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<StreamRequest> {

		public ByteString extras;
		public Integer type;

		public Builder() {
		}

		public Builder(StreamRequest message) {
			super(message);
			// A null source gives an empty builder.
			if (message == null) return;
			this.extras = message.extras;
			this.type = message.type;
		}

		/**
		 * a collection of extra data to send (if relevant)
		 */
		public Builder extras(ByteString val) {
			this.extras = val;
			return this;
		}

		/**
		 * the type to send (if relevant)
		 */
		public Builder type(Integer val) {
			this.type = val;
			return this;
		}

		@Override
		public StreamRequest build() {
			return new StreamRequest(this);
		}
	}

}
