package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MicroXplorer host: an MDMA request on a channel, with its parameter values.
 */
public class MDMARequest {

	private final MDMAService service;
	private final String flowName;
	private final String requestName;
	private final Map<String, String> values = new LinkedHashMap<>();

	MDMARequest(MDMAService service, String flowName, String requestName) {
		this.service = service;
		this.flowName = flowName;
		this.requestName = requestName;
		for (RefParameter param : service.getAllRefParameters())
			values.put(param.getName(), param.getDefaultValue());
	}

	MDMARequest(MDMARequest request) {
		this(request.service, request.flowName, request.requestName);
		values.putAll(request.values);
	}

	public String getRequestName() {
		return requestName;
	}

	public String getFlowName() {
		return flowName;
	}

	public RefParameter getRequestParameter(String param) {
		return service.getParameter(param);
	}

	public String getRequestParameterValue(String param) {
		return values.get(param);
	}

	public void setRequestParameterValue(String param, String value) {
		values.put(param, value);
		MDMAService.modified();
	}

	public List<String> getParameterPossibleValues(String param) {
		List<String> possibleValues = new ArrayList<>();
		for (RefParameter.ParamValue val : getRequestParameter(param).getPossibleValues())
			possibleValues.add(val.getValue());
		return possibleValues;
	}

	/**
	 * @param condition "PARAM=VALUE", or null for none
	 * @return true when the condition holds for the current values
	 */
	public boolean checkErrorCondition(String condition) {
		if (condition == null || condition.isEmpty())
			return false;
		String[] operands = condition.split("=", 2);
		return operands[1].equals(values.get(operands[0]));
	}

	/**
	 * @return true when a value is not allowed: a non-numeric integer, or a list value whose error condition holds
	 */
	boolean hasError() {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			RefParameter param = getRequestParameter(entry.getKey());
			if (param.getType().equals("integer") && !entry.getValue().matches("\\d+|0[xX]\\p{XDigit}+"))
				return true;
			for (RefParameter.ParamValue val : param.getPossibleValues()) {
				if (val.getValue().equals(entry.getValue()) && checkErrorCondition(val.getErrorCondition()))
					return true;
			}
		}
		return false;
	}
}
