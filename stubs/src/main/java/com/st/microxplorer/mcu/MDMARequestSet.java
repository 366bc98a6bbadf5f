package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MicroXplorer host: the requests of one MDMA channel, in their order.
 */
public class MDMARequestSet {

	private DMAFlow flow;
	private final String peripheral;
	private final List<MDMARequest> requests = new ArrayList<>();

	MDMARequestSet(DMAFlow flow, String peripheral) {
		this.flow = flow;
		this.peripheral = peripheral;
	}

	MDMARequestSet(MDMARequestSet requestSet) {
		this(requestSet.flow, requestSet.peripheral);
		for (MDMARequest request : requestSet.requests)
			requests.add(new MDMARequest(request));
	}

	public DMAFlow getFlow() {
		return flow;
	}

	public void updateFlow(DMAFlow flow) {
		this.flow = flow;
	}

	public String getFlowName() {
		return flow.getFlowName();
	}

	public String getPeripheral() {
		return peripheral;
	}

	public List<MDMARequest> getRequests() {
		return requests;
	}

	public MDMARequest getFirstMdmaRequest() {
		return requests.get(0);
	}

	void addRequest(MDMARequest request) {
		requests.add(request);
		MDMAService.modified();
	}

	public void deleteRequest(MDMARequest request) {
		requests.remove(request);
		MDMAService.modified();
	}

	/**
	 * Sets a parameter shared by the whole linked list in every request
	 */
	public void updateCommonParameter(String param, String value) {
		for (MDMARequest request : requests)
			request.setRequestParameterValue(param, value);
	}

	public void moveUp(MDMARequest request) {
		int index = requests.indexOf(request);
		if (index > 0)
			swap(index - 1, index);
	}

	public void moveDown(MDMARequest request) {
		int index = requests.indexOf(request);
		if (index < requests.size() - 1)
			swap(index, index + 1);
	}

	private void swap(int first, int second) {
		Collections.swap(requests, first, second);
		MDMAService.modified();
	}
}
