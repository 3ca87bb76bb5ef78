package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wca.common.ui.BaseListener;

import java.util.Vector;

/**
 * Keeps the listeners for schema tree events and dispatches each
 * event to the listeners of its type.
 */
public class SchemaTreeListener extends BaseListener
{
    /** 
      * Vector containing event listeners
      */
    private Vector theSchemaSourceTreeListener = null;
    /** 
      * Vector containing event listeners
      */
    private Vector theSchemaTargetTreeListener = null;
    /** 
      * Vector containing event listeners
      */
    private Vector theSchemaTreeDragDropListener = null;
    /** 
      * Vector containing event listeners
      */
    private Vector theSchemaTreeCreateExpressionListener = null;

    /**
      * Constructor
	  */
    public SchemaTreeListener()
    {
        theSchemaSourceTreeListener = new Vector();
        theSchemaTargetTreeListener = new Vector();
        theSchemaTreeDragDropListener = new Vector();
        theSchemaTreeCreateExpressionListener = new Vector();		
    } // SchemaTreeListener

    /**
      * If the object in question is not already in the list of action 
      * listeners, adds it to the list
      *
      * @param  l  the listener to add to the list
      */
    public void addActionListener (Object l) 
    {
        // The base class list is updated first. The listener then joins every typed list whose
        // interface it implements, so one object can receive several kinds of event. The contains
        // check stops a listener from being called twice for one event.
        super.addActionListener(l);
        if (l instanceof SchemaSourceTreeListener && 
               !theSchemaSourceTreeListener.contains(l))
        {
            theSchemaSourceTreeListener.addElement (l);
        }

        if (l instanceof SchemaTargetTreeListener && 
               !theSchemaTargetTreeListener.contains(l))
        {
            theSchemaTargetTreeListener.addElement (l);
        }

        if (l instanceof SchemaTreeDragDropListener && 
               !theSchemaTreeDragDropListener.contains(l))
        {
            theSchemaTreeDragDropListener.addElement (l);
        }
        if (l instanceof SchemaTreeCreateExpressionListener && 
               !theSchemaTreeCreateExpressionListener.contains(l))
        {
            theSchemaTreeCreateExpressionListener.addElement (l);
        }
    }
    /** 
      * Removes the object in question from the list of action listeners
      *
      * @param l  the listener to remove from the list
      */
    public void removeActionListener (Object l) 
    {
        // Removes the object from every typed list whose interface it implements. Removing an
        // object that was never added leaves the lists unchanged.
        super.removeActionListener(l);
        if (l instanceof SchemaSourceTreeListener)
        {
            theSchemaSourceTreeListener.removeElement (l);
        }
        if (l instanceof SchemaTargetTreeListener)
        {
            theSchemaTargetTreeListener.removeElement (l);
        }
        if (l instanceof SchemaTreeDragDropListener)
        {
            theSchemaTreeDragDropListener.removeElement (l);
        }
        if (l instanceof SchemaTreeCreateExpressionListener)
        {
            theSchemaTreeCreateExpressionListener.removeElement (l);
        }
    }

  /**
    * Notifies each action listener that an action has taken place
    *
    * @param e  the type of event to perform
    */
   public synchronized void notifyActionListeners (BaseEvent e)
   {
        // Base listeners are notified first, then only the typed list that matches the event
        // class. The first matching instanceof wins, so an event belonging to two of these types
        // reaches one typed list only.
        super.notifyActionListeners(e);	

        if (e instanceof SchemaSourceTreeEvent)
        {
            // The cast picks the typed overload at compile time. Without it the call would resolve
            // to this method again and recurse.
            notifyActionListeners ((SchemaSourceTreeEvent)e);
        }
        else if (e instanceof SchemaTargetTreeEvent)
        {
            notifyActionListeners ((SchemaTargetTreeEvent)e);
        } else if (e instanceof SchemaTreeDragDropEvent)
        {
            notifyActionListeners ((SchemaTreeDragDropEvent)e);
        } else if (e instanceof SchemaTreeCreateExpressionEvent)
        {
            notifyActionListeners ((SchemaTreeCreateExpressionEvent)e);
        }
  } // notifyActionListeners

  /**
    * Notifies each action listener that an action has taken place
    *
    * @param e  the type of event to perform
    */
   public synchronized void notifyActionListeners (SchemaSourceTreeEvent e)
   {
      SchemaSourceTreeListener l = null;
      Vector listenerObjects = null;
      synchronized (this)
      {
          // Iterating over a copy lets a listener add or remove listeners during its callback
          // without disturbing this loop. A listener removed mid-dispatch is still called for this
          // event.
          listenerObjects = (Vector) (theSchemaSourceTreeListener.clone());
      }
      for (int i = 0; i < listenerObjects.size(); i++)
      {
          l = (SchemaSourceTreeListener) listenerObjects.elementAt(i);
          if (l != null)
          {
              l.sourceActionPerformed(e);
		  }
      }
   } // notifyActionListeners
   
  /**
    * Notifies each action listener that an action has taken place
    *
    * @param e  the type of event to perform
    */
   public synchronized void notifyActionListeners (
                      SchemaTargetTreeEvent e)
   {
      SchemaTargetTreeListener l = null;
      Vector listenerObjects = null;
      synchronized (this)
      {
          listenerObjects = (Vector) (theSchemaTargetTreeListener.clone());
      }
      for (int i = 0; i < listenerObjects.size(); i++)
      {
          l = (SchemaTargetTreeListener) listenerObjects.elementAt(i);
          if (l != null)
          {
              l.targetActionPerformed(e);
		  }
      }
   } // notifyActionListeners

   public synchronized void notifyActionListeners (
                      SchemaTreeDragDropEvent e)
   {
      SchemaTreeDragDropListener l = null;
      Vector listenerObjects = null;
      synchronized (this)
      {
          listenerObjects = (Vector) (theSchemaTreeDragDropListener.clone());
      }
      for (int i = 0; i < listenerObjects.size(); i++)
      {
          l = (SchemaTreeDragDropListener) listenerObjects.elementAt(i);
          if (l != null)
          {
              l.dropActionPerformed(e);
          }
      }
   } // notifyActionListeners

   
   public synchronized void notifyActionListeners (
                      SchemaTreeCreateExpressionEvent e)
   {
      SchemaTreeCreateExpressionListener l = null;
      Vector listenerObjects = null;
      synchronized (this)
      {
          listenerObjects = (Vector) (theSchemaTreeCreateExpressionListener.clone());
      }
      for (int i = 0; i < listenerObjects.size(); i++)
      {
          l = (SchemaTreeCreateExpressionListener) listenerObjects.elementAt(i);
          if (l != null)
          {
              l.createExpressionActionPerformed(e);
		  }
      }
   } // notifyActionListeners


}
