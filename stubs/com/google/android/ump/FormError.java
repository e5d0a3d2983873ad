// Stand-in for UMP's FormError: why a form could not be shown.
package com.google.android.ump;

public final class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
