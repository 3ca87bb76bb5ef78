package com.ibm.wca.xmltransformer.rule;

import java.util.AbstractMap;
import java.util.TreeMap;

/**
 *  This class is to represent a rule template.
 *  It maintains an ID, name, description, visibility, rule body,  
 *  parameter list, etc. of a rule.
 */
public class RuleTemplate {
     // ID of the rule
     private String           theID;

     // Name of the rule
     private String           theName;

     // Description of the rule
     private String           theDescription;

     // Indicate if the rule should displays in the GUI
     private boolean          theVisibility;

     // The body of the rule
     private RuleBody         theRuleBody;

     // The list of parameters of the rule
     private AbstractMap theParameters = new TreeMap();

     /**
      * Non-static inner class, so each body needs an enclosing RuleTemplate. Both texts stay null
      * until set.
      */
     public class RuleBody {
        // Mapping of Rule Text
        private String theRuleText;
        // Mapping of Rule End Text
        private String theRuleEndText;

        public void setRuleText(String aRuleText) { theRuleText = aRuleText; }
        public String getRuleText() { return theRuleText; }

        public void setRuleEndText(String aRuleEndText) { theRuleEndText = aRuleEndText; }
        public String getRuleEndText() { return theRuleEndText; }
     }

     /**
      * Also a non-static inner class, created with template.new Parameter(). All fields start
      * null.
      */
     public class Parameter {
        private String theName;       // Name of the parameter
        private String theType;       // Parameter type
        private String theDefaultValue; // Default value of the parameter
        private String theDescription;  // The descriptio of the parameter

         public void setName(String aName) { theName = aName; }
         public String getName() { return theName; }        

         public void setType(String aType) { theType = aType; }
         public String getType() { return theType; }       

         public void setDefaultValue(String aDefaultValue) { theDefaultValue = aDefaultValue; }
         public String getDefaultValue() { return theDefaultValue; }       
         
         public void setDescription(String aDescription) { theDescription = aDescription; }
         public String getDescription() { return theDescription; }                
     }


     /**
      * Package-private, so templates are built inside this package. A body always exists with null
      * texts. Visibility starts false, so a rule without a visibility attribute stays hidden.
      */
     RuleTemplate() {
         theRuleBody = new RuleBody();
         theVisibility = false;         
     }


     /**
      *  Set the RuleID
      *  @param anID RuleID of the rule
      */
     public void setID(String anID) {
         theID = anID;
     }

     /**
      *  Get the RuleID
      */
     public String getID() {
         return theID;
     }

     /**
      *  Set the name of the rule
      *  @aName name of the rule
      */
     public void setName(String aName) {
         theName = aName;
     }

     /**
      *  Get the name of the rule
      */
     public String getName() {
         return theName;
     }

     /**
      *  Set the description of the rule
      *  @aDescription description of the rule
      */
     public void setDescription(String aDescription) {
         theDescription = aDescription;
     }

     /**
      *  Get the description of the rule
      */
     public String getDescription() {
         return theDescription;
     }

     /**
      *  Set the visibility of the rule
      *  @aVisibility visibility of the rule
      */
     public void setVisibility(boolean aVisibility) {
         theVisibility = aVisibility;
     }
     /**
      * Case-insensitive, so "true", "TRUE" or "True" give true. Any other value, including an
      * empty string, gives false. A null argument throws NullPointerException from toLowerCase.
      */
     public void setVisibility(String aVisibility) {
         String trueStr = "true";  
         if (trueStr.equals(aVisibility.toLowerCase())) {
            theVisibility = true;
         }
         else {
            theVisibility = false;         
         }
     }

     /**
      *  Get the visibility of the rule
      */
     public boolean getVisibility() {
         return theVisibility;
     }

     /**
      *  Set the body of the rule
      */
     public void setRuleBody(RuleBody aRuleBody) {
         theRuleBody = aRuleBody;
     }

     /**
      *  Get the body of the rule
      *  @return RuleBody object
      */
     public RuleBody getRuleBody() {
         return theRuleBody;
     }

     /**
      *  Add parameter of the rule
      */
     public void addParameter(Parameter aParameter) {
         // Parameters are keyed by name in a TreeMap, so they iterate in name order and a second
         // parameter with the same name replaces the first. The name must be set before adding,
         // since a TreeMap with natural ordering rejects a null key.
         theParameters.put(aParameter.getName(), aParameter);
     }

     /**
      *  Get the parameter by its name
      */
     public Parameter getParameter(String aParameterName) {
         return (Parameter)theParameters.get(aParameterName);
     }

     /**
      *  Return the parameters of the rule
      */
     public AbstractMap getParameters() {
         // Returns the live map, not a copy, so changes by callers affect this template.
         return theParameters;
     }


}
