package com.mathworks.hg.util;

/**
 * An object whose work goes through the ordered peer queue of {@link HGUtils}. The queue uses the
 * user only to tell whose work an entry is: a coalescable entry replaces a pending one of the
 * same user and method.
 */
public interface HGPeerQueueUser {
}
