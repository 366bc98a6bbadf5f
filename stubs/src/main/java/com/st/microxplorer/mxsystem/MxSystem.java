package com.st.microxplorer.mxsystem;

import com.st.microxplorer.maingui.MicroXplorer;

/**
 * Stand-in for the MicroXplorer host: its system, told when a batch of changes starts and ends.
 */
public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	/**
	 * @param refreshing false ends a batch of changes: the host shows the new state
	 */
	public void refreshing(boolean refreshing) {
		if (!refreshing)
			MicroXplorer.getIMainFrame().getMainPanel().refresh();
	}
}
