/*
 * Wire protobuf message for one piece of a stream: a type ID, a nested Head with position and
 * total, and a bytes payload. ExtensionMessageRouter1 decodes it from a RawMessage, passes it to
 * updateStream, and acknowledges it with its type. equals and hashCode include the nested Head, so
 * two responses match only when the type, the Head fields and the payload all match.
 */
package com.evvevan.app.mavlink.extension.streaming;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class StreamResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not applied by the constructor; every field holds what is passed in.
	 */
	public static final Integer DEFAULT_TYPE = 0;
	public static final ByteString DEFAULT_MESSAGE = ByteString.EMPTY;

	/**
	 * the type to send (if relevant)
	 */
	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer type;

	/**
	 * information about the sent message
	 */
	@ProtoField(tag = 2)
	public final Head head;

	/**
	 * a collection of data to send (if relevant)
	 */
	@ProtoField(tag = 3, type = Datatype.BYTES)
	public final ByteString message;

	/**
	 * head has no datatype in its ProtoField, so Wire decodes tag 2 as a nested Head message.
	 */
	public StreamResponse(Integer type, Head head, ByteString message) {
		this.type = type;
		this.head = head;
		this.message = message;
	}

	private StreamResponse(Builder builder) {
		this(builder.type, builder.head, builder.message);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof StreamResponse)) return false;
		StreamResponse o = (StreamResponse) other;
		return equals(type, o.type)
				&& equals(head, o.head)
				&& equals(message, o.message);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = type != null ? type.hashCode() : 0;
			// Example: type 1, a Head hashing to 79 and a null message give (1*37+79)*37+0 = 4292.
			result = result * 37 + (head != null ? head.hashCode() : 0);
			result = result * 37 + (message != null ? message.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * Public mutable fields; build copies them into a new immutable response.
	 */
	public static final class Builder extends Message.Builder<StreamResponse> {

		public Integer type;
		public Head head;
		public ByteString message;

		public Builder() {
		}

		public Builder(StreamResponse message) {
			super(message);
			// A null source gives an empty builder.
			if (message == null) return;
			this.type = message.type;
			this.head = message.head;
			this.message = message.message;
		}

		/**
		 * the type to send (if relevant)
		 */
		public Builder type(Integer val) {
			this.type = val;
			return this;
		}

		/**
		 * information about the sent message
		 */
		public Builder head(Head val) {
			this.head = val;
			return this;
		}

		/**
		 * a collection of data to send (if relevant)
		 */
		public Builder message(ByteString val) {
			this.message = val;
			return this;
		}

		@Override
		public StreamResponse build() {
			return new StreamResponse(this);
		}
	}

}
