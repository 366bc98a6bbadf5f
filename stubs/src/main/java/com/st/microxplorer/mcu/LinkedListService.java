package com.st.microxplorer.mcu;

import java.util.List;

/**
 * Stand-in for the MicroXplorer host: the MDMA service handed to the LinkedList plugin.
 */
public class LinkedListService extends MDMAService {

	public LinkedListService(String instanceName) {
		super(instanceName);
	}

	public List<DMAController> getControllers() {
		return controllers;
	}
}
