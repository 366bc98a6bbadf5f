package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.MDMAService;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the MicroXplorer host: the registry of IP plugins.
 */
public class IpPluginManagement {

	static final Logger log = LogManager.getLogger(IpPluginManagement.class.getName());

	private static final Map<String, Class> views = new LinkedHashMap<>();

	/**
	 * @param ipMatch regular expression of the IP instance names the plugin class configures
	 */
	public static void registerViewForDebug(Class ipPluginClass, String ipMatch) {
		views.put(ipMatch, ipPluginClass);
	}

	/**
	 * @return the plugin registered for the IP, with its service and parent window set, or null
	 */
	public static IPUIPlugin createPlugin(MDMAService ip, Window parent) {
		for (Map.Entry<String, Class> view : views.entrySet()) {
			if (ip.getInstanceName().matches(view.getKey())) {
				try {
					IPUIPlugin plugin = (IPUIPlugin) view.getValue().getDeclaredConstructor().newInstance();
					plugin.ip = ip;
					plugin.parent = parent;
					return plugin;
				} catch (ReflectiveOperationException e) {
					log.error("", e);
				}
			}
		}
		return null;
	}
}
