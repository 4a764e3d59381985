/*
 * Keeps a stack of ints in an array that starts with 8 slots and doubles whenever it fills up.
 * clear shrinks the array back to 8.
 */
package com.ralrilor.app.common.ve.gl;

public class IntStack {
    private int[] buffer = new int[8];
    private int count = 0;

    /**
     * Returns the backing array itself. Slots at index count and above hold stale values.
     */
    public int[] getBuffer() {
        return buffer;
    }

    public void clear() {
        count = 0;
        if (buffer.length != 8) {
            this.buffer = new int[8];
        }
    }

    public void push(int v) {
        if (buffer.length == count) {
            // Doubling means a full 8-slot array grows to 16, then 32.
            int[] dest = new int[count * 2];
            System.arraycopy(buffer, 0, dest, 0, count);
            this.buffer = dest;
        }
        buffer[count ++] = v;
    }

    /**
     * There is no empty check. Popping at count 0 indexes -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public int pop() {
        return buffer[-- count];
    }

    public int getCount() {
        return count;
    }
}
