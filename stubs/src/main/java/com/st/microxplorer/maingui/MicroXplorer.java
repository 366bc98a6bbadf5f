package com.st.microxplorer.maingui;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the MicroXplorer host: its main frame, holding the main panel.
 */
public class MicroXplorer {

	private static final MicroXplorer mainFrame = new MicroXplorer();
	private MainPanel mainPanel;

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	/**
	 * @return the main panel, also without a window
	 */
	public MainPanel getMainPanel() {
		if (mainPanel == null)
			mainPanel = new MainPanel();
		return mainPanel;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("MicroXplorer");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(getIMainFrame().getMainPanel());
			getIMainFrame().getMainPanel().refresh();
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
