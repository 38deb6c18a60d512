// Stand-in for the analytics SDK (yek.*), which can't be had: only the member the app uses.
package yek.statistics.envent;

public class AppExitEvent {

	/** Exit type of a normal exit, passed to EventHelp.eventExitApp. */
	public static final int App_ExitNormal = 0;

}
