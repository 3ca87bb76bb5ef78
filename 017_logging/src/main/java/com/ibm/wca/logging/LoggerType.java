/*
 * Holds one logger entry from the configuration and builds the runtime logger from it. getInstance
 * reads the name, description and type attributes, and the constructor rejects any type code that
 * is not one of the four known ones. addHandlerType then collects HandlerType children in a fixed
 * array of 20 slots. getLogger creates the concrete logger for the type, asks each HandlerType in
 * insertion order for a new handler and attaches it. For a progress logger it also hands the
 * queues over, and finally it applies the message file when one was set.
 */
package com.ibm.wca.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.MessageLogger;
import com.ibm.logging.TraceLogger;
import com.ibm.wca.logging.utils.Utils;
import com.ibm.wcm.xml.sax.Attributes;

/**
 * This class represents a Logger entry in the logger configuration.
 * HandlerType objects are added to it as children.
 * This class serves as an abstraction for the ILogger
 */
class LoggerType  {
	
    
	/**
	 * The maximum number of Handler's in a handlerList.
	 */
	private static final int MAX_HANDLERS = 20; 

	/**
	 * Logger type indicators.
	 */
	public static final int LOGGER_TYPE_UNKNOWN = -1;
	/**
	 * Codes 1 to 4 match the strings "message", "trace", "typedMessage" and "progress" in
	 * convertStringTypeToInt; getInstance uses -1 to mean that no type attribute was seen.
	 */
	public static final int LOGGER_TYPE_MESSAGE = 1;
	public static final int LOGGER_TYPE_TRACE = 2;
	public static final int LOGGER_TYPE_TYPE_LOGGER = 3;
	public static final int LOGGER_TYPE_PROGRESS = 4;

    private static String getMessage(String s) {
        return WCALoggerFactory.getBundle().getString(s);
    }
   
    //basic data members
	private int type;
	private String component;
	private String name;
	private String description;
	private String msgFile;
	
	//Handler references for this logger
	private HandlerType[] handlers = new HandlerType[MAX_HANDLERS];
	/**
	 * Counts the filled slots of handlers; slots at or past this index are null.
	 */
	private int handlerCount = 0;

	public LoggerType(String componentName, int type, String name, String description) throws WCALoggerFactoryException {
		this.type = type;
		this.name = name;
		this.description = description;
		this.component = componentName;

		// The fields are assigned before this check, but the throw means no instance escapes with
		// an invalid type.
		if(!isValidType(type)) { 
			throw new WCALoggerFactoryException(getMessage("LoggerType.INVALID_LOGGER_TYPE"));
		}

		if( WCALoggerFactory.debug) {
	        System.err.println("Created logger for component:" + componentName);
		}
	}

	private boolean isValidType(int type) {
		switch(type) {
			case LOGGER_TYPE_TRACE		:	//fall through
			case LOGGER_TYPE_MESSAGE		:	//fall through
			case LOGGER_TYPE_TYPE_LOGGER	:	//fall through
			case LOGGER_TYPE_PROGRESS:  return true;
			default						: return false;
		}
	}

