package com.mathworks.services;

/**
 * Tells a {@link PrefListener} which preference changed.
 */
public class PrefEvent
{
    /** Event type of a preference whose value was set. */
    public static final int CHANGED = 1;

    private final String fPrefKey;
    private final int fEventType;

    /**
     * @param source    whatever sent the event (not kept); may be null
     * @param prefKey   the key of the preference that changed
     * @param eventType {@link #CHANGED}
     */
    public PrefEvent(Object source, String prefKey, int eventType)
    {
        fPrefKey = prefKey;
        fEventType = eventType;
    }

    public String getPrefKey() { return fPrefKey; }

    public int getEventType() { return fEventType; }
}
