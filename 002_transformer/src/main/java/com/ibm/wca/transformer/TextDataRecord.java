package com.ibm.wca.transformer;

import java.util.Vector;

/**
 * Represents a record. A record is a tag which contains fields and
 * their corresponding values. A field is represented by a position
 * in a vector of values.
 *
 *
 *
 */
public class TextDataRecord 
{
  // Data attributes
  private String theElementName;
  /**
   * Values are held in read order, so vector index 0 holds field position 1.
   */
  private Vector theFieldValueVector = new Vector();
  
  /**
   * Sets the element name. The element name is the name that 
   * will be included in the output file.
   * @param anElementName takes in an element name detailing the
   * element name that will be used in the output file.
   */
  public void setElementName(String anElementName)
  {
    theElementName = anElementName;
  }
  
  
  /**
   * Returns the element name. The element name is the name that 
   * will be included in the output file.
   *
   */
  public String getElementName()
  {
    return theElementName;
  }
  
  /**
   * Adds a field and its value to the record.
   * @param aFieldValue takes in a value of 
   * a field in that record.
   */
  public void addFieldValue(String aFieldValue)
  {
    theFieldValueVector.add(aFieldValue);
  }
  
  /**
   * Returns the field value using its position in sequence.
   * @param aFieldPosition indicates the position in which a field 
   * appears. It takes into account the fact that sequence of fields begins with 1,
   *	but that within the vector, the actual field values begin at 0.
   * @return the field value. Returns null if the sequence is invalid
   * or no value has been assigned to the field.
   *
   */
  public String getFieldValue(int aFieldPosition)
  { 
    String fieldValue = null;
    try 
      {
	// Position 0, a negative position, or one beyond the last value returns null and prints the
	// exception message.
	fieldValue = (String)theFieldValueVector.elementAt(aFieldPosition-1);
      }
    catch (ArrayIndexOutOfBoundsException e)
      {
	fieldValue = null;
	System.out.println(e.getMessage());
      }
    return fieldValue;
  }
  
  /**
   * Prints the element name of a TextDataRecord to standard output.
   */
  public void printTextDataRecord()
  {
    System.out.println(new StringBuffer("Element name : ").append(getElementName()).toString());
    for (int i=0; i < theFieldValueVector.size(); i++)
      {
	String s = (String)theFieldValueVector.elementAt(i);
      }
  }
  
  /**
   * Sets the field value vector of this record
   *
   */ 
  public void setFieldValueVector(Vector values) 
    { 
      // The given vector itself is stored, so later changes made through it by the caller show in
      // this record.
      theFieldValueVector = values; 
    }
  
  /**
   * Get the field value vector of this record
   *
   */ 
  public Vector getFieldValueVector() 
    { 
      // Returns the live vector, which OutputDataWriter reads by index when writing attributes.
      return theFieldValueVector; 
    }
  

}
