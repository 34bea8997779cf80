/*
 * Static wrappers over TextPaint.getTextRunCursor, using a left-to-right context from 0 to limit,
 * and over enabling TLS session tickets on a socket.
 */
package app.platform;

import android.net.ssl.SSLSockets;
import android.text.TextPaint;

import javax.net.ssl.SSLSocket;

public abstract class TextRunHelper {
   /**
    * Option 0, Paint.CURSOR_AFTER, gives the next valid cursor position after offset.
    */
   public static int getNextRunCursor(TextPaint textPaint, CharSequence text, int limit, int offset) {
      return textPaint.getTextRunCursor(text, 0, limit, false, offset, 0);
   }

   /**
    * Option 2, Paint.CURSOR_BEFORE, gives the previous valid cursor position before offset.
    */
   public static int getPrevRunCursor(TextPaint textPaint, CharSequence text, int limit, int offset) {
      return textPaint.getTextRunCursor(text, 0, limit, false, offset, 2);
   }

   public static void enableSessionTickets(SSLSocket socket) {
      SSLSockets.setUseSessionTickets(socket, true);
   }
}
