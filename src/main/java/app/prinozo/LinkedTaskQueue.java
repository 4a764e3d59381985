package app.prinozo;

import java.util.LinkedList;

public class LinkedTaskQueue<E> extends LinkedList<E> {

    public LinkedList<Runnable> tasks;

    public LinkedTaskQueue(LinkedList<Runnable> tasks) {
        this.tasks = tasks;
    }

	@Override
    public E poll() {
        return null;
    }

    @Override
    public boolean add(E task) {
        return tasks.add((Runnable) task);
    }


    @Override
    public boolean remove(Object task) {
        return tasks.remove(task);
    }
}
