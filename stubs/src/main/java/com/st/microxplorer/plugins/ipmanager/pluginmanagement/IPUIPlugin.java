package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.MDMAService;

import java.awt.Component;
import java.awt.Window;

/**
 * Stand-in for the MicroXplorer host: an IP's configuration plugin, created by the host from
 * {@link IpPluginManagement} with the IP's service and the parent window set.
 */
public abstract class IPUIPlugin {

	/** the IP's service */
	public MDMAService ip;
	/** the IP's configuration state, set by {@link #setConfigurationState()} */
	public String mState;
	Window parent;

	public Window getParent() {
		return parent;
	}

	public abstract Component getUI();

	public abstract void clearGraphicListeners(Component ipPluginUI);

	public abstract void setConfigurationState();
}
