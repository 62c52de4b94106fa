/*
 * Drives one administrator session through the client's windows in a fixed order, checking each
 * job both on screen and by querying the database directly. The first test logs in and stores the
 * main window and tree in the shared statics of ClientTestBase. c05 and c07 fill in the group and
 * document keys that most later tests look up, and c09 makes revision 1.00, which c10 and c11 work
 * on. Mail goes to a GreenMail SMTP server on MAIL_PORT. c03 puts the ADMIN password back after
 * changing it, and c02 logs out, so it comes last.
 */
package st.paperharbour.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static st.TestEnvironment.MAIL_PORT;
import static st.TestEnvironment.chooseFile;
import static st.TestEnvironment.click;
import static st.TestEnvironment.nextDialog;
import static st.TestEnvironment.nextMessage;
import static st.TestEnvironment.onEdt;
import static st.TestEnvironment.query;
import static st.TestEnvironment.type;
import static st.TestEnvironment.unique;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import st.TestEnvironment;
import st.paperharbour.global.STGlobal;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;

/**
 * The client's jobs C1-C15 as an administrator uses them, through the windows that
 * PaperHarbourClient.main builds, against the server and the database. The tests run in order and
 * share what the earlier ones made: a group, a document in it and its first revision.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest extends ClientTestBase {
    /**
     * withPerMethodLifecycle(false) keeps one mail server for the whole class, so received
     * messages pile up across tests; c09's wait for exactly two mails holds only while no earlier
     * test in this class sends mail.
     */
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(new ServerSetup(MAIL_PORT, "127.0.0.1", "smtp"))
        .withPerMethodLifecycle(false);

    /**
     * The names are what the tests find rows by (GROUP_NAME, DOCUMENT_NAME), so they come from
     * unique; group and document then hold the keys the database gave, set by c05 and c07.
     */
    static String groupName = unique("Group ");
    static String group;
    static String documentName = unique("Manual ");
    static String document;
    /**
     * The bytes of revision 1.00: c09 compares the archived file with them and c10 the checked-out
     * copy.
     */
    static byte[] content = "First issue of the manual.".getBytes();

    /**
     * Swing tree changes go through onEdt; this needs group and document to be set already, so it
     * works only after c05 and c07.
     */
    static void selectDocument() throws Exception {
        onEdt(() -> tree.expandToDocument("TST", group, document, STDocumentTree.DOCUMENTS_ONLY));
    }

    /**
     * Each call selects the document again, switches its panel to the revisions view and selects
     * the first table row, so the revision buttons act on that row; c11 shows the first row is the
     * newest revision.
     */
    static STRevisionsPanel revisions() throws Exception {
        selectDocument();
        click(((STDocumentPanel) panel(STRid.ID_DOC_PANEL)).rbRevisions);
        STRevisionsPanel revisions = panel(STRid.ID_REVISION_LIST);
        onEdt(() -> revisions.tabRevision.changeSelection(0, 0, false, false));
        return revisions;
    }

    /**
     * Writes the bytes to a new temporary file and opens the check-in panel with that path typed
     * in; the caller still has to fill the comment and final flag and press bCheckIn.
     */
    static STAddRevisionPanel startCheckIn(byte[] bytes) throws Exception {
        Path file = Files.createTempFile("manual", ".txt");
        Files.write(file, bytes);
        selectDocument();
        click(((STDocumentPanel) panel(STRid.ID_DOC_PANEL)).rbRevisions);
        click(((STRevisionsPanel) panel(STRid.ID_REVISION_LIST)).bCheckIn);
        STAddRevisionPanel add = panel(STRid.ID_ADD_REVISION);
        type(add.tfFile, file.toString());
        return add;
    }

    /**
     * The wrong password is tried first: the login panel must stay in the frame for the second
     * login() call to find it.
     */
    @Test
    @Order(1)
    void c01_loginRefusesAWrongPasswordAndOpensTheMainInterface() throws Exception {
        login("ADMIN", "wrong");
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), nextMessage());

        login("ADMIN", "ADMIN");
        // main and tree are static and shared with every later test in the class.
        main = panel(STRid.ID_MAIN_INTERFACE);
        tree = main.getTree();
        assertTrue(main.isShowing());
        // The status bar shows the user name, a space, then the translated login label.
        assertEquals("ADMIN " + STGlobal.strLabel("LB_SB_LOGIN"), main.lbStatusBar.getText());
    }

    @Test
    @Order(2)
    void c05_addGroupFromThePopupMenu() throws Exception {
        select(library());
        popup("BN_ADD_GROUP");
        click(((STAddGroupPanel) panel(STRid.ID_ADD_GROUP)).bCommit);
        // Committing with no name must report USR_NO_GROUP_NAME and leave the add-group panel
        // open, so the same panel is filled next.
        assertEquals(STGlobal.strError("USR_NO_GROUP_NAME"), nextMessage());

        STAddGroupPanel add = panel(STRid.ID_ADD_GROUP);
        type(add.tfName, groupName);
        type(add.tfDescription, "Made by the client test");
        click(add.bCommit);
        // query returns null if no row was inserted, which the next assert catches; after the
        // commit the new group must also be the tree's selection.
        group = query("SELECT GROUP_KEY_ID FROM GROUP_DATA WHERE GROUP_NAME = ?", groupName);
        assertNotNull(group);
        assertEquals(group, ((STGroupNode) tree.getCurrentSelection()).getData().getGroupNumber());
    }

    @Test
    @Order(3)
    void c06_editGroup() throws Exception {
        selectGroup(group);
        // Editing reuses the add-group panel (ID_ADD_GROUP), filled with the group's current
        // values, so only the description is retyped.
        click(((STGroupInfoPanel) panel(STRid.ID_DOCGROUP_INFO)).bEdit);
        STAddGroupPanel edit = panel(STRid.ID_ADD_GROUP);
        type(edit.tfDescription, "Edited by the client test");
        click(edit.bCommit);
        assertEquals("Edited by the client test",
            query("SELECT GROUP_DESCRIPTION FROM GROUP_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ?", group));
    }

    @Test
    @Order(4)
    void c07_addDocumentWithItsListsFromThePopupMenu() throws Exception {
        selectGroup(group);
        popup("BN_ADD_DOCUMENT");
        STAddDocumentPanel add = panel(STRid.ID_ADD_DOCUMENT);
        type(add.tfDescription, "A manual");
        click(add.bCommit);
        // The missing-name check comes before anything else is filled, as in c05.
        assertEquals(STGlobal.strError("USR_NO_DOCUMENT_NAME"), nextMessage());

        type(add.tfName, documentName);
        onEdt(() -> add.cbSecurityClass.setSelectedItem("PUB"));
        click(add.bDistribution);
        // Both readers are added, then row 1 (ADMIN, the second added) is removed, leaving
        // REGULAR; with no row selected afterwards the remove button must be disabled.
        for (String reader : new String[] {"REGULAR", "ADMIN"}) {
            onEdt(() -> add.distributionLists.cbDistribution.setSelectedItem(reader));
            click(add.distributionLists.bAddDistribution);
        }
        onEdt(() -> add.distributionLists.tabDistribution.changeSelection(1, 0, false, false));
        click(add.distributionLists.bRemoveDistribution);
        assertFalse(add.distributionLists.bRemoveDistribution.isEnabled());
        click(add.distributionLists.bBack);
        click(add.bReviewers);
        // Here row 0 (REGULAR) is removed instead, so the reviewer list keeps only ADMIN, which
        // lets c11 accept as ADMIN.
        for (String reviewer : new String[] {"REGULAR", "ADMIN"}) {
            onEdt(() -> add.reviewerListPanel.cbReviewers.setSelectedItem(reviewer));
            click(add.reviewerListPanel.bAdd);
        }
        assertEquals(2, add.reviewerListPanel.tabReviewers.getRowCount());
        onEdt(() -> add.reviewerListPanel.tabReviewers.changeSelection(0, 0, false, false));
        click(add.reviewerListPanel.bRemove);
        assertFalse(add.reviewerListPanel.bRemove.isEnabled());
        click(add.reviewerListPanel.bBack);
        click(add.bCommit);

        document = query("SELECT DOCUMENT_KEY_ID FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName);
        assertNotNull(document);
        // TRIM is needed because the stored lists carry a trailing space; c08 sees the raw value
        // "REGULAR ".
        assertEquals("REGULAR", query("SELECT TRIM(DISTRIBUTION_LIST) FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName));
        assertEquals("ADMIN", query("SELECT TRIM(REVIEWER) FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName));
    }

    @Test
    @Order(5)
    void c04_browseTheTreeOpensEachLevelsPanel() throws Exception {
        select(library());
        assertTrue(main.tabbedPane.getComponentAt(STMainInterface.TAB_INFO) instanceof STLibraryInfoPanel);
        selectGroup(group);
        assertEquals(groupName, ((STGroupInfoPanel) main.tabbedPane.getComponentAt(STMainInterface.TAB_INFO)).lbNameValue.getText());
        selectDocument();
        assertTrue(main.tabbedPane.getComponentAt(STMainInterface.TAB_INFO) instanceof STDocumentPanel);
    }

    @Test
    @Order(6)
    void c08_documentInformationShowsItsListsAndEditKeepsTheDocumentOpen() throws Exception {
        selectDocument();
        STDocumentInfoPanel info = panel(STRid.ID_DOC_INFO);
        assertEquals(documentName, info.lbNameValue.getText());
        // The document number is the library code, a space, then the group key and document key
        // joined with no separator.
        assertEquals("TST " + group + document, info.lbDocumentNumberValue.getText());

        click(info.bDistribution);
        STDistributionLists lists = panel(STRid.ID_DISTRIBUTION_LISTS);
        // The distribution view replaces the info tab itself rather than opening a dialog.
        assertEquals(lists, main.tabbedPane.getComponentAt(STMainInterface.TAB_INFO));
        assertEquals("REGULAR ", lists.getDistributionList());
        click(lists.bBack);

        click(info.bEdit);
        STAddDocumentPanel edit = panel(STRid.ID_ADD_DOCUMENT);
        type(edit.tfDescription, "An edited manual");
        click(edit.bCommit);
        assertEquals("An edited manual", query("SELECT DOCUMENT_DESCRIPTION FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName));
        // An empty USER_LOCK after the edit shows that committing the edit releases the document
        // again.
        assertEquals("", query("SELECT USER_LOCK FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName));
    }

    @Test
    @Order(7)
    void c09_checkInUploadsTheFileAndMailsTheLists() throws Exception {
        // This first check-in panel is left unused: setting timeoutMinutes to TIME_OUT and firing
        // the listener by hand plays out the automatic cancel without waiting for the timer, which
        // must then be stopped.
        STAddRevisionPanel waited = startCheckIn(content);
        onEdt(() -> {
            waited.timeoutMinutes = waited.TIME_OUT;
            waited.autoCancelListener.actionPerformed(null);
        });
        assertFalse(waited.autoCancelTimer.isRunning());

        // The information list is set to a name that, going by the two mails awaited below, gets
        // no mail; only the distribution and review mails are counted.
        TestEnvironment.update("UPDATE DOCUMENT_DATA SET INFORMATION_LIST = 'GONE ' WHERE DOCUMENT_NAME = ?", documentName);
        STAddRevisionPanel add = startCheckIn(content);
        click(add.bCheckIn);
        assertEquals(STGlobal.strError("USR_NO_REVISION_COMMENT"), nextMessage());

        type(add.tfComment, "First issue");
        // The comment is typed only after the missing-comment error, and ckFinal is ticked so the
        // revision goes to review, hence APPROVED_FLAG "0".
        click(add.ckFinal);
        click(add.bCheckIn);

        assertEquals("0", query("SELECT APPROVED_FLAG FROM REVISION_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? "
            + "AND DOCUMENT_KEY_ID = ? AND REVISION_NUMBER = 1.00", group, document));
        assertArrayEquals(content, Files.readAllBytes(TestEnvironment.archive().resolve("TST/" + group + "/" + document + "1.00")));
        TestEnvironment.waitFor("the distribution and review mails", () -> mail.getReceivedMessages().length == 2);
        for (MimeMessage m : mail.getReceivedMessages())
            assertTrue(m.getSubject().endsWith(documentName));
    }

    @Test
    @Order(8)
    void c10_checkOutGivesTheSameBytesAndOpenStartsTheViewer() throws Exception {
        STRevisionsPanel revisions = revisions();
        File target = File.createTempFile("checkout", ".txt");
        // The target file is handed over before the click, since the check-out asks for its file
        // while the click is handled.
        chooseFile(target);
        click(revisions.bCheckOut);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // Opening is checked only through its audit row: the PHC_OPEN count must rise by exactly
        // one.
        int opened = audits("PHC_OPEN");
        click(revisions().bOpen);
        assertEquals(opened + 1, audits("PHC_OPEN"));
    }

    @Test
    @Order(9)
    void c11_reviewerAcceptsARevisionAndARejectedOneKeepsItsFile() throws Exception {
        STRevisionsPanel revisions = revisions();
        // The accept button shows only because ADMIN is the reviewer c07 left on the document.
        assertTrue(revisions.bAccept.isVisible());
        click(revisions.bAccept);
        // No revision number is needed here, since 1.00 is the only revision at this point.
        assertEquals("1", query("SELECT APPROVED_FLAG FROM REVISION_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_KEY_ID = ? "
            + "AND DOCUMENT_KEY_ID = ?", group, document));
        assertEquals("0", query("SELECT FROZEN_FLAG FROM DOCUMENT_DATA WHERE DOCUMENT_NAME = ?", documentName));

        byte[] rejected = "Second issue, to be rejected.".getBytes();
        // A second final revision is checked in and rejected; MAX(REVISION_NUMBER) of 1.01 shows
        // the rejected row is kept, and checking out the first row returns its bytes, so the file
        // is kept as well.
        STAddRevisionPanel add = startCheckIn(rejected);
        type(add.tfComment, "Second issue");
        click(add.ckFinal);
        click(add.bCheckIn);
        click(revisions().bReject);
        File target = File.createTempFile("rejected", ".txt");
        chooseFile(target);
        click(revisions().bCheckOut);
        assertEquals("1.01", query("SELECT MAX(REVISION_NUMBER) FROM REVISION_DATA WHERE LIBRARY_CODE = 'TST' "
            + "AND GROUP_KEY_ID = ? AND DOCUMENT_KEY_ID = ?", group, document));
        assertArrayEquals(rejected, Files.readAllBytes(target.toPath()));
    }

    @Test
    @Order(10)
    void c12_referenceIsCreatedFollowedAndRemoved() throws Exception {
        String targetName = unique("Target ");
        // The target is a second group, so the reference runs from this run's group to it.
        String target = addGroup(targetName);

        selectGroup(group);
        popup("BN_ADD_REFERENCE");
        STReferencePanel references = panel(STRid.ID_REFERENCE_PANEL);
        // Adding a reference switches the tree into reference mode, where picking a group fills
        // the reference panel's name instead of opening its info; creating it switches back to
        // normal mode.
        assertEquals(STDocumentTree.SELECTION_MODE_REFERENCE, tree.getSelectionMode());
        selectGroup(target);
        assertEquals(targetName, references.lbNameValue.getText());
        click(references.bCreate);
        assertEquals(STDocumentTree.SELECTION_MODE_NORMAL, tree.getSelectionMode());
        String reference = query("SELECT REFERENCE_CODE FROM REFERENCE_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_CODE = ? "
            + "AND REF_GROUP = ?", group, target);
        assertNotNull(reference);

        selectGroup(group);
        popup("BN_ADD_REFERENCE");
        selectGroup(target);
        click(references.bCreate);
        // A second reference with the same pair must be refused with
        // USR_DUPLICATE_REFERENCE_ERROR; cancel restores the tree's normal mode.
        assertEquals(STGlobal.strError("USR_DUPLICATE_REFERENCE_ERROR"), nextMessage());
        click(references.bCancel);

        // A reference from a different group to the same target is allowed; it stays in the
        // database after this test.
        String other = addGroup(unique("Other "));
        selectGroup(other);
        popup("BN_ADD_REFERENCE");
        selectGroup(target);
        click(references.bCreate);
        assertNotNull(query("SELECT REFERENCE_CODE FROM REFERENCE_DATA WHERE GROUP_CODE = ? AND REF_GROUP = ?", other, target));

        // Selecting the reference node through REFERENCES_ONLY opens the group info of its target.
        onEdt(() -> tree.expandToDocument("TST", group, reference, STDocumentTree.REFERENCES_ONLY));
        STGroupInfoPanel info = panel(STRid.ID_DOCGROUP_INFO);
        assertEquals(targetName, info.lbNameValue.getText());

        popup("BN_REMOVE_REFERENCE");
        // Removal is checked both in REFERENCE_DATA and by the node being gone from the group's
        // subtree.
        assertNull(query("SELECT REFERENCE_CODE FROM REFERENCE_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_CODE = ?", group));
        assertNull(tree.findNode(selectGroup(group), reference, STDocumentTree.REFERENCES_ONLY));
    }

    @Test
    @Order(11)
    void c13_searchFindsTheDocumentAndGoToSelectsIt() throws Exception {
        STFreeSearch search = ((STSearchPanel) panel(STRid.ID_SEARCH_PANEL)).freeSearchPanel;
        type(search.tfSearchText, documentName);
        click(search.bSearch);
        assertEquals(1, search.tabResults.getRowCount());
        // Column 0 holds the document number in the form c08 checks.
        assertEquals("TST " + group + document, search.tabResults.getValueAt(0, 0));

        onEdt(() -> search.cbSearchType.setSelectedItem(STGlobal.strLabel("LB_SEARCH_TYPE_DOCUMENT_NUMBER")));
        // The number is typed in lower case, so the number search must match it regardless of
        // case.
        type(search.tfSearchText, "tst " + group + document);
        click(search.bSearch);
        assertEquals(1, search.tabResults.getRowCount());

        onEdt(() -> search.tabResults.changeSelection(0, 0, false, false));
        // The tree selection is cleared first, so the selected node after Go to can only come from
        // the search.
        onEdt(() -> tree.setSelectionPath(null));
        click(search.bGoto);
        assertEquals(document, ((STDocumentNode) tree.getCurrentSelection()).getData().getTag());
        // Resets the search type to its first entry, which c14 relies on to search by name.
        onEdt(() -> search.cbSearchType.setSelectedIndex(0));
    }

    @Test
    @Order(12)
    void c14_filterNarrowsTheTreeAndTheSearchUntilItIsSwitchedOff() throws Exception {
        // Adds reference "50" from the group to itself straight in the database, so the group has
        // a child that passes the filter.
        TestEnvironment.update("INSERT INTO REFERENCE_DATA VALUES ('TST', ?, '50', 0, 'Filtered reference', 'TST', ?, '**', '')",
            group, group);
        STSearchPanel searchPanel = panel(STRid.ID_SEARCH_PANEL);
        STFilterPanel filter = searchPanel.filterPanel;
        // The filter keeps class SEC and release documents; the document is PUB, so once filtering
        // is on it must vanish from the tree and the search while reference 50 stays.
        onEdt(() -> filter.cbSecurityClasses.setSelectedItem("SEC"));
        click(filter.rbReleaseDocument);
        click(filter.bUpdateFilter);
        click(filter.bFilterSwitch);
        assertEquals(STGlobal.strLabel("LB_SB_FILTERING_ON"), main.lbFilterIndicator.getText());

        STNode groupNode = selectGroup(group);
        // Collapsing and expanding again makes the group's children load anew under the filter.
        onEdt(() -> tree.collapsePath(new TreePath(groupNode.getPath())));
        onEdt(() -> tree.expandPath(new TreePath(groupNode.getPath())));
        assertNotNull(tree.findNode(groupNode, "50", STDocumentTree.REFERENCES_ONLY));
        assertNull(tree.findNode(groupNode, document, STDocumentTree.DOCUMENTS_ONLY));

        STFreeSearch search = searchPanel.freeSearchPanel;
        type(search.tfSearchText, documentName);
        click(search.bSearch);
        assertEquals(0, search.tabResults.getRowCount());

        click(filter.bFilterSwitch);
        click(search.bSearch);
        assertEquals(1, search.tabResults.getRowCount());

        // A cleared and updated filter must hide nothing even while it is switched on.
        click(filter.bClearFilter);
        click(filter.bUpdateFilter);
        click(filter.bFilterSwitch);
        click(search.bSearch);
        assertEquals(1, search.tabResults.getRowCount());
        click(filter.bFilterSwitch);
        // Filtering is switched off and the added reference removed before the remaining tests.
        TestEnvironment.update("DELETE FROM REFERENCE_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_CODE = ?", group);
    }

    @Test
    @Order(13)
    void c15_helpShowsCreditsAndLicense() throws Exception {
        // invokeLater is used because the menu item opens a modal dialog that would block a call
        // that waits for the event thread; nextDialog then picks the dialog up from the test
        // thread.
        SwingUtilities.invokeLater(menuItem("PHCB_HELP_CREDITS")::doClick);
        JLabel picture = TestEnvironment.find(nextDialog().dialog().getContentPane(), JLabel.class, l -> l.getIcon() != null);
        assertNotNull(picture);

        SwingUtilities.invokeLater(menuItem("PHCB_HELP_LICENSE")::doClick);
        // Only the first 30 characters of the license file are compared with the start of the
        // message.
        assertTrue(nextMessage().startsWith(Files.readString(Path.of("data/license.txt")).substring(0, 30)));
    }

    @Test
    @Order(14)
    void c03_changePasswordNeedsTheSameRetypedPassword() throws Exception {
        // The audit count is read before the change so it can be compared afterwards.
        int changes = audits("PHC_CHANGE_PASSWORD");
        SwingUtilities.invokeLater(menuItem("PHCB_PH_CHANGE_PASSWORD")::doClick);
        TestEnvironment.waitFor("the password dialog", () -> dialog() != null);
        STPasswordDialog dialog = dialog();
        type(dialog.tfOldPassword, "ADMIN");
        type(dialog.tfNewPassword, "harbour");
        // "harbor" differs from "harbour", so the change must be refused with USR_PASSWORD_RETYPE
        // and the dialog stay open for another try.
        type(dialog.tfRetype, "harbor");
        click(dialog.bChange);
        assertEquals(STGlobal.strError("USR_PASSWORD_RETYPE"), nextMessage());

        type(dialog.tfRetype, "harbour");
        click(dialog.bChange);
        // The result is read before the password is put back to ADMIN, and asserted only after
        // that, so a failed check does not leave ADMIN with the new password.
        String changed = query("SELECT COUNT(*) FROM SECTABLE WHERE SECTABLE_A = 'ADMIN' AND SECTABLE_B = PASSWORD('harbour')");
        TestEnvironment.update("UPDATE SECTABLE SET SECTABLE_B = PASSWORD('ADMIN') WHERE SECTABLE_A = 'ADMIN'");
        assertEquals("1", changed);
        assertEquals(changes + 1, audits("PHC_CHANGE_PASSWORD"));
    }

    /**
     * Returns the first showing password dialog among all windows, or null while none is shown;
     * c03 polls it through waitFor.
     */
    static STPasswordDialog dialog() {
        for (Window w : Window.getWindows())
            if (w instanceof STPasswordDialog && w.isShowing())
                return (STPasswordDialog) w;
        return null;
    }

    @Test
    @Order(15)
    void c02_logoutReturnsToTheLoginPanel() throws Exception {
        // Runs last, since logging out ends the session the earlier tests share; the frame must
        // show the login panel again and one PHC_LOGOUT audit row must be added.
        int logouts = audits("PHC_LOGOUT");
        click(menuItem("PHCB_PH_LOGOUT"));
        assertNotNull(TestEnvironment.find(frame.getContentPane(), STLoginPanel.class, p -> true));
        assertEquals(logouts + 1, audits("PHC_LOGOUT"));
    }
}
