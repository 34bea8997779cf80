/*
 * Declares three constants, DROP, TOMBSTONE and KEEP, with no fields or behaviour.
 */
package app.vpnprofile;

public enum CleanupAction {
  DROP,
  TOMBSTONE,
  KEEP;

  CleanupAction() {
  }
}
