/*
 * Maps a formatter keyword from configuration to a type code and creates the matching formatter.
 * convertStringTypeToInt accepts five exact lowercase keywords and throws for anything else.
 * getFormatter then returns a new instance for four of those codes.
 */
package com.ibm.wca.logging;

import com.ibm.logging.EnhancedFormatter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.TraceFormatter;

class FormatterType {

	private static String getMessage(String s) {
		return WCALoggerFactory.getBundle().getString(s);
	}

	public static final int FORMATTER_TYPE_ENHANCED = 1;
	public static final int FORMATTER_TYPE_TRACE = 2;
	public static final int FORMATTER_TYPE_PROGRESS = 3;
	public static final int FORMATTER_TYPE_XML = 4;
	public static final int FORMATTER_TYPE_SAFE = 5;


	public FormatterType(int fType) {
		type = fType;
	}

	private int type;

	public int getType() {
		return (type);
	}

	public IFormatter getFormatter() {

		// The progress code and any unlisted code fall through to null, so "progress" passes
		// conversion but yields no formatter object.
		if (type == FORMATTER_TYPE_ENHANCED)
			return new EnhancedFormatter();
		else if (type == FORMATTER_TYPE_TRACE)
			return new TraceFormatter();
		else if (type == FORMATTER_TYPE_SAFE)
			return new SafeFormatter();
		else if (type == FORMATTER_TYPE_XML)
			return new XMLFormatter();
		else 
			return null;
			


	}

	public static int convertStringTypeToInt(String type) throws WCALoggerFactoryException {
		if (type.equals("enhanced")) {
			return FORMATTER_TYPE_ENHANCED;
		} else if (type.equals("trace")) {
			return FORMATTER_TYPE_TRACE;
		} else if (type.equals("progress")) {
			return FORMATTER_TYPE_PROGRESS;
		} else if (type.equals("xml")) {
			return FORMATTER_TYPE_XML;
		} else if (type.equals("safe")) {
			return FORMATTER_TYPE_SAFE;
		} else {
			// The rejected keyword is passed as the message argument, so it appears in the
			// exception text.
			Object [] args = {type};
			throw (new WCALoggerFactoryException(WCALoggerFactory.getMsg("FormatterType.UNABLE_TO_DETERMINE_TYPE", args)));
		}
	}
}
