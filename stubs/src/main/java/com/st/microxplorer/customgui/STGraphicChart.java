package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Stand-in for the MicroXplorer host: the colours of its charts.
 */
public enum STGraphicChart {
	VeryLightGray(new Color(240, 240, 240));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
