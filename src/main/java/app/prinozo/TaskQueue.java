package app.prinozo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/**
 * Stands in for a LinkedList of Runnables. add, clear and clone act on the wrapped tasks list.
 * Other LinkedList methods see this object's own list, which add never fills.
 */
public class TaskQueue<E> extends LinkedList<E>
{
    /**
     * Guards access to the wrapped task list.
     */
    public final static Object lock = new Object();
    public LinkedList<Runnable> tasks;

    public TaskQueue(LinkedList<Runnable> tasks)
    {
        this.tasks = tasks;
    }


    @Override
    public void clear() {
        // On the main thread, tasks is not emptied. Instead, message 1 is posted to mainHandler
        // through a Handler on this looper, unless message 1 is already queued.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            if (PrinoZoInstaller.mainHandler != null) {
                if (PrinoZoInstaller.mainHandler.hasMessages(1) == false) {
                    final Message message = Message.obtain(PrinoZoInstaller.mainHandler);
                    message.what = 1;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (message != null) {
                                    message.sendToTarget();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });

                }
            }
        }else{
            // Off the main thread, the wrapped list is emptied directly under lock.
            synchronized(lock) {
                tasks.clear();
            }
        }
    }

    @Override
    public boolean add(E task)
    {
        synchronized(lock)
        {
            return tasks.add((Runnable)task);
        }
    }




    @Override
    public Object clone()
    {
        // On the main thread, no copy is taken and callers get a new empty list.
        if(Looper.getMainLooper() == Looper.myLooper())
            return new LinkedList<Runnable>();
        synchronized(lock)
        {
            return new LinkedList((LinkedList)tasks);
        }
    }
}
