package app.graphics;

import N.U0_2;
import N.s_2;
import N.t_2;
import N.u_2;
import N.v_2;

import android.os.SystemClock;
import android.util.Log;

import app.transport.HeartbeatLoop;
import app.transport.PusherTransport;
import app.vpn.ProviderAction;
import app.webview.NanoTimeSupplier;

import da.g0_2;
import da.x_2;

import E9.m_2;

import Ja.f_2;
import va.B_2;
import va.F_2;
import za.h_2;

import java.util.ArrayList;

/**
 * Holds a source, a state and a timestamp; the role each field plays depends on the
 * constructor used.
 */
public final class NativeSocketState implements v_2 {
   public final Object source;
   public long timestamp;
   public Object state;

   /**
    * Kind 4 fills source and state with sqflite i_2 objects. Any other kind sets only source to
    * the nano-time supplier and leaves state null and timestamp 0.
    */
   public NativeSocketState(int kind) {

      switch (kind) {
         case 4:
            this.source = new com.tekartik.sqflite.i_2();
            this.state = new com.tekartik.sqflite.i_2();
            break;
         default:
            this.source = NanoTimeSupplier.NANO_TIME;
      }
   }

   @Override
   public U0_2 a() {
      return (U0_2)this.state;
   }

   /**
    * The socket callbacks are only valid on an instance built by the transport constructor, where
    * state is the transport and timestamp the connection id.
    */
   public void onClosed(F_2 webSocket, int code, String reason) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      // A socket that is no longer the active connection must not schedule a reconnect for the one
      // that replaced it.
      if (transport.checkActiveConnection(connectionId, webSocket)) {
         transport.scheduleReconnect(connectionId, "closed-" + code);
      }

   }

   @Override
   public int c() {
      Object delegate = this.source;
      if (delegate != null) {
         return ((v_2)delegate).c();
      } else {
         return 1;
      }
   }

   public void onFailure(f_2 webSocket, Exception error, B_2 response) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      if (transport.checkActiveConnection(connectionId, webSocket)) {
         // Response is null when the failure happens before any HTTP reply, and the code is logged
         // as "null".
         Log.w(
            "GrapheneNativeTransport",
            "Native transport socket failure type=" + error.getClass().getSimpleName() + " code="
               + String.valueOf(response != null ? Integer.valueOf(response.x) : null)
         );
         transport.scheduleReconnect(connectionId, "socket-failure");
      }

   }

   public void onOpen(F_2 webSocket, B_2 response) {
      PusherTransport transport = (PusherTransport)this.state;
      long connectionId = this.timestamp;
      if (!transport.checkActiveConnection(connectionId, webSocket)) {
         // A socket that is no longer the active connection gets its call cancelled
         h_2 call = ((f_2)webSocket).g;
         call.d();
      } else {
         synchronized (transport.lock) {
            // The active id is checked again under the lock because it can change after the check
            // above.
            if (connectionId == transport.activeConnectionId) {
               transport.lastActivityAt = SystemClock.elapsedRealtime();
            }
         }

         synchronized (transport.lock) {
            // The old job goes through g(null) and is replaced under the same lock, so two opens
            // cannot both keep a heartbeat job.
            g0_2 heartbeatJob = transport.heartbeatJob;
            if (heartbeatJob != null) {
               heartbeatJob.g(null);
            }

            transport.heartbeatJob = x_2.v(transport.scope, null, null, new HeartbeatLoop(transport, connectionId, webSocket, null), 3);
         }

      }
   }

   @Override
   public long g() {
      Object delegate = this.source;
      if (delegate != null) {
         return ((v_2)delegate).g();
      } else {
         long timestamp = this.timestamp;
         if (timestamp != -1L) {
            return timestamp;
         } else {
            // A timestamp of -1 marks a delegate-less instance with no time set.
            throw new IllegalStateException("No timestamp is available.");
         }
      }
   }

   public void recordStep(String step, String result) {
      // Elapsed time is measured from construction. A step logged 250 after start gives
      // "dns=ok@250ms".
      long elapsed = ((ProviderAction)this.source).now() - this.timestamp;
      ((ArrayList)this.state).add(step + "=" + result + "@" + elapsed + "ms");
   }

   public String joinSteps() {
      // Entries are joined with ";", for example "dns=ok@12ms;tls=ok@40ms".
      return m_2.y0((ArrayList)this.state, ";", null, null, null, 62);
   }

   @Override
   public u_2 j() {
      Object delegate = this.source;
      if (delegate != null) {
         return ((v_2)delegate).j();
      } else {
         return u_2.UNKNOWN;
      }
   }

   @Override
   public s_2 p() {
      Object delegate = this.source;
      if (delegate != null) {
         return ((v_2)delegate).p();
      } else {
         return s_2.UNKNOWN;
      }
   }

   @Override
   public t_2 u() {
      Object delegate = this.source;
      if (delegate != null) {
         return ((v_2)delegate).u();
      } else {
         return t_2.UNKNOWN;
      }
   }

   public NativeSocketState(PusherTransport transport, long connectionId, String label) {
      this.state = transport;
      this.timestamp = connectionId;
      this.source = label;
   }

   /**
    * With a null delegate, the v_2 methods fall back to UNKNOWN values, 1 from c(), and the stored
    * timestamp from g().
    */
   public NativeSocketState(v_2 delegate, U0_2 info, long timestamp) {
      this.source = delegate;
      this.state = info;
      this.timestamp = timestamp;
   }

   /**
    * Timestamp holds the start time that recordStep subtracts from.
    */
   public NativeSocketState(ProviderAction clock) {
      this.source = clock;
      this.timestamp = ((ProviderAction)this.source).now();
      this.state = new ArrayList();
   }
}
