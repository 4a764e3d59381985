package app.prinozo;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 这个类用于执行被挂起的任务.
 */
public final class PendingTaskFlusher implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 1 does any work. Every message is reported as consumed.
        if(msg.what == 1) {
            try {
                if (PrinoZoInstaller.pendingTasks != null) {
                    // The queue is copied and cleared before the tasks run, so tasks added
                    // meanwhile wait for a later flush. An Exception from one task skips the
                    // remaining copied tasks.
                    LinkedList tmpTaskQueue = (LinkedList) PrinoZoInstaller.pendingTasks.clone();
                    PrinoZoInstaller.pendingTasks.clear();
                    PrinoZoInstaller.mainHandler.removeMessages(1);

                    if(tmpTaskQueue.size() > 0) {
                        Iterator runIter = tmpTaskQueue.iterator();
                        while(runIter.hasNext()) {
                            Runnable task = (Runnable)runIter.next();
                            task.run();
                        }
                    }
                }
            } catch (Exception ignored)
            {
            }
        }
        return true;
    }




}
