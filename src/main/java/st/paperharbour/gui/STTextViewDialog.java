/*
 * Shows one of three kinds of content in a modal dialog: a text file's contents, an error message,
 * or a credits image. The layout stacks a scroll pane with a read-only text area in row 0, a
 * credits label in row 1 and a Close button in row 2. Each of loadText, setErrorText and
 * setCreditsText makes one of the scroll pane and label visible, hides the other, then packs and
 * centres the dialog. Because the dialog is modal, its content must be set before
 * setVisible(true), which blocks until Close disposes it.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.global.STGlobal;

//**************************************************************************************************
public class STTextViewDialog extends JDialog
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JTextArea tfDisplay = new JTextArea();
  JButton   bClose = new JButton();
  JScrollPane scrollPane = new JScrollPane();
  JLabel    lbCredits = new JLabel();

  //--------------------------------------------------------------------------------------------
  public STTextViewDialog()
  {
    // jbInit must build the layout before the listener and localized text are attached; the 400 by
    // 400 size only applies until a content method calls pack().
    try
    {
      jbInit();
      initActionHandlers();
      setLanguage();
      setModal(true);
      setSize(400, 400);
      tfDisplay.setEditable(false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  //--------------------------------------------------------------------------------------------
  private void initActionHandlers()
  {
    bClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Disposing releases the window, which ends the modal wait of whoever showed the dialog.
        STTextViewDialog.this.dispose();
      }
    }
    );
  }

  //--------------------------------------------------------------------------------------------
	private void centerScreen()
	{
		// Centres using the current bounds; for example a 1920x1080 screen and a 400x400 dialog
		// give the location (760, 340). It must run after pack() so the bounds are final.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frame = getBounds();
		setLocation((screen.width - frame.width)/2, (screen.height - frame.height)/2);
	}

  //--------------------------------------------------------------------------------------------
  private void setLanguage()
  {
    // Replaces the English "Close" set in jbInit with the localized button text.
    bClose.setText(STGlobal.strButton("PHCB_CLOSE"));
  }

  //--------------------------------------------------------------------------------------------
  private void jbInit() throws Exception
  {
    getContentPane().setLayout(gridBagLayout1);
    bClose.setText("Close");
    tfDisplay.setBorder(null);
    tfDisplay.setOpaque(false);
    tfDisplay.setText("");
    // Minimum and preferred sizes of 380x340 give pack() a fixed area for the text regardless of
    // its length.
    scrollPane.setMinimumSize(new Dimension(380, 340));
    scrollPane.setPreferredSize(new Dimension(380, 340));
    lbCredits.setText("Credits");
    getContentPane().add(bClose, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    getContentPane().add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    getContentPane().add(lbCredits, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    // The text area is the viewport's view, so long text scrolls instead of growing the dialog.
    scrollPane.getViewport().add(tfDisplay, null);
  }

  //--------------------------------------------------------------------------------------------
  public void loadText(String filename)
  {
    // try-with-resources closes the stream on both success and failure.
    try (FileInputStream in = new FileInputStream(new File(filename)))
    {
      String text = "";
      // Reads one byte at a time while available() reports more; each byte becomes one char of the
      // same value, so a 3-byte file yields a 3-char string.
      while (in.available() > 0)
      {
				text += ((char) in.read());
      }
      tfDisplay.setText(text);
      scrollPane.setSize(300,350);
			scrollPane.setVisible(true);
			lbCredits.setVisible(false);
			pack();
			centerScreen();
    }
    catch (Exception e)
    {
      // On failure, for example a missing file, only the text changes: there is no pack(), no
      // centring and no change to which component is visible.
      tfDisplay.setText("ERROR: Could not load " + filename + " .");
    }
  }

  //--------------------------------------------------------------------------------------------
  public void setErrorText(String error)
  {
    // The text is shown as given; null or empty leaves an empty text area.
    tfDisplay.setText(error);
    scrollPane.setSize(200,150);
    tfDisplay.setWrapStyleWord(false);
		scrollPane.setVisible(true);
		lbCredits.setVisible(false);
		pack();
		centerScreen();
  }

  //--------------------------------------------------------------------------------------------
  public void setCreditsText()
  {
    // The image is loaded from the classpath root, not from the file system.
    ImageIcon credits = new ImageIcon(getClass().getResource("/images/credits_small.jpg"));
    // Sizing the label to the icon, for example 200x120 for a 200x120 image, lets pack() fit the
    // dialog around the image.
    lbCredits.setPreferredSize(new Dimension(credits.getIconWidth(),credits.getIconHeight()));
    lbCredits.setIcon(credits);
    lbCredits.setText("");
		lbCredits.setVisible(true);
		scrollPane.setVisible(false);
		pack();
		centerScreen();
  }

}
