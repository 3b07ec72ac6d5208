package com.fenvidor.library.db;

/**
 * Checks that throw at once when a precondition of the database layer does not hold.
 */
final class Assert {
    private Assert() {
    }

    static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
    }
}
