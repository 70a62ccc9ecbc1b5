/*
 * Collects the typed elements of one streamed response and reports to the subscribed
 * ResultListeners. createStream arms a request timeout and returns the StreamRequest to send. Each
 * addElement cancels both timeouts and stores a non-null element; then it either rearms the
 * per-message timeout while the Head says more elements remain, or calls onComplete with the list.
 * A timer that fires calls onError with a TimeoutException. With no Head set, the first addElement
 * completes the stream.
 */
package com.evvevan.app.mavlink.extension.streaming;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Stream<T extends Message> {
	private final ExtensionMessageType type;
	/**
	 * Delay in milliseconds for postDelayed, so 10000 means 10 seconds.
	 */
	public static final int TIMEOUT = 10000;

	public Stream(final ExtensionMessageType type) {
		this.type = type;
	}
	private Head head;
	@VisibleForTesting
	public Handler messageTimeoutHandler = new Handler();
	private Handler requestTimeoutHandler = new Handler();
	private final RequestTimeout requestTimeout = new RequestTimeout();
	private final MessageTimeout messageTimeout = new MessageTimeout();
	private List<T> elements = new ArrayList<>();
	private Collection<ResultListener<T>> listeners = new ArrayList<>();

	public void subscribe(ResultListener<T> listener) {
		this.listeners.add(listener);
	}
	public void unsubscribe(ResultListener<T> listener) {
		this.listeners.remove(listener);
	}
	public List<T> elements() {
		return this.elements;
	}
	public void addElement(T element) {
		// Both timers are cancelled first, so a late request timer cannot fire after data has
		// arrived, and at most one message timer is pending.
		requestTimeoutHandler.removeCallbacks(requestTimeout);
		messageTimeoutHandler.removeCallbacks(messageTimeout);
		// A null element still resets the timers and can complete the stream.
		if(element != null) {
			this.elements.add(element);
		}
		if(inProgress()) {
			messageTimeoutHandler.postDelayed(messageTimeout, TIMEOUT);
		} else {
			notifyComplete();

		}
	}
	public void clearList() {
		this.elements.clear();
	}
	public Head getHead() {
		return head;
	}
	public void setHead(Head head) {
		this.head = head;
	}
	public boolean inProgress() {
		// Positions are compared against total-1. Example: position 3 of total 5 is still in
		// progress because 3 < 4, while position 4 of 5 is the last one. Position and total are
		// unboxed here.
		return head != null && head.position < (head.total - 1);
	}
	public void notifyComplete() {
		for(ResultListener<T> listener : this.listeners) {
			// Listeners receive the list itself, so a later clearList empties what they hold.
			listener.onComplete(this.elements);
		}
	}
	public void notifyError(Exception e) {
		for(ResultListener<T> listener : this.listeners) {
			listener.onError(e);
		}
	}
	public StreamRequest createStream() {
		// Armed before the request is returned; only addElement cancels it.
		requestTimeoutHandler.postDelayed(requestTimeout, TIMEOUT);
		// Sent with null extras and only the type ID.
		return new StreamRequest(null, this.type.getID());
	}
	public class RequestTimeout implements Runnable {
		@Override
		public void run() {
			Stream.this.notifyError(new TimeoutException("XRD did not respond to request in time"));
		}
	}

	private class MessageTimeout implements Runnable {
		@Override
		public void run() {
			Stream.this.notifyError(new TimeoutException("Next message did not arrive in time"));
		}
	}
}
