package app.tv.player.model.epg.cache;

import java.util.ArrayList;

/**
 * Collects items and hands them to the listener in batches of the given capacity.
 */
public class BatchBuffer<T> {

    public interface Callback {
        void onProgramsLoaded(ArrayList batch);
    }

    public Callback listener;
    private final int capacity;
    private final ArrayList<T> items;

    public BatchBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList<>(capacity);
    }

    /**
     * A full buffer is handed on at once. A capacity of 0 or 1 flushes on every item.
     */
    public void add(T item) {
        items.add(item);
        if (items.size() >= capacity) {
            flush();
        }
    }

    /**
     * Hands on what is buffered; an empty buffer reaches no listener.
     */
    public void flush() {
        if (items.isEmpty()) {
            return;
        }
        // The listener gets a copy, so clearing and refilling the buffer never changes a batch it
        // holds. Without a listener, the batch is dropped.
        ArrayList<T> batch = new ArrayList<>(items);
        items.clear();
        if (listener != null) {
            listener.onProgramsLoaded(batch);
        }
    }
}
