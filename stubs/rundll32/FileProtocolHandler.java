// Stand-in for the Windows desktop's file opener (see the script rundll32 beside this file):
// shows the HTML or text file given as the argument in a window and follows its links.
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

public class FileProtocolHandler {
    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        JEditorPane pane = new JEditorPane(file.toURI().toURL());
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    pane.setPage(e.getURL());
                } catch (Exception ex) {
                    pane.setText(ex.toString());
                }
            }
        });
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(file.getName());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JScrollPane(pane));
            frame.setSize(640, 480);
            frame.setLocation(120, 120);
            frame.setVisible(true);
        });
    }
}
