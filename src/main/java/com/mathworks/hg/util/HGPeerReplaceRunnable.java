package com.mathworks.hg.util;

/**
 * Peer work that involves two queue users: the source peer it is queued for and a target peer,
 * for example a uicontrol that replaces another in its figure.
 */
public abstract class HGPeerReplaceRunnable extends HGPeerRunnable {

    private final HGPeerQueueUser fTarget;

    public HGPeerReplaceRunnable(HGPeerQueueUser source, HGPeerQueueUser target, int methodID, int queueType) {
        this(source, target, methodID, queueType, false);
    }

    /**
     * @param replace true if a later entry for the same source, target and method may replace this
     *        one while it is still pending
     */
    public HGPeerReplaceRunnable(HGPeerQueueUser source, HGPeerQueueUser target, int methodID, int queueType,
                                 boolean replace) {
        super(source, methodID, queueType, replace);
        fTarget = target;
    }

    public HGPeerQueueUser getSourcePeer() {
        return getUser();
    }

    public HGPeerQueueUser getTargetPeer() {
        return fTarget;
    }

    boolean supersedes(HGPeerRunnable older) {
        return super.supersedes(older) && ((HGPeerReplaceRunnable) older).fTarget == fTarget;
    }
}
