package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the MicroXplorer host: a parameter definition of an IP, read from the IP's data file.
 */
public class RefParameter {

	private final String name;
	private final String type;
	private final String tabName;
	private final String group;
	private final String comment;
	private final String defaultValue;
	private final List<ParamValue> possibleValues = new ArrayList<>();

	RefParameter(String name, Properties data) {
		this.name = name;
		type = data.getProperty(name + ".type");
		tabName = data.getProperty(name + ".tab");
		group = data.getProperty(name + ".group", "");
		comment = data.getProperty(name + ".comment", name);
		defaultValue = data.getProperty(name + ".default", "");
		for (String value : data.getProperty(name + ".values", "").split(",")) {
			if (!value.isEmpty()) {
				String[] fields = value.split(":", 3);
				possibleValues.add(new ParamValue(fields[0], fields[1], fields.length > 2 ? fields[2] : null));
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTabName() {
		return tabName;
	}

	public String getGroup() {
		return group;
	}

	public String getComment() {
		return comment;
	}

	String getDefaultValue() {
		return defaultValue;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isReadOnly() {
		return false;
	}

	/**
	 * A value of a list parameter, with its display comment and the condition under which it is not allowed
	 */
	public static class ParamValue {

		private final String value;
		private final String comment;
		private final String errorCondition;

		ParamValue(String value, String comment, String errorCondition) {
			this.value = value;
			this.comment = comment;
			this.errorCondition = errorCondition;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}

		public String getErrorCondition() {
			return errorCondition;
		}
	}
}
