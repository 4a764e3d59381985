package com.draratix.android.bus;

/**
 * An event on the SDK's bus, addressed by the id of its target (a web view, a placement).
 */
public abstract class Event {
    public final String id;

    public Event(String id) {
        this.id = id;
    }

    /**
     * Data that could not be parsed into an event; message tells why.
     */
    public static final class ParseErrorEvent extends Event {
        public final String message;

        public ParseErrorEvent(String id, String message) {
            super(id);
            this.message = message;
        }
    }
}
