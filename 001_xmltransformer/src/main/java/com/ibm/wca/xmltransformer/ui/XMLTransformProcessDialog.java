/*
 * Shows a Swing dialog that collects a source XML file, an XSL stylesheet and an output path, then
 * runs one JAXP transformation when Process is pressed. The constructor only sets the title, so
 * init must be called next: it measures the label widths, builds the signature bar, the argument
 * grid and the button row, and centers the window. The path setters write into fields that init
 * creates. A button press reaches actionPerformed, which calls processAction; that method first
 * runs validateInput, which reports problems or fills theArguments in input, rule, output order,
 * and then transforms and reports the result in a message box. Transformer errors go to a
 * TransformError.log file in the working directory, or to the console when that file cannot be
 * written.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseMenuBar;
import com.ibm.wca.common.ui.FileBrowserDialog;
import com.ibm.wca.common.ui.FilePathField;
import com.ibm.wca.common.util.StringWidthCalculator;
import com.ibm.wca.common.util.URIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class is the dialog for batch transforming XML doc using XSL Rule. 
 * User can enter the source XML, rule XSL and target XML files and 
 * press Process button to start batch transforming. 
 * User can click Close button to exit dialog.
 * 
 */
public class XMLTransformProcessDialog extends JDialog 
	implements
	ActionListener,
	KeyListener,
	FocusListener
{

    /**
     * Constructor of XMLTransformProcessDialog.
     * 
     * @param aParent The parent frame of this dialog.
     * @param isModel Whether is a modal dialog.
     */ 
    public XMLTransformProcessDialog(Frame aParent, boolean isModel) 
    {
        // Only the title is set here and no components exist yet, so init must run before the
        // dialog is shown or any setter is called.
        super(aParent, Resource.getMessage("text.processTransformation"), isModel);
    }

    /**
     * Do initialization for this dialog, like setup layout, UI component etc 
     */    
    public void init()
    {
        try 
        {
            setResizable(false);
            // The dialog width comes from resource text, so a non-numeric value makes parseInt
            // throw; the outer catch prints the trace and leaves the dialog only partly built.
            theWidth =
                Integer.parseInt(
                    Resource.getMessage("text.transProcessDialogWidth"));
            // Label text is measured with a fixed 12-point plain Dialog font, not with whatever
            // font the fields end up using.
            FontMetrics fm = getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
            StringWidthCalculator swc =
                new StringWidthCalculator(fm);
            swc.considerString(Resource.getMessage("text.inputFileLabel"));
            swc.considerString(Resource.getMessage("text.outputFileLabel"));
            swc.considerString(Resource.getMessage("text.ruleFileLabel"));
            // The widest of the three labels plus one em space gives a shared label width so the
            // fields line up; for labels of 80, 95 and 70 pixels and a 12-pixel em this is 107. It
            // must be set before setupArgumentPanel, because each field setup reads theLabelWidth.
            theLabelWidth = swc.getMaxWidth() + swc.getEmSpaceWidth();
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(setupSignature(), BorderLayout.NORTH);
            getContentPane().add(setupArgumentPanel(), BorderLayout.CENTER);
            getContentPane().add(setupButtonPanel(), BorderLayout.SOUTH);
            // pack lays out the content first, so the preferred size used for centering below
            // reflects the real components.
            pack();
            //center the dialog on the screen
            Dimension ascrSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension aFrameSize = getPreferredSize();
            // Half the screen minus half the dialog in each direction; a 400x200 dialog on a
            // 1280x1024 screen is placed at (440, 412).
            setLocation(
                ascrSize.width / 2 - aFrameSize.width / 2,
                ascrSize.height / 2 - aFrameSize.height / 2);

            // Closing the window goes through exitDialog, so the title-bar close and the Close
            // button both hide and dispose the dialog.
            addWindowListener(new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
                    exitDialog();
                }
            });
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Builds a menu bar holding one blank-titled menu and switches it to showing only the
     * signature; it sits at the top of the dialog.
     */
    private BaseMenuBar setupSignature()    
    {
        BaseMenuBar aMenuBar = new BaseMenuBar();
        aMenuBar.add(new JMenu(" "));    
        aMenuBar.setShowSigatureOnly(true);    
        return(aMenuBar);    
    }
    
    private JPanel setupArgumentPanel()    
    {
        JPanel aPanel = new JPanel();
        
        TitledBorder aBorder = BorderFactory.createTitledBorder(
                                    BorderFactory.createEtchedBorder(), 
                                    Resource.getMessage("text.enterArguments"));
        aPanel.setBorder(aBorder);
        // Zero rows means any number of rows in one column with 5-pixel gaps, so every field added
        // below gets the same height.
        aPanel.setLayout(new GridLayout(0, 1, 5, 5));
        int aGaps = 5;
        int aHeight = 0;
        
        // Each setup method assigns its field member and wraps the field in a holder panel only to
        // read a height; the returned panels are dropped, and adding a field to aPanel below moves
        // it out of its holder, since a Swing component has one parent.
        setupInputFileField();
                                        
        setupOutputFileField();

        setupRuleFileField();
                                        
        setupSchemaFileField();
        
        JPanel aParamRootPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JLabel aParamRootLabel = new JLabel();
        aParamRootLabel.setText(Resource.getMessage("text.paramRootLabel"));
        // The label gets 10 pixels of padding, and the text field takes what is left of theWidth
        // after the label and a 5-pixel gap; with theWidth 500 and a 90-pixel label, the label is
        // 100 wide and the field 395.
        int aParamRootLabelWidth = aParamRootLabel.getPreferredSize().width  + 10;
        aParamRootLabel.setPreferredSize(new Dimension(aParamRootLabelWidth, aParamRootLabel.getPreferredSize().height));
        // theParamRoot is created here so that setParamRoot has a field to write to.
        theParamRoot = new JTextField();
        theParamRoot.setText("");
        theParamRoot.setEditable(true);
        theParamRoot.setPreferredSize(new Dimension(theWidth - aParamRootLabelWidth - aGaps, theParamRoot.getPreferredSize().height));
        aParamRootPanel.add(aParamRootLabel);
        aParamRootPanel.add(theParamRoot);
        
        // The grid order input, rule, output matches the indexes 0, 1 and 2 that validateInput
        // stores in theArguments.
        aPanel.add(theInputFileField);
        aPanel.add(theRuleFileField);
        aPanel.add(theOutputFileField);

        return(aPanel);
     }
  
    private JPanel setupInputFileField()    
    {
        JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
        try
        {
            theInputFileField = new FilePathField();
            String aLabel = Resource.getMessage("text.inputFileLabel");
            theInputFileField.setLabel(aLabel);
            theInputFileField.setLabelWidth(theLabelWidth);
            theInputFileField.init();
            // The dialog registers itself as key and focus listener; its key and focus handlers
            // are empty, so typing and focus changes do nothing beyond the field's own behavior.
            theInputFileField.addInputFieldKeyListener(this);
            theInputFileField.addInputFieldFocusListener(this);
            // The browse filter and the default extension both restrict the input field to xml
            // files.
            theInputFileField.setFileFilter(xmlFileTypes, FileBrowserDialog.xmlFileTypeDescription);
            theInputFileField.setDefaultFileExtension("xml");
            aPanel.add(theInputFileField);
            // The width is theWidth minus theGaps, which stays 0, so the full configured width;
            // the height is the holder panel's preferred height after the field is added.
            theInputFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return(aPanel);
    }

    private JPanel setupOutputFileField()    
    {
        JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
        try
        {
            theOutputFileField = new FilePathField();
            String aLabel = Resource.getMessage("text.outputFileLabel");
            theOutputFileField.setLabel(aLabel);
            theOutputFileField.setLabelWidth(theLabelWidth);
            theOutputFileField.init();
            theOutputFileField.addInputFieldKeyListener(this);
            theOutputFileField.addInputFieldFocusListener(this);
            // The output field uses the xml filter and default extension, matching the
            // checkExtension call with "xml" in validateInput.
            theOutputFileField.setFileFilter(xmlFileTypes, FileBrowserDialog.xmlFileTypeDescription);
            theOutputFileField.setDefaultFileExtension("xml");
            aPanel.add(theOutputFileField);
            theOutputFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return(aPanel);
    }

    private JPanel setupRuleFileField()    
    {
        JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
        try
        {
            theRuleFileField = new FilePathField();
            String aLabel = Resource.getMessage("text.ruleFileLabel");
            theRuleFileField.setLabel(aLabel);
            theRuleFileField.setLabelWidth(theLabelWidth);
            theRuleFileField.init();
            theRuleFileField.addInputFieldKeyListener(this);
            theRuleFileField.addInputFieldFocusListener(this);
            // The rule field browses xsl stylesheets, which processAction compiles into the
            // Transformer.
            theRuleFileField.setFileFilter(xslFileTypes, FileBrowserDialog.xslFileTypeDescription);
            theRuleFileField.setDefaultFileExtension("xsl");
            aPanel.add(theRuleFileField);
            theRuleFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return(aPanel);

    }

    private JPanel setupSchemaFileField()    
    {
        JPanel aPanel = new JPanel(new FlowLayout(5, 5, 0));
        try
        {
            theSchemaFileField = new FilePathField();
            String aLabel = Resource.getMessage("text.schemaFileLabel");
            theSchemaFileField.setLabel(aLabel);
            theSchemaFileField.setLabelWidth(theLabelWidth);
            theSchemaFileField.init();
            theSchemaFileField.addInputFieldKeyListener(this);
            theSchemaFileField.addInputFieldFocusListener(this);
            // The schema field is limited to dtd files and is filled only through
            // setSchemaFilePath.
            theSchemaFileField.setFileFilter(schemaFileTypes, FileBrowserDialog.dtdFileTypeDescription);
            theSchemaFileField.setDefaultFileExtension("dtd");
            aPanel.add(theSchemaFileField);
            theSchemaFileField.setPreferredSize(new Dimension(theWidth - theGaps, aPanel.getPreferredSize().height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return(aPanel);

    }

    private JPanel setupButtonPanel()
    {
        JPanel aButtonPanel = new JPanel(new FlowLayout());
        try
        {
            theProcessButton = new JButton();
            theProcessButton.setText(Resource.getMessage("button.process"));
            theProcessButton.setToolTipText(Resource.getMessage("button.tip.processXMLTransform"));
            // These command strings are what actionPerformed compares against, so renaming one
            // requires changing both places.
            theProcessButton.setActionCommand("processCmd");
            
            
            theCloseButton = new JButton();
            theCloseButton.setText(Resource.getMessage("button.close"));
            theCloseButton.setToolTipText(Resource.getMessage("button.tip.close"));
            theCloseButton.setActionCommand("closeCmd");
            
            aButtonPanel.add(theProcessButton);
            aButtonPanel.add(theCloseButton);

            theProcessButton.addActionListener(this);
            theCloseButton.addActionListener(this);

            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return(aButtonPanel);
    }    
       
    /**
     * Set Input XML doc file path 
     * @param aPath the Input XML doc file path
     */
    public void setInputFilePath(String aPath)
    {
        // Like the other setters, this needs init to have run first; before that the field is
        // still null.
        theInputFileField.setText(aPath);
    }
    
    /**
     * Set Output XML doc file path 
     * @param aPath the Output XML doc file path
     */
    public void setOutputFilePath(String aPath)
    {
        theOutputFileField.setText(aPath);
    }
      
    /**
     * Set Schema file path 
     * @param aPath the Schema file path
     */
    public void setSchemaFilePath(String aPath)
    {
        theSchemaFileField.setText(aPath);
    }
    
    /**
     * Set Rule file path 
     * @param aPath the Rule file path
     */
    public void setRuleFilePath(String aPath)
    {
        theRuleFileField.setText(aPath);
    }
    
    public void setParamRoot(String aString)
    {
        theParamRoot.setText(aString);
    }
    
    public void exitDialog()
    {
        setVisible(false);
        // Hiding and then disposing releases the window's native resources; both the close button
        // and the window-close listener end up here.
        dispose();
    }
    
    private void processAction()
    {
        // validateInput shows its own error box when a check fails, so nothing else is reported on
        // that path; on success it has just refreshed theArguments.
        if (validateInput() == true)
        {
            boolean successFlag = false;

            // expand the file paths to system ids
            String aInputXMLString = URIUtils.expandSystemId(theArguments[0]);
            String aInputXSLString = URIUtils.expandSystemId(theArguments[1]);

            StreamSource   inputXML    = new StreamSource(aInputXMLString);
            StreamSource   inputXSL    = new StreamSource(aInputXSLString);
            StreamResult   outputXML   = new StreamResult(theArguments[2]);
            
            // Kept so the success message can name the file that was written.
            theOutputFilePath = theArguments[2];

            if (inputXML != null && inputXSL != null && outputXML != null)
            {
                try
                {
                    // A new factory and Transformer are built on every press. A stylesheet that
                    // fails to compile raises TransformerConfigurationException, a subclass of
                    // TransformerException, so its catch must stay ahead of the broader one for
                    // the code to compile.
                    TransformerFactory tFactory = TransformerFactory.newInstance();
                    Transformer transformer = tFactory.newTransformer(inputXSL);
                    transformer.transform(inputXML, outputXML);
                    // Reached only when transform returns normally; every caught exception leaves
                    // successFlag false and leads to the generic failure box.
                    successFlag = true;
                }
                catch(TransformerConfigurationException tce)
                {
                    try
                    {
                        new File(theArguments[2]);

                        // A relative name, so the log lands in the process's current working
                        // directory; the name is also echoed to the console.
                        String aFileName = "TransformError.log";
                        System.out.println(aFileName);
                        File aLogFile = new File(aFileName);
                        if (aLogFile.exists() == false)
                        {
                            aLogFile.createNewFile();
                        }
                            
                        if (aLogFile.canWrite())
                        {
                            // FileOutputStream without append truncates the file, so the log holds
                            // only the message from the most recent failure.
                            PrintWriter pw = new PrintWriter(new FileOutputStream(aLogFile));
                            
                            // get the error message from the exception and write it to the log
                            pw.println(tce.getMessage());
                            pw.flush();
                            pw.close();
                            
                            
                        }
                        else
                        {
                           // When the log cannot be written, only a localized notice reaches the
                           // console and the exception text is not kept.
                           System.out.println(Resource.getMessage("error.writeLogFileFailed"));
                        }                        
                    }
                    catch (java.io.IOException ioe)
                    {
                        // fall back to printing the message to the console
                        System.out.println(tce.getMessage());
                    }               
                }
                catch(TransformerException te)
                {
                    try
                    {
                        new File(theArguments[2]);

                        String aFileName = "TransformError.log";
                        System.out.println(aFileName);
                        File aLogFile = new File(aFileName);
                        if (aLogFile.exists() == false)
                        {
                            aLogFile.createNewFile();
                        }
                            
                        if (aLogFile.canWrite())
                        {
                            // Same handling as the configuration case: truncate the log and write
                            // the single exception message.
                            PrintWriter pw = new PrintWriter(new FileOutputStream(aLogFile));
                            
                            // get the error message from the exception and write it to the log
                            pw.println(te.getMessage());
                            
                            pw.flush();
                            pw.close();
                        }
                        else
                        {
                           System.out.println(Resource.getMessage("error.writeLogFileFailed"));
                        }                        
                    }
                    catch (java.io.IOException ioe)
                    {
                        // fall back to printing the message to the console
                        System.out.println(te.getMessage());
                    }               
                }           
            }
            // The user sees only success or a generic failure here; error details are only in the
            // log file or on the console.
            if (successFlag == true)
            {
                String [] args = {theOutputFilePath};
                // The output path is passed as the single format argument of the localized success
                // text.
                String aMessage = Resource.getMessage("info.fmt.transformSuccessful", args);
                // A null parent means the message box is not owned by this dialog's window.
                JOptionPane.showMessageDialog(null, aMessage, Resource.getMessage("text.info"), JOptionPane.INFORMATION_MESSAGE); 
            }
            else
            {
                String aMessage = Resource.getMessage("error.transformFailed");
                JOptionPane.showMessageDialog(null, aMessage, Resource.getMessage("text.error"), JOptionPane.ERROR_MESSAGE); 
            }            
        }
    }
    
    private boolean validateInput()
    {
        // All three checks always run and their messages are joined with newlines, so a missing
        // input file and a bad output path show as two lines in one box.
        boolean isValid = true;
        
        String aMessage = "";
        String aString = theInputFileField.getText();
        // Only existence is checked, and File.exists is also true for a directory.
        if (isFileExist(aString) == false)
        {
            if (aMessage.trim().length() > 0)
            {
                aMessage = aMessage + "\n";
            }
            aMessage = aMessage + Resource.getMessage("error.inputFileNotFound");
            isValid = false;
        }
        
        aString = theRuleFileField.getText();
        if (isFileExist(aString) == false)
        {
            if (aMessage.trim().length() > 0)
            {
                aMessage = aMessage + "\n";
            }
            aMessage = aMessage + Resource.getMessage("error.ruleFileNotFound");
            isValid = false;
        }

        aString = theOutputFileField.getText();
        // The output file does not need to exist; only the path's form is checked through
        // FileBrowserDialog.validateFilePath.
        if (isFileValid(aString) == false)
        {
            if (aMessage.trim().length() > 0)
            {
                aMessage = aMessage + "\n";
            }
            aMessage = aMessage + Resource.getMessage("error.outputFileNotWritable");
            isValid = false;
        }
        else
        {
            // A valid output path is normalized and written back into the field, so
            // theArguments[2] below holds it; a relative "results/out.xml" run from /home/u
            // becomes "/home/u/results/out.xml".
            aString = FileBrowserDialog.checkExtension(aString, "xml");
            File aFile = new File(aString);
            aString = aFile.getAbsolutePath();
            theOutputFileField.setText(aString);
        }
        
        if (isValid == false)
        {
            // One error box lists every failed check, and theArguments keeps its previous
            // contents.
            JOptionPane.showMessageDialog(null, aMessage, Resource.getMessage("text.error"), JOptionPane.ERROR_MESSAGE); 
        }
        else
        {
            // In case the arguments are reset.
            if (theArguments != null)
            {
                theArguments = null;
            }
            
            // A fresh array is built on each valid run: index 0 input XML, 1 stylesheet, 2 output,
            // as processAction reads them.
            theArguments = new String[3];
            theArguments[0] = theInputFileField.getText();
            theArguments[1] = theRuleFileField.getText();
            theArguments[2] = theOutputFileField.getText();
        }
        
        return(isValid);
    }
    
    private boolean isFileExist(String aFileName)
    {
        boolean aReturn = false;
        // Existence covers files and directories alike, and no readability check is made.
        File aFile = new File(aFileName);
        if (aFile.exists() == true)
        {
            aReturn = true;
        }
        return (aReturn);
    }
    
    private boolean isFileValid(String aFileName)
    {
        boolean isValid = false;
        
        // Check if it has the right format.
        isValid = FileBrowserDialog.validateFilePath(aFileName);
        
        return(isValid);
    }

    private boolean isWritable(String aFileName)
    {
        boolean isValid = false;
        
        File aFile = new File(aFileName);
        // File.canWrite is false for a path that does not exist yet.
        isValid = aFile.canWrite();
        
        return(isValid);
    }

    public void actionPerformed(ActionEvent e)
    {
        String aCmd = e.getActionCommand();
        // compareTo returning 0 means the strings are equal; any other command is ignored.
        if (aCmd.compareTo("processCmd") == 0)
        {
            processAction();
        }
        else if (aCmd.compareTo("closeCmd") == 0)
        {
            exitDialog();
        }
    }

    /**
     * Empty handlers required by KeyListener, since the dialog is registered on every field.
     */
    public void keyTyped(KeyEvent e){}
    public void keyReleased(KeyEvent e){}

    public void keyPressed(KeyEvent e)
    {
    }
    
    /**
     * Empty handlers required by FocusListener for the same registrations.
     */
    public void focusGained(FocusEvent e){}

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * main class method for testing XMLTransformProcessDialog
     */    
    public static void main(String[] args)
    {
        try
        {
            // Started without a parent frame and non-modal, then init and setVisible in the same
            // order a caller must follow.
            XMLTransformProcessDialog aDialog = new XMLTransformProcessDialog(null, false);
            aDialog.init();
            aDialog.setVisible(true);            
        }
        catch (Exception e)
        {
            // Any exception from building or showing the dialog is reported on standard error with
            // its stack trace.
            System.err.println("Exception occurred in main() of XMLTransformDialog: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    // JButtons so user can start the transformation or close the dialog
    private JButton theProcessButton = null;
    /**
     * Created in setupButtonPanel and wired to this dialog's actionPerformed.
     */
    private JButton theCloseButton = null;
    private JTextField theParamRoot = null;
    /**
     * The four path fields are created by their setup methods during init and stay null until
     * then.
     */
    private FilePathField theInputFileField = null;
    private FilePathField theOutputFileField = null;
    private FilePathField theRuleFileField = null;
    private FilePathField theSchemaFileField = null;
    
    /**
     * Extension lists passed to setFileFilter to limit what the file browser shows for each field.
     */
    private String[] xmlFileTypes = {"xml"};
    private String[] schemaFileTypes = {"dtd"};
    private String[] xslFileTypes = {"xsl"};
    
    /**
     * Shared label width computed in init so that all field labels align.
     */
    private int theLabelWidth = 0;
    /**
     * Subtracted from theWidth when sizing each path field; it keeps its initial value here.
     */
    private int theGaps = 0;
    
    /**
     * Overall content width read from resources in init and used to size every field.
     */
    private int theWidth = 0;
    private int theHeight = 0;
    /**
     * Filled by validateInput on success and read by processAction as input, stylesheet and output
     * paths.
     */
    private String[] theArguments = null;
    /**
     * Output path remembered for the success message.
     */
    private String theOutputFilePath = "";
    private String theLogFilePath = "";
    


}
