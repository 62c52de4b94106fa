/*
 * Logs in as REGULAR once for the class, after ClientTestBase has started the server and the
 * client, and checks what that user can do and see in the tree and the search. Both tests make
 * fresh groups with unique names, so they do not depend on each other or on ClientJobsTest.
 */
package st.paperharbour.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static st.TestEnvironment.click;
import static st.TestEnvironment.onEdt;
import static st.TestEnvironment.query;
import static st.TestEnvironment.type;
import static st.TestEnvironment.unique;
import static st.TestEnvironment.update;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import st.paperharbour.gui.tree.STNode;

/**
 * What a user who holds only the security class PUB sees: group references (C12) and search
 * results (C13).
 */
class ClientRegularUserTest extends ClientTestBase {

    @BeforeAll
    static void loginAsRegularUser() throws Exception {
        login("REGULAR", "REGULAR");
        main = panel(STRid.ID_MAIN_INTERFACE);
        tree = main.getTree();
    }

    @Test
    void groupReferenceIsShownToAUserWithoutAdministratorRights() throws Exception {
        // Both groups are made by REGULAR through the pop-up menu, so creating groups and
        // references needs no administrator rights.
        String group = addGroup(unique("Parent "));
        String target = addGroup(unique("Target "));

        selectGroup(group);
        popup("BN_ADD_REFERENCE");
        selectGroup(target);
        click(((STReferencePanel) panel(STRid.ID_REFERENCE_PANEL)).bCreate);
        String reference = query("SELECT REFERENCE_CODE FROM REFERENCE_DATA WHERE LIBRARY_CODE = 'TST' AND GROUP_CODE = ?", group);

        STNode groupNode = selectGroup(group);
        // Collapsing and expanding again makes the group's children load anew, so the new
        // reference must appear as a child node.
        onEdt(() -> tree.collapsePath(new TreePath(groupNode.getPath())));
        onEdt(() -> tree.expandPath(new TreePath(groupNode.getPath())));
        assertNotNull(tree.findNode(groupNode, reference, STDocumentTree.REFERENCES_ONLY));
    }

    @Test
    void searchListsNoDocumentOfAClassTheUserDoesNotHold() throws Exception {
        String group = addGroup(unique("Search "));
        // The word is unique, so the search matches only the two documents inserted here.
        String word = unique("Word");
        String insert = "INSERT INTO DOCUMENT_DATA (DOCUMENT_KEY_ID, CREATOR, CREATION_DATE, SECURITY_CODE, REVIEWER, "
            + "DOCUMENT_DESCRIPTION, USER_LOCK, DOCUMENT_NAME, DOCUMENT_TYPE, DISTRIBUTION_LIST, INFORMATION_LIST, "
            + "GROUP_KEY_ID, LIBRARY_CODE) VALUES (?, 'ADMIN', '2026-01-01 10:00:00', ?, '', 'A document', '', ?, "
            + "'Manual', '', '', ?, 'TST')";
        // Document 00 has class PUB and 01 has class SEC in the same new group; only the PUB one,
        // which REGULAR holds, may be listed, with its name in column 1.
        update(insert, "00", "PUB", word + " public", group);
        update(insert, "01", "SEC", word + " secret", group);

        STFreeSearch search = ((STSearchPanel) panel(STRid.ID_SEARCH_PANEL)).freeSearchPanel;
        type(search.tfSearchText, word);
        click(search.bSearch);
        assertEquals(1, search.tabResults.getRowCount());
        assertEquals(word + " public", search.tabResults.getValueAt(0, 1));
    }
}
