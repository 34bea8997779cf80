/*
 * Outcomes of the device check. AdmissionNoticeActivity selects its message by ordinal, so the
 * order matters.
 */
package app.security;

public enum RootStatus {
    ALLOWED,
    ROOTED,
    GRAPHENE_REQUIRED,
    VERIFICATION_FAILED;

    RootStatus() {
    }
}
