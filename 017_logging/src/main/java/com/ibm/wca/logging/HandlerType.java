package com.ibm.wca.logging;

import com.ibm.logging.ConsoleHandler;
import com.ibm.logging.ErrorHandler;
import com.ibm.logging.FileHandler;
import com.ibm.logging.IGate;
import com.ibm.logging.IHandler;
import com.ibm.logging.MultiFileHandler;
import com.ibm.logging.SerialFileHandler;
import com.ibm.logging.TextAreaHandler;
import com.ibm.logging.mgr.IManageable;
import com.ibm.wca.logging.utils.Utils;
import com.ibm.wcm.xml.sax.Attributes;

import java.awt.TextArea;

/**
 * This class represents a Handler entry in the logger configuration.
 * Instances of this class are added as children to a LoggerType.
 * 
 */
class HandlerType {
	
	/**
	 * Unknown handler type (used for initialization only).
	 */
	public static final int HANDLER_TYPE_UNKNOWN = -1;
	
	/**
	 * FileHandler indicator. This type represents a single file log.
	 */
	public static final int HANDLER_TYPE_FILE = 1;
	
	/**
	 * MultiFileHandler indicator.  This type represents an a rotating multiple file log.
	 */
	public static final int HANDLER_TYPE_MULTIFILE = 2;
	
	/**
	 * ConsoleHandler indicator.  This type represents the Console log.
	 */
	public static final int HANDLER_TYPE_CONSOLE = 3;
	
	/**
	 * TextAreaHandler indicator.  This type represents a java.awt.TextArea that is attached
	 * to the log.  A reference to this TextArea can be obtained through the HandlerType class.
	 */
	public static final int HANDLER_TYPE_TEXTAREA = 4;
	
	/**
	 * ErrorHandler indicator.  This type writes to the error console which is typically the
	 * same as the Console.
	 */
	public static final int HANDLER_TYPE_ERROR = 5;
	
	/**
	 * SerialFileHandler indicator.  This type writes to a file in serial format. 
	 */
	public static final int HANDLER_TYPE_SERIALFILE = 6;
	
	/**
	 * EJBQueueHandler indicator.  This type writes to an EJB queue. 
	 */
	public static final int HANDLER_TYPE_EJB_QUEUE = 7;
	
	/**
	 * QueueHandler indicator.  This type writes to a queue. 
	 */
	public static final int HANDLER_TYPE_QUEUE = 8;
	
	/**
	 * DatabaseHandler indicator.  This type writes to a database. 
	 */
	public static final int HANDLER_TYPE_DATABASE = 9;
	
	/**
	 * XMLMultiFileHandler indicator.  This type writes to files in XML format. 
	 */
	public static final int HANDLER_TYPE_MULTIFILE_XML = 10;

	/**
	 * The max number of filters that can be added to a HandlerType.
	 */
	private static final int MAX_FILTERS = 10;

	public static final int DATABASE_TYPE_UNKNOWN = 0;
	public static final int DATABASE_TYPE_DB2 = 1;

	
    private static String getMessage(String s) {
        return WCALoggerFactory.getBundle().getString(s);
    }

	private String fileName;
	private int maxKBytes = -1;
	private int maxFiles = -1;
	private String fileEncoding = "UTF8";
	private long maxRecords = -1;

	private int type;
	private String name;
	private String desc;
	
	//db driver specific data members
	private String dbUserid = null;
	private String dbPassword = null;
	private String dbUrl = null;
	private String dbTable = null;
    private int dbBrand = DATABASE_TYPE_UNKNOWN;  //defaulted to unknown
	
	/**
	 * How many filters are in the filterList
	 */
	private int filterCount; 
	
	/**
	 * The list of filters for this handler.  This is a convenience
	 * array used to avoid having to use a Vector.
	 */
	private FilterType[] filterList = new FilterType[MAX_FILTERS];
	
	/**
	 * A formatter that is applied to the log.
	 */
	private FormatterType formatter;

	private boolean initOccured = false;

