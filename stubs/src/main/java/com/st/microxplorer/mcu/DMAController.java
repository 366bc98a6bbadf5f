package com.st.microxplorer.mcu;

import java.util.List;

/**
 * Stand-in for the MicroXplorer host: a DMA controller with its channels and request names.
 */
public class DMAController {

	private final String instanceName;
	private final List<DMAFlow> flows;
	private final List<String> requests;

	DMAController(String instanceName, List<DMAFlow> flows, List<String> requests) {
		this.instanceName = instanceName;
		this.flows = flows;
		this.requests = requests;
	}

	public String getInstanceName() {
		return instanceName;
	}

	List<DMAFlow> getFlows() {
		return flows;
	}

	List<String> getRequests() {
		return requests;
	}
}
