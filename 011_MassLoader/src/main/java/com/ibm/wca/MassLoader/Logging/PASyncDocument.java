/*
 * Holds the settings read from a PASync XML description: member and store ids, one search scheme,
 * a list of search values and, per table name, a Command with an id column and add, update and
 * delete command strings. The search scheme has a table, an id column, a value column and a
 * related table with its to and from columns. PASyncDocumentParser fills it through the set and
 * add methods while walking the DOM, and callers then read it back through the get methods.
 * needsPASynchronization and the per-table getters all look up the same command map by table name.
 * So a table counts as needing synchronization exactly when addCommand was called with that name.
 */
package com.ibm.wca.MassLoader.Logging;

import COM.objectspace.jgl.HashMap;

import java.util.Vector;

class PASyncDocument
{
  public PASyncDocument()
  {
  } //  -- PASyncDocument()

  public void setMemberID(String aMemberID)
  {
    theMemberID = aMemberID;
  } //  -- void setMemberID(String aMemberID)

  public void setStoreID(String aStoreID)
  {
    theStoreID = aStoreID;
  } //  -- void setStoreID(String aStoreID)

  /**
   * Stored as the search scheme table and read back through getSearchSpaceTableName, since the
   * getters use the SearchSpace naming while the setters use SearchScheme.
   */
  public void setSearchSchemeTableName(String aSerachSchemeTableName)
  {
    theSerachSchemeTableName = aSerachSchemeTableName;
  } //  -- void setSearchSchemeTableName(String aSerachSchemeTableName)

  /**
   * The primary attribute is the search table's id column and comes back from
   * getSearchSpaceIdColumnName.
   */
  public void setSearchSchemePrimary(String aSerachSchemePrimary)
  {
    theSerachSchemePrimary = aSerachSchemePrimary;
  } //  -- void setSearchSchemePrimary(String aSerachSchemePrimary)

  public void setSearchSchemeColName(String aSerachSchemeColName)
  {
    theSerachSchemeColName = aSerachSchemeColName;
  } //  -- void setSearchSchemeColName(String aSerachSchemeColName)

  public void setSearchSchemeRelatedTableName(String aSearchSchemeRelatedTableName)
  {
    theSearchSchemeRelatedTableName = aSearchSchemeRelatedTableName;
  } //  -- void setSearchSchemeRelatedTableName(String aSearchSchemeRelatedTableName)

  public void setSearchSchemeRelatedTableTo(String aSearchSchemeRelatedTableTo)
  {
    theSearchSchemeRelatedTableTo = aSearchSchemeRelatedTableTo;
  } //  -- void setSearchSchemeRelatedTableTo(String aSearchSchemeRelatedTableTo)

  public void setSearchSchemeRelatedTableFrom(String aSearchSchemeRelatedTableFrom)
  {
    theSearchSchemeRelatedTableFrom = aSearchSchemeRelatedTableFrom;
  } //  -- void setSearchSchemeRelatedTableFrom(String aSearchSchemeRelatedTableFrom)

  /**
   * Values accumulate in call order and are never removed, so each Search element parsed adds one
   * entry, repeats included; getSearchSpaceNames hands out this same Vector.
   */
  public void addSearchchemeSerachValue(String aValue)
  {
    theSearchValueVector.addElement(aValue);
  } //  -- void addSearchchemeSerachValue(String aValue)

  /**
   * Bundles the four strings into one Command stored under aTableName; every per-table getter
   * below reads that entry, and any argument passed as null comes back as null from its getter.
   */
  public void addCommand(String aTableName, String anIdColumnName,
                         String anAddCommand, String anUpdateCommand, String aDeleteCommand)
  {
    theCommandMap.put(aTableName, new Command(anIdColumnName, anAddCommand,
                                              anUpdateCommand, aDeleteCommand));
  } //  -- public void addCommand(String aTableName, String anIdColumnName,


  public String getMemberId()
  {
    return theMemberID;
  } //  -- String getMemberId()

  public String getStoreId()
  {
    return theStoreID;
  } //  -- String getStoreId()

  /**
   * Returns the internal Vector itself, so anything a caller adds or removes shows up in this
   * document.
   */
  public Vector getSearchSpaceNames()
  {
    return theSearchValueVector;
  } //  -- Vector getSearchSpaceNames()

  public String getSearchSpaceTableName()
  {
    return theSerachSchemeTableName;
  } //  -- String getSearchSpaceTableName()

