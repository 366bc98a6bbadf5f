package com.st.microxplorer.mcu;

/**
 * Stand-in for the MicroXplorer host: a DMA channel.
 */
public class DMAFlow {

	private final String flowName;

	DMAFlow(String flowName) {
		this.flowName = flowName;
	}

	public String getFlowName() {
		return flowName;
	}
}