	public HandlerType(int hType, String hName, String desc) throws WCALoggerFactoryException {
        this.name = hName != null ? hName : getHandlerName();
		this.type = hType;
		this.desc = desc;
		
		// The fields are assigned before this check, but a rejected type throws, so no instance is
		// ever returned with an invalid type.
		if(!isValidType(this.type)) {
            Object[] args = { new Integer(type) };
            throw new WCALoggerFactoryException(
                WCALoggerFactory.getMsg("HandlerType.INVALID_HANDLER_TYPE",
                    args));
		}
	}
	
	public HandlerType(int hType) throws WCALoggerFactoryException {
		this(hType, null, null);
	}
	
	/**
	 * Accepts only the ten HANDLER_TYPE_ constants from 1 to 10. HANDLER_TYPE_UNKNOWN (-1) and
	 * every other value is rejected.
	 */
	public boolean isValidType(int type) {
		boolean validType = false;
		
		switch(type) {
			case HANDLER_TYPE_FILE			:	//fall through
			case HANDLER_TYPE_MULTIFILE		:	//fall through
			case HANDLER_TYPE_CONSOLE		:	//fall through
			case HANDLER_TYPE_TEXTAREA	 	:	//fall through
			case HANDLER_TYPE_ERROR		 	:	//fall through
            case HANDLER_TYPE_SERIALFILE	:   //fall through
            case HANDLER_TYPE_EJB_QUEUE  	:   //fall through
            case HANDLER_TYPE_QUEUE  	:   //fall through
            case HANDLER_TYPE_DATABASE  	:   //fall through
            case HANDLER_TYPE_MULTIFILE_XML  	: {
				validType = true;
				break;
			}
			default							:	//do nothing just return false
		}
		
		return validType;
	}
	
	/**
	 * Filters are added in the order they were added to this HandlerType. If there are none, the
	 * default filter is attached, so the handler always has at least one filter.
	 */
	public IHandler getHandler() throws WCALoggerFactoryException {
		IHandler h = getHandler2();
		
		for(int i=0;i<filterCount;i++) {
			FilterType ft = filterList[i];
			((IGate)h).addFilter(ft.getFilter());
		}
        if (filterCount == 0) {
            if (WCALoggerFactory.debug) System.out.println("Adding default filter to handler: "+((IManageable)h).getName());
            ((IGate)h).addFilter(FilterType.getDefaultFilter());
        }
		//If there's a formatter, add it!!
		if(formatter != null) {
			h.addFormatter(formatter.getFormatter());
			
			if( WCALoggerFactory.debug) {
		        System.out.println("Adding formatter type:" + formatter.getType());
			}
		}
	
		return h;
	}
	
