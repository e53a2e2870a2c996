package com.zalderen.family.util;

import java.util.ArrayList;
import java.util.List;

public class OnceWatchList<T> {

    private final List<T> data = new ArrayList<>();

    private boolean isTriggered = false;

    private OnOnceListener<T> listener;

    public interface OnOnceListener<T> {
        void onFirstHasData(List<T> data);
    }

    public void setOnceListener(OnOnceListener<T> listener) {
        this.listener = listener;
        this.isTriggered = false;
        this.data.clear();
    }

    public void cancelListen() {
        this.listener = null;
        this.isTriggered = true;
    }

    public void add(T item) {
        if (isTriggered || listener == null) return;  // ← listener 为空时也不操作

        boolean wasEmpty = data.isEmpty();
        data.add(item);

        checkTrigger(wasEmpty);
    }

    public void addAll(List<T> items) {
        if (isTriggered || listener == null) return;
        if (items.isEmpty()) return;

        boolean wasEmpty = data.isEmpty();
        data.addAll(items);

        checkTrigger(wasEmpty);
    }

    public void remove(T item) {
        if (isTriggered || listener == null) return;
        data.remove(item);
    }

    public void clear() {
        if (isTriggered || listener == null) return;
        data.clear();
    }

    private void checkTrigger(boolean wasEmpty) {
        boolean isEmpty = data.isEmpty();
        if (wasEmpty && !isEmpty) {
            listener.onFirstHasData(new ArrayList<>(data));
            cancelListen();
        }
    }

    public List<T> getData() {
        return new ArrayList<>(data);
    }

    public boolean isListening() {
        return !isTriggered && listener != null;
    }
}
