/*
 * Serves two unrelated roles, chosen by constructor. Built with a transport, connection id and
 * label, it is an OkHttp socket listener that forwards open, message, failure and close events to
 * the transport while its id still names the active connection. Built with a clock, it records
 * timestamped steps in a list and joins them into one summary string. The listener methods cast
 * state to PusherTransport and record and summary cast it to ArrayList, so each method fits only
 * one constructor.
 */
package app.graphics;

import android.os.SystemClock;
import android.util.Log;

import app.transport.HeartbeatLoop;
import app.transport.PusherTransport;
import app.vpn.ProviderAction;
import app.webview.NanoTimeSupplier;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;

import kotlin.collections.CollectionsKt;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.util.ArrayList;

/**
 * Holds a source, a state and a timestamp; the role each field plays depends on the
 * constructor used.
 */
public final class NativeSocketState extends WebSocketListener {
   public final Object source;
   public long timestamp;
   public Object state;

   /**
    * Sets only source, leaving timestamp 0 and state null.
    */
   public NativeSocketState(int kind) {

      switch (kind) {
         default:
            this.source = NanoTimeSupplier.NANO_TIME;
      }
   }

   public void onClosed(WebSocket webSocket, int code, String reason) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      // Events from a replaced socket are dropped, so a close on an old connection does not
      // schedule a reconnect.
      if (transport.checkActiveConnection(connectionId, webSocket)) {
         transport.scheduleReconnect(connectionId, "closed-" + code);
      }

   }

   public void onFailure(WebSocket webSocket, Throwable error, Response response) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      if (transport.checkActiveConnection(connectionId, webSocket)) {
         // The logged code reads "null" when the failure came without an HTTP response.
         Log.w(
            "GrapheneNativeTransport",
            "Native transport socket failure type=" + error.getClass().getSimpleName() + " code="
               + String.valueOf(response != null ? Integer.valueOf(response.code()) : null)
         );
         transport.scheduleReconnect(connectionId, "socket-failure");
      }

   }

   /**
    * Inbound text frames go to the transport, which ignores those of a replaced socket.
    */
   public void onMessage(WebSocket webSocket, String text) {
      ((PusherTransport)this.state).onSocketMessage(this.timestamp, webSocket, text);
   }

   public void onOpen(WebSocket webSocket, Response response) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      if (!transport.checkActiveConnection(connectionId, webSocket)) {
         // A socket that is no longer the active connection gets its call cancelled
         WebSocket call = webSocket;
         call.cancel();
      } else {
         // The generation is rechecked under the lock because another connection may have replaced
         // this one after checkActiveConnection returned.
         synchronized (transport.lock) {
            if (connectionId == transport.generation) {
               transport.lastActivityAt = SystemClock.elapsedRealtime();
            }
         }

         synchronized (transport.lock) {
            if (connectionId == transport.generation) {
               // The earlier heartbeat is cancelled before the new loop is stored, so a reopen
               // does not leave the old loop running beside the new one.
               Job heartbeatJob = transport.heartbeatJob;
               if (heartbeatJob != null) {
                  heartbeatJob.cancel(null);
               }

               transport.heartbeatJob = BuildersKt.launch(transport.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HeartbeatLoop(transport, connectionId, webSocket, null));
            }
         }

      }
   }

   public void record(String step, String result) {
      // Elapsed time counts from construction; e.g. created at now()=1000 and then
      // record("dns","ok") at 1250 gives "dns=ok@250ms".
      long elapsed = ((ProviderAction)this.source).now() - this.timestamp;
      ((ArrayList)this.state).add(step + "=" + result + "@" + elapsed + "ms");
   }

   public String summary() {
      // Entries are joined with ";" and no prefix or suffix; limit -1 means nothing is cut, so the
      // "..." marker is not used.
      return CollectionsKt.joinToString((ArrayList)this.state, ";", "", "", -1, "...", null);
   }

   public NativeSocketState(PusherTransport transport, long connectionId, String label) {
      this.state = transport;
      this.timestamp = connectionId;
      this.source = label;
   }

   public NativeSocketState(ProviderAction clock) {
      this.source = clock;
      this.timestamp = ((ProviderAction)this.source).now();
      this.state = new ArrayList();
   }
}
