package com.st.microxplorer.mcu;

import com.st.microxplorer.maingui.MicroXplorer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the MicroXplorer host: an MDMA IP, read from &lt;instance name&gt;.properties beside this
 * class (controller, channels, request names, parameter definitions), with its request sets per channel.
 */
public class MDMAService {

	protected final List<DMAController> controllers = new ArrayList<>();
	private final String instanceName;
	private final Map<String, RefParameter> parameters = new LinkedHashMap<>();
	private List<MDMARequestSet> requestSets = new ArrayList<>();

	public MDMAService(String instanceName) {
		this.instanceName = instanceName;
		Properties data = new Properties();
		try (InputStream in = MDMAService.class.getResourceAsStream(instanceName + ".properties")) {
			data.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String controllerName = data.getProperty("controller");
		List<DMAFlow> flows = new ArrayList<>();
		for (int i = 0; i < Integer.parseInt(data.getProperty("channels")); i++)
			flows.add(new DMAFlow(controllerName + "_Channel" + i));
		controllers.add(new DMAController(controllerName, flows, List.of(data.getProperty("requests").split(","))));
		for (String name : data.getProperty("parameters").split(","))
			parameters.put(name, new RefParameter(name, data));
	}

	/**
	 * Marks the project modified
	 */
	static void modified() {
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
	}

	public String getInstanceName() {
		return instanceName;
	}

	private DMAController getController(String controllerName) {
		for (DMAController controller : controllers) {
			if (controller.getInstanceName().equals(controllerName))
				return controller;
		}
		throw new IllegalArgumentException(controllerName);
	}

	public List<String> getMDMAControllerRequests(String controllerName) {
		return getController(controllerName).getRequests();
	}

	/**
	 * @return the channels of the controller that hold no request set
	 */
	public List<DMAFlow> getFreeFlows(String controllerName) {
		List<DMAFlow> flows = new ArrayList<>();
		for (DMAFlow flow : getController(controllerName).getFlows()) {
			if (getMDMARequestSet(flow.getFlowName()) == null)
				flows.add(flow);
		}
		return flows;
	}

	/**
	 * Adds a request at the end of the channel's request set, created when the channel has none
	 */
	public MDMARequest addRequest(String flowName, String requestName) {
		MDMARequestSet requestSet = getMDMARequestSet(flowName);
		if (requestSet == null) {
			for (DMAController controller : controllers) {
				for (DMAFlow flow : controller.getFlows()) {
					if (flow.getFlowName().equals(flowName))
						requestSet = new MDMARequestSet(flow, controller.getInstanceName());
				}
			}
			requestSets.add(requestSet);
		}
		MDMARequest request = new MDMARequest(this, flowName, requestName);
		requestSet.addRequest(request);
		return request;
	}

	public MDMARequestSet getMDMARequestSet(String flowName) {
		for (MDMARequestSet requestSet : requestSets) {
			if (requestSet.getFlowName().equals(flowName))
				return requestSet;
		}
		return null;
	}

	public MDMARequestSet getMDMARequestSet(MDMARequest request) {
		return getMDMARequestSet(request.getFlowName());
	}

	public List<MDMARequestSet> getMdmaRequestSets() {
		return requestSets;
	}

	public List<MDMARequestSet> getMdmaControllerRequestSets(String controllerName) {
		List<MDMARequestSet> controllerRequestSets = new ArrayList<>();
		for (MDMARequestSet requestSet : requestSets) {
			if (getController(controllerName).getFlows().contains(requestSet.getFlow()))
				controllerRequestSets.add(requestSet);
		}
		return controllerRequestSets;
	}

	public void deleteRequestSet(MDMARequestSet requestSet) {
		requestSets.remove(requestSet);
		modified();
	}

	/**
	 * @return copies of the request sets, for {@link #setRequestSets(List)} to put back
	 */
	public List<MDMARequestSet> copyRequestSets() {
		List<MDMARequestSet> copy = new ArrayList<>();
		for (MDMARequestSet requestSet : requestSets)
			copy.add(new MDMARequestSet(requestSet));
		return copy;
	}

	public void setRequestSets(List<MDMARequestSet> requestSets) {
		this.requestSets = requestSets;
	}

	public List<RefParameter> getAllRefParameters() {
		return new ArrayList<>(parameters.values());
	}

	public RefParameter getParameter(String param) {
		return parameters.get(param);
	}

	public RefParameter getLastRefParameter(String param) {
		return getParameter(param);
	}

	/**
	 * @return true when a request of the IP holds a value its parameter does not allow
	 */
	public boolean configurationError(String instanceName) {
		for (MDMARequestSet requestSet : requestSets) {
			for (MDMARequest request : requestSet.getRequests()) {
				if (request.hasError())
					return true;
			}
		}
		return false;
	}
}
