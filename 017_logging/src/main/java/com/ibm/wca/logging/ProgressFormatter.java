/*
 * Turns a progress log record into text using the mode fixed at construction: 1 gives plain
 * console text and 2 gives a JSP-oriented logEntry XML element. Any other code makes the
 * constructor throw. In XML mode, format wraps the output of getText with a timestamp and with
 * whichever source attributes are present. getText resolves the message text through either the
 * default catalog or the record's own message file, then appends hex data and a stack trace.
 */
package com.ibm.wca.logging;

import com.ibm.logging.Formatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.MessageCatalog;

/** <p>Formats progress log records either as plain text for the console
 * or as XML for a JSP.</p>
 */
public class ProgressFormatter extends Formatter {
	public static final int FORMAT_FOR_CONSOLE = 1;
	public static final int FORMAT_FOR_JSP = 2;

  /**
   * Two spaces separate the date from the time inside the timestamp element.
   */
  protected static final String SPACE = "  ";

    protected transient String date = null;
    protected transient String time = null;
    protected transient String className = null;
    protected transient String methodName = null;
    protected transient String org = null;
    protected transient String product = null;
    protected transient String comp = null;
    protected transient String client = null;
    protected transient String server = null;
  protected int formatType;

    protected transient String threadID = null;

  //Default catalog, used when the record names no message file.
  private transient MessageCatalog textCat = new MessageCatalog(null);

  /** Formatter constructor */
  public ProgressFormatter(int type) throws Exception {
	super();
	// Validation happens before formatType is stored, so a rejected code leaves no usable
	// instance.
	if(isValid(type) == false) {
	  throw new Exception("Invalid format type.");
	}
	formatType = type;
  }

  private boolean isValid(int type) {
	boolean validType = false;

	switch(type) {
	  case FORMAT_FOR_CONSOLE		:	//fall through
	  case FORMAT_FOR_JSP	 	: {
		validType = true;
		break;
	  }
	  default						:	//do nothing just return false
	}

	return validType;
  }

  /**
   *  Format a log record.  This returns a string representing the log
   *  record in the desired format (either plain text or XML).
   */
  public String format(ILogRecord record) {

	StringBuffer bfr = new StringBuffer(256);
    long	timeStamp = record.getTimeStamp();

	// Console mode emits only the getText output, with no timestamp or attribute data.
	if(formatType == FORMAT_FOR_CONSOLE) {
	  bfr.append(getText(record));
	} else {
	   bfr.append("\n<logEntry>");
	  bfr.append("\n\t<timestamp>"+getDate(timeStamp)+SPACE+getTime(timeStamp)+"</timestamp>");

	  Object item =  record.getAttribute("loggingClass");
	  // Class and method are written whenever non-null, even when empty; the remaining attributes
	  // are also skipped when they equal the empty string.
	  if(item != null) {
		bfr.append("\n\t<class>"+item+"</class>");
	  }
	  item =  record.getAttribute("loggingMethod");
	  if(item != null) {
		bfr.append("\n\t<method>"+item+"</method>");
	  }
	  item =  record.getAttribute("organization");
	  if(item != null && !item.equals("")) {
		bfr.append("\n\t<organization>"+item+"</organization>");
	  }
	  item =  record.getAttribute("product");
	  if(item != null && !item.equals("")) {
		bfr.append("\n\t<product>"+item+"</product>");
	  }
	  
	  item =  record.getAttribute("component");
	  if(item != null  && !item.equals("")) {
		bfr.append("\n\t<component>"+item+"</component>");
	  }
	  item =  record.getAttribute("server");
	  if(item != null && !item.equals("")) {
		bfr.append("\n\t<server>"+item+"</server>");
	  }
	  
	  item =  record.getAttribute("client");
	  if(item != null  && !item.equals("")) {
		bfr.append("\n\t<client>"+item+"</client>");
	  }

	  // In XML mode getText has already wrapped the message in a message element, so the result
	  // nests inside text.
	  bfr.append("\n\t<text>"+getText(record)+"\n\t</text>");
	  bfr.append("\n</logEntry>");
	}

	return bfr.toString();
  }

  protected String getText(ILogRecord record) {
	try {

	  StringBuffer bfr = new StringBuffer(256);
	  String text = record.getText();
	  String[] parms = record.getParameters();
	  String msgCat = record.getMessageFile();

	  // A value of another type under either key throws ClassCastException, which the catch below
	  // turns into an error string.
	  String stackTrace = (String)record.getAttribute("throwableTrace");
	  byte[] data = (byte[])record.getAttribute("hexData");

	  // An empty text skips the message and also suppresses the stack trace further down.
	  if(!text.equals("")) {
		if(msgCat == null) {
		  //Use the default catalog.
		  String msg = textCat.formatMessage(text, parms);
		  if(msg != null) {
			if(formatType == FORMAT_FOR_CONSOLE) {
			  bfr.append(msg.trim());
			} else {
			  bfr.append("\n\t\t<message>"+msg.trim()+"</message>");
			}
		  }
		} else {
		  //Use the record's message file.
		  MessageCatalog cat = getMessageCatalog(msgCat);
		  // The record's catalog uses getMsg while the default catalog uses formatMessage; in both
		  // paths a null result adds nothing.
		  String msg = cat.getMsg(text, parms);
		  if(msg != null) {
			if(formatType == FORMAT_FOR_CONSOLE) {
			  bfr.append(msg.trim());
			} else {
			  bfr.append("\n\t\t<message>"+msg.trim()+"</message>");
			}
		  }
		}
	  }

	  //Add hex data if necessary.
	  if(data != null) {
		// This byteArray element is appended in console mode too, not only for XML.
		bfr.append("\n\t\t<byteArray xml:space=\"preserve\">"+bytesToHex(data)+"\n</byteArray>");
	  }

	  //Add the nested exception.
	  if(stackTrace != null && !text.equals("")) {
		bfr.append("\n\t\t<stackTrace>"+stackTrace+"\t\t</stackTrace>");
	  }

	  return bfr.toString();
	} catch (Exception e) {
      Object[] args = { e.getMessage() };
	  String errMsg = WCALoggerFactory.getMsg("EXCEPTION", args);
	  System.err.println(errMsg);
	  return errMsg;
	}
  }

}
