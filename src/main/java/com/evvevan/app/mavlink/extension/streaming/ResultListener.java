/*
 * Callback pair for a finished stream: it receives either the collected results or the exception
 * that ended the stream.
 */
package com.evvevan.app.mavlink.extension.streaming;

import java.util.Collection;

public interface ResultListener<T> {
	void onComplete(Collection<T> results);
	void onError(Exception e);
}