	/**
	 * Builds a new handler object on every call. Rotating types (serial, multi and XML multi file)
	 * skip the block below and go on to the rotation settings. Every other valid type returns from
	 * inside that block.
	 */
	private IHandler getHandler2() throws WCALoggerFactoryException {
		Object o = null;
		
		//Make a file handler
		if(this.type == HANDLER_TYPE_FILE) {
			
			if( WCALoggerFactory.debug) {
		        System.out.println("Creating file handler file: " + getFileName());
			}

            o = new FileHandler(getName(), getDescription(), getFileName(), this.fileEncoding);
		}
		
		//Make a multi file handler
		if(this.type == HANDLER_TYPE_MULTIFILE) {
            o = new MultiFileHandler(getName(), getDescription(), getFileName(), this.fileEncoding);
		}
		
		//Make a xml multi file handler
		if(this.type == HANDLER_TYPE_MULTIFILE_XML) {
            o = new XMLMultiFileHandler(getName(), getDescription(), getFileName(), this.fileEncoding);
		}
		//Make a serial file handler
		if(this.type == HANDLER_TYPE_SERIALFILE) {
            o = new SerialFileHandler(getName(), getDescription(), getFileName());
		}		
		
		// HANDLER_TYPE_FILE also enters this block, and its FileHandler is returned at the o !=
		// null check.
		if(this.type != HANDLER_TYPE_SERIALFILE && this.type != HANDLER_TYPE_MULTIFILE 
		   && this.type != HANDLER_TYPE_MULTIFILE_XML) {
			 //Make a console handler
			if(this.type == HANDLER_TYPE_CONSOLE) {
				o = new ConsoleHandler();
			}
		
			//Make a text area handler
			if(this.type == HANDLER_TYPE_TEXTAREA) { 
	            o = new TextAreaHandler(getName(), getDescription());            
			}
						
			if (this.type == HANDLER_TYPE_ERROR) {
				o = new ErrorHandler(getName(), getDescription());
			}	
			
			if (this.type == HANDLER_TYPE_EJB_QUEUE) {
			  	try {
					o = new EJBQueueHandler();
				} catch (Exception e) {
			        Object[] args = { e.getMessage() };
			        throw new WCALoggerFactoryException(
						    WCALoggerFactory.getMsg("HandlerType.EBJ_CREATION_ERROR",
								    		           args));
				}
			}	
			
			if (this.type == HANDLER_TYPE_QUEUE) {
				o = new QueueHandler();
			}	
	
			if (this.type == HANDLER_TYPE_DATABASE) {
				try {
					// Only the DB2 brand builds a handler. Any other brand value leaves o null and
					// ends at the INVALID_TYPE exception below.
					if (dbBrand == DATABASE_TYPE_DB2) {
						DatabaseHandler dh = new DB2DatabaseHandler(dbUrl, dbTable, dbUserid, dbPassword );
						dh.setMaxRecords(maxRecords);
	                    o = dh;
					}
			     
					if(dbBrand == DATABASE_TYPE_UNKNOWN) {
					  // This is thrown inside the try, so the catch below wraps it. The caller
					  // sees the DB_CREATION_ERROR text followed by this message.
					  throw new WCALoggerFactoryException(getMessage("HandlerType.UNKOWN_DB_TYPE"));
					}
			         
				   }	catch  (Exception e) {
					  throw new WCALoggerFactoryException(getMessage("HandlerType.DB_CREATION_ERROR")+ e.getMessage());
				   }
			}	
		
			if (o!= null) {
				return (IHandler) o;
			}
		
			//If the type doesn't match any of the defaults throw an exception.
	        Object[] args = { new Integer(type) };
	        // Reached only if no branch above built an object for the type.
	        throw new WCALoggerFactoryException(WCALoggerFactory.getMsg("HandlerType.INVALID_TYPE", args));
		}

		//Rotation settings for the multi file handlers
		if (maxFiles != -1) {
			((MultiFileHandler) o).setMaxFiles(maxFiles);
		}
		if (maxKBytes != -1) {
			((MultiFileHandler) o).setMaxFileSize(maxKBytes);
		}
		return (IHandler) o;
	}

	public int getType() {
		return type;
	}
		
	public String getName() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns false and leaves fileName unchanged for types that do not write to a file.
	 */
	public boolean setFileName(String fName) {
		if( type == HANDLER_TYPE_FILE || type == HANDLER_TYPE_MULTIFILE || 
			type == HANDLER_TYPE_SERIALFILE || type == HANDLER_TYPE_MULTIFILE_XML ) {
			fileName = fName;
		} else {//incorrect handler type
			return false;
		}
		return true;
	}
			
			
	/**
	 * The size is in kilobytes. -1 means "not set".
	 */
	public void setMaxFileSize(int kbSize) {
		maxKBytes = kbSize;
	}
	
	public void setMaxFiles(int maxFileCount) {
		maxFiles = maxFileCount;
	}
	
	/**
	 * Maps common spellings to the Java names. For example, "utf-8" becomes "UTF8" and
	 * "ISO-8859-1" becomes "ISO8859_1". Other values pass through unchanged. encoding must not be
	 * null.
	 */
	public void setFileEncoding(String encoding) {

		if (encoding.equalsIgnoreCase("UTF-8")) {
			encoding = "UTF8";
		}
		if (encoding.endsWith("8859-1")) {
			encoding = "ISO8859_1";
		}
		fileEncoding = encoding;
	}

