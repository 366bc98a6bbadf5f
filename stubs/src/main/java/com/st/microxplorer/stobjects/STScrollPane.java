package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Stand-in for the MicroXplorer host: its scroll pane.
 */
public class STScrollPane extends JScrollPane {

	public STScrollPane(Component view) {
		super(view);
	}
}
