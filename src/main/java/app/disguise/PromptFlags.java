/*
 * Holds a version counter visible across threads and a plain, unsynchronized active flag.
 */
package app.disguise;

public final class PromptFlags {
  public volatile int version;
  public boolean active;
}
