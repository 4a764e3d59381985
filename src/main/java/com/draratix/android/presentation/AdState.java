/*
 * Presentation states as a small class hierarchy: each subclass passes a fixed name to the base
 * constructor and exposes a shared INSTANCE, so states can be passed around and compared by
 * reference or by name.
 */
package com.draratix.android.presentation;

/**
 * The presentation state of an ad, identified by its name.
 */
public abstract class AdState {

    public static final String PROSCENIUM = "proscenium";
    public static final String STARTED = "started";
    public static final String FINISHED = "finished";

    /**
     * This string is what AdStateController reports as the presentation status.
     */
    public final String name;

    public AdState(String name) {
        this.name = name;
    }

    /**
     * Not currently being presented by the SDK
     */
    public static final class NotPresenting extends AdState {
        public static final AdState.NotPresenting INSTANCE = new AdState.NotPresenting();

        public NotPresenting() {
            // Unlike the other three names, not_presenting has no public constant in the base
            // class.
            super("not_presenting");
        }
    }

    public static final class Proscenium extends AdState {
        public static final AdState.Proscenium INSTANCE = new AdState.Proscenium();

        public Proscenium() {
            super(PROSCENIUM);
        }
    }

    public static final class Started extends AdState {
        public static final AdState.Started INSTANCE = new AdState.Started();

        public Started() {
            super(STARTED);
        }
    }

    public static final class Finished extends AdState {
        public static final AdState.Finished INSTANCE = new AdState.Finished();

        public Finished() {
            super(FINISHED);
        }
    }
}
