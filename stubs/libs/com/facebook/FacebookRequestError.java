// Stand-in for the Facebook SDK's FacebookRequestError: c() = getErrorType(),
// e() = getException().
package com.facebook;

public class FacebookRequestError {

    private final String type;
    private final String message;

    public FacebookRequestError(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String c() {
        return type;
    }

    /**
     * Builds a fresh exception on each call, whereas the SDK returns its one stored exception.
     */
    public h e() {
        return new h(message);
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: type: " + type + ", message: " + message + "}";
    }
}
