/*
 * Reads and writes the data mart's configuration parameters and its mining model table for a GUI.
 * A caller picks an action with setSpecialType, may supply selections and values through the
 * setters, and then calls runSpecial, which dispatches to one get or update method. Get methods
 * load a list of status descriptions into orderDesc and build rows that pair each status label
 * with Boolean flags showing which parameter types list that status. Update methods turn the
 * selected flags back into id lists, pairing them with orderDesc by position, and write them with
 * putParm. Outcomes are reported through the result and message fields.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.WCAException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Performs actions related to Business Configuration Steps. Reads and writes
 * the parameter tables and the mining model table of the data mart.
 */
public class BusinessAct extends WCACfgAction {
 /**
  * Description rows whose status id equals -9999 are skipped by the three description readers, and
  * getMinutes returns this value when the preceding parameter read failed.
  */
 public static final Integer RESERVED_VAL= new Integer(-9999);
 /**
  * String form of the reserved id, compared against ""+statusId, so -9999 matches and -99990 does
  * not.
  */
 public static final String RESERVED_VAL_S= "-9999";

	// selects whether a status parameter holds WCA status ids (IS_WCA) or WCS status codes (IS_WCS)
 public static final boolean IS_WCA = true;
 /**
  * When false, a status is matched and stored by its code string (desc[OD_WCSID]); when true, by
  * its numeric id in decimal text.
  */
 public static final boolean IS_WCS = false;
 /**
  * Run type codes for runSpecial, where odd GET codes read and even SET codes write, except where
  * noted below.
  */
 public static final int GET_MINEMODELS = 1;
 public static final int SET_MINEMODELS = 2;
	public static final int GET_ORDERPROPS= 3;
	public static final int SET_ORDERPROPS= 4;
	public static final int GET_RFMPROPS= 5;
	public static final int SET_RFMPROPS= 6;
	public static final int GET_ORDASSC= 7;
	public static final int SET_ORDASSC= 8;
	public static final int GET_MBRPROPS= 9;
	public static final int SET_MBRPROPS= 10;
	public static final int GET_ORDABND= 11;
	public static final int SET_ORDABND= 12;
	public static final int GET_CONTRACTS= 13;
	public static final int SET_CONTRACTS= 14;
	public static final int GET_ORDSTAT= 15;
	public static final int SET_ORDSTAT= 16;
	public static final int GET_RFQPROPS= 17;
	public static final int SET_RFQPROPS= 18;
 /**
  * Only getRFQProps sets this, and only for the duration of its second pass. runSpecial has no
  * case for it.
  */
 public static final int GET_RFQPROPSO = 19;
	public static final int GET_GENERIC= 20;
	public static final int SET_GENERIC= 21;
	public static final int GET_GENERIC_TYPES= 22;
	// positions in an order status description
	public static final int OD_WCAID= 0;
	/**
	 * Index 1 of a description array holds the status code and index 2 holds the description text.
	 */
	public static final int OD_WCSID= 1;
	public static final int IDRV= 0;
	public static final int XFER= 1;
	public static final int BILL= 2;
	public static final int WPAY= 3;
	public static final int COLL= 4;
	public static final int CNCL= 5;
	public static final int PURG= 6;
	
	// selects the action run by runSpecial, see the constants above
	int runType= 0;
	
	Vector data= new Vector();
	// hold rows data
	Vector rows= new Vector();
	// hold the values selected by the user
	Vector selValues= new Vector();
	Vector saveOld= new Vector();
	// saved order status descriptions for the second RFQ table
	Vector saveODesc= new Vector();
	Object[] oneRow;
	
	/**
	 * Lets checkUpdate show the running-extract warning once. Each update that gets past
	 * checkUpdate sets it back to true, so the warning can appear again later.
	 */
	boolean askUpdate= true;
	/**
	 * Schema qualifier of the MODELS table, kept apart from sn, which qualifies the parameter and
	 * reference tables.
	 */
	String snmng= "WCAMNG";
	// order status descriptions
	Vector orderDesc= new Vector();
	// rfq descriptions
	Vector rfqDesc= new Vector();
	/**
	 * Cleared after every successful parameter update.
	 */
	boolean previousMissing= false;
	// hold the initiatives time period in minutes
	String timeInitiatives= "60";
	// hold the metaphors time period in minutes
	String timeMetaphors= "60";
	// hold the abandoned orders time period in minutes
	String timeAbandonedOrders= "60";
	// hold the address member type id
	String mbraddrtype= "3";
	// hold the generic parm type for get and set
	String genericParmType= null;
	
	/**
	 * Constructor for BusinessAct.
	 */
	public BusinessAct(ResourceBundle allMessages, ResourceBundle pMessages,
	  WCAProperties prefs, WCASysProp cutils, int version,
	  WCALog alog) {
	  	
		super(allMessages, pMessages, prefs, cutils, version, alog);
	}
	
	/**
	 * Checks that the mart step succeeded and the mart database can be
	 * reached; returns 0 if so, 1 if the previous step is missing and
	 * 2 on connection errors, with the reason in message
	 */
 public int checkFields() {
  // Starts at 1 so that every early return reports failure.
  result= 1; 
   if (!prefs.martSuccess()) {
    message= msgs.getString("stepx.prevstep.mart");
    result= 1;
    return result;
   }
   // Tests the connection with the data mart credentials; on failure the utility's own message is
   // passed on.
   if (!cutils.testConn(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd())) {
    message= cutils.getMessage();
    result= 2;
    return result;
  }
  result= 0;
  return result;
 }

 /**
  * Must be called before runSpecial. getOrderStatusWithParms also reads this field to choose the
  * description table and the label format.
  */
 public void setSpecialType(int runType) {
  this.runType= runType;
 }

