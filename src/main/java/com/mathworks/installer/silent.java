package com.mathworks.installer;

/**
 * Settings of an installation nobody answers.
 */
final class silent {

    /**
     * Milliseconds a prompt waits before it answers for itself.
     */
    static int TIME_OUT = 30000;

    private silent() {
    }
}
