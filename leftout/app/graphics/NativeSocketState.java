package app.graphics;

import N.U0_2;
import N.s_2;
import N.t_2;
import N.u_2;
import N.v_2;

/**
 * Library parts moved out of src/main/java/app/graphics/NativeSocketState.java: the v_2 methods
 * (a, c, g, j, p, u) with the (v_2, U0_2, long) constructor are CameraX's CameraCaptureResult
 * delegate, and kind 4 of the int constructor fills Flutter-embedding holders (R8-moved
 * com.tekartik.sqflite.i_2); nothing in the project constructs either.
 */
public final class NativeSocketState implements v_2 {
   public final Object source;
   public long timestamp;
   public Object state;

   public NativeSocketState(int kind) {
      switch (kind) {
         case 4:
            this.source = new com.tekartik.sqflite.i_2();
            this.state = new com.tekartik.sqflite.i_2();
            break;
         default:
            this.source = null;
            break;
      }
   }

   @Override
   public U0_2 a() {
      return (U0_2)this.state;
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

   /**
    * With a null delegate, the v_2 methods fall back to UNKNOWN values, 1 from c(), and the stored
    * timestamp from g().
    */
   public NativeSocketState(v_2 delegate, U0_2 info, long timestamp) {
      this.source = delegate;
      this.state = info;
      this.timestamp = timestamp;
   }
}
