/*
 * Drives the administrator program end to end. A server process is started, the admin frame is
 * built by its main method, and each test clicks through the panels, then checks the database rows
 * and audit entries the clicks leave. Tests run in @Order sequence and share static state. The
 * first test ends logged in as ADMIN, and later tests reach panels through STResource. One user
 * name is created, reset and removed across tests two to four. The dialog watcher closes message
 * dialogs and answers file choosers, so nextMessage returns the text of each refusal.
 */
package st.paperharbour.administrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static st.TestEnvironment.button;
import static st.TestEnvironment.chooseFile;
import static st.TestEnvironment.click;
import static st.TestEnvironment.clickLater;
import static st.TestEnvironment.find;
import static st.TestEnvironment.nextMessage;
import static st.TestEnvironment.onEdt;
import static st.TestEnvironment.query;
import static st.TestEnvironment.type;
import static st.TestEnvironment.update;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import javax.swing.tree.TreePath;

import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import st.TestEnvironment;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.run.PaperHarbourAdmin;

/**
 * The administrator's jobs, run through its own windows as PaperHarbourAdmin.main builds them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminJobsTest {
    /**
     * One server process serves the whole class. It is started before the admin frame and closed
     * in stopServer.
     */
    static TestEnvironment.Server server;
    /**
     * main returns nothing, so the frame is found by scanning all frames. It stays null if none is
     * a PaperHarbourAdmin.
     */
    static PaperHarbourAdmin frame;

    @BeforeAll
    static void startAdministrator() throws Exception {
        // The REGULAR user and the PUB and SEC classes used below must exist before any login.
        TestEnvironment.seed();
        server = new TestEnvironment.Server();
        // The watcher must run before the first click that shows a message, or nextMessage would
        // time out.
        TestEnvironment.watchDialogs();
        PaperHarbourAdmin.main(new String[] {TestEnvironment.dataDir()});
        for (Frame f : Frame.getFrames())
            if (f instanceof PaperHarbourAdmin)
                frame = (PaperHarbourAdmin) f;
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    static void login(String user, String password) throws Exception {
        // JPasswordField extends JTextField, so the user field is the first visible text field
        // that is not a password field.
        type(find(frame, JTextField.class, f -> !(f instanceof JPasswordField)), user);
        type(find(frame, JPasswordField.class, f -> true), password);
        // click waits on the event thread. A refusal dialog is closed by the watcher and read back
        // with nextMessage.
        click(button(frame, STGlobal.strButton("PHAB_LOGIN")));
    }

    @Test
    @Order(1)
    void loginRefusesAWrongPasswordAndAUserWithoutAllRights() throws Exception {
        // Three cases in order: a wrong password, a user without admin rights, then a valid admin.
        // Every later test depends on the last login succeeding.
        login("ADMIN", "wrong");
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), nextMessage());

        login("REGULAR", "REGULAR");
        assertEquals(STGlobal.strError("USR_ADMIN_LOGIN_DENIED"), nextMessage());

        login("ADMIN", "ADMIN");
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
        assertEquals(STGlobal.strLabel("PHAL_USER_TAB"), tabs.getTitleAt(0));
        // The refused REGULAR login leaves an audit row whose description is the user name.
        assertNotNull(query("SELECT OPERATION FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_LOGIN_FAIL' AND DESCRIPTION = 'REGULAR'"));
    }

    /**
     * One name per run, built from the clock in base 36 and upper-cased. The same name is created,
     * reset and removed by tests two to four.
     */
    static String user = "U" + Long.toString(System.nanoTime(), 36).toUpperCase();

    static STADUserDataPanel userPanel() {
        // Panels are looked up by id in the resource table, so they must already be registered
        // when this is called.
        return ((STADUserAdminPanel) STResource.getResource(STADRid.ID_USER_ADMIN_PANEL)).userDataPanel;
    }

    static void selectUser(String name) throws Exception {
        onEdt(() -> ((STADUserAdminPanel) STResource.getResource(STADRid.ID_USER_ADMIN_PANEL)).selectUser(name, true));
    }

    static int audits(String operation) throws Exception {
        // COUNT(*) returns one row even with no matches, so parseInt is given a number here.
        return Integer.parseInt(query("SELECT COUNT(*) FROM AUDIT_TRAIL WHERE OPERATION = ?", operation));
    }

    @Test
    @Order(2)
    void a2_addAndEditAUser() throws Exception {
        STADUserDataPanel data = userPanel();
        selectUser("ADMIN");
        click(data.bUserAdd);
        // Rows 0, 1 and 2 of the data table hold the name, real name and e-mail. The apostrophe in
        // the address checks that quoting survives the insert.
        onEdt(() -> {
            data.tableData.setValueAt(user, 0, 1);
            data.tableData.setValueAt("Test User", 1, 1);
            data.tableData.setValueAt("o'test@localhost", 2, 1);
        });
        click(data.bCommit);
        // The first commit has no security class yet and is refused with this message.
        assertEquals(STGlobal.strError("USR_NO_SECURITY_CODE"), nextMessage());

        for (String code : new String[] {"PUB", "SEC"}) {
            onEdt(() -> data.cbSecurity.setSelectedItem(code));
            click(data.bSecurityAdd);
        }
        click(data.bCommit);
        // Classes are stored space-separated, with a leading space, in the order they were added.
        assertEquals(" PUB SEC", query("SELECT SECURITY_CLASS FROM USER_ID WHERE USER_NAME = ?", user));
        assertEquals("o'test@localhost", query("SELECT EMAIL FROM USER_ID WHERE USER_NAME = ?", user));
        // A new user's password is the user name. This is checked by hashing the name with the
        // database PASSWORD function.
        assertEquals("1", query("SELECT COUNT(*) FROM SECTABLE WHERE SECTABLE_A = ? AND SECTABLE_B = PASSWORD(?)", user, user));

        selectUser(user);
        click(data.bUserEdit);
        onEdt(() -> data.tableData.setValueAt("Edited User", 1, 1));
        click(data.bCommit);
        assertEquals("Edited User", query("SELECT REAL_NAME FROM USER_ID WHERE USER_NAME = ?", user));
    }

    @Test
    @Order(3)
    void a3_resetPasswordSetsItToTheUserName() throws Exception {
        // A different password is set first, so the reset shows as a change back to the user name.
        update("UPDATE SECTABLE SET SECTABLE_B = PASSWORD('other') WHERE SECTABLE_A = ?", user);
        selectUser(user);
        click(userPanel().bResetPassword);
        assertTrue(nextMessage().contains(user));
        assertEquals("1", query("SELECT COUNT(*) FROM SECTABLE WHERE SECTABLE_A = ? AND SECTABLE_B = PASSWORD(?)", user, user));
    }

    @Test
    @Order(4)
    void a4_removeUserHandsTheReviewerDutyToAUserWithTheSameClasses() throws Exception {
        // The last four characters of the name serve as a group key for this run, keeping the four
        // inserted documents apart from rows of earlier runs.
        String group = user.substring(user.length() - 4);
        // Document 00 has the user as its only reviewer, and 01 has REGULAR plus the user. 02
        // names only a longer name ending in the user's, and lists the user in its distribution
        // and information lists, twice in a row in each. 03 has the user twice, then REGULAR.
        update("INSERT INTO DOCUMENT_DATA (DOCUMENT_KEY_ID, SECURITY_CODE, REVIEWER, GROUP_KEY_ID, LIBRARY_CODE, DISTRIBUTION_LIST, INFORMATION_LIST) "
            + "VALUES ('00', 'PUB', ?, ?, 'TST', '', ''), ('01', 'PUB', ?, ?, 'TST', '', ''), ('02', 'PUB', ?, ?, 'TST', ?, ?), ('03', 'PUB', ?, ?, 'TST', '', '')",
            user + " ", group, "REGULAR " + user + " ", group, "X" + user + " ", group, "X" + user + " " + user + " ",
            user + " " + user + " X" + user + " ", user + " " + user + " REGULAR ", group);
        int removals = audits("PHA_USER_REMOVE");
        selectUser(user);
        // clickLater is used because removal opens the replace dialog, which a blocking
        // invokeAndWait click would wait on.
        clickLater(userPanel().bUserRemove);
        STADReviewerReplaceDialog dialog = TestEnvironment.window(STADReviewerReplaceDialog.class);
        onEdt(() -> dialog.cbUsers.setSelectedItem("REGULAR"));
        click(dialog.bSelect);
        // REGULAR holds only PUB, not the removed user's SEC, so it is refused as the new
        // reviewer.
        assertEquals(STGlobal.strError("USR_REVIEWER_REPLACE_INSUFFICIENT_RIGHTS"), nextMessage());

        onEdt(() -> dialog.cbUsers.setSelectedItem("ADMIN"));
        click(dialog.bSelect);
        // Removal completes after the dialog closes, so the test waits for its audit row instead
        // of asserting at once.
        TestEnvironment.waitFor("the removal", () -> audits("PHA_USER_REMOVE") == removals + 1);
        assertNull(query("SELECT USER_NAME FROM USER_ID WHERE USER_NAME = ?", user));
        assertEquals("ADMIN", query("SELECT TRIM(REVIEWER) FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '00'", group));
        // Of several reviewers only the removed one is replaced; a name that merely contains it stays.
        assertEquals("REGULAR ADMIN ", query("SELECT REVIEWER FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '01'", group));
        assertEquals("X" + user + " ", query("SELECT REVIEWER FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '02'", group));
        // Each whole-name occurrence is replaced on its own, so the doubled name becomes ADMIN
        // ADMIN and REGULAR stays.
        assertEquals("ADMIN ADMIN REGULAR ", query("SELECT REVIEWER FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '03'", group));
        // The removed user leaves the distribution and information lists, also when named twice in a row.
        assertEquals("X" + user + " ", query("SELECT DISTRIBUTION_LIST FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '02'", group));
        // Here the two leading occurrences are dropped and the X-prefixed name is kept.
        assertEquals("X" + user + " ", query("SELECT INFORMATION_LIST FROM DOCUMENT_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = '02'", group));
    }

    static STADSetupTree setupTree() {
        return ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).setupTree;
    }

    /** Selects the setup group, expanded, and returns its node. */
    static STADNode setupGroup(String key) throws Exception {
        STADSetupTree tree = setupTree();
        // Groups are found by their localized label, so key must be a label key.
        STADNode node = (STADNode) tree.findUserTreePath(STGlobal.strLabel(key)).getLastPathComponent();
        onEdt(() -> {
            // Collapsing first makes the expand a real change of state, even when the group was
            // already open.
            tree.collapsePath(new TreePath(node.getPath()));
            tree.expandPath(new TreePath(node.getPath()));
            tree.setSelectionPath(new TreePath(node.getPath()));
        });
        return node;
    }

    /** Selects an item of a setup group; null when the group does not list it. */
    static STADNode setupItem(String key, String name) throws Exception {
        // findNode returns null when the group does not list the name. The removal loop relies on
        // this to prove deletion.
        STADNode item = setupTree().findNode(setupGroup(key), name);
        if (item != null)
            onEdt(() -> setupTree().setSelectionPath(new TreePath(item.getPath())));
        return item;
    }

    static String code() throws Exception {
        Random random = new Random();
        String code;
        // Draws three random capitals, retrying while the code is ALL or already used as a library
        // or security code. For example, QZK is returned if neither table has it.
        do
            code = "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26));
        while (code.equals("ALL") || query("SELECT LIBRARY_CODE FROM LIBRARIES WHERE LIBRARY_CODE = ? UNION "
            + "SELECT SECURITY_CODE FROM SECURITY_CLASSES WHERE SECURITY_CODE = ?", code, code) != null);
        return code;
    }

    /** Adds an item to a setup group through its panel. */
    static void addSetupItem(String key, String fieldA, String fieldB) throws Exception {
        // The group must be selected so that the resource table holds its add panel.
        setupGroup(key);
        STADSetupGroupPanel add = (STADSetupGroupPanel) STResource.getResource(STADRid.ID_SETUP_GROUP_PANEL);
        click(add.bAdd);
        type(add.tfFieldA, fieldA);
        // Single-field groups, such as departments and document types, pass null here.
        if (fieldB != null)
            type(add.tfFieldB, fieldB);
        click(add.bCommit);
    }

    @Test
    @Order(5)
    void a5_setupItemsAreAddedEditedAndRemoved() throws Exception {
        STADSetupDataPanel data = (STADSetupDataPanel) STResource.getResource(STADRid.ID_SETUP_DATA_PANEL);
        String library = code();
        String security = code();
        String department = TestEnvironment.unique("Dept ");
        String docType = TestEnvironment.unique("Type ");
        String format = TestEnvironment.unique("F");
        onEdt(() -> {
            // The root is selected and expanded afresh before the groups below it are used.
            setupTree().setSelectionRow(0);
            setupTree().collapseRow(0);
            setupTree().expandRow(0);
        });

        // TOOLONG is refused as a library code. Cancel then leaves add mode before the valid
        // additions.
        addSetupItem("PHAL_TREE_LIBRARIES", "TOOLONG", "Too long");
        assertEquals(STGlobal.strError("USR_LIBRARY_CHARACTERS"), nextMessage());
        click(((STADSetupGroupPanel) STResource.getResource(STADRid.ID_SETUP_GROUP_PANEL)).bCancel);

        addSetupItem("PHAL_TREE_LIBRARIES", library, "New library");
        addSetupItem("PHAL_TREE_DEPARTMENTS", department, null);
        addSetupItem("PHAL_TREE_DOCUMENT_TYPES", docType, null);
        addSetupItem("PHAL_TREE_SECURITY_CLASSES", security, "New class");
        setupGroup("PHAL_TREE_FORMAT_TYPES");
        STADSetupGroupPanel add = (STADSetupGroupPanel) STResource.getResource(STADRid.ID_SETUP_GROUP_PANEL);
        click(add.bAdd);
        type(add.tfFieldA, format);
        // The queued file answers the chooser that Browse opens, and its path fills the viewer
        // field.
        chooseFile(new File("/usr/bin/true"));
        click(add.bBrowse);
        assertEquals("/usr/bin/true", add.tfFieldB.getText());
        click(add.bCommit);
        assertEquals("/usr/bin/true", query("SELECT VIEWER FROM FORMAT_TYPES WHERE FORMAT_NAME = ?", format));

        setupItem("PHAL_TREE_LIBRARIES", library);
        click(data.bEdit);
        type(data.tfFieldB, "Renamed library");
        // This click clears the active box, and the library is then stored with flag 0.
        click(data.ckActive);
        click(data.bCommit);
        assertEquals("Renamed library", query("SELECT LIBRARY_NAME FROM LIBRARIES WHERE LIBRARY_CODE = ?", library));
        assertEquals("0", query("SELECT ACTIVE_FLAG FROM LIBRARIES WHERE LIBRARY_CODE = ?", library));

        String[][] items = {{"PHAL_TREE_LIBRARIES", library}, {"PHAL_TREE_DEPARTMENTS", department},
            {"PHAL_TREE_DOCUMENT_TYPES", docType}, {"PHAL_TREE_SECURITY_CLASSES", security}, {"PHAL_TREE_FORMAT_TYPES", format}};
        // Only departments are checked for an audit row. The count is taken before the loop, and
        // exactly one more is expected after it.
        int departmentRemovals = audits("PHA_DEPARTMENT_REMOVE");
        for (String[] item : items) {
            setupItem(item[0], item[1]);
            click(data.bRemove);
            // After removal the refreshed group no longer lists the item. The item name serves as
            // the failure message.
            assertNull(setupItem(item[0], item[1]), item[1]);
        }
        assertEquals(departmentRemovals + 1, audits("PHA_DEPARTMENT_REMOVE"));
        assertNull(query("SELECT LIBRARY_CODE FROM LIBRARIES WHERE LIBRARY_CODE = ?", library));
        assertNull(query("SELECT SECURITY_CODE FROM SECURITY_CLASSES WHERE SECURITY_CODE = ?", security));
    }

    @Test
    @Order(6)
    void a5_removalIsRefusedWhileTheItemIsInUse() throws Exception {
        STADSetupDataPanel data = (STADSetupDataPanel) STResource.getResource(STADRid.ID_SETUP_DATA_PANEL);
        String security = code();
        addSetupItem("PHAL_TREE_SECURITY_CLASSES", security, "Held by a user");
        // Giving REGULAR the new class puts the class in use. The finally block restores the
        // seeded value even if an assertion fails.
        update("UPDATE USER_ID SET SECURITY_CLASS = ? WHERE USER_NAME = 'REGULAR'", " " + security + " PUB");
        try {
            setupItem("PHAL_TREE_SECURITY_CLASSES", security);
            click(data.bRemove);
            assertEquals(STGlobal.strError("USR_CANNOT_DELETE"), nextMessage());
            assertEquals(security, query("SELECT SECURITY_CODE FROM SECURITY_CLASSES WHERE SECURITY_CODE = ?", security));
        } finally {
            update("UPDATE USER_ID SET SECURITY_CLASS = ' PUB' WHERE USER_NAME = 'REGULAR'");
        }
        // Once no user holds the class, the same removal succeeds.
        setupItem("PHAL_TREE_SECURITY_CLASSES", security);
        click(data.bRemove);
        assertNull(query("SELECT SECURITY_CODE FROM SECURITY_CLASSES WHERE SECURITY_CODE = ?", security));

        setupItem("PHAL_TREE_LIBRARIES", "TST");
        // A group row in library TST keeps the seeded library in use, so its removal is refused.
        // INSERT IGNORE lets repeat runs reuse the row.
        update("INSERT IGNORE INTO GROUP_DATA VALUES ('0000', 'Keeps TST in use', '', 1, 'General', 'TST', '2026-01-01 10:00:00')");
        click(data.bRemove);
        assertEquals(STGlobal.strError("USR_CANNOT_DELETE"), nextMessage());
    }

    @Test
    @Order(7)
    void a6_auditTrailIsShownAndExportedThenCleared() throws Exception {
        STADAuditTrailDisplay audit = (STADAuditTrailDisplay) STResource.getResource(STADRid.ID_AUDIT_TRAIL_PANEL);
        // An entry with an apostrophe, written directly, checks that the quote survives logging
        // and display.
        STGlobal.getAuditTrail().logRecord("PHA_DEPARTMENT_EDIT", "ADMIN\tOwner's desk");
        click(audit.bView);
        assertTrue(audit.tfAuditTrail.getText().contains("PHA_LOGIN - ADMIN"));
        assertTrue(audit.tfAuditTrail.getText().contains("Owner's desk"));

        File export = File.createTempFile("audit", ".txt");
        chooseFile(export);
        click(audit.bExport);
        assertTrue(Files.readString(export.toPath()).contains("PHA_LOGIN - ADMIN"));
        // Exporting writes the trail to the chosen file and then clears the table, leaving only
        // the export's own audit row.
        assertEquals("1", query("SELECT COUNT(*) FROM AUDIT_TRAIL"));
        assertEquals("PHA_AUDIT_TRAIL_EXPORT", query("SELECT OPERATION FROM AUDIT_TRAIL"));
    }

    @Test
    @Order(8)
    void a7_alwaysEncryptIsSwitchedOnAndOff() throws Exception {
        STADConfigurationPanel configuration = (STADConfigurationPanel) STResource.getResource(STADRid.ID_CONFIGURATION_PANEL);
        // Two clicks toggle the flag and then back. The stored value is checked once as ON and
        // once as OFF, and the setting ends as it began.
        for (int i = 0; i < 2; i++) {
            click(configuration.ckAlwaysEncrypt);
            click(configuration.bUpdate);
            assertEquals(configuration.ckAlwaysEncrypt.isSelected() ? "ON" : "OFF",
                query("SELECT ATTRIBUTE_VALUE FROM CONFIGURATION WHERE ATTRIBUTE = 'ALWAYS_ENCRYPT'"));
        }
    }

    @Test
    @Order(9)
    void a8_exitAuditsTheLogout() throws Exception {
        int logouts = audits("PHA_LOGOUT");
        // Closing the window asks to exit. exits refuses the exit so the test JVM keeps running,
        // and reports that the exit was asked for.
        assertTrue(TestEnvironment.exits(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
        // The logout audit row is already written when the exit is requested.
        assertEquals(logouts + 1, audits("PHA_LOGOUT"));
    }
}
