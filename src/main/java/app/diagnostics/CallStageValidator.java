package app.diagnostics;

import java.util.regex.Pattern;

/**
 * Keeps the call diagnostics that Dart sends to the log free of free text: a stage is accepted
 * only as a short lower-case token, and an error type is logged only as a short identifier.
 */
public final class CallStageValidator {
    private static final Pattern STAGE = Pattern.compile("[a-z][a-z0-9_-]{0,63}");
    private static final Pattern ERROR_TYPE = Pattern.compile("[A-Za-z][A-Za-z0-9_.$-]{0,127}");

    private CallStageValidator() {
    }

    /** Whether stage is a token that may be logged as a call stage. */
    public static boolean isSupported(String stage) {
        return stage != null && STAGE.matcher(stage).matches();
    }

    /** The error type itself when it is an identifier, "none" when absent, else "other". */
    public static String describeErrorType(String errorType) {
        if (errorType == null || errorType.isEmpty()) {
            return "none";
        }
        return ERROR_TYPE.matcher(errorType).matches() ? errorType : "other";
    }
}