	/**
	 * Sets the DB Brand.
	 */
	public void setDBBrand(int dbBrand) {
		this.dbBrand = dbBrand;
	}

	/**
	 * Sets the max records.
	 */
	public void setMaxRecords(long mRecords) {
		maxRecords = mRecords;
	}

	/**
	 * Goes through getHandler, so each call builds a new TextAreaHandler and returns that
	 * handler's TextArea.
	 */
	public TextArea getTextArea() throws WCALoggerFactoryException {
		if(type == HANDLER_TYPE_TEXTAREA) {
			return ((TextAreaHandler)getHandler()).getTextArea();
		} else {
            throw new WCALoggerFactoryException(getMessage("HandlerType.INVALID_CALL_FOR_TEXTAREA"));
		}
	}

	/**
	 * Once MAX_FILTERS (10) filters are held, this returns false and drops the filter without
	 * throwing.
	 */
	public boolean addFilter(FilterType filter) throws WCALoggerFactoryException {
		if(filterCount >= MAX_FILTERS) {
			return false;
		} else {
			filterList[filterCount++] = filter;
		}
		return true;
	}
	
	public void addFormatter(FormatterType formatter) throws WCALoggerFactoryException {
 		this.formatter = formatter;
	}

	//
	// Statics
	//
	public static int convertStringTypeToInt(String type) throws WCALoggerFactoryException {
		if(type.equals("file")) {
			return HANDLER_TYPE_FILE;
		} else if(type.equals("multiFile")) {
			return HANDLER_TYPE_MULTIFILE;
		} else if(type.equals("serialFile")) {
			return HANDLER_TYPE_SERIALFILE;
		} else if(type.equals("xmlMultiFile")) {
			return HANDLER_TYPE_MULTIFILE_XML;
		} else if(type.equals("console")) {
			return HANDLER_TYPE_CONSOLE;
		} else if(type.equals("textArea")) {
			return HANDLER_TYPE_TEXTAREA;
		} else if(type.equals("ejbQueue")) {
			return HANDLER_TYPE_EJB_QUEUE;
		} else if(type.equals("queue")) {
			return HANDLER_TYPE_QUEUE;
		} else if(type.equals("database")) {
			return HANDLER_TYPE_DATABASE;
		}
        Object[] args = { type };
        throw new WCALoggerFactoryException(
            WCALoggerFactory.getMsg("HandlerType.NONCONVERTABLE_TYPE", args));
	}

	/**
	 * Reverse of the static mapping. HANDLER_TYPE_ERROR has no case here, so it returns the
	 * UNKNOWN_HANDLER_TYPE message.
	 */
	public String convertStringTypeToInt() {
		switch (this.getType()) {
			case HANDLER_TYPE_FILE		:	return "file";
			case HANDLER_TYPE_MULTIFILE	:	return "multiFile";			
			case HANDLER_TYPE_CONSOLE		:	return "console";
			case HANDLER_TYPE_TEXTAREA	 	:	return "textArea";
            case HANDLER_TYPE_SERIALFILE	:   return "serialFile";
			case HANDLER_TYPE_EJB_QUEUE	 	:	return "ejbQueue";
			case HANDLER_TYPE_QUEUE	 	:   return "queue";
			case HANDLER_TYPE_DATABASE	 	:   return "database";
			case HANDLER_TYPE_MULTIFILE_XML	 	:   return "xmlMultiFile";
			default						 	:	return getMessage("UNKNOWN_HANDLER_TYPE");
		}
	}

    /**
     * Case-insensitive. "DB2" and "UDB" both map to DB2, and anything else maps to unknown.
     */
    private static int convertDBStringTypeToInt(String brandName) {
		if(brandName.equalsIgnoreCase("DB2") ||
			     brandName.equalsIgnoreCase("UDB")) {
			
		  return DATABASE_TYPE_DB2;
		}
    
		return DATABASE_TYPE_UNKNOWN;
        
	}