 /**
  * Returns the result field as left by the chosen method; the methods' boolean returns are dropped
  * here, so callers read result and message.
  */
 public int runSpecial() {
  switch (runType) {
   case SET_MINEMODELS:
    updateMineModels();
    break;
   case SET_ORDERPROPS:
    updateOrderProps();
    break;
   case SET_RFMPROPS:
    updateRFMProps();
    break;
   case SET_MBRPROPS:
    updateMbrProps();
    break;
   case SET_ORDASSC:
    updateOrdAssc();
    break;
   case SET_ORDABND:
    updateOrdAbnd();
    break;
   case SET_CONTRACTS:
    updateContracts();
    break;
   case SET_ORDSTAT:
    updateOrderStatus();
    break;
   case SET_RFQPROPS:
    updateRFQProps();
    break;
   case SET_GENERIC:
    updateGeneric();
    break;
   case GET_MINEMODELS:
    getMineModels();
    break;
   case GET_ORDERPROPS:
    getOrderProps();
    break;
   case GET_RFMPROPS:
    getRFMProps();
    break;
   case GET_MBRPROPS:
    getMbrProps();
    break;
   case GET_ORDASSC:
    getOrdAssc();
    break;
   case GET_ORDABND:
    getOrdAbnd();
    break;
   case GET_CONTRACTS:
    getContracts();
    break;
   case GET_ORDSTAT:
    getOrderStatus();
    break;
   case GET_RFQPROPS:
    getRFQProps();
    break;
   case GET_GENERIC:
    getGeneric();
    break;
   case GET_GENERIC_TYPES:
    getGenericTypes();
    break;
   default:
    // Reached for 0, GET_RFQPROPSO and any other code not listed.
    message= msgs.getString("bus.special.error");
    result= 1;
  }
  return result;
 }

 /**
  * Needs genericParmType set through setGenericParmType first. If it is null or empty, the method
  * returns with result 1 before any read.
  */
 private boolean getGeneric() {
  message= cutils.getPreparedMessage("generic.refresh", 1);
  selValues= new Vector();
  if ((genericParmType == null) || (genericParmType.equals(""))) {
   result= 1;
   return false;
  }
  // This one-argument getParm takes the bare type name, the same way the minutes getters pass it.
  // On success, the values it collected are found in parms.
  if (getParm(genericParmType) > 0) return false;
  // Copies the values into selValues, then empties parms so the next read starts from an empty
  // list.
  selValues= new Vector(parms);
  parms= new Vector();
  return true;
 }

