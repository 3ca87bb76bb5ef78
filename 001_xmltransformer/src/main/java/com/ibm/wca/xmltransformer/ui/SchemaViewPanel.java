/*
 * Shows one schema file in two bottom tabs, a tree view and a text view, with a label above them
 * naming the loaded file. init must run first, since it creates the tree, text area and label that
 * loadFile, reset and the getters use. loadFile parses the file into a DOM document for the tree,
 * hands the file name to the text area to read on its own, and then updates the label.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BasicXMLTextArea;
import com.ibm.wca.common.ui.ImageResource;
import com.ibm.wca.common.ui.MultiTabPanel;
import com.ibm.wca.common.util.ImageLoader;
import com.ibm.wca.common.xml.DTDFile;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
  * Tab panel showing a schema as a tree and as text
  */
public class SchemaViewPanel extends MultiTabPanel
{

  /**
    * Sets the properties of the panel
    */
  public void init(boolean enableDrag, boolean enableDrop)
  {
            Vector tabDescription = new Vector();
            Vector tabComponent = new Vector();

                schemaTree = new SchemaTree(new XMLTreeModel());
                schemaTree.init(enableDrag, enableDrop);
                tabDescription.add(Resource.getMessage("text.schemaTree"));
                tabComponent.add(new JScrollPane(schemaTree));

                schemaTextArea = new SchemaTextArea();
                tabDescription.add(Resource.getMessage("text.text"));
                tabComponent.add(new JScrollPane(schemaTextArea));

            // Tab titles and components are matched by position, so the tree tab comes first and
            // the text tab second.
            initPanel(tabDescription, tabComponent, JTabbedPane.BOTTOM);

                    ImageIcon aIcon = ImageLoader.loadIcon(ImageResource.getName("label.currentFolder"));
            // Starts empty; loadFile sets the text only after both views have loaded.
            theLabel = new JLabel("",aIcon,JLabel.LEFT);
            initNorthComponent(theLabel);
  } // init

    public void loadFile(String aFileName, boolean useUTFSchema)
        {
		// Replaced before parsing, so it names the latest file even when loading that file fails.
		theCurrentFile = new DTDFile(aFileName);
                try
                {
                        // Errors are printed and not rethrown; steps after the failing one are
                        // skipped, so a view or the label can keep the previous file's content.
                        Document aDoc = theCurrentFile.loadFile();
                        schemaTree.setContent(aDoc);
                	((BasicXMLTextArea)schemaTextArea).setContent(aFileName, useUTFSchema);
                        theLabel.setText(aFileName);
                }
                catch (IOException ioe)
                {
                	ioe.printStackTrace();
                }
                catch (SAXException saxe)
                {
                	saxe.printStackTrace();
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }
        }
      

    public void reset()
    {
        // Clears both views but leaves the label and theCurrentFile as they were.
        schemaTree.reset();
        ((BasicXMLTextArea)schemaTextArea).reset();
    }

    public SchemaTree getTree()
    {
        return schemaTree;
    }

    public SchemaTextArea getTextArea()
    {
        return schemaTextArea;
    }

    protected SchemaTree schemaTree = null;
    protected SchemaTextArea schemaTextArea = null;
        protected JLabel theLabel = null;

	protected DTDFile theCurrentFile = null;

}
