/*
 * Runs a loop that asks a PollCoordinator to poll, once per interval, while the synchronizer's
 * state is not 1, and polls only in state 2. A random delay of up to 75% of the interval comes
 * before the first pass and replaces the interval sleep after a poll returns false. pollNow and
 * setPollInterval interrupt the thread so that a pending sleep ends at once.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.debug.DEBUG;

public class PollTimer
  extends Thread {

    private M11ComponentSynchronizer theSynchronizer;
	private M11ComponentSynchronizer theSynchronizier;
  private PollCoordinator thePollCoordinator;
  /**
   * Held in milliseconds: seconds times 1000, so 10 becomes 10000.
   */
  private long thePollInterval;

    private long theAdditionalPollTime;
    /**
     * True after a failed poll, so the next pass retries after only the random delay.
     */
    private boolean thePollNowIndicator = false;

	private static final int kMilliSeconds = 1000;
	private static final double kPercentageOfPollIntervalToRandomize = 0.75;
    private static final long kMinAdditionalPollDelay = 1;
	/**
	 * For a 10000 ms interval the delay falls in [0, 7500) ms and is raised to at least 1 ms. An
	 * interrupt ends it early.
	 */
	private void unSyncPollCycle() {
		// random delay of up to 75% of the poll interval
		theAdditionalPollTime = (long)(Math.random() * thePollInterval *
						kPercentageOfPollIntervalToRandomize);
		if (theAdditionalPollTime < kMinAdditionalPollDelay) {
            theAdditionalPollTime = kMinAdditionalPollDelay;
        }
		try {
			sleep(theAdditionalPollTime);
		} catch (InterruptedException iE) {}
	}

  PollTimer(M11ComponentSynchronizer synchronizier,
	    Integer pollInterval) {
    theSynchronizier = synchronizier;
    thePollInterval = ( pollInterval.longValue() * kMilliSeconds );
  }

  /**
   * If the thread is not sleeping, the interrupt flag makes its next sleep end at once.
   */
  public synchronized void pollNow() {
    this.interrupt();
  }

  public void run() {
        // sleep for a random period no greater than the specified
        // poll period.

    unSyncPollCycle();
        // main read data loop runs until the synchronizer is stopped
    while (theSynchronizier.getState() != 1) {
      try {
			if ( thePollCoordinator != null &&
									(theSynchronizier.getState() == 2) )
			{
				thePollNowIndicator = false;
				if (thePollCoordinator.pollNow() == false)
				{
					// set up additional delay to unsynchronize events
					unSyncPollCycle();
					thePollNowIndicator = true;
				}
			}
			if ( !thePollNowIndicator ) {
				try {
					sleep( thePollInterval );
				} catch (InterruptedException iE) {
				}
			}
      } catch (Exception e) {
				// Catching here keeps the loop alive after a poll throws.
				DEBUG.Trace("POLL THREAD Exception");
			DEBUG.Trace("Poll thread exception stack: begin");
          e.printStackTrace();
			DEBUG.Trace("Poll thread exception stack: end");
        DEBUG.Log("Poll thread exception");
        DEBUG.Log("StdPowerSource", e.toString());
      }
      }
  }

  public void setPollCoordinator (PollCoordinator coordinator) {
    thePollCoordinator = coordinator;
  }

  /**
   * The interrupt ends the current sleep, so the new interval applies from the next pass.
   */
  public void setPollInterval (long interval) {
    thePollInterval = ( interval * kMilliSeconds );
    this.interrupt();
  }
}
