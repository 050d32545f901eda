package com.mathworks.hg.util;

/**
 * One piece of peer work for the ordered queue of {@link HGUtils}. It records whose work it is
 * (the queue user), which peer method it carries out and the kind of work (0 add, 1 remove,
 * 2 create, 7 property set, 8 callback start or stop). A coalescable entry may replace a pending
 * entry of the same user, method and kind, because only the newest value matters.
 */
public abstract class HGPeerRunnable implements Runnable {

    private static final int PROPERTY_SET = 7;

    private final HGPeerQueueUser fUser;
    private final int fMethodID;
    private final int fQueueType;
    private final boolean fCoalescable;

    /**
     * A property set that is never coalesced.
     */
    public HGPeerRunnable(HGPeerQueueUser user, int methodID) {
        this(user, methodID, PROPERTY_SET, false);
    }

    /**
     * Work of the given kind that is never coalesced.
     */
    public HGPeerRunnable(HGPeerQueueUser user, int methodID, int queueType) {
        this(user, methodID, queueType, false);
    }

    public HGPeerRunnable(HGPeerQueueUser user, int methodID, int queueType, boolean coalescable) {
        fUser = user;
        fMethodID = methodID;
        fQueueType = queueType;
        fCoalescable = coalescable;
    }

    HGPeerQueueUser getUser() {
        return fUser;
    }

    /**
     * True when this entry, queued later, makes the pending entry older unnecessary: both may be
     * coalesced and both are the same kind of work for the same user and method.
     */
    boolean supersedes(HGPeerRunnable older) {
        return fCoalescable && older.fCoalescable && older.getClass() == getClass()
            && older.fUser == fUser && older.fMethodID == fMethodID && older.fQueueType == fQueueType;
    }
}
