package com.evvevan.app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.lang.ref.WeakReference;

/**
 * This is a class that simplifies the creation of a background thread that receives messages
 * from a main / ui thread, and processes them one at a time in a run queue.
 */
public abstract class OneWayService<RemoteMessageType>{

  /**
   * The background thread running this manager.
   */
  protected final HandlerThread _backgroundThread;

  /**
   * The background-facing handler.
   * Runnables placed in this queue will be processed one at a time on a low priori thread.
   * The methods in this class will be executed on a background thread.
   */
  protected final Handler _remoteHandler;

  /**
   * Construct a OneWayService.
   * @param serviceName The name of the service, usually the name of the adapter subclass.
   */
  public OneWayService(String serviceName) {
    // start() must come before getLooper(), which returns null for a thread not yet started and
    // otherwise waits until the looper exists.
    _backgroundThread = new HandlerThread(serviceName, Process.THREAD_PRIORITY_BACKGROUND);

    // Start the HandlerThread.
    _backgroundThread.start();

    // Create the handler on the background thread's looper.
    _remoteHandler = new BackgroundServiceHandler<RemoteMessageType>(
            _backgroundThread.getLooper(),
            serviceName,
            new WeakReference<>(this)
    );
  }

  /**
   * Send an arbitrary object to the remote handler.
   * @param object an arbitrary object.
   */
  public void postToRemoteThread(RemoteMessageType object) {
    Message backgroundMessage = new Message();
    backgroundMessage.obj = object;
    // Messages run one at a time on the background thread, in the order sent. A null object
    // reaches handleBackgroundMessage as null.
    _remoteHandler.sendMessage(backgroundMessage);
  }

  /**
   * Send an Android message to the remote handler.
   * @param message an Android message.
   */
  public void postToRemoteThread(Message message) {
    _remoteHandler.sendMessage(message);
  }

  /**
   * Handle messages from the Foreground thread.
   * This runs in the background thread context.
   * @param remoteMessage A message.
   */
  public abstract void handleBackgroundMessage(RemoteMessageType remoteMessage);

  /**
   * A handler for messages sent from the foreground thread.
   */
  public static class BackgroundServiceHandler<T> extends Handler {
    /**
     * The name of the service, used for reporting in stack traces.
     */
    private final String _serviceName;

    /**
     * The handler object, which is held as a weak reference to prevent a memory leak.
     */
    private final WeakReference<OneWayService<T>> _handler;

    /**
     * Construct a BackgroundServiceHandler.
     * @param looper A looper to handle messages.
     * @param serviceName The name of the service; used for stack traces.
     * @param handler A weak reference to the handler.
     * This must be of weak reference type to avoid a memory leak.
     */
    public BackgroundServiceHandler(
        Looper looper,
        String serviceName,
        WeakReference<OneWayService<T>> handler
    ) {
      super(looper);
      _serviceName = serviceName;
      _handler = handler;
    }

    /**
     * This handles messages sent from the foreground thread to
     * the background thread running this handler.
     * @param message A message to handle.
     */
    @Override
    public void handleMessage(Message message) {
      if (message == null) {
        Blog.d("OneWayService", "null message.");
      } else {
        // The cast to T is unchecked under erasure, so a wrong type shows up as ClassCastException
        // from the subclass's handleBackgroundMessage. This catch logs that, and any other
        // ClassCastException thrown inside the handler.
        try {
          // If the message is successfully cast to the right type, post to the background thread.
          T castMessage = (T) message.obj;
          // The service is held weakly, so this handler and its queued messages do not keep it
          // reachable.
          OneWayService<T> localHandler = _handler.get();
          if (localHandler != null) {
            localHandler.handleBackgroundMessage(castMessage);
          }
        } catch (ClassCastException ex) {
          Blog.e(_serviceName, ex.getMessage(), ex);
        }
      }
    }
  }
}
