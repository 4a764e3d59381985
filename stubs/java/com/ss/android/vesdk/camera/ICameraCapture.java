// Stand-in for the ByteDance VE SDK (proprietary, not served): the camera capture type the recorder takes.
package com.ss.android.vesdk.camera;

public interface ICameraCapture {
}
