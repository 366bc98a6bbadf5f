/*
 * Supplies the UI plugin for the linked-list view: getUI builds a LinkedListPanel from the service
 * held in ip, and setConfigurationState derives a status string from that service's request sets
 * and its configuration error check. A main entry registers the plugin for debugging and then
 * starts the application.
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LinkedList UI plugin
 *
 */
public class LinkedList extends IPUIPlugin implements ActionDoneListener {

	static final Logger log = LogManager.getLogger(LinkedList.class.getName());

	/**
	 * Builds the panel for the last controller of the service.
	 */
	public Component getUI() {
		// The cast runs before the null check; casting null succeeds in Java, so a null ip still
		// reaches the return below.
		LinkedListService mdmaService = (LinkedListService)this.ip;
		if (this.ip == null) 
			return null;
		JPanel mdmaPanel = null;

		// Each pass replaces the panel, so only the last controller's panel is returned; with no
		// controllers the result stays null.
		for (DMAController ctrl: mdmaService.getControllers()) {
			mdmaPanel = new LinkedListPanel(super.getParent(), mdmaService, ctrl.getInstanceName());
		}

		return mdmaPanel;
	}

	public static void main(String[] args) {
		Class ipPluginClass = LinkedList.class;	
		// Regular expression matched against IP names, so any name starting with MDMA selects this
		// plugin.
		String ipMatch = "MDMA.*";
		IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
		MicroXplorer.main(args);

	}

	@Override
	public void clearGraphicListeners(Component ipPluginUI) {
	}

	@Override
	public void done(Object o, Object ip) {
		
		
	}
	@Override
	public void setConfigurationState() {
		// Default state, kept when ip is not an MDMAService.
		this.mState = "NOT_USED";
		if(this.ip instanceof MDMAService)
		{
			boolean requestFound = !this.ip.getMdmaRequestSets().isEmpty();
			// An error outranks having request sets: the state is Error even when requests exist.
			if(this.ip.configurationError(this.ip.getInstanceName()))
				this.mState = "Error";
			else
				if(requestFound)
					this.mState = "CONFIGURED";
				else
					this.mState = "NOT_USED";
		}
	}

	@Override
	public void done(Object o, Object ip, Object component) {
		
		
	}
}
