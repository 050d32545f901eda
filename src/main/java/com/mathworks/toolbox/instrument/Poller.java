package com.mathworks.toolbox.instrument;

import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/** 
 * Poller is used by Instrument objects that support continuous
 * IO.  If an object needs to do non-blocking reads, it calls
 * Poller.addInstrument(this).  Poller calls Instrument.poll()
 * on each registered instrument.
 * Instruments should call removeInstrument when they're done
 * (i.e., delete), otherwise the timer never stops.
 */
public class Poller implements ActionListener {

	/** Singleton pattern: protects this class from multiple instantiations */
	private static Poller poller = null;
	/**
	 * Shared state for the one Poller instance; poller.children refers to this static Vector.
	 */
	private static Vector children = null;
	private static Timer timer;
	/**
	 * After this many idle passes in a row, the delay moves from MINTIME to TIME.
	 */
	private static int maxNumFailed = 5;
	private static int TIME = 20;     // delay once polls keep finding nothing
	private static int MINTIME = 2;   // short delay while polls recently found work
	private static int numFailed = 0;
	private boolean completedAction = false;
	private static boolean running = false;


	//***********************************************************************************************
	// Private constructor: protects this class from being instantiated more than once
	private Poller() {
		children = new Vector();  
		timer = new Timer(TIME, this, 2 , 5, "InstrumentReadWritePoll");
                                            // specify tasks name
	} //PollerStart

	//***********************************************************************************************
	// Method:		addInstrument
	// Description:	adds instrument to this poller so the instrument gets "polled" regularly
	//
	public static final void addInstrument( Instrument instrument ) {

	    // The first call creates the singleton and starts its timer. An instrument that is already
	    // listed is not added again.
	    boolean create = false;
        if( poller == null)
		{
			// Poller is a singleton.  Instantiate if necessary
            poller = new Poller();
			timer.start();
            create = true;
        }
		
		if( poller.children.indexOf( instrument ) == -1 )
			poller.children.addElement( instrument ); 

		// The timer was held when the list emptied, so the first addition after that restarts it.
		if( poller.children.size() == 1 && create == false )
		{
			// The list was empty before this call, so wake up the timer.
  			timer.reset(); 
		}
	}


	//***********************************************************************************************
	// method: 		removeInstrument
	// description: 	remove instrument from poll list.
	public static final void removeInstrument( Instrument instrument ){

		// Does nothing before the first addInstrument.
		if ( poller == null) return;

		int instIndex = poller.children.indexOf( instrument );

		if( instIndex != -1 )
			poller.children.removeElementAt( instIndex );

		if ( poller.children.isEmpty() ){
			// All instruments removed from poller list. Stop associated timer.
			timer.hold();
		}

	} //removeInstrumentEnd


	//***********************************************************************************************
	// method: 		wakeUpTimer
	// description: 	resets the failed count and restarts the timer if it is waiting.
	public static void wakeUpTimer(){

		// During a poll pass, only the idle count is reset so the next delay is MINTIME. Otherwise
		// the timer restarts with zero delay.
		if ( running ){
			numFailed = 0;
		}
		else{
			// timer was waiting to wake up. Start it now.
			numFailed = 0;
			timer.hold();  // sets flag to stop
			timer.setDelay(0);
			timer.reset(); // starts timer 
		}
	}//wakeUpTimerEnd

	//***********************************************************************************************
	// Polls every registered instrument and adjusts the timer delay.
	public void actionPerformed( ActionEvent evt ) {

		running = true;
		completedAction = false;

		// Call poll on each of the instruments in the list.
		for ( int i = 0; i < poller.children.size() ; i++ ){
			try{
				// If the list shrinks between the size check and elementAt, the exception is
				// skipped and the loop goes on.
				boolean polled = ((Instrument)poller.children.elementAt(i)).poll();
				completedAction = completedAction || polled;
			}
			catch (ArrayIndexOutOfBoundsException e){
				// Do nothing, since we just want to keep looping through.
			}
		}

		if ( completedAction )
			numFailed = 0;

		// Trace with maxNumFailed 5: a productive pass sets numFailed to 0, then to 1. Four idle
		// passes take it to 5, all at MINTIME. The next idle pass switches to TIME and stops
		// counting.
		if (!completedAction && numFailed >= maxNumFailed)
			timer.setDelay(TIME);
		else{
			timer.setDelay(MINTIME);
			numFailed++;
		}
		// re-adjust timers, and set to future execution
		timer.reset();
		// Cleared only after reset, so a wakeUpTimer call during the pass does not restart the
		// timer.
		running = false;
	}

	//***********************************************************************************************
	// Stops the polling timer.
	public static void dispose(){
		// Stops the timer but keeps the timer and the singleton.
		if ( timer != null ){ //  not sure if it's safe to NULL timer, so just stop it.
			timer.stop();
		}
	}
}//PollerEnd
