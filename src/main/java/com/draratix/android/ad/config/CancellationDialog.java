/*
 * Immutable holder for the three texts of a cancellation prompt: the message and the labels for
 * leaving and for continuing.
 */
package com.draratix.android.ad.config;

import java.io.Serializable;

public final class CancellationDialog implements Serializable {

    public final String messageText;

    public final String exitText;

    public final String continueText;

    public CancellationDialog(String messageText, String exitText, String continueText) {
        super();
        this.messageText = messageText;
        this.exitText = exitText;
        this.continueText = continueText;
    }
}
