package com.dormenex.userside.eventBus;

import java.util.Observable;

/**
 * Carries the home tab's requests (e.g. "新人福利") to the screen that observes it.
 */
public class Teacher extends Observable {
    private static final Teacher INSTANCE = new Teacher();

    public static Teacher getInstance() {
        return INSTANCE;
    }

    public void postMessage(String msg) {
        setChanged();
        notifyObservers(msg);
    }
}
