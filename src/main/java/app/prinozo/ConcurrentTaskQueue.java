package app.prinozo;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Forwards added and removed tasks to the wrapped queue while always
 * appearing empty to readers.
 */
public class ConcurrentTaskQueue<E> extends ConcurrentLinkedQueue<E>
{
    public ConcurrentLinkedQueue<Runnable> tasks;

    public ConcurrentTaskQueue(ConcurrentLinkedQueue<Runnable> tasks)
    {
        this.tasks = tasks;
    }

    /**
     * 不允许poll
     */
    @Override
    public E poll()
    {
        // poll always returns null and isEmpty always returns true, so readers that drain this
        // queue find nothing. Added tasks go only to tasks.
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }

    @Override
    public boolean add(E task)
    {
        return tasks.add((Runnable)task);
    }

    @Override
    public boolean remove(Object task)
    {
        return tasks.remove(task);
    }
}
