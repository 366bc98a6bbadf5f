/*
 * Lays out a linked-list editing panel with three parts: a tree of linked lists for one panel id
 * on the left, a settings panel on the right that listens to the tree, and a toolbar below that
 * drives the tree. ok and apply first store the right panel's values, then hand off to the tree.
 * cancel reverts the tree and, if the main panel was unmodified when this panel was built, clears
 * its modified flag again.
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * LinkedList tree panel
 *
 */
public class LinkedListPanel extends JPanel {
	private LinkedListTree tree;
	private LinkedListSettingsRightPanel rightSettingsPanel;

	private final Window parent;
	private final MDMAService mdmaService;
	private final String panelId;
	private final boolean initiallyModified;

	public LinkedListPanel(Window parent, MDMAService mdmaService, String panelId) {
		this.parent = parent;
		this.mdmaService=mdmaService;
		this.panelId=panelId;

		tree = new LinkedListTree(mdmaService, panelId);
		// Only one node may be selected at a time, so the settings panel edits a single item.
		tree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		setLayout(new BorderLayout(3, 3));
		ToolBarPanel tbp = new ToolBarPanel(tree);
		//right panel
		rightSettingsPanel = new LinkedListSettingsRightPanel(tree, mdmaService);
		// As a property change listener, the settings panel follows the changes the tree fires.
		tree.addPropertyChangeListener(rightSettingsPanel);
		//left panel
		STScrollPane jScrollPane = new STScrollPane(tree);
		jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		treePanel.add(jScrollPane, BorderLayout.CENTER);
		add(treePanel, BorderLayout.WEST);
		add(rightSettingsPanel, BorderLayout.CENTER);
		add(tbp, BorderLayout.SOUTH);

		// Captured once the panel is built, so cancel can tell whether edits made here turned the
		// main panel modified.
		initiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();

		setVisible(true);
	}
	public void cancel() {
		tree.cancel();
		// If the main panel was already modified beforehand, the flag stays set so those earlier
		// changes are not lost.
		if (!initiallyModified) {
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}
	}
	/**
	 * Stores the right panel values and applies the tree
	 */
	public void apply(){
		// Right-panel values are stored first, before the tree applies its changes.
		rightSettingsPanel.setValues();
		tree.apply();
	}

	/**
	 * Stores the right panel values and validates the tree
	 */
	public void ok() {
		rightSettingsPanel.setValues();
		tree.ok();
	}
	public void update() {
		tree.update();
	}
	public void restoreDefault() {
	}
}
