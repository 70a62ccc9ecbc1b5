/*
 * Wire protobuf message giving an element's place in a stream: its position and the total number
 * of messages. Instances are immutable. Builder holds mutable copies of the fields, and build
 * passes them to the private constructor, which also records the builder with setBuilder. equals
 * compares the fields with Message's two-argument equals helper, and hashCode caches its result in
 * Message's hashCode field.
 */
package com.evvevan.app.mavlink.extension.streaming;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Head extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * The constructor does not apply these defaults; fields hold exactly what is passed in,
	 * including null.
	 */
	public static final Integer DEFAULT_POSITION = 0;
	public static final Integer DEFAULT_TOTAL = 0;

	/**
	 * the response position
	 */
	@ProtoField(tag = 1, type = Datatype.INT32)
	public final Integer position;

	/**
	 * the total number of messages in the stream
	 */
	@ProtoField(tag = 2, type = Datatype.INT32)
	public final Integer total;

	public Head(Integer position, Integer total) {
		this.position = position;
		this.total = total;
	}

	private Head(Builder builder) {
		this(builder.position, builder.total);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof Head)) return false;
		Head o = (Head) other;
		return equals(position, o.position)
				&& equals(total, o.total);
	}

	@Override
	public int hashCode() {
		// 0 means not computed yet, so a hash that really is 0 is recomputed on each call.
		// Example: position 2 and total 5 give 2*37+5 = 79.
		int result = hashCode;
		if (result == 0) {
			result = position != null ? position.hashCode() : 0;
			result = result * 37 + (total != null ? total.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<Head> {

		public Integer position;
		public Integer total;

		public Builder() {
		}

		public Builder(Head message) {
			super(message);
			// A null source leaves every field null, giving an empty builder.
			if (message == null) return;
			this.position = message.position;
			this.total = message.total;
		}

		/**
		 * the response position
		 */
		public Builder position(Integer val) {
			this.position = val;
			return this;
		}

		/**
		 * the total number of messages in the stream
		 */
		public Builder total(Integer val) {
			this.total = val;
			return this;
		}

		@Override
		public Head build() {
			return new Head(this);
		}
	}

}