	public ILogger getLogger() throws WCALoggerFactoryException {
		Object o;
		
		if(type == LOGGER_TYPE_TRACE) {
			o = new TraceLogger(name, description);
		} else if(type == LOGGER_TYPE_TYPE_LOGGER) {
			o = new TypeMessageLogger(name,description);
		} else if(type == LOGGER_TYPE_PROGRESS) {
			o = new ProgressLogger(name, description);
		} else {
			// This branch is reached only for LOGGER_TYPE_MESSAGE, because the constructor refuses
			// every other code.
			o = new MessageLogger(name, description);
		}

		for(int i = 0; i < getHandlerCount(); i++) {
		    if(WCALoggerFactory.debug) System.out.println("Initilizing: " + getHandlerAt(i).getName());
            // Each call builds a fresh handler with its filters and formatter, so calling
            // getLogger twice yields two independent handler sets.
            IHandler h = getHandlerAt(i).getHandler();
			((ILoggerCfg)o).addHandler(h);
			
			// These casts depend on HandlerType creating an EJBQueueHandler for type 7 and a
			// QueueHandler for type 8.
			if(  type == LoggerType.LOGGER_TYPE_PROGRESS) {
				if (getHandlerAt(i).getType() == HandlerType.HANDLER_TYPE_EJB_QUEUE) {
                  //Subtle issue, if someone creates more than 1 HandlerType for EJB Queue, it will get the most recent one
                  ((ProgressLogger)o).addQueue(((EJBQueueHandler)h).getQueue());
				}

				if (getHandlerAt(i).getType() == HandlerType.HANDLER_TYPE_QUEUE) {
				  ((ProgressLogger)o).addQueueBean(((QueueHandler)h).getQueueBean());
				}
			}
		}

		// Applied after all handlers are attached; a null msgFile leaves the logger's own setting
		// untouched.
		if(this.msgFile != null) {
			((ILoggerCfg)o).setMessageFile(msgFile);
		}
	
		return (ILogger)o;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getComponentName() {
		return component;
	}

	public String getDescription() {
		return description;
	}

	public void setMessageFile(String msgFile) {
		this.msgFile = msgFile;
	}

	public boolean addHandlerType(HandlerType ht) throws WCALoggerFactoryException  {
		// Once 20 handlers are held, further ones are refused by returning false instead of
		// throwing, so the caller must check the result.
		if(handlerCount >= MAX_HANDLERS) {
			return false;
		} else {
			handlers[handlerCount++] = ht;
		}
		return true;
	}
	
	public int getHandlerCount() {
		return handlerCount;
	}


	public HandlerType getHandlerAt(int i) {
		// Any index outside 0 to handlerCount-1 yields null rather than an exception.
		if(i > -1 && i < handlerCount) {
			return handlers[i];
		}
		return null;
	}
	
	public static int convertStringTypeToInt(String type) throws WCALoggerFactoryException {
		if(type.equals("trace")) {
			return LOGGER_TYPE_TRACE;
		} else if(type.equals("message")) {
			return LOGGER_TYPE_MESSAGE;
		} else if(type.equals("typedMessage")) {
			return LOGGER_TYPE_TYPE_LOGGER;
		} else if(type.equals("progress")) {
			return LOGGER_TYPE_PROGRESS;
		}

		// Matching is case-sensitive, so "Trace" fails here and the bad value is appended to the
		// message.
		throw new WCALoggerFactoryException(getMessage("LoggerType.NONCONVERTABLE_TYPE") + type);
	}

	public static LoggerType getInstance(String componentName, Attributes attrs) throws WCALoggerFactoryException {
		// Default name when no name attribute is given; component "X" gives "Logger_FOR_X"
		// followed by a unique id.
		String loggerName = createName(componentName);
		String loggerDesc = null;
		int loggerType = -1;

		// A repeated attribute overwrites the earlier one, and an unconvertible type throws in the
		// middle of the loop.
		for(int i=0; i< attrs.getLength(); i++) {
			if(attrs.getQName(i).equals("name")) {
				loggerName= attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("description")) {
				loggerDesc = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("type")) {
				loggerType = convertStringTypeToInt(attrs.getValue(i));
			}
		}

		// Reached when the attributes carry no type at all.
		if(loggerType == -1) {
            throw new WCALoggerFactoryException(
                getMessage("LoggerType.INVALID_TYPE")
                    + componentName);
		}
			
		return new LoggerType(componentName, loggerType, loggerName, loggerDesc);
	}
    
    private static String createName(String componentName) {
        StringBuffer sb = new StringBuffer();
        sb.append("Logger_FOR_").append(componentName).append(
            Utils.getUniqueID());
        return new String(sb);
    }
}
