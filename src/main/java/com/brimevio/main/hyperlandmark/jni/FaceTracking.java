/*
 * Wraps a native face tracker as one shared instance. startSession creates a native session and
 * tracker, trackFrame pushes one grayscale frame and rebuilds the face list from per-index native
 * queries, and releaseTracking frees the session. verifyFace chains these into a one-shot check on
 * a bitmap, retrying frames until a face appears and then confirming it by alignment. All calls
 * share sessionHandle and trackedFaces, so startSession must run before trackFrame, and each
 * frame's list is compared with the next to flag faces whose landmarks barely moved.
 */
package com.brimevio.main.hyperlandmark.jni;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.blankj.utilcode.util.n;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.Logger;

import face.tracking.support.utils.BitmapUtils;
import face.tracking.support.utils.FaceAligner;
import face.tracking.support.utils.ModelAssets;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceTracking {
    static {
        // Loaded during class initialization, so the native methods below are bound before any
        // instance exists.
        System.loadLibrary("zeuseesTracking-lib");
    }
    /**
     * Faces from the latest trackFrame call; each frame replaces the list instead of editing it,
     * and it stays null until startSession runs.
     */
    private List<FaceInfo> trackedFaces;
    /**
     * Counts processed frames since the instance was created; pairing with the previous list is
     * skipped only while it is 0, and startSession does not reset it.
     */
    private int frameCount=0;
    /**
     * Native session pointer from createSession; each startSession overwrites it, and every native
     * query takes it.
     */
    private long sessionHandle;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that once.
     */
    private static class SingletonHolder {
        private static final FaceTracking INSTANCE = new FaceTracking();
    }

    /**
     * True only when the File from n.t for the model directory exists, is a directory and lists at
     * least 8 entries; verifyFace re-extracts the assets otherwise.
     */
    private boolean hasModelFiles() {
        File modelFile = n.t(ModelAssets.MODEL_DIR);
        if (modelFile.exists() && modelFile.isDirectory()) {
            return modelFile.list().length >= 8;
        } else {
            return false;
        }
    }

    public static FaceTracking getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the session from the model path, then sizes the tracker to the frame with one
     * thread; the list is reset so trackFrame has something to compare against.
     */
    public void startSession(String face_track_model_path_in,int width, int height) {
        sessionHandle = createSession(face_track_model_path_in);
        trackedFaces = new ArrayList<>();
        initTracker(width,height,1,sessionHandle);

    }

    public void trackFrame(byte[] grayFrame, int width, int height){
        // Rotation 0 with mirroring on; the count and per-index getters below read the state this
        // call leaves in the session.
        update(grayFrame,width,height,0,true,sessionHandle);
        // 得到人脸数
        int nFaceNum = getTrackingNum(sessionHandle);
        // 当前新生成的脸部列表
        List<FaceInfo>  tmpTrackedFaces = new ArrayList<>();
        for (int i = 0 ; i < nFaceNum; i++)
        {
            int []temparray = getTrackingLocationByIndex(i,sessionHandle);
            int trackingID = getTrackingIDByIndex(i,sessionHandle);
            int []landmark = getTrackingLandmarkByIndex(i,sessionHandle);
            float []eulerAngle = getEulerAngleByIndex(i,sessionHandle);

            //当前人脸库已经有人脸了，需要进行配对
            int matchID = -1;
            // A face is paired by tracker ID; if its landmarks fall within the matchLandmarks
            // threshold they are averaged in place into landmark and the face is flagged matched.
            if(frameCount>0){
                int faceIndex = indexOfTrackingId(this.trackedFaces,trackingID);
                if(faceIndex !=-1&&matchLandmarks(trackedFaces.get(faceIndex).landmarks,landmark))
                    matchID = -2;
                //得到匹配的ID
                if(faceIndex!=-1){
                    if(trackedFaces.get(faceIndex).matched){
                        copyLandmarks(trackedFaces.get(faceIndex).landmarks,landmark);
                    }
                }
            }
            // The location array's first four ints become the FaceInfo's leading arguments;
            // landmark may already be smoothed above.
            FaceInfo currentFace = new FaceInfo(temparray[0],temparray[1],temparray[2],temparray[3],landmark,trackingID);
            float pitch = eulerAngle[0];
            float yaw =  eulerAngle[1];
            float roll =  eulerAngle[2];
            //当前配对成功/复用成功
            if(matchID == -2){
                currentFace.matched = true;
            }
            //当前配对失败/没刷出来
            else{
                currentFace.matched = false;
            }
            tmpTrackedFaces.add(currentFace);
        }


        //替换帧
        trackedFaces.clear();
        // The old list is cleared before the swap, so a caller still holding it from
        // getTrackedFaces sees it empty.
        trackedFaces=tmpTrackedFaces;

        frameCount++;
    }
    /**
     * Starts a fresh session per call and releases it before returning; synchronized keeps
     * concurrent calls from sharing the one session. The session is sized with rotation 1, each
     * frame with rotate. Example: repeatCount 45 allows 45 frames with a 60 ms pause after each
     * miss, about 2.7 s at most.
     */
    public synchronized boolean verifyFace(Bitmap bitmap, boolean recycle,int rotate,int repeatCount){
        if (!hasModelFiles()) {
            ModelAssets.extractAssets(NoxApplication.getAppContext(), "facetracking", ModelAssets.MODEL_DIR);
        }
        boolean hasFace = false;
        int height = BitmapUtils.getScaledHeight(bitmap, 1);
        int width = BitmapUtils.getScaledWidth(bitmap, 1);
        String face_track_model_path_in = ModelAssets.MODEL_DIR +"/models";
        startSession(face_track_model_path_in,width,height);
        int repeat = 0;
        // The bitmap is reconverted on every pass; the loop stops at the first frame with any
        // face.
        while (repeat < repeatCount) {
            byte[] frame = BitmapUtils.toByteArray(bitmap, rotate);
            FaceTracking.getInstance().trackFrame(frame, BitmapUtils.getScaledWidth(bitmap, rotate), BitmapUtils.getScaledHeight(bitmap, rotate));
            List<FaceInfo> faceActions = FaceTracking.getInstance().getTrackedFaces();
            Logger.log("checkAndTrackFace faceActions.size() = " + faceActions.size());
            if (faceActions != null && !faceActions.isEmpty()) {
                hasFace = true;
                // Only the first face is checked; a null from align turns the detection into a
                // negative result.
                if(new FaceAligner(rotate, bitmap,faceActions.get(0).landmarks).align() == null){
                    hasFace = false;
                }
                break;
            }
            SystemClock.sleep(60);
            repeat++;
        }
        // Recycling waits until tracking and alignment, which both read the bitmap, are done.
        if(bitmap!=null&&recycle){
            bitmap.recycle();
        }
        releaseTracking();
        return hasFace;
    }

    /**
     * Linear search returning the first position with that tracker ID, or -1 when absent or the
     * list is empty.
     */
    public int indexOfTrackingId(List<FaceInfo> trackedFaces,int trackingID) {
        int matchID = -1;
        for (int j = 0; j < trackedFaces.size(); j++) {
            FaceInfo faceI = trackedFaces.get(j);
            if (faceI.trackingId == trackingID) {
                matchID = j;
                break;
            }
        }
        return matchID;
    }

    /**
     * Returns the live list, which the next trackFrame call clears.
     */
    public List<FaceInfo> getTrackedFaces(){
        return trackedFaces;
    }

    // Averages the landmarks with the previous frame's when the total distance is small enough.
    public boolean matchLandmarks(int[] landmarkH,int[] landmark){
        if(true){
            int tmpPointDist = 0;
            for(int k=0;k<212;k++) {
                int diff = Math.abs(landmark[k] - landmarkH[k]);
                tmpPointDist = tmpPointDist + diff;
            }
            boolean accuracyPlus = false;
            if(tmpPointDist<212){
                accuracyPlus = true;
            }
            if(tmpPointDist<424)
                accuracyPlus = true;
            if(accuracyPlus){
                for(int k=0;k<212;k++)
                    landmark[k] = (landmark[k]+landmarkH[k])/2;
                return true;
            }
        }
        return false;
    }
    public void copyLandmarks(int[] landmarkH,int[] landmark){
        for(int k=0;k<212;k++)
            landmark[k] = (landmark[k]);
    }

    /**
     * sessionHandle keeps its old value after this, so startSession must run again before
     * trackFrame.
     */
    public void releaseTracking(){
        releaseSession(sessionHandle);
    }

    /**
     * Uses rotation 1 and up to 45 frame attempts.
     */
    public boolean hasFace(Bitmap bitmap,boolean recycle){
        return verifyFace(bitmap,recycle,1,45);
    }

    /**
     * trackFrame calls the per-index getters with indices from 0 up to getTrackingNum minus 1,
     * after update.
     */
    public static native long createSession(String faceTrackModelPath);
    public static native void initTracker(int imgWidth,int imgHeight,int numThread,long sessionHandle);
    public static native void releaseSession(long sessionHandle);
    public static native void update(byte[] imageSrc, int imgWidth, int imgHeight, int num_rotation, boolean isMirror, long sessionHandle);
    public static native int getTrackingNum(long sessionHandle);
    public static native int[] getTrackingLocationByIndex(int index,long sessionHandle);
    public static native int getTrackingIDByIndex(int index,long sessionHandle);
    public static native int[] getTrackingLandmarkByIndex(int index,long sessionHandle);
    public static native float[] getEulerAngleByIndex(int index,long sessionHandle);
}
