package androidx.lifecycle;

/** An observer of MultiProcessLifecycleOwner (the per-process foreground/background lifecycle). */
public interface MultiLifecycleObserver extends LifecycleObserver {
}
