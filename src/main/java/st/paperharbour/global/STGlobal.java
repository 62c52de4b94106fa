/*
 * Keeps the program's shared state in static fields with static accessors: the security handler,
 * language tables, filter, audit trail, status bar, server settings, cursors, debug switch and
 * temporary directory. Several members work only after their set-up call: the text lookups need
 * setLanguageFiles, incrementID needs initIDSystem, writeToStatusBar needs setStatusBar, and
 * getTempDirectory needs setTempDirectory. Each combo-box builder opens a statement through
 * SQLHandler, copies one column of the result into a new DefaultComboBoxModel and closes the
 * statement. IDs are strings over the symbols 0-9 then A-Z, advanced one step at a time by
 * incrementID.
 */
package st.paperharbour.global;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import st.common.data.STLanguage;
import st.paperharbour.data.STAuditTrail;
import st.paperharbour.data.STFilter;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.gui.STTextViewDialog;
import st.paperharbour.security.STSecurityHandler;
import st.paperharbour.server.STPaperHarbourClientProtocol;

/**
 * This class holds the global values and variables of the program.
 * All members are static and accessed in the way: STGlobal.getFilter().
 * 
 * The member variables are:
 * - STSecurityHandler securityHandler;
 * the security handler of the program.
 * - Vector idSystem;
 * The digits used for generating IDs.
 * - String dataDir;
 * The current data dir.
 * - STLanguage lLabels;
 * - STLanguage lButtons;
 * - STLanguage lGeneral;
 * - STLanguage lErrors;
 * - boolean mailStatus;
 * Whether mailing is enabled.
 * 
 * More information on how to use certain variables is found in the corresponding methods.
 * 
 * @see STSecurityHandler
 * @see STLanguage
 */


public class STGlobal 
{
	/**
	 * Stays null until startSecurityHandler creates the handler, so getSecurityHandler returns
	 * null before that call.
	 */
	static STSecurityHandler securityHandler = null;
    static Vector idSystem;
    static String dataDir;

    static STLanguage lLabels;
    static STLanguage lButtons;
    static STLanguage lGeneral;
    static STLanguage lErrors;

    /**
     * Mailing starts enabled and changes only through setMailEnabled.
     */
    static boolean mailStatus = true;
    /**
     * The filter and audit trail are created when the class loads, so getFilter and getAuditTrail
     * return an object before any set-up call, until setFilter replaces the filter.
     */
    static STFilter filter = new STFilter();
    static STAuditTrail auditTrail = new STAuditTrail();
    private static JLabel statusBar;

    /**
     * One client protocol object is created at class load and shared by every caller of
     * getServerInterface, such as the upload and download requests in STArchive.
     */
    private static STPaperHarbourClientProtocol phcProtocol = new STPaperHarbourClientProtocol();
    private static String serverName;
    private static int serverPort;

    /**
     * Off by default, so debugOut prints nothing until setDebug(true) is called.
     */
    private static boolean debug = false;

    private static String paperHarbourVersion = "Version 1.0.5 [XF]";

    private static Cursor normalCursor;
    private static Cursor referenceCursor;
    /**
     * Holds the temporary directory with a trailing separator, and stays null until
     * setTempDirectory succeeds.
     */
    private static String m_tempDirectory;

    /////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// SECURITY ////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public static void startSecurityHandler()
    {
        securityHandler = new STSecurityHandler();
    }

    public static STSecurityHandler getSecurityHandler()
    {
        return securityHandler;
    }

    ///////////////////////////// MISCELLANEOUS /////////////////////////////

    public static void showException(Exception e)
    {
        STTextViewDialog dlg = new STTextViewDialog();

        dlg.setErrorText("EXCEPTION THROWN: \n\n" + e.toString());
        dlg.show();
    }

    ///////////////////////// COMBO BOX SERVICING //////////////////////////////

    public static DefaultComboBoxModel getSecurityClassComboModel(String s) throws SQLException
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();

        // A rights string of exactly ALL lists every security code from the database, and any
        // other string is read as a space-separated list of codes, so "A B" gives the two entries
        // A and B.
        if (s.compareTo("ALL") == 0)
        {
            Statement statement = SQLHandler.openNewStatement();
            ResultSet rs = SQLHandler.queryGetSecurityClasses(statement);

            while (rs.next() == true)
            {
                cbModel.addElement(rs.getString("SECURITY_CODE"));
            }

            statement.close();

            return cbModel;
        }

