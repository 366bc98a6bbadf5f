package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the MicroXplorer host: the main panel, listing the MDMA IP with its configuration state,
 * opening its plugin's view in a dialog with Apply, OK and Cancel, and keeping the project's modified mark.
 */
public class MainPanel extends JPanel {

	static final Logger log = LogManager.getLogger(MainPanel.class.getName());

	private final LinkedListService ip = new LinkedListService("MDMA");
	private final JLabel stateLabel = new JLabel();
	private IPUIPlugin plugin;
	private boolean modified;

	MainPanel() {
		super(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton configure = new JButton("Configuration");
		configure.addActionListener(e -> openConfiguration());
		stateLabel.setPreferredSize(new Dimension(160, 24));
		add(stateLabel, BorderLayout.CENTER);
		add(configure, BorderLayout.EAST);
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified() {
		modified = true;
	}

	public void resetModified() {
		modified = false;
	}

	/**
	 * Shows the IP's configuration state, and the modified mark in the window title
	 */
	public void refresh() {
		if (plugin == null)
			plugin = IpPluginManagement.createPlugin(ip, SwingUtilities.getWindowAncestor(this));
		if (plugin != null) {
			plugin.setConfigurationState();
			stateLabel.setText(ip.getInstanceName() + ": " + plugin.mState);
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof JFrame)
			((JFrame) window).setTitle("MicroXplorer" + (modified ? " *" : ""));
	}

	private void openConfiguration() {
		List<MDMARequestSet> requestSets = ip.copyRequestSets();
		Component ui = plugin.getUI();
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), ip.getInstanceName() + " Configuration",
				Dialog.ModalityType.APPLICATION_MODAL);
		JPanel buttons = new JPanel();
		for (String action : new String[] { "Apply", "OK", "Cancel" }) {
			JButton button = new JButton(action);
			button.addActionListener(e -> {
				if (action.equals("Cancel"))
					ip.setRequestSets(requestSets);
				try {
					ui.getClass().getMethod(action.toLowerCase()).invoke(ui);
				} catch (ReflectiveOperationException ex) {
					log.error("", ex);
				}
				if (!action.equals("Apply"))
					dialog.dispose();
				refresh();
			});
			buttons.add(button);
		}
		dialog.add(ui, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.setSize(900, 600);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}
}
