// Stand-in for the chat SDK's receive details: how many messages are still queued behind this one.
package io.rong.imlib.model;

public class ReceivedProfile {
    private final int left;

    public ReceivedProfile(int left) {
        this.left = left;
    }

    public int getLeft() {
        return left;
    }
}
