package com.evvevan.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A version of the OneWayService that can send messages to the foreground.
 * The methods in this will be executed on a foreground thread.
 */
public abstract class TwoWayService <LocalMessageType,
                                     RemoteMessageType> extends OneWayService<RemoteMessageType> {

  /**
   * The foreground thread handler.
   */
  protected Handler _localHandler;

  /**
   * Construct a TwoWayService with a main looper.
   * @param serviceName The name for the service. Usually the name of the subclass.
   */
  public TwoWayService(String serviceName) {
    // With the main looper, handleLocalMessage runs on the UI thread.
    this(serviceName, Looper.getMainLooper());
  }

  /**
   * Construct a TwoWayService.
   * @param serviceName The name for the service. Usually the name of the subclass.
   * @param looper The looper that handles local messages.
   */
  public TwoWayService(String serviceName, Looper looper) {
    super(serviceName);

    // Create the handler on the given looper.
    _localHandler = new ForegroundServiceHandler<LocalMessageType, RemoteMessageType>(
            looper,
            serviceName,
            new WeakReference<>(this)
    );
  }

  /**
   * Send an arbitrary object to the local handler.
   * @param object an arbitrary object.
   */
  public void postToLocalThread(LocalMessageType object) {
    Message foregroundMessage = new Message();
    foregroundMessage.obj = object;
    // May be called from the background thread. Messages run on the local looper in the order
    // sent.
    _localHandler.sendMessage(foregroundMessage);
  }

  /**
   * Handle messages from the background thread.
   * This runs in the UI thread context.
   * @param localMessage A message.
   */
  public abstract void handleLocalMessage(LocalMessageType localMessage);

  /**
   * A handler for messages sent from the background thread.
   */
  public static class ForegroundServiceHandler<Local, Remote> extends Handler {
    /**
     * The name of the service, used for reporting in stack traces.
     */
    private final String _serviceName;

    /**
     * The handler object, which is held as a weak reference to prevent a memory leak.
     */
    private final WeakReference<TwoWayService<Local, Remote>> _handler;

    /**
     * Construct a ForegroundServiceHandler.
     * @param looper A looper to handle messages.
     * @param serviceName The name of the service; used for stack traces.
     * @param handler A weak reference to the handler.
     * This must be of weak reference type to avoid a memory leak.
     */
    public ForegroundServiceHandler(
        Looper looper,
        String serviceName,
        WeakReference<TwoWayService<Local, Remote>> handler
    ) {
      super(looper);
      _serviceName = serviceName;
      _handler = handler;
    }

    @Override
    public void handleMessage(Message message) {
      // The cast to Local cannot fail under erasure, so a wrong type surfaces as
      // ClassCastException inside the subclass's handleLocalMessage. This catch logs that, along
      // with any other ClassCastException thrown there.
      try {
        // If the message is successfully cast to the right type, post to the foreground thread.
        Local castMessage = (Local) message.obj;
        // Held weakly, so messages queued on the looper do not keep the service reachable.
        TwoWayService<Local, Remote> localHandler = _handler.get();
        if (localHandler != null) {
          localHandler.handleLocalMessage(castMessage);
        }
      } catch (ClassCastException ex) {
        Blog.e(_serviceName, ex.getMessage(), ex);
      }
    }
  }
}