  public String getSearchSpaceIdColumnName()
  {
    return theSerachSchemePrimary;
  } //  -- String getSearchSpaceIdColumnName()

  public String getSearchSpaceColumnName()
  {
    return theSerachSchemeColName;
  } //  -- String getSearchSpaceColumnName()

  public String getSearchSpaceRelTable()
  {
    return theSearchSchemeRelatedTableName;
  }

  public String getSearchSpaceRelTo()
  {
    return theSearchSchemeRelatedTableTo;
  }

  public String getSearchSpaceRelFrom()
  {
    return theSearchSchemeRelatedTableFrom;
  }

  /**
   * Asks the command map how many entries it holds under aValue, so the answer depends only on
   * whether a Command was registered for that exact table name; after addCommand("catentry", ...)
   * the call with "catentry" is true and with "catentdesc" false.
   */
  public boolean needsPASynchronization(String aValue)
  {
    if (theCommandMap.count(aValue) > 0)
      return true;

    return false;
  } //  -- boolean needsPASynchronization(String aValue)

  public String getIdColumnName(String aTableName)
  {
    String idColumnName = null;
    // A table with no Command gives null here, and the getter then returns null rather than
    // throwing; the three getters below follow the same pattern.
    Command cmd = (Command) theCommandMap.get(aTableName);

    if (cmd != null)
      idColumnName = cmd.getIdColumnName();

    return idColumnName;
  } //  -- String getIdColumnName(String aTableName)

  public String getAddCommand(String aTableName)
  {
    String addCommand = null;
    Command cmd = (Command) theCommandMap.get(aTableName);

    if (cmd != null)
      addCommand = cmd.getAddCommand();

    return addCommand;
  } //  -- String getAddCommand(String aTableName)

  public String getUpdateCommand(String aTableName)
  {
    String updateCommand = null;
    Command cmd = (Command) theCommandMap.get(aTableName);

    if (cmd != null)
      updateCommand = cmd.getUpdateCommand();

    return updateCommand;
  } //  -- String getUpdateCommand(String aTableName)

  public String getDeleteCommand(String aTableName)
  {
    String deleteCommand = null;
    Command cmd = (Command) theCommandMap.get(aTableName);

    if (cmd != null)
      deleteCommand = cmd.getDeleteCommand();

    return deleteCommand;
  } //  -- String getDeleteCommand(String aTableName)

  /**
   * Holder for one table's id column and its add, update and delete command strings, fixed at
   * construction; as a non-static inner class each instance belongs to the PASyncDocument that
   * created it.
   */
  class Command
  {
    Command(String anIdColumnName, String anAddCommand,
                    String anUpdateCommand, String aDeleteCommand)
    {
      theIdColumnName  = anIdColumnName;
      theAddCommand    = anAddCommand;
      theUpdateCommand = anUpdateCommand;
      theDeleteCommand = aDeleteCommand;
    } //  -- Command(String anIdColumnName, String anAddCommand, String anUpdateCommand, String aDeleteCommand)

    public String getIdColumnName()
    {
      return theIdColumnName;
    } //  -- String getIdColumnName()

    public String getAddCommand()
    {
      return theAddCommand;
    } //  --  String getAddCommand()

    public String getUpdateCommand()
    {
      return theUpdateCommand;
    } //  -- String getUpdateCommand()

    public String getDeleteCommand()
    {
      return theDeleteCommand;
    } //  -- String getDeleteCommand()

    private String theIdColumnName  = null;
    private String theAddCommand    = null;
    private String theUpdateCommand = null;
    private String theDeleteCommand = null;
  }; //  -- class Command

  /**
   * Each of these stays null until its setter runs, so a file lacking the matching XML attribute
   * makes the getter return null.
   */
  private String theMemberID            = null;
  private String theStoreID             = null;
  private String theSerachSchemeTableName  = null;
  private String theSerachSchemePrimary    = null;
  private String theSerachSchemeColName    = null;
  private String theSearchSchemeRelatedTableName = null;
  private String theSearchSchemeRelatedTableTo   = null;
  private String theSearchSchemeRelatedTableFrom = null;
  /**
   * Created with the document so the add and lookup methods work on a fresh instance without any
   * null check.
   */
  private Vector theSearchValueVector      = new Vector();
  private HashMap theCommandMap            = new HashMap();
} //  -- class PASyncDocument
