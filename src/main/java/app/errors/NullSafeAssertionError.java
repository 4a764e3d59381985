package app.errors;

public class NullSafeAssertionError extends AssertionError {


    private static final long serialVersionUID = 1L;

    public NullSafeAssertionError() {
        super();
    }

    /**
     * A null message is stored as an empty string rather than null.
     */
    public NullSafeAssertionError(String message) {
        super(nullToEmpty(message));
    }


    private static String nullToEmpty(String message) {
        return message == null ? "" : message;
    }

}
