package com.mathworks.services.message;

/**
 * Decides which queued message an {@link MWLooper} hands on next: a result of 1
 * passes the message, any other value keeps it queued.
 */
public interface MWMessageFilter
{
    int filterMessage(MWMessage message);
}
