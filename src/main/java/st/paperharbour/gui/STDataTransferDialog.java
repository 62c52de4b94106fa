package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import st.paperharbour.data.STRevision;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;

/**
 * Modal dialog that runs one archive transfer (check in, check out or open) on
 * a worker thread and shows the transfer status until it ends. show() returns
 * when the transfer is over; wasErrorThrown and getErrorMessage report a
 * failure.
 */
public class STDataTransferDialog extends JDialog {
    JPanel transferPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbMessage = new JLabel();
    JLabel lbStatus = new JLabel();

    private Timer timer;
    private boolean upload = false;
    private boolean errorThrown = false;
    private String errorMessage = "";

    /**
     * Constructs the dialog with its title and message.
     */
    public STDataTransferDialog(String title, String message) {
        try {
            jbInit();
            lbMessage.setText(message);
            this.setTitle(title);
            this.setSize(400, 130);
            this.setResizable(false);
            this.setModal(true);
            // An abandoned transfer would leave the server protocol in mid-state.
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.centerScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts polling the protocol for the transfer status.
     */
    public void startTimer() {
        timer = new Timer(300, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lbStatus.setText(upload ? STGlobal.getServerInterface().getUploadStatus()
                                        : STGlobal.getServerInterface().getDownloadStatus());
            }
        });
        timer.start();
    }

    /**
     * Checks the file in as the given revision.
     */
    public void startUpload(final STRevision revision, final File source) {
        upload = true;
        startTransfer(new Transfer() {
            public void run() throws Exception {
                STArchive.checkInFile(revision, source);
            }
        });
    }

    /**
     * Checks the archived file out to the target file.
     */
    public void startDownload(final String fileReference, final File target, final boolean decrypt) {
        startTransfer(new Transfer() {
            public void run() throws Exception {
                STArchive.checkOutFile(fileReference, target, decrypt);
            }
        });
    }

    /**
     * Opens the revision with its format's viewer.
     */
    public void startOpen(final STRevision revision) {
        startTransfer(new Transfer() {
            public void run() throws Exception {
                STArchive.viewRevision(revision);
            }
        });
    }

    public boolean wasErrorThrown() {
        return errorThrown;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private interface Transfer {
        void run() throws Exception;
    }

    /**
     * Runs the transfer on a worker thread. The dialog is closed through the event queue, so the
     * close is handled inside show()'s modal loop even when the transfer ends first.
     */
    private void startTransfer(final Transfer transfer) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    transfer.run();
                } catch (Exception e) {
                    errorThrown = true;
                    errorMessage = e.getMessage();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        timer.stop();
                        dispose();
                    }
                });
            }
        }, "STDataTransfer").start();
    }

    /**
     * Center the dialog on screen
     */
    private void centerScreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frame = this.getBounds();
        this.setLocation((screen.width - frame.width) / 2,
                         (screen.height - frame.height) / 2);
    }

    private void jbInit() throws Exception {
        transferPanel.setLayout(gridBagLayout1);
        lbMessage.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbMessage.setText("Transfer in progress...");
        lbStatus.setText(" ");
        transferPanel.add(lbMessage,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(10, 10, 5, 10), 0, 0));
        transferPanel.add(lbStatus,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(5, 10, 10, 10), 0, 0));
        this.getContentPane().add(transferPanel);
    }
}
