/*
 * Holds one filter definition read from XML attributes and builds the matching mask filter from
 * it. getInstance reads the type, name and description attributes, rejects a missing or unknown
 * type, and generates a name when none is given. addMessageType then ORs each valid message type's
 * value into the mask. getFilter creates an Any, All or Exclude mask filter from the mask
 * accumulated so far, so every addMessageType call must come before getFilter.
 */
package com.ibm.wca.logging;

import com.ibm.logging.AllMaskFilter;
import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.ExcludeMaskFilter;
import com.ibm.logging.IFilter;
import com.ibm.wca.logging.utils.Utils;
import com.ibm.wcm.xml.sax.Attributes;

class FilterType {

	private static String getMessage(String s) {
		return WCALoggerFactory.getBundle().getString(s);
	}

	public static final int FILTER_TYPE_UNKNOWN = -1;
	public static final int FILTER_TYPE_ANY = 1;
	public static final int FILTER_TYPE_ALL = 2;
	public static final int FILTER_TYPE_EXCLUDE = 3;

	public IFilter getFilter() {

		Object o = null;

		// A type other than the three constants leaves o null, so getFilter returns null.
		// getInstance only produces the three constants, but the public constructor accepts any
		// int.
		if (this.type == FILTER_TYPE_ANY) {
			o = new AnyMaskFilter(this.name, this.description, this.getMessageTypes());
		}

		if (this.type == FILTER_TYPE_ALL) {
			o = new AllMaskFilter(this.name, this.description, this.getMessageTypes());
		}

		if (this.type == FILTER_TYPE_EXCLUDE) {
			o = new ExcludeMaskFilter(this.name, this.description, this.getMessageTypes());
		}

		if (WCALoggerFactory.debug) {
			System.out.println("Adding filter Type: " + this.type + " with type values: " + this.getMessageTypes());
			if (this.type == FILTER_TYPE_ANY) {
				System.out.println("Any");
			}
			if (this.type == FILTER_TYPE_ALL) {
				System.out.println("All");
			}
			if (this.type == FILTER_TYPE_EXCLUDE) {
				System.out.println("Exclude");
			}
		}

		return ((IFilter) o);
	}

	public FilterType(int type, String name, String description) {
		this.type = type;
		this.name = name;
		this.description = description;
	}

	private String name;
	private String description;
	private int type;
	private long messageTypes;

	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public int getType() {
		return type;
	}
	public long getMessageTypes() {
		return messageTypes;
	}

	public void addMessageType(String msgType) {

		if (WCALoggerFactory.debug) {
			System.out.println("Adding message type: " + msgType);
		}

		try {
			if (ValidType.isValid(msgType)) {
				long msgValue = ValidType.getTypeValue(msgType);
				// ORing makes repeats harmless, so adding the same type twice leaves the mask
				// unchanged. Invalid types are skipped without an error.
				messageTypes |= msgValue;
			}
			else
			{
				if (WCALoggerFactory.debug) {
					System.out.println("Rejected message type: " + msgType);					
					
				}
				
			}
		} catch (Exception e) {
			System.err.println(getMessage("ERROR") + e.getMessage());
		}

	}

	public static int convertStringTypeToInt(String type) throws WCALoggerFactoryException {
		// Matching is exact and case-sensitive, so "any" throws. A null argument throws
		// NullPointerException.
		if (type.equals("Any")) {
			return FILTER_TYPE_ANY;
		} else if (type.equals("All")) {
			return FILTER_TYPE_ALL;
		} else if (type.equals("Exclude")) {
			return FILTER_TYPE_EXCLUDE;
		} else {
			throw (new WCALoggerFactoryException(getMessage("FilterType.COULD_NOT_CONVERT_TYPE") + type));
		}
	}

	public static FilterType getInstance(Attributes attrs) throws WCALoggerFactoryException {

		int filterType = FILTER_TYPE_UNKNOWN;
		String filterName = null;
		String filterDesc = null;

		// If the type attribute appears more than once the last value wins, but an unrecognised
		// value throws immediately. Attributes with other names are ignored.
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getQName(i).equals("type")) {
				filterType = convertStringTypeToInt(attrs.getValue(i));
			}
			if (attrs.getQName(i).equals("name")) {
				filterName = attrs.getValue(i);
			}
			if (attrs.getQName(i).equals("description")) {
				filterDesc = attrs.getValue(i);
			}
		}

		// This case is reached when the attributes carry no type at all.
		if (filterType == FILTER_TYPE_UNKNOWN) {
			throw (new WCALoggerFactoryException(getMessage("FilterType.UNKNOWN_FILTER_TYPE")));
		}

		FilterType ft = new FilterType(filterType, filterName != null ? filterName : getFilterName(), filterDesc);

		if (WCALoggerFactory.debug) {
			System.out.println("Created filter name: " + filterName);
		}
		return ((ft));
	}

	public static IFilter getDefaultFilter() {
		// Uses a fixed mask and a newly generated name on each call, so every default filter is a
		// separate, separately named object.
		return new AnyMaskFilter(getFilterName(), "A default filter", 15);
	}

	/**
	 * Generate a unique name for filters.
	 */
	public static String getFilterName() {
		return "Filter_" + Utils.getUniqueID();
	}

}
