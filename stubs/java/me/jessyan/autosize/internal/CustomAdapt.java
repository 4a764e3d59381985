// Stand-in for AndroidAutoSize's CustomAdapt (the library is not served here). An activity names its
// design size through these two methods; with no AutoSize engine nothing rescales the screen.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
