// Stand-in for the ByteDance VE SDK (proprietary, not served): a canvas (background) filter parameter.
package com.ss.android.vesdk.filterparam;

public class VECanvasFilterParam {
    public enum SourceType { COLOR, IMAGE, BLUR }

    public int sourceType;
    public int color;
    public int width;
    public int height;
}
