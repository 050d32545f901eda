package com.mathworks.mwswing.binding;

import javax.swing.KeyStroke;

/**
 * This interface is used to notify users of notable events in
 * keystroke sequences, such as when a new stroke has been added to
 * the sequence, and when a sequence has been terminated.
 */
public interface StrokeSequenceListener
{
	/**
	 * This method gets called when a new keystroke has been added to
	 * the sequence watched in the dispatcher.
	 * @param stroke The keystroke added to the sequence.
	 * @param nInSequence The cumulative number of strokes in the sequence.
	 */
	public void strokeAddedToSequence(KeyStroke stroke, int nInSequence);
	
	/**
	 * Called by the KeySequenceDispatcher to inform the listener
	 * that the current sequence has ended, either because the action
	 * has been run, or due to error or cancellation.
	 */
	public void strokeSequenceEnded();
}
