package com.st.components.swing;

/**
 * Stand-in for the MicroXplorer host: listener told when an action on an IP is done.
 */
public interface ActionDoneListener {

	void done(Object o, Object ip);

	void done(Object o, Object ip, Object component);
}