        else
        {
            StringTokenizer tokenizer = new StringTokenizer(s, " ");

            while (tokenizer.hasMoreElements() == true)
            {
                cbModel.addElement(tokenizer.nextElement());
            }

            return cbModel;
        }
    }

    public static DefaultComboBoxModel getFormatsComboModel() throws SQLException
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetFormatTypes(statement);

        while (rs.next() == true)
        {
            // Only rows whose ACTIVE_FLAG is 1 are added, and rows with any other flag value are
            // skipped.
            if (rs.getInt("ACTIVE_FLAG") == 1)
                cbModel.addElement(rs.getString("FORMAT_NAME"));
        }

        statement.close();

        return cbModel;
    }

    public static DefaultComboBoxModel getDocumentTypesComboModel() throws SQLException
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetDocumentTypes(statement);

        while (rs.next() == true)
        {
            // The same active-only rule as getFormatsComboModel applies to document types.
            if (rs.getInt("ACTIVE_FLAG") == 1)
                cbModel.addElement(rs.getString("DOCUMENT_TYPE_NAME"));
        }

        statement.close();

        return cbModel;
    }

    public static DefaultComboBoxModel getUsersComboModel() throws SQLException
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        Statement statement = SQLHandler.openNewStatement();

        ResultSet rs = SQLHandler.queryGetUserNames(statement);

        while (rs.next() == true)
        {
            // Every user name returned is added, with no active-flag check.
            cbModel.addElement(rs.getString("USER_NAME"));
        }

        statement.close();

        return cbModel;
    }

    public static DefaultComboBoxModel getDepartmentsComboModel() throws SQLException
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        Statement statement = SQLHandler.openNewStatement();
        ResultSet rs = SQLHandler.queryGetDepartments(statement);

        while (rs.next() == true)
        {
            // The same active-only rule as getFormatsComboModel applies to departments.
            if (rs.getInt("ACTIVE_FLAG") == 1)
                cbModel.addElement(rs.getString("DEPARTMENT"));
        }

        statement.close();

        return cbModel;
    }

    /**
     * Check the current year and generate a list of the years from five years
     * back to nine years ahead.
     * @return 
     */
    public static DefaultComboBoxModel getYearsComboModel()
    {
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
        Date today = new Date();
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
        int thisYear = today.getYear() + 1900;
        int lowYear = thisYear - 5;

        // The loop runs from thisYear - 5 up to thisYear + 9, which gives fifteen entries in
        // ascending order.
        for (; lowYear < thisYear + 10; lowYear++)
            cbModel.addElement(Integer.toString(lowYear));

        return cbModel;
    }
    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// ID GENERATION ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////


    public static void initIDSystem()
    {
        // A symbol's index equals its digit value: 0-9 sit at indices 0-9, and A-Z (character
        // codes 65-90) at 10-35, giving 36 symbols that incrementID steps through by index.
        idSystem = new Vector<String>(36);
        int i;

        for (i = 0; i < 10; i++)
        {
            idSystem.add(Integer.toString(i));
        }

        for (i = 65; i <= 90; i++)
        {
            idSystem.add(Character.toString((char) i));
        }
    }

    public static String incrementID(String id)
    {
        // The id is scanned from the rightmost character leftwards. Each trailing Z becomes 0 and
        // carries, the first non-Z is replaced by the next symbol in idSystem, and every character
        // to its left is copied unchanged. For example, 0AZZ gives 0B00 and 09 gives 0A, while ZZ
        // gives 00 with no digit added, and an empty id gives an empty result.
        int pointer = id.length() - 1;
        String newID = "";
        String newDigit = "";
        boolean flagIncrement = false;

        for (; pointer >= 0; pointer--)
        {
            if (id.charAt(pointer) != 'Z' && !flagIncrement)
            {
                newDigit = (String) idSystem.elementAt(idSystem.indexOf(String
                        .valueOf(id.charAt(pointer))) + 1);
                newID = newDigit + newID;
                flagIncrement = true;
            }

            else if (flagIncrement)
            {
                // Once flagIncrement is set the carry has been absorbed, so the remaining
                // characters are copied as they are.
                newID = id.charAt(pointer) + newID;
            }

            else
                newID = "0" + newID;
        }

        return newID;
    }
/////////////////////////////////////////////////////////////////////////////////
//////////////////////////////// DIR & LANGUAGE /////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////

    /**
     * Return the current data directory.
     * 
     * @return      Current data directory in string representation
     */
    public static String getDataDir()
    {
        return dataDir;
    }

    /**
     * Set the current data directory.
     */
    public static void setDataDir(String dir)
    {
        dataDir = dir;
    }

    /**
     * Load all the language files from files.
     *
     */
    public static void setLanguageFiles(File general, File labels,
            File buttons, File error)
    {
        // Each table is built from its own file. strGeneral, strLabel, strButton and strError read
        // these fields and throw NullPointerException if called before this method runs.
        lGeneral = new STLanguage(general);
        lLabels = new STLanguage(labels);
        lButtons = new STLanguage(buttons);
        lErrors = new STLanguage(error);
    }

    public static String strLabel(String id)
    {
        return lLabels.getItem(id);
    }

    public static String strButton(String id)
    {
        return lButtons.getItem(id);
    }

    public static String strGeneral(String id)
    {
        return lGeneral.getItem(id);
    }

    public static String strError(String id)
    {
        return lErrors.getItem(id);
    }

