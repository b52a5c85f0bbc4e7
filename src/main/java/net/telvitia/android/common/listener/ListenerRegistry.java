package net.telvitia.android.common.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class that keeps the listeners its subclass notifies. The list may be walked while
 * listeners are added.
 */
public class ListenerRegistry {
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

    public void register(Object listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public List getListeners() {
        return listeners;
    }
}
