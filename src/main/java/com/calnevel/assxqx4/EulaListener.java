package com.calnevel.assxqx4;

/**
 * Receives the opt-in (EULA) callbacks.
 */
public interface EulaListener {

    void showingEula();

    /**
     * accepted is true only for the Accept button. The answer is stored, so this comes at most
     * once per install.
     */
    void optinResult(boolean accepted);
}
