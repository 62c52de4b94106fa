/*
 * Administrator panel that reads the audit trail through SQLHandler. View fills the text area with
 * one line per record. Export writes the records to a file the user picks, then clears the trail
 * in the database and logs the export under the current user's name. The constructor lays out the
 * widgets with English defaults, attaches the button listeners and then replaces the labels with
 * text from the language lookup.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STADAuditTrailDisplay extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextArea tfAuditTrail = new JTextArea();
	JLabel lbTitle = new JLabel();
	JButton bExport = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JButton bView = new JButton();
	JLabel lbMargin = new JLabel();
	
	
	public STADAuditTrailDisplay() {
		try {
			// jbInit runs first so that setLanguage can overwrite its default texts; an exception
			// here stops the later steps and is only printed.
			jbInit();
			initActionHandlers();
			setLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initActionHandlers() {
		bView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Statement s = SQLHandler.openNewStatement();
					String auditTrail = "";
					
					ResultSet rs = SQLHandler.queryGetAuditTrail(s);
					
					// Each record becomes timestamp, operation and description, and the whole text
					// replaces what the area held before.
					while (rs.next()) {
						auditTrail = auditTrail +
									 rs.getTimestamp("TIME_STAMP") + "  " +
									 rs.getString("OPERATION") + " - " +
									 rs.getString("DESCRIPTION") + "\n";
					}
					tfAuditTrail.setText(auditTrail);
					s.close();
				} catch (SQLException ex) {
					STGlobal.showException(ex);
				}
			}
		});
		
		bExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					exportToFile();
				} catch (FileNotFoundException ex) {
					STGlobal.showException(ex);
				} catch (IOException ex) {
					STGlobal.showException(ex);
				}
			}
		});
	}
	
	/**
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void exportToFile() throws FileNotFoundException, IOException {
		JFileChooser fileChooser;
		fileChooser = new JFileChooser();
		int returnValue = 0;
		
		fileChooser.setDialogTitle(STGlobal.strLabel("PHAL_EXPORT_AUDIT_TRAIL"));
		returnValue = fileChooser.showDialog(this, STGlobal.strButton("PHAB_SELECT"));
		
		// Cancelling or closing the chooser exports nothing and leaves the trail untouched.
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			// Opened before the try, so a file that cannot be created throws FileNotFoundException
			// to the listener, which shows it before any query runs.
			FileOutputStream out = new FileOutputStream(selectedFile);
		
			// The trail is cleared only after every row is written and the file is closed. An
			// IOException while writing propagates before the clear and leaves the trail in the
			// database.
			// The file and the statement are closed however the export ends.
			try (out; Statement s = SQLHandler.openNewStatement()) {
				String auditTrail = "";
				
				ResultSet rs = SQLHandler.queryGetAuditTrail(s);
				
				while (rs.next()) {
					// The line is rebuilt for each record and written at once rather than
					// collected. The timestamp's date and time are written as separate fields two
					// spaces apart, unlike the View format.
					auditTrail = rs.getDate("TIME_STAMP") + "  "
												   + rs.getTime("TIME_STAMP") + "  "
												   + rs.getString("OPERATION") + " - "
												   + rs.getString("DESCRIPTION") + "\n";
					// getBytes uses the platform's default charset.
					out.write(auditTrail.getBytes());
				}
				
				// Close off the file
				out.close();
				
				// Now we clear the table
				SQLHandler.clearAuditTrail();
				
				// Log this
				STGlobal.getAuditTrail().logRecord("PHA_AUDIT_TRAIL_EXPORT", STGlobal.getSecurityHandler().getCurrentUser().getUserName());
			} catch (SQLException ex) {
				// An SQLException raised while reading the rows arrives here before the clear, so
				// the trail stays in the database.
				STGlobal.showException(ex);
			}
		}
	}

	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("PHAL_AUDIT_TRAIL_TITLE"));
		bExport.setText(STGlobal.strButton("PHAB_EXPORT_TO_FILE"));
		bView.setText(STGlobal.strButton("PHAB_VIEW"));
	}

	
	private void jbInit() throws Exception {
	     this.setLayout(gridBagLayout1);
	     lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
	     lbTitle.setPreferredSize(new Dimension(158, 15));
	     lbTitle.setText("Paper Harbour Audit Trail");
	     bExport.setText("Export to file...");
	     bView.setText("View");
		  this.setOpaque(false);
		  lbMargin.setText("");
	     // lbMargin in column 0 with a 10-pixel left inset forms the left margin. The scroll pane
	     // in row 1 takes all extra space through its 1.0 weights, and View and Export share row
	     // 2.
	     this.add(lbTitle,           new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	     this.add(bExport,        new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	     this.add(jScrollPane1,     new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
	             ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
	     this.add(bView,        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
	     this.add(lbMargin,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	     jScrollPane1.getViewport().add(tfAuditTrail, null);
	 }

}
