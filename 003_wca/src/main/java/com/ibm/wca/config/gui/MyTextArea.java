/*
 * Text area that reports itself as not focus-traversable, so Tab navigation skips over it.
 */
package com.ibm.wca.config.gui;

import javax.swing.JTextArea;

class MyTextArea extends JTextArea {
    public boolean isFocusTraversable() {
      return false;
    }

    public MyTextArea(String msg) {
      super(msg);
    }

    public MyTextArea(String msg, int numtext, int len) {
      super(msg, numtext, len);
    }

}
