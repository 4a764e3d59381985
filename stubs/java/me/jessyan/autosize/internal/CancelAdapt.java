// Stand-in for AndroidAutoSize's CancelAdapt marker (see CustomAdapt): an activity opting out of rescaling.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
