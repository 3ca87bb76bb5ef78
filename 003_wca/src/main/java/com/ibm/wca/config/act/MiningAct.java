/*
 * Validates the data mining settings in the user preferences and stores them. checkFields checks
 * the prerequisite step, the mining base name, user and password and two interval numbers, then
 * tests the database connection. It ends with checkMiningBase, which compares the name with the
 * stored MINING_BASE_NAME parameter to tell whether the base is new. updateAllParms writes the
 * settings to the parameter table over a connection of its own, and the other methods supply
 * command arguments and error text.
 */
package com.ibm.wca.config.act;

import com.ibm.wca.config.cutil.WCALog;
import com.ibm.wca.config.cutil.WCAProperties;
import com.ibm.wca.config.cutil.WCASysProp;
import com.ibm.wca.util.DBManager;
import com.ibm.wca.util.DES;
import com.ibm.wca.util.WCAException;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

public class MiningAct extends WCACfgAction {

   DBManager dbMgr;
   /**
    * True unless checkMiningBase finds the stored name equal to the preference; checkFields
    * presets it to true.
    */
   boolean mineBaseIsNew = false;

   public MiningAct (ResourceBundle messages, ResourceBundle enMessages,WCAProperties userPrefs,
                        WCASysProp systemProperties, int action, WCALog actLog) {
      super(messages,enMessages,userPrefs,systemProperties,action,actLog);
   }

   // Validates argument fields
   public int checkFields() {

      // Checks stop at the first failure: 1 with the matching message for an unfinished
      // prerequisite or an invalid field, 2 when the connection test fails, and 0 after
      // checkMiningBase.
      result = 1;
      dbexists = false;
      mineBaseIsNew = true;  

      if ( !prefs.martSuccess() ) {

        message = msgs.getString("stepx.prevstep.mart");
        return 1;
      }

      if ( cutils.isArgInvalid(prefs.getMiningBase(),"no_miningbase") ) {

        message = msgs.getString("stepx.mining.basename.error");
        return 1;
      }

      if ( cutils.isArgInvalid(prefs.getMiningUser(),"no_user") ) {

        message = msgs.getString("stepx.mining.user.error");
        return 1;
      }

      if ( cutils.isArgInvalid(prefs.getMiningPswd(),"no_password") ) {

        message = msgs.getString("stepx.mining.pswd.error");
        return 1;
      }

      if ( isArgNonNumeric(prefs.getMiningTraining()) ) {
        
        message = msgs.getString("stepx.mining.training.error");
        return 1;
      }

      if ( isArgNonNumeric(prefs.getMiningApply()) ) {
        
        message = msgs.getString("stepx.mining.apply.error");
        return 1;
      }
      
      if ( !cutils.testConn(prefs.getDmName(),prefs.getDmUser(),prefs.getDmPswd()) ) {

        message = cutils.getMessage();
        result = 2;
        return result;
      }

      checkMiningBase();
      result = 0;
      return result;
   }
   
  public void checkMiningBase() {

    String minebase = "";
    parms = new Vector();
    
    // The first element of parms after getParm is taken as the stored name; with none it stays
    // empty.
    result = getParm("MINING_BASE_NAME");
    if ( parms.size() > 0 ) { minebase = (String)parms.elementAt(0); }

    if ( sysProps.isDebug() ) {
      System.out.println(new StringBuffer().append("MiningAct:checkMiningBase: minebase=")
                           .append(minebase)
                           .append(", ")
                           .append(prefs.getMiningBase()).toString());
    }

    // An empty stored name always counts as a new base.
    if ( minebase.length() > 0 && minebase.equals(prefs.getMiningBase()) ) {

      mineBaseIsNew = false;
    }
    else {
      mineBaseIsNew = true;
    }

  }

  public boolean isNewMiningBase() { return mineBaseIsNew; }

   /**
    * Gives the prepAction arguments with the password at index 3 masked, for logging.
    */
   public String[] getLogArgs(String command) {

     String[] args = prepAction(command);
     args[3] = "********";
     return args;
   }

   public String[] prepAction(String command) {

     // Order: database name, mining base, mining user, mining password.
     String [] args = new String[4];
     args[0] = prefs.getDmName();
     args[1] = prefs.getMiningBase();
     args[2] = prefs.getMiningUser();
     args[3] = prefs.getMiningPswd();

     return args;
   }

   public String getErrorMessage(String command,int retc) {

     // Starts from "<command>.error" plus the help text; codes 4451 to 4455 on Windows, and 101 or
     // 99 elsewhere, switch to "step10.<code>.error". The result is formatted with {0} as the
     // mining base and {1} as the code.
     String msg = msgs.getString(new StringBuffer().append(command)
                                      .append(".error").toString()) + msgs.getString("mstep.checkhelp");

     if ( (retc == 4451 ||
           retc == 4452 ||
           retc == 4453 ||
           retc == 4454 ||
           retc == 4455) &&
           sysProps.isWindows() ) msg = msgs.getString(new StringBuffer().append("step10.").append(retc).append(".error").toString());

     if ( (retc == 101 ||
           retc == 99) &&
           !sysProps.isWindows() ) msg = msgs.getString(new StringBuffer().append("step10.").append(retc).append(".error").toString());

     String[] args = new String[2];
     args[0] = prefs.getMiningBase();
     args[1] = new StringBuffer().append(retc).append("").toString();

     return MessageFormat.format(msg, args);
   } 

   public int updateAllParms() {

    dbMgr = new DBManager();
    return updateAllParms(dbMgr);
   }

   public int updateAllParms( DBManager dbmgr ) {

     result = 0;

     try {

       boolean connected = dbmgr.connectDB(prefs.getDmName(),prefs.getDmUser(),
                                         prefs.getDmPswd());
       if (connected) {		 
               // The password is DES-encoded before it is written to the parameter table.
               String enc_mineapass = 
                        new DES("<mining-password-key>").encode(prefs.getMiningPswd());
		 
               updateParTable(dbmgr,prefs.getMiningBase(),"MINING_BASE_NAME");
               updateParTable(dbmgr,prefs.getMiningUser(),"MINING_USER_NAME");
               updateParTable(dbmgr,enc_mineapass,"MINING_PASSWORD");
               
               updateParTable(dbmgr,prefs.getMiningApply(),"MINING_APPLY_INTERVAL");
               updateParTable(dbmgr,prefs.getMiningTraining(),"MINING_TRAINING_INTERVAL");
               
               // The closed-loop preference is stored as "Y" or "N".
               if(prefs.getClosedLoop()) {
                  updateParTable(dbmgr,"Y","MINING_CLOSED_LOOP");
               } else {
                  updateParTable(dbmgr,"N","MINING_CLOSED_LOOP");
               }
	 
       } 
     }
     catch (  WCAException ex) {

         // A WCAException during the writes sets result to 1 with the cutils message; the finally
         // block closes the connection in every case.
         message = cutils.getMessage();
         result = 1;
     }
     finally {
	 if (dbmgr != null) {
             dbmgr.closeConnection();
         }
     }
     return result;
   }

   /**
    * Accepts any integer from -1 up: "-1" and "30" pass, while "-2", "" and "abc" fail, as does
    * null, since parseInt then throws.
    */
   public boolean isArgNonNumeric( String arg ) {

     int itervalue;

     try {
  	itervalue = Integer.parseInt(arg);
        if( itervalue >= -1 )    
            return false;
        else 
        	return true;
     	}
     catch ( Exception e ) { return true; }
   }
   

}