 /**
  * Writes selValues as the complete value list of genericParmType. The message is formatted with
  * the type name as argument {0}, so it is built before the null check and would show a literal
  * "null" for a missing type.
  */
 private boolean updateGeneric() {
  message= cutils.getPreparedMessage("generic.apply", 1);
  String[] args= new String[1];
  args[0]= genericParmType;
  message= MessageFormat.format(message, args);
  if ((genericParmType == null) || (genericParmType.equals(""))) {
   result= 1;
   return false;
  } 
  // The type is passed as its quoted SQL literal, so O'X becomes 'O''X'. putParm takes the type
  // in the same ready-quoted form as the fixed types such as "'ORDER_STATUS_XFERRED'". The field
  // itself keeps the unquoted form.
  String quotedType= "'"+genericParmType.replace("'", "''")+"'";
  // Cleared before writing, as every update path here does.
  delPostfix= "";
  if (putParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), quotedType, selValues) > 0) return false;
  return true;
 }

 /**
  * Collects each distinct parameter type in the table, sorted by name, into selValues for the GUI
  * to choose from.
  */
 private boolean getGenericTypes() {
  message= cutils.getPreparedMessage("generic.refresh", 1);
  selValues= new Vector();
  parms= new Vector();
  String sql= "select distinct param_type from "+sn+"."+parTable+" order by param_type";
  if (getParm(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), sql) > 0) return false;
  selValues= new Vector(parms);
  parms= new Vector();
  return true;
 }
  
 private boolean getMineModels() {
  message= cutils.getPreparedMessage("minemodels.refresh", 1);
  selValues= new Vector();
  // selValues is reset first because the reader below only appends the ids of active models to it.
  if (getMineModels(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd()) > 0) return false; 
  return true;
 }
 
 /**
  * Builds one row per model, in model_id order, as [Boolean false, Integer id, trimmed name,
  * trimmed description]. The first column is a checkbox placeholder, and the active models are
  * tracked separately in selValues.
  */
 private int getMineModels(String db, String user, String pswd) {
  Object[] row;
  String sql;
  int modelId;
  String modelName;
  String modelDesc;
  int status;
  result= 1;
  // rows is emptied before connecting, so a failed read leaves the GUI with no rows rather than
  // stale ones.
  rows= new Vector();
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  sql= "select model_id, varchar(model_name), varchar(model_desc), status from "+snmng+".MODELS order by model_id";
  alog.traceSQL(sql); 
  try {
   stmt= cf.getAStatement();
   rs= stmt.executeQuery(sql);
   while (rs.next()){
	 modelId= rs.getInt(1);
	 modelName= rs.getString(2);
	 modelDesc= rs.getString(3);
	 status= rs.getInt(4);
	 if (modelName != null) {
	  modelName= modelName.trim();
	 }
	 if (modelDesc != null) {
	  modelDesc= modelDesc.trim();
	 }
	 row= new Object[4];
	 row[0]= new Boolean(false);
	 row[1]= new Integer(modelId);
	 row[2]= modelName;
	 row[3]= modelDesc;
	 rows.addElement(row);
	 // A status of 1 marks a model as active; its id is added as a decimal string, so model 7 adds
	 // "7". Any other status leaves the model unselected.
	 String pln= ""+status;
	 if (pln.trim().equals("1")) {
	  selValues.add(modelId+"".trim());
	 }
   }
   if (rs != null) rs.close();
  } catch (SQLException se) {		
	message= se.getMessage();
	alog.logError("mstep.getdata.error", message, se);
	return result;
  } finally {
	try {
	 cf.closeConnection();
	} catch (Exception e) {}
  }
  result= 0;
  return result;
 } 
 
 /**
  * Treats selValues as the full set of active models: the first statement sets status 0 for every
  * model, then sets status 1 for each listed id. An empty selValues therefore deactivates all
  * models. Each entry must be a numeric string.
  */
 private boolean updateMineModels() {
  result= checkUpdate();
  if (result > 0) return false;
  // warn again about a running extract on the next update
  askUpdate= true;
  message= cutils.getPreparedMessage("minemodels", 1);
  DBManager cf= new DBManager();
  boolean success= cf.connectDB(prefs.getDmName(), prefs.getDmUser(), 
    prefs.getDmPswd());
  if (!success) {
   message= cf.getMessage();
   return false;
  }
  // This reset must run before the per-id updates; otherwise models that were deselected would
  // stay active.
  String sql= "update "+snmng+".MODELS set status = 0";
  alog.traceSQL(sql);
  try {
	result= 0;
	stmt= cf.getAStatement();
	stmt.executeUpdate(sql);
	for (int j= 0; j < selValues.size(); j++) {
	 String id= (String)selValues.elementAt(j);
	 Integer modelId= new Integer(id.trim());
	 sql= "update "+snmng+".MODELS set status = 1 ";
	 sql= sql+"where model_id = "+modelId;
	 alog.traceSQL(sql);
	 stmt.executeUpdate(sql);
	 result= 0;
	}
  } catch (SQLException se) {		
    alog.logError("mstep.putdata.error", se.getMessage(), se);
    result= 1;
   } finally {
	try {
	 cf.closeConnection();
	} catch (Exception e) {}
   }
  if (result == 0) return true;
  return false;
 }

 private boolean getOrderProps() {		
  message= cutils.getPreparedMessage("orderprops.refresh", 1);
  selValues= new Vector();
  if (getOrderProps(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd()) > 0) return false;
  return true;
 }

 /**
  * Loads the order status descriptions, then reads seven parameter types over one connection and
  * builds an 8-column row for each status. The columns are the label, then NOREV, XFERRED, BILLED,
  * AWAITING_PAYMENT, COLLECTED, CANCELLED and NON_PURGE. XFERRED and NON_PURGE are matched by
  * status code, the others by numeric id.
  */
 private int getOrderProps(String db, String user, String pswd) {
  Vector pIdxA, pIdxX, pIdxB, pIdxW, pIdxC, pIdxL, pIdxP;
  result= 1;
  rows= new Vector();
  result= getOrderDesc(db, user, pswd);
  if (result > 0) return result;
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  // Each read fills parms. The list is copied and parms emptied before the next read so the seven
  // sets stay separate.
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDER_STATUS_ID_NOREV'");
  if (result > 0) return result;
  pIdxA= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='NON_PURGE_ORD_STATUS'");
  if (result > 0) return result;
  pIdxL= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDER_STATUS_BILLED'");
  if (result > 0) return result;
  pIdxW= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDER_STATUS_CANCELLED'");
  if (result > 0) return result;
  pIdxB= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDER_STATUS_COLLECTED'");
  if (result > 0) return result;
  pIdxC= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDERS_AWAITING_PAYMENT'");
  if (result > 0) return result;
  pIdxP= new Vector(parms);
  parms= new Vector();
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='ORDER_STATUS_XFERRED'");
  if (result > 0) return result;
  pIdxX= new Vector(parms);
  parms= new Vector();
  try {cf.closeConnection(); } catch (Exception e) {}
  for(int i= 0; i < orderDesc.size(); i++){
	Object[] desc= (Object[])orderDesc.elementAt(i);
	Integer id= (Integer)desc[OD_WCAID];	                      
	String wcsId= (String)desc[OD_WCSID]; 
	// Label such as "(X) 5 Shipped" for code X, id 5 and description Shipped.
	String status= "("+(String)desc[OD_WCSID]+") "+id+" "+(String)desc[2];
	Boolean sxX= new Boolean(false);
	Boolean sxB= new Boolean(false);
	Boolean sxW= new Boolean(false);
	Boolean sxC= new Boolean(false);
	Boolean sxL= new Boolean(false);
	Boolean sxP= new Boolean(false);
	Boolean sxA= new Boolean(false);
	// The id is compared as trimmed decimal text because parameter values are read as strings, so
	// id 5 matches a stored "5".
	if (pIdxA.contains(id.toString().trim())) sxA= new Boolean(true);
	if (pIdxX.contains(wcsId)) sxX= new Boolean(true);
	if (pIdxW.contains(id.toString().trim())) sxW= new Boolean(true);
	if (pIdxP.contains(id.toString().trim())) sxP= new Boolean(true);
	if (pIdxC.contains(id.toString().trim())) sxC= new Boolean(true);
	if (pIdxB.contains(id.toString().trim())) sxB= new Boolean(true);
	if (pIdxL.contains(wcsId)) sxL= new Boolean(true);
	Object[] row= new Object[8];
	 row[0]= status;
	 row[1]= sxA;
	 row[2]= sxX;
	 row[3]= sxW;
	 row[4]= sxP;
	 row[5]= sxC;
	 row[6]= sxB;
	 row[7]= sxL;
	rows.addElement(row);
  }
  result= 0;
  return result;
 }
 
 /**
  * Expects selValues to hold, per row, a Vector of seven Booleans in the row column order (A, X,
  * W, P, C, B, L). These must follow the same order as orderDesc from the last getOrderProps,
  * because entry i is paired with orderDesc element i.
  */
 private boolean updateOrderProps() {
  result= checkUpdate();
  if (result > 0) return false;
  // warn again about a running extract on the next update
  askUpdate= true;
  message= cutils.getPreparedMessage("orderprops", 1);
  DBManager cf= new DBManager();
  boolean success= cf.connectDB(prefs.getDmName(), prefs.getDmUser(), 
    prefs.getDmPswd());
  if (!success) {
   message= cf.getMessage();
   return false;
  }
  Vector pIdxP= new Vector();
  Vector pIdxC= new Vector();
  Vector pIdxB= new Vector();
  Vector pIdxW= new Vector();
  Vector pIdxL= new Vector();
  Vector pIdxA= new Vector();
  Vector pIdxX= new Vector();
  for (int i= 0; i < selValues.size(); i++) {
	Object[] desc= (Object[])orderDesc.elementAt(i);
	String wcsId= (String)desc[OD_WCSID];
	String wcaId=""+(Integer)desc[OD_WCAID]; 
	Vector oneSet= (Vector)selValues.elementAt(i);
	Boolean mA= (Boolean)oneSet.elementAt(0);
	Boolean mC= (Boolean)oneSet.elementAt(4);
	Boolean mP= (Boolean)oneSet.elementAt(3);
	Boolean mB= (Boolean)oneSet.elementAt(5);
	Boolean mL= (Boolean)oneSet.elementAt(6);
	Boolean mW= (Boolean)oneSet.elementAt(2);
	Boolean mX= (Boolean)oneSet.elementAt(1);
	// Unboxing: a null flag would throw here, so each of the seven positions must hold a Boolean.
	if (mA) pIdxA.addElement(wcaId);
	if (mX) pIdxX.addElement(wcsId);
	if (mC) pIdxC.addElement(wcaId);
	if (mP) pIdxP.addElement(wcaId);
	if (mB) pIdxB.addElement(wcaId);
	if (mW) pIdxW.addElement(wcaId);
	if (mL) pIdxL.addElement(wcsId);
  }
  delPostfix= "";
  // Types are passed as ready-quoted SQL literals. Writing stops at the first failing type, and
  // any types written before it stay written.
  if (putParm(cf, "'ORDER_STATUS_XFERRED'", pIdxX) > 0) return false;
  if (putParm(cf, "'ORDER_STATUS_BILLED'", pIdxW) > 0) return false;
  if (putParm(cf, "'ORDER_STATUS_CANCELLED'", pIdxB) > 0) return false;
  if (putParm(cf, "'ORDER_STATUS_COLLECTED'", pIdxC) > 0) return false;
  if (putParm(cf, "'ORDERS_AWAITING_PAYMENT'", pIdxP) > 0) return false;
  if (putParm(cf, "'ORDER_STATUS_ID_NOREV'", pIdxA) > 0) return false;
  if (putParm(cf, "'NON_PURGE_ORD_STATUS'", pIdxL) > 0) return false;
  try {cf.closeConnection(); } catch (Exception e) {}
  previousMissing= false;
  result= 0;
  return true;
 }
  
 private boolean getRFMProps() {		
  message= cutils.getPreparedMessage("rfmprops.refresh", 1);
  selValues= new Vector();
  // Both sets are matched by numeric id, giving rows of [label, member flag, trading flag].
  if (getOrderStatusWithTwoParms(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), "ORDER_STATUS_ID_SUM_MEMBER",
    true, "ORDER_STATUS_ID_SUM_TRADING", true) > 0) return false;
  return true;
 }
 
 /**
  * Writes both sets back as numeric ids, with no third set and no single values.
  */
 private boolean updateRFMProps() {
  return updateParmSets("rfmprops", "'ORDER_STATUS_ID_SUM_MEMBER'", true,
    "'ORDER_STATUS_ID_SUM_TRADING'", true, null, false, selValues);
 }
 
 private boolean getOrdAssc() {
  message= cutils.getPreparedMessage("ordassc.refresh", 1);
  selValues= new Vector();
  // Three sets: the first two are matched by status code and the third by numeric id, giving
  // 4-column rows.
  if (getOrderStatusWithParms(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), "FE_EFFECTIVE_ORD_STATUS",
    IS_WCS, "FM_EFFECTIVE_ORD_STATUS", IS_WCS, "CPN_REDEEMED_ORDER_STATUS", IS_WCA) > 0) return false;
  return true;
 }

 /**
  * sets the initiatives time period in minutes
  */ 
 public void setInitiativeTimePeriod(int period) {
  // Only stored here; the value reaches the table when SET_ORDASSC runs updateOrdAssc.
  timeInitiatives= (""+period).trim();
 }
    
 /**
  * reads the initiatives time period in minutes, -9999 on error
  */ 
 public int getInitiativeTimePeriod() {
  // getMinutes reads the result left by this call. It returns -9999 if the read failed and 60 if
  // no usable value exists.
  result= getParm("FE_EFFECTIVE_MINUTES");
  return getMinutes(parms);
 }
    
 /**
  * sets the metaphors time period in minutes
  */ 
 public void setMetaphorTimePeriod(int period) {
  timeMetaphors= (""+period).trim();
 }
    
 /**
  * reads the metaphors time period in minutes, -9999 on error
  */ 
 public int getMetaphorTimePeriod() {
  result= getParm("FM_EFFECTIVE_MINUTES");
  return getMinutes(parms);
 }
  
 /**
  * The false flags equal IS_WCS and match how getOrdAssc read these sets. The two minutes values
  * are written afterwards as single-value parameter types.
  */
 private boolean updateOrdAssc() {
  String sxFEES= "'FE_EFFECTIVE_ORD_STATUS'";
  String sxFMES= "'FM_EFFECTIVE_ORD_STATUS'";
  String sxCPEO= "'CPN_REDEEMED_ORDER_STATUS'";
  String sxFEEM= "'FE_EFFECTIVE_MINUTES'";
  String tIni= timeInitiatives;
  String sxFMEM= "'FM_EFFECTIVE_MINUTES'";
  String tMta= timeMetaphors;
  return updateParmsSets("ordassc", sxFEES, false, sxFMES, false,
   sxCPEO, IS_WCA, selValues, sxFEEM, tIni, sxFMEM, tMta);
 }
  
 private boolean getMbrProps() {
  message= cutils.getPreparedMessage("mbrprops.refresh", 1);
  selValues= new Vector();
  // Both sets are matched by status code, giving 3-column rows.
  if (getOrderStatusWithTwoParms(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(), "DMT_PROSPECT_ORD_STATUS",
    false, "DMT_PURCHASER_ORD_STATUS", false) > 0) return false;
  return true;
 }

 /**
  * Reads the member address type parameter. 
  * Default value is "3".
  */ 
 public String getMemberAddressType() {
  // Falls back to "3" when the read returned no values. It also stores the value, so a later
  // SET_MBRPROPS writes it back unless setMemberAddressType changes it first.
  result= getParm("ADDRESS_MEMBER_TYPE_ID");
  String pl= "3";
  if (parms.size() > 0) pl= ((String)parms.elementAt(0)).trim();
  mbraddrtype= pl; 
  return pl;
 }

 /**
  * Sets the member address type. 
  */ 
 public void setMemberAddressType(String type) {
  // type must not be null, since trim is called on it.
  mbraddrtype= type.trim();
 }
 
 private boolean updateMbrProps() {
  String sxDMPS= "'DMT_PROSPECT_ORD_STATUS'";
  String sxDMPU= "'DMT_PURCHASER_ORD_STATUS'";
  String sxAMTI= "'ADDRESS_MEMBER_TYPE_ID'";
  // Written as the single value of ADDRESS_MEMBER_TYPE_ID after the two status sets.
  String aType= mbraddrtype;
  return updateParms2Sets("mbrprops", sxDMPS, false, 
   sxDMPU, false, selValues, sxAMTI, aType);
 }
 
 private boolean getOrdAbnd() {
  message= cutils.getPreparedMessage("ordabnd.refresh", 1);
  selValues= new Vector();
  // A single set matched by status code; a null second type yields 2-column rows.
  if (getOrderStatusWithTwoParms(prefs.getDmName(), prefs.getDmUser(),
    prefs.getDmPswd(), "ABANDONED_ORD_STATUS", false, null, false) > 0) return false;
  return true;
 }
  
 /**
  * sets the abandoned orders time period in minutes
  */
 public void setAbandonedOrdersTimePeriod(int period) {
  timeAbandonedOrders= (""+period).trim();
 }
    
 /**
  * reads the abandoned orders time period in minutes, -9999 on error
  */
 public int getAbandonedOrdersTimePeriod() {
  result= getParm("ABANDONED_MINUTES");
  return getMinutes(parms);
 }
    
 private boolean updateOrdAbnd() {
  String sxOAS= "'ABANDONED_ORD_STATUS'";
  // A null second type makes updateParmsSets skip both the second flag and the second write.
  String sxY= null;
  String sxAM= "'ABANDONED_MINUTES'";
  String aMin= timeAbandonedOrders;
  return updateParms2Sets("ordabnd", sxOAS, false, 
   sxY, false, selValues, sxAM, aMin); 
 }
 
 private boolean getContracts() {
  message= cutils.getPreparedMessage("contracts.refresh", 1);
  selValues= new Vector();
  // Because runType is GET_CONTRACTS, the descriptions come from CON_STATUS_REF, and all three
  // sets are matched by numeric id.
  if (getOrderStatusWithParms(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd(),
   "CONTRACT_IN_PREPARATION", IS_WCA, "CONTRACT_ACTIVE", IS_WCA, 
   "CONTRACT_CANCELLED", IS_WCA) > 0) return false;
  return true;
 }
 
 private boolean updateContracts() {
  return updateParmSets("contracts", "'CONTRACT_IN_PREPARATION'", true,
    "'CONTRACT_ACTIVE'", true,
    "'CONTRACT_CANCELLED'", true, selValues);
 }
  
 /**
  * Unlike the other getters, rows are the raw description arrays [Integer id, code, description]
  * for the GUI to edit.
  */
 private boolean getOrderStatus() {
  result= 1;
  message= cutils.getPreparedMessage("ordstat.refresh", 1);
  selValues= new Vector();
  rows= new Vector();
  result= getOrderDesc(prefs.getDmName(), prefs.getDmUser(), prefs.getDmPswd());
  if (result > 0) return false;
  rows= new Vector(orderDesc);
  return true;
 }

 /**
  * Expects selValues to hold arrays shaped like the rows from getOrderStatus. Each description is
  * written back for the report language, keyed by the array's id, and the code in the array is not
  * used.
  */
 private boolean updateOrderStatus() {
  result= 1;
  result= checkUpdate();
  if (result > 0) return false;
  Integer languageId= new Integer(prefs.getReportLanguage());
  // warn again about a running extract on the next update
  askUpdate= true;
  message= cutils.getPreparedMessage("ordstat", 1);
  DBManager cf= new DBManager();
  boolean success= cf.connectDB(prefs.getDmName(), prefs.getDmUser(), 
	prefs.getDmPswd());
  if (!success) {
   message= cf.getMessage();
   return false;
  }
  try {
   result= 0;
   stmt= cf.getAStatement();
   for (int i= 0; i < selValues.size(); i++) {
	Object[] desc= (Object[])selValues.elementAt(i);
	Integer id= (Integer)desc[0];	
	String wcsId= (String)desc[1];
	String statusDesc= (String)desc[2];
	// double single quotes so the description stays inside the SQL literal
	if (statusDesc != null) statusDesc= statusDesc.replace("'", "''");
	String sql= "update "+sn+".ORDER_STATUS_REF set ";
	sql= sql+"ORDER_STATUS_DESC = '"+statusDesc+"'";
	sql= sql+" where LANGUAGE_ID = "+languageId;
	sql= sql+" and ORDER_STATUS_ID = "+id;
	alog.traceSQL(sql);
	stmt.executeUpdate(sql);
	result= 0;
   }
  } catch (SQLException se) {		
	alog.logError("mstep.putdata.error", se.getMessage(), se);
	result= 1;
  } finally {
   try {
	cf.closeConnection();
   } catch (Exception e) {}
  }
  if (result == 0) return true;
  return false;
 }
 
 /**
  * Works in two passes. The first pass, with runType GET_RFQPROPS, reads response statuses and
  * their two sets. The second pass reads order statuses for the outstanding-orders set. Both
  * description lists are saved, because updateRFQProps needs each one to pair its selections.
  */
 private boolean getRFQProps() {
  message= cutils.getPreparedMessage("rfqprops.refresh", 1);
  selValues= new Vector();
  if (getOrderStatusWithTwoParms(prefs.getDmName(), prefs.getDmUser(),
   prefs.getDmPswd(), "RFQ_RESPONSE_IN_PREPARATION", IS_WCA, 
   "RFQ_WINNING_RESPONSES", IS_WCA) > 0) return false;
  // Keeps the response descriptions before the second pass replaces orderDesc.
  rfqDesc= new Vector(orderDesc);
  // cycle once more for the second table, based on the order status descriptions
  Vector oldRows= new Vector(rows);
  rows= new Vector();
  orderDesc= new Vector();
  // Switching runType makes the shared reader use ORDER_STATUS_REF and the order label format. It
  // is restored before the result check, so a failure does not leave GET_RFQPROPSO behind.
  runType= GET_RFQPROPSO;
  int in2= getOrderStatusWithTwoParms(prefs.getDmName(), prefs.getDmUser(),
   prefs.getDmPswd(), "RFQRSP_OUTSTANDING_ORDERS", IS_WCA, null, IS_WCS);
  runType= GET_RFQPROPS;
  if (in2 > 0) return false;
  saveODesc= new Vector(orderDesc);
  Vector newRows= new Vector(rows);
  rows= new Vector();
  // rows becomes a Vector of two Vectors: index 0 holds the 3-column response rows and index 1 the
  // 2-column order rows.
  rows.addElement(oldRows);
  rows.addElement(newRows);
  // rows now hold the RFQ response rows at pos 0 and the outstanding order
  // rows at pos 1; selValues is expected in the same layout
  result= 0;
  return true;
 }
  
 /**
  * Writes the outstanding-orders set first, pairing it with saveODesc, and then the two response
  * sets, pairing them with rfqDesc. orderDesc is restored before each write because
  * updateParmsSets pairs selections with it by index.
  */
 private boolean updateRFQProps() {
  Vector old= (Vector)selValues.elementAt(0);
  Vector newO= (Vector)selValues.elementAt(1);
  orderDesc= new Vector(saveODesc);
  boolean inO= false;
  inO= updateParms2Sets("rfqprops", "'RFQRSP_OUTSTANDING_ORDERS'", true,
   null, false, newO);
  if (!inO) return inO;
  orderDesc= new Vector(rfqDesc);
  // The first write set askUpdate to true; clearing it stops checkUpdate from raising the extract
  // warning again between the two halves of one update.
  askUpdate= false;
  return updateParms2Sets("rfqprops", "'RFQ_RESPONSE_IN_PREPARATION'", true,
    "'RFQ_WINNING_RESPONSES'", true, old);
 }
  
 private int getOrderStatusWithTwoParms(String db, String user, String pswd,
   String oType1, boolean isSet1, String oType2, boolean isSetY) {
  // A null third type with IS_WCS leaves the third flag false and out of the rows.
  return getOrderStatusWithParms(db, user, pswd, oType1, isSet1, oType2,
   isSetY, null, IS_WCS);
 }
  
 /**
  * The description table depends on runType: CON_STATUS_REF for contracts, RSP_STATUS_REF for RFQ
  * and ORDER_STATUS_REF otherwise. It then reads up to three parameter types and flags each status
  * per set. An isSet flag of true compares the numeric id and false compares the status code.
  */
 private int getOrderStatusWithParms(String db, String user, String pswd,
   String oType1, boolean isSet1, String oType2, boolean isSetY,
   String oType3, boolean isSet3) {
  result= 1;
  rows= new Vector();
  if (runType == GET_CONTRACTS) {
   result= getContractDesc(db, user, pswd);
  } else if (runType == GET_RFQPROPS) {
   result= getRFQDesc(db, user, pswd);
  } else {
   result= getOrderDesc(db, user,pswd);
  }
  if (result > 0) return result;
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  // Types arrive as bare names and are quoted here, unlike putParm, which takes them already
  // quoted.
  result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='"+oType1+"'");
  if (result > 0) return result;
  Vector pIdx1= new Vector(parms);
  parms= new Vector();
  Vector pIdx2;
  if (oType2 != null) {
   result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='"+oType2+"'");
   if (result > 0) return result;
  }
  // With no second type, parms was just emptied, so pIdx2 is empty and every second flag stays
  // false; the same holds for the third set.
  pIdx2= new Vector(parms);
  parms= new Vector();
  Vector pIdx3;
  if (oType3 != null) {
   result= getParm(cf, "select param_value from "+sn+"."+parTable+" where param_type='"+oType3+"'");
   if (result > 0) return result;
  }
  pIdx3= new Vector(parms);
  parms= new Vector();
  try {cf.closeConnection(); } catch (Exception e) {}
  for(int i= 0; i < orderDesc.size(); i++){
   Object[] desc= (Object[])orderDesc.elementAt(i);
   Integer id= (Integer)desc[OD_WCAID];                      
   String wcsId= (String)desc[OD_WCSID];
   // Contract labels show only the id, as "12: Active". The other two tables show the code and the
   // id, as "(M) 3: Pending".
   String st= ""; 
   if (runType == GET_RFQPROPS) {
    // show the response status code with the id
    st= "("+(String)desc[OD_WCSID]+") "+id;
   } else if (runType == GET_CONTRACTS) {
    st= id+"";
   } else {
    st= "("+(String)desc[OD_WCSID]+") "+id;
   }
   String status= ""+st+": "+(String)desc[2];
   // mark the statuses listed in each parameter set
   Boolean sx1= new Boolean(false);
   Boolean sxY= new Boolean(false);
   Boolean sx3= new Boolean(false);
   if (isSet1) {
    if (pIdx1.contains(id.toString().trim())) sx1= new Boolean(true);
   } else {
    if (pIdx1.contains(wcsId)) sx1= new Boolean(true);
   }
   if (isSetY) {
    if (pIdx2.contains(id.toString().trim())) sxY= new Boolean(true);
   } else {
    if (pIdx2.contains(wcsId)) sxY= new Boolean(true);
   }
   if (isSet3) {
    if (pIdx3.contains(id.toString().trim())) sx3= new Boolean(true);
   } else {
    if (pIdx3.contains(wcsId)) sx3= new Boolean(true);
   }
   // Row width follows which types were given: 2 columns with only the first, 3 without a third,
   // otherwise 4.
   if (oType2 == null) {
    Object[] row= new Object[2];
    row[0]= status;
    row[1]= sx1;
    rows.addElement(row);
   } else if (oType3 == null) {
    Object[] row= new Object[3];
    row[0]= status;
    row[1]= sx1;
    row[2]= sxY;
    rows.addElement(row);
   } else {
    Object[] row= new Object[4];
	 row[0]= status;
	 row[1]= sx1;
	 row[2]= sxY;
	 row[3]= sx3;
	rows.addElement(row);
   }
  }
  result= 0;
  return result;
 }

 /**
  * Three status sets with no single-value parameters.
  */
 private boolean updateParmSets(String name, String sx1,
 boolean isSet1, String sxY, boolean isSetY, String sx3, boolean isSet3,
 Vector sel) {
  return updateParmsSets(name, sx1, isSet1, sxY, isSetY, sx3, isSet3, sel,
   null, null, null, null);
 }
 
 /**
  * One or two status sets with no single-value parameter.
  */
 private boolean updateParms2Sets(String name, String sxA,
 boolean isSetA, String sxX, boolean isSetX, Vector sel) {
  return updateParmsSets(name, sxA, isSetA, sxX, isSetX, null, IS_WCS, sel,
  null, null, null, null);
 }

 /**
  * One or two status sets plus one single-value parameter sxY set to val.
  */
 private boolean updateParms2Sets(String name, String sxA,
 boolean isSetA, String sxX, boolean isSetX, Vector sel,
  String sxY, String val) {
  return updateParmsSets(name, sxA, isSetA, sxX, isSetX, null, IS_WCS, sel,
  sxY, val, null, null);
 }
 
 /**
  * Central writer. After checkUpdate and a connection, it walks sel in step with orderDesc and
  * adds each selected status to that set's list, as a numeric id or a code according to the set's
  * flag. It then writes each non-null set with putParm, followed by the optional single values
  * sxY=val and sxY2=val2.
  */
 private boolean updateParmsSets(String name, String sxA,
 boolean isSetA, String sxX, boolean isSetX, String sx3, boolean isSet3,
  Vector sel, String sxY, String val, String sxY2, String val2) {
  Vector pIdxA, pIdxX, pIdx3;
  result= checkUpdate();
  if (result > 0) return false;
  // warn again about a running extract on the next update
  askUpdate= true;
  message= cutils.getPreparedMessage(name, 1);
  DBManager cf= new DBManager();
  boolean success= cf.connectDB(prefs.getDmName(), prefs.getDmUser(), 
    prefs.getDmPswd());
  if (!success) {
   message= cf.getMessage();
   return false;
  }
  pIdxX= new Vector();
  pIdxA= new Vector();
  pIdx3= new Vector();
  // Element i of sel must describe the same status as element i of orderDesc, and sel may not be
  // longer than orderDesc.
  for (int i= 0; i < sel.size(); i++) {
	Object[] desc= (Object[])orderDesc.elementAt(i);
	String wcsId= (String)desc[OD_WCSID];
	String wcaId=""+(Integer)desc[OD_WCAID]; 
	Vector oneSet= (Vector)sel.elementAt(i);
	// Flag positions 0, 1 and 2 in oneSet correspond to row columns 1, 2 and 3 from the getter.
	Boolean mA= (Boolean)oneSet.elementAt(0);
	if (mA) {
	 if (isSetA) {
	  pIdxA.addElement(wcaId);
	 } else {
	  pIdxA.addElement(wcsId);
	 }
	}
	if (sxX != null) {
	 Boolean mX= (Boolean)oneSet.elementAt(1);
	 if (mX) {
	  if (isSetX) {
	   pIdxX.addElement(wcaId);
	  } else {
	   pIdxX.addElement(wcsId);
	  }
	 }
	}
	if (sx3 != null) {
	 Boolean m3= (Boolean)oneSet.elementAt(2);
	 if (m3) {
	  if (isSet3) {
	   pIdx3.addElement(wcaId);
	  } else {
	   pIdx3.addElement(wcsId);
	  }
	 }
	}
  }
  delPostfix= "";
  if (putParm(cf, sxA, pIdxA) > 0) return false;
  if (sxX != null) {
   if (putParm(cf, sxX, pIdxX) > 0) return false;
  }
  if (sx3 != null) {
   if (putParm(cf, sx3, pIdx3) > 0) return false;
  }
  if (sxY != null) {
   // A type of a single space is skipped just like a null one.
   if (!sxY.equals(" ")) {
    Vector pIndex= new Vector();
    pIndex.addElement(val);
    if (putParm(cf, sxY, pIndex) > 0) return false;
   }
  }
  if (sxY2 != null) {
   if (!sxY2.equals(" ")) {
    Vector pIndex= new Vector();
    pIndex.addElement(val2);
    if (putParm(cf, sxY2, pIndex) > 0) return false;
   }
  }
  // Reached only when every write succeeded.
  try {cf.closeConnection(); } catch (Exception e) {}
  previousMissing= false;
  result= 0;
  return true;
 }
  
 /**
  * Uses the result left by the preceding getParm: -9999 after a failed read, 60 when there is no
  * value or the first value is not an integer. For example, "15" gives 15 and "abc" gives 60.
  */
 private int getMinutes(Vector something) {
  if (result > 0) return RESERVED_VAL.intValue();
  Integer in;
  int gin= 60;
  if (something.size() > 0) {
   String mins= (String)something.elementAt(0);
   try {
    in= new Integer(mins);
    gin= in.intValue();
   } catch (NumberFormatException nm) {
    gin= 60;
   }
  }
  return gin;
 }   

 /**
  * Fills orderDesc with [Integer id, trimmed code, trimmed description] for the report language,
  * in ascending id order and without the reserved -9999 row. The get and update methods rely on
  * this order.
  */
 private int getOrderDesc(String db, String user, String pswd) {
  String sql;
  result= 1;
  orderDesc= new Vector();
  Integer languageId= new Integer(prefs.getReportLanguage());
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  sql= "select order_status_id, order_status, varchar(order_status_desc)"; 
  sql= sql+" from "+sn+".ORDER_STATUS_REF where language_id = "+languageId;
  sql= sql+" order by order_status_id";
  alog.traceSQL(sql); 
  try {
   stmt= cf.getAStatement();
   rs= stmt.executeQuery(sql);
   while (rs.next()){
	 Integer statusId= new Integer(rs.getInt(1));
	 String wcsId= rs.getString(2);
	 String statusDesc= rs.getString(3);
	 if (wcsId != null) {
	  wcsId= wcsId.trim();
	 }
	 if (statusDesc != null) {
	  statusDesc= statusDesc.trim();
	 }
	 Object[] desc= new Object[3];
	 desc[OD_WCAID]= statusId;
	 desc[OD_WCSID]= wcsId;
	 desc[2]= statusDesc;
	 String invId= ""+statusId;
	 // Compares the decimal text, so only the exact id -9999 is dropped.
	 if (invId.trim().equals(RESERVED_VAL_S)) {
	  continue;
	 }
	 orderDesc.addElement(desc);
   }
   if (rs != null) rs.close();
  } catch (SQLException se) {		
	message= se.getMessage();
	alog.logError("mstep.getdata.error", message, se);
	return result;
  } finally {
	try {
	 cf.closeConnection();
	} catch (Exception e) {}
  }
  result= 0;
  return result;
 } 
  
 /**
  * Contracts have no code, so the code slot holds an empty string and contract sets are always
  * matched by id.
  */
 private int getContractDesc(String db, String user, String pswd) {
  String sql;
  result= 1;
  orderDesc= new Vector();
  Integer languageId= new Integer(prefs.getReportLanguage());
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  sql= "select con_status_id, varchar(con_status_sdesc)"; 
  sql= sql+" from "+sn+".CON_STATUS_REF";
  sql= sql+" where language_id = "+languageId;
  sql= sql+" order by con_status_id";
  alog.traceSQL(sql); 
  try {
   stmt= cf.getAStatement();
   rs= stmt.executeQuery(sql);
   while (rs.next()){
	 Integer statusId= new Integer(rs.getInt(1));
	 // The empty code is also what the contract sets would compare against if a false isSet flag
	 // were used.
	 String wcsId= "";
	 String statusDesc= rs.getString(2);
	 if (statusDesc != null) {
	  statusDesc= statusDesc.trim();
	 }
	 Object[] desc= new Object[3];
	 desc[OD_WCAID]= statusId;
	 desc[OD_WCSID]= wcsId;
	 desc[2]= statusDesc;
	 String invId= ""+statusId;
	 if (invId.trim().equals(RESERVED_VAL_S)) {
	  continue;
	 }
	 orderDesc.addElement(desc);
   }
   if (rs != null) rs.close();
  } catch (SQLException se) {		
	message= se.getMessage();
	alog.logError("mstep.getdata.error", message, se);
	return result;
  } finally {
	try {
	 cf.closeConnection();
	} catch (Exception e) {}
  }
  result= 0;
  return result;
 } 

 /**
  * Uses the short description as the code and the long description as the text, so RFQ labels read
  * "(short) id: long".
  */
 private int getRFQDesc(String db, String user, String pswd) {
  String sql;
  result= 1;
  orderDesc= new Vector();
  Integer languageId= new Integer(prefs.getReportLanguage());
  DBManager cf= new DBManager();
  try {
   boolean success= cf.connectDB(db, user, pswd);
   if (!success) {
    message= cf.getMessage();
    return result;
   }
  } catch (WCAException we) {
   message= cf.getMessage();
   return result;
  }
  sql= "select rsp_status_id, varchar(rsp_status_sdesc), varchar(rsp_status_ldesc)"; 
  sql= sql+" from "+sn+".RSP_STATUS_REF";
  sql= sql+" where language_id = "+languageId;
  sql= sql+" order by rsp_status_id";
  alog.traceSQL(sql); 
  try {
   stmt= cf.getAStatement();
   rs= stmt.executeQuery(sql);
   while (rs.next()){
	 Integer statusId= new Integer(rs.getInt(1));
	 String wcsId= rs.getString(2);
	 String statusDesc= rs.getString(3);
	 if (wcsId != null) {
	  wcsId= wcsId.trim();
	 }
	 if (statusDesc != null) {
	  statusDesc= statusDesc.trim();
	 }
	 Object[] desc= new Object[3];
	 desc[OD_WCAID]= statusId;
	 desc[OD_WCSID]= wcsId;
	 desc[2]= statusDesc;
	 String invId= ""+statusId;
	 if (invId.trim().equals(RESERVED_VAL_S)) {
	  continue;
	 }
	 orderDesc.addElement(desc);
   }
   if (rs != null) rs.close();
  } catch (SQLException se) {		
	message= se.getMessage();
	alog.logError("mstep.getdata.error", message, se);
	return result;
  } finally {
	try {
	 cf.closeConnection();
	} catch (Exception e) {}
  }
  result= 0;
  return result;
 } 

 /**
  * Runs checkExtract once, unless the load has already been checked. If an extract is running and
  * askUpdate is set, it refuses once with a warning and clears askUpdate, so a repeated attempt
  * goes through. Both loadDone branches return 0.
  */
 private int checkUpdate() {
  result= 1;
  if (!loadChecked) {
   if (checkExtract() > 0) return result;
  }
  if (extractRuns && askUpdate) {
   message= msgs.getString("mstep.extractruns.wrn");
   askUpdate= false;
   result= 1;
   return result;
  }
  if (!loadDone) {
   result= 0;
   return result;
  }
  result= 0;
  return result;
 }
  
 // accessors for the GUI below here
 /**
  * Returns number of rows read, 0 if none
  */
 public int getSize() {
  // For RFQ properties this counts 2, the two nested tables, not the individual rows.
  return rows.size();
 }

 /**
  * Returns the field itself, so changes the caller makes to it are seen here.
  */
 public Vector getAllRows() {
  return rows;
 }

 public Vector getSelectValues() {
  return selValues;
 }

 /**
  * The expected shape depends on the SET run type that follows; the vector is stored by reference.
  */
 public void setSelectValues(Vector vals) {
  selValues= vals;
 }

 /**
  * Read by getGeneric and updateGeneric. It must be set, and not empty, before either of them
  * runs.
  */
 public void setGenericParmType(String parmType) {
  genericParmType= parmType;
 } 
}
