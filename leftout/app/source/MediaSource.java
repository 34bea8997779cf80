/*
 * A ResponseBody whose URL, duration and source are fixed at construction; the URL is turned into
 * a TaskHolder only when asked for.
 */
package app.source;

import app.content.TaskHolder;
import app.http.ResponseBody;
import app.io.SettingsSource;
import app.io.SourceDescriptor;
import app.util.TaskHolderParser;

import java.util.regex.Pattern;

public final class MediaSource extends ResponseBody {
   public final String url;
   public final long duration;
   public final SettingsSource source;

   public MediaSource(String url, long duration, SettingsSource source) {
      this.url = url;
      this.duration = duration;
      this.source = source;
   }

   @Override
   public final long getDuration() {
      return this.duration;
   }

   @Override
   public final TaskHolder getParsedUri() {
      TaskHolder parsed = null;
      String url = this.url;
      if (url != null) {
         Pattern pattern = TaskHolder.PATTERN;
         try {
            parsed = TaskHolderParser.parse(url);
         } catch (IllegalArgumentException e) {
            // A value that cannot be parsed yields null.
         }
      }
      return parsed;
   }

   /**
    * The stored SettingsSource is returned directly as the SourceDescriptor.
    */
   @Override
   public final SourceDescriptor getSource() {
      return this.source;
   }
}
