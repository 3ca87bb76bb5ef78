/*
 * A Swing panel that plays a nine-frame GIF loop on a Swing timer. One of the three init methods
 * must run first, because each one fills the image array, sets the frame count, creates the timer
 * and sizes the panel, and the start, stop and paint methods all depend on that state. Each timer
 * tick moves frameNumber on by one, wrapping back to zero, and requests a repaint. paintComponent
 * then draws whichever frame is current at the panel's top-left corner.
 */
package com.ibm.wca.config.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Animation extends JPanel implements ActionListener {

   protected Timer timer;
   /**
    * Milliseconds between frames; 150 gives about 6.7 frames a second. It is read only when an
    * init method builds the timer, so changing it later leaves an existing timer's rate unchanged.
    */
   protected int delay = 150;
   protected int frameNumber = 0;
   protected Image[] images;
   protected int framecount = 0;

   /**
    * iconPath is joined to the file names with no separator, so the caller must end it with one.
    */
   protected void initWCADefaultAnimation(String iconPath) {

      String fs = File.separator;
      String dirPath = iconPath;
      images = new Image[9];

      images[0] = new ImageIcon(dirPath + "ani00.gif").getImage();
      images[1] = new ImageIcon(dirPath + "ani01.gif").getImage();
      images[2] = new ImageIcon(dirPath + "ani02.gif").getImage();
      images[3] = new ImageIcon(dirPath + "ani03.gif").getImage();
      images[4] = new ImageIcon(dirPath + "ani04.gif").getImage();
      images[5] = new ImageIcon(dirPath + "ani05.gif").getImage();
      images[6] = new ImageIcon(dirPath + "ani06.gif").getImage();
      images[7] = new ImageIcon(dirPath + "ani07.gif").getImage();
      images[8] = new ImageIcon(dirPath + "ani08.gif").getImage();

      framecount = 9;
      timer = new Timer(delay, this);
      // A zero initial delay makes the first frame change fire at once on start. Coalescing merges
      // ticks that queue up while the event thread is busy, so frames are skipped rather than
      // replayed in a burst.
      timer.setInitialDelay(0);
      timer.setCoalesce(true);

      Dimension size = new Dimension(50, 50);
      setSize(size);
   }

   protected void initWCAAnimation(String iconPath, int size){

      String fs = File.separator;
      String dirPath = iconPath;
      images = new Image[9];

      images[0] = new ImageIcon(dirPath + "arr00.gif").getImage();
      images[1] = new ImageIcon(dirPath + "arr01.gif").getImage();
      images[2] = new ImageIcon(dirPath + "arr02.gif").getImage();
      images[3] = new ImageIcon(dirPath + "arr03.gif").getImage();
      images[4] = new ImageIcon(dirPath + "arr04.gif").getImage();
      images[5] = new ImageIcon(dirPath + "arr05.gif").getImage();
      images[6] = new ImageIcon(dirPath + "arr06.gif").getImage();
      images[7] = new ImageIcon(dirPath + "arr07.gif").getImage();
      images[8] = new ImageIcon(dirPath + "arr08.gif").getImage();

      framecount = 9;
      timer = new Timer(delay, this);
      timer.setInitialDelay(0);
      timer.setCoalesce(true);

      Dimension dim = new Dimension(size, size);
      setSize(dim);
   }

   protected void initMigration(String installDir) {

      String fs = File.separator;
      // With installDir "/opt/wca" on Unix, this gives "/opt/wca/lib/images/" and frames mig01.gif
      // to mig09.gif; unlike the other two sets, this one is numbered from 01.
      String dirPath = installDir + fs + "lib" + fs + "images" + fs;
      images = new Image[9];

      images[0] = new ImageIcon(dirPath + "mig01.gif").getImage();
      images[1] = new ImageIcon(dirPath + "mig02.gif").getImage();
      images[2] = new ImageIcon(dirPath + "mig03.gif").getImage();
      images[3] = new ImageIcon(dirPath + "mig04.gif").getImage();
      images[4] = new ImageIcon(dirPath + "mig05.gif").getImage();
      images[5] = new ImageIcon(dirPath + "mig06.gif").getImage();
      images[6] = new ImageIcon(dirPath + "mig07.gif").getImage();
      images[7] = new ImageIcon(dirPath + "mig08.gif").getImage();
      images[8] = new ImageIcon(dirPath + "mig09.gif").getImage();

      framecount = 9;
      timer = new Timer(delay, this);
      timer.setInitialDelay(0);
      timer.setCoalesce(true);

      Dimension dim = new Dimension(200, 200);
      setSize(dim);
   }

   /**
    * With framecount 9, frameNumber goes 7, 8, then 9, which resets to 0, so paintComponent only
    * ever indexes 0 to 8.
    */
   public void actionPerformed(ActionEvent e) {
      frameNumber++;
      if (frameNumber >= framecount)
         frameNumber = 0;
      repaint();
   }

   public synchronized void startAnimation() {
      if (!timer.isRunning())
         timer.start();
   }

   public synchronized void stopAnimation() {
      if (timer.isRunning())
         timer.stop();
   }

   /**
    * Unlike stopAnimation, this also rewinds to frame 0 so the panel is left showing the first
    * image. It does so only while the timer runs; a stopped animation keeps its current frame.
    */
   public synchronized void stopAndCleanupAnimation() {
      if (timer.isRunning()) {
         frameNumber = 0;
         repaint();
         timer.stop();
      }
   }

   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(images[frameNumber], 0, 0, this);
   }
}
