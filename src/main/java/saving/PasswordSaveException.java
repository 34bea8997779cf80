package saving;

/**
 * A login could not be saved by the autofill service; code tells the step that failed (6: the
 * password could not be encrypted with the stored key).
 */
public final class PasswordSaveException extends Exception {
    public final int code;

    public PasswordSaveException(int code) {
        super("Password save failed (code " + code + ")");
        this.code = code;
    }
}