	/**
	 * This method creates a HandlerType object based on the information
	 * in the Attributes.
	 */
	public static HandlerType getInstance(Attributes attrs) throws WCALoggerFactoryException {
		int type = HANDLER_TYPE_UNKNOWN;
		int formatter = 5;
		int maxKBPerFile = -1;		
		int maxFiles = -1;
		long maxRecords = -1;
		int dbBrand = 0;
        // Used unless a name attribute is given. The form is "Handler_" followed by a unique ID.
        String hName = getHandlerName();
		String hDesc = null;
		String encoding = null;

		for(int i=0; i< attrs.getLength(); i++) {
			if(attrs.getQName(i).equals("type")) {
				type = convertStringTypeToInt(attrs.getValue(i));
			}
			if(attrs.getQName(i).equals("encoding")) {
				encoding = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("name")) {
				hName = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("description")) {
				hDesc = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("brand")) {
				dbBrand = convertDBStringTypeToInt(attrs.getValue(i));
			}

			if(attrs.getQName(i).equals("formatter")) {
				formatter = FormatterType.convertStringTypeToInt(attrs.getValue(i));
			}

            if (attrs.getQName(i).equals("maxFiles")) {
                try {
                    maxFiles = Integer.parseInt(attrs.getValue(i));
                } catch (NumberFormatException e) {
                }
            }
            if (attrs.getQName(i).equals("maxKBFileSize")) {
                try {
                    maxKBPerFile = Integer.parseInt(attrs.getValue(i));
                } catch (NumberFormatException e) {
                }
            }
            if (attrs.getQName(i).equals("maxRows")) {
                try {
                    maxRecords = Long.parseLong(attrs.getValue(i));
                } catch (NumberFormatException e) {
                }
            }
		}
		
		// Reached only when there is no type attribute, because unknown type strings have already
		// thrown.
		if(type == -1) {
            throw new WCALoggerFactoryException(
                getMessage("HandlerType.UNKNOWN_TYPE")
                    + hName);
		}
			
		HandlerType ht = new HandlerType(type, hName, hDesc);

		if (encoding != null) {
			ht.setFileEncoding(encoding);
		}
	
		if(maxFiles != -1) {
			ht.setMaxFiles(maxFiles);
		}

		if(maxKBPerFile != -1) {
			ht.setMaxFileSize(maxKBPerFile);
		}

		// Because formatter starts at 5, a FormatterType is attached unless the formatter value
		// converts to -1.
		if (formatter != -1) {
	       FormatterType ft = new FormatterType(formatter);
		   ht.addFormatter(ft);
		}
		
		if (dbBrand != DATABASE_TYPE_UNKNOWN) {
		   ht.setDBBrand(dbBrand);
		}
		
		// Unlike maxFiles and maxKBPerFile, 0 is passed on here and values below -1 are not.
		if (maxRecords > -1) {
		   ht.setMaxRecords(maxRecords);
		}
		return ht;
	}

	/**
	 * Allowed only on database handlers. The values are read when getHandler builds the handler,
	 * so this must be called before that. Unrecognised attributes are ignored.
	 */
	public void addJdbcInfo(Attributes attrs) throws WCALoggerFactoryException {
		if ((type != HANDLER_TYPE_DATABASE )) {
			throw new WCALoggerFactoryException(getMessage("HandlerType.INVALID_USE_OF_JDBC_TAG"));
		}
		
		for(int i=0; i< attrs.getLength(); i++) {
			if(attrs.getQName(i).equals("url")) {
				dbUrl = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("password")) {
				dbPassword = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("userid")) {
				dbUserid = attrs.getValue(i);
			}
			if(attrs.getQName(i).equals("table")) {
				dbTable = attrs.getValue(i);
			}
		}
	}
    
    public static String getHandlerName() {
        StringBuffer sb = new StringBuffer();
        sb.append("Handler_");
        sb.append(Utils.getUniqueID());
        return sb.toString();
    }

}