///////////////////////////////////////////////////////////////////////////////////
//////////////////////////// SYSTEM STATE /////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns whether mailing is enabled.
     * @return   mailStatus
     */
    public static boolean isMailEnabled()
    {
        return mailStatus;
    }

    public static void setMailEnabled(boolean b)
    {
        mailStatus = b;
    }

    /**
     * Returns the current filter.
     * @return   filter.
     */
    public static STFilter getFilter()
    {
        return filter;
    }

    public static void setFilter(STFilter f)
    {
        filter = f;
    }

    /**
     * Returns the audit trail.
     * @return   auditTrail.
     */
    public static STAuditTrail getAuditTrail()
    {
        return auditTrail;
    }

    public static void setStatusBar(JLabel sb)
    {
        statusBar = sb;
    }

    public static void writeToStatusBar(String text)
    {
        // statusBar is null until setStatusBar is called, so calling this earlier throws
        // NullPointerException.
        statusBar.setText(text);
    }

////////////////////////////////////////////////////////////////////////////
//////////////////////////// ENCRYPTION ////////////////////////////////////
////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the fixed key to use for generating the encryption key.
     * 
     * @see STEncryptor
     * 
     * @return  fixed key
     */
    public static String getFixedKey()
    {
        return "CHANGE_ME_16CHRS";
    }

    /**
     * Returns the current user key to use for generating the encryption key.
     * 
     * @see STEncryptor
     * 
     * @return  user key or null if the key cannot be determined
     */
    public static String getUserKey()
    {
        try
        {
            // The user key is the database configuration entry USER_ENCRYPTION_KEY, read through
            // SQLHandler.queryGetConfig.
            return SQLHandler.queryGetConfig("USER_ENCRYPTION_KEY");
        }

        catch (SQLException ex)
        {
            // On an SQL failure the error is shown in a dialog and null is returned instead of an
            // exception, so callers must handle a null key.
            JOptionPane.showMessageDialog(null,
                    STGlobal.strError("SYS_ENCRYPTION_KEY_RETREIVAL"));

            return null;
        }
    }

    //////////////////////////// Server Interface /////////////////////////////

    public static STPaperHarbourClientProtocol getServerInterface()
    {
        return phcProtocol;
    }

    public static String getServerName()
    {
        return serverName;
    }

    public static void setServerName(String s)
    {
        serverName = s;
    }

    public static int getServerPort()
    {
        return serverPort;
    }

    public static void setServerPort(int p)
    {
        serverPort = p;
    }

    ////////////////////////////Program related///////////////////////////////////

    public static String getVersion()
    {
        return paperHarbourVersion;
    }

    //////////////////////////// DEBUG ////////////////////////////////////
    public static void setDebug(boolean b)
    {
        debug = b;
    }

    public static void debugOut(String s)
    {
        // With debug off the message is dropped, and with it on the message goes to standard
        // output.
        if (!debug)
            return;

        System.out.println(s);
    }

    /////////////////////////////////////////////////////////////////////////
    //////////////////////////// Cursor handling ///////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public static void setNormalCursor(Cursor c)
    {
        normalCursor = c;
    }

    public static void setReferenceCursor(Cursor c)
    {
        referenceCursor = c;
    }

    public static Cursor getNormalCursor()
    {
        return normalCursor;
    }

    public static Cursor getReferenceCursor()
    {
        return referenceCursor;
    }

    /////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Temporary Directory ///////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Determine the temp. directory of the JVM by creating a temporary
     * dummy-file.
     * 
     * @throws STException
     */
    public static void setTempDirectory() throws STException
    {
        File temp;

        try
        {
            // createTempFile places the file in the JVM's default temporary directory. Cutting the
            // file name from its absolute path leaves that directory with its trailing separator,
            // so /tmp/TEST123TEST gives /tmp/. STArchive.viewRevision depends on that separator
            // when it appends a file name directly.
            temp = File.createTempFile("TEST", "TEST");
            m_tempDirectory = temp.getAbsolutePath();
            m_tempDirectory = m_tempDirectory.substring(0, 
            			temp.getAbsolutePath().length() - temp.getName().length());
        }

        catch (IOException e)
        {
            // strError reads lErrors, so this error path needs setLanguageFiles to have run first.
            throw new STException(STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
        }
    }

    public static String getTempDirectory()
    {
        return m_tempDirectory;
    }
}
