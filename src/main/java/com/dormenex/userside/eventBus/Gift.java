package com.dormenex.userside.eventBus;

import java.util.Observable;

/**
 * Tells the chat screen that the gift button of its input bar was pressed ("禮物").
 */
public class Gift extends Observable {
    private static final Gift INSTANCE = new Gift();

    public static Gift getInstance() {
        return INSTANCE;
    }

    public void postMessage(String msg) {
        setChanged();
        notifyObservers(msg);
    }
}
