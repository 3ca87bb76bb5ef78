/*
 * Shows a modal dialog built around a FramePanel for one WorkspaceData and reports how it was
 * closed. showWSDialog rebuilds the contents through initialize, optionally marks the panel as a
 * new workspace, then blocks in show until the dialog goes away. close stores the result in rc
 * before disposing, and the window's close box calls close(false), so rc is the state these calls
 * share.
 */
package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseMenuBar;

public class OpenWorkspaceDialog extends javax.swing.JDialog implements
		java.awt.event.ActionListener {

	private FramePanel theFramePanel;
	private boolean rc = true;	
	

	public OpenWorkspaceDialog(javax.swing.JFrame parent) {
		// The true flag makes the dialog modal, which is what lets show in showWSDialog block
		// until close runs.
		super(parent, "", true);
	}
	
	public boolean showWSDialog(String title, WorkspaceData aWS, boolean isNewWorkspace) {
		// initialize builds the panel and contents on every call, and a result left by an earlier
		// close is cleared.
		rc = true;
		initialize(title, aWS);		
		
		if(isNewWorkspace) {
			theFramePanel.setNewWorkspace();
		}	
		
		if(rc) {
			// Blocks until close or disposal. The method then returns the value last passed to
			// close, or true if close was not called during this showing.
			show();
		}
		return rc;
	}


	private void initialize(String title, WorkspaceData aWS) {
		try {
			setName(Resource.getMessage("text.openWorkspaceDialogTitle"));
			setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			setResizable(false);
			setTitle(title);
			setupFramePanel(aWS);
			// Clearing the content pane first keeps a second call from stacking a new FramePanel
			// and menu bar on top of the earlier ones.
			getContentPane().removeAll();
			getContentPane().setLayout(new java.awt.BorderLayout());
			getContentPane().add(setupSignature(), "North");
			getContentPane().add(getFramePanel(), "Center");
			theFramePanel.addButtonsListener(this);
			pack();
			
			// Set frame centered
			java.awt.Dimension aScrSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			java.awt.Dimension aFrameSize = getPreferredSize();
    		// Centres the dialog on the screen: for a 1920 by 1080 screen and a 400 by 300 dialog,
    		// the top-left corner lands at (760, 390).
    		setLocation(aScrSize.width/2 - aFrameSize.width/2, aScrSize.height/2 - aFrameSize.height/2);
			
			addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Closing from the title bar counts as a cancel, so rc becomes false.
					close(false);
				}
			});
			
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	
	
	private BaseMenuBar setupSignature() {
		BaseMenuBar aMenuBar = new BaseMenuBar();
		
		aMenuBar.add(new  javax.swing.JMenu(" "));
		aMenuBar.setShowSigatureOnly(true);
						
		return aMenuBar;
	}
	

	private javax.swing.JPanel setupFramePanel(WorkspaceData aWS) {
		try {
			theFramePanel = new FramePanel(this,aWS);
			theFramePanel.setName(Resource.getMessage("text.openWorkspaceDialogTitle"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return theFramePanel;
	}
	
	
	public void close(boolean aReturn) {
		// rc must be set before dispose, because dispose ends the modal show in showWSDialog,
		// which then returns this stored value.
		rc = aReturn;
		this.setVisible(false);
		this.dispose();
	}
	
	
	private void cleanUp() {
		theFramePanel = null;
	}


	public void actionPerformed(java.awt.event.ActionEvent evt) {
		
		String actionCmd = evt.getActionCommand();	
	}


	public javax.swing.JPanel getFramePanel() { return theFramePanel; }


	/**
	 * Exceptions are ignored.
	 */
	private void handleException(java.lang.Throwable exception) {
	}


	/**
	 * Main class for testing purposes.
	 * 
	 */
	public static void main(java.lang.String[] args) {
		try {
			WorkspaceData aWS = new WorkspaceData();
			OpenWorkspaceDialog aOpenWorkspaceDialog;
			aOpenWorkspaceDialog = new OpenWorkspaceDialog(null);
			aOpenWorkspaceDialog.showWSDialog(Resource.getMessage("text.openWorkspaceDialogTitle"),aWS, false);
			aOpenWorkspaceDialog.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			aOpenWorkspaceDialog.setVisible(true);
		} catch (java.lang.Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}
}
