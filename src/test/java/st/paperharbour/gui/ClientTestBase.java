/*
 * Starts the server and the client once per test class and holds them in static fields that the
 * subclasses share. startClient seeds the database, starts the server, starts watching dialogs and
 * runs PaperHarbourClient.main, then finds the frame that main opened. Subclasses log in and set
 * main and tree themselves. The helpers make each change to Swing components through onEdt and
 * read results back from the database with query.
 */
package st.paperharbour.gui;

import static st.TestEnvironment.button;
import static st.TestEnvironment.click;
import static st.TestEnvironment.onEdt;
import static st.TestEnvironment.query;
import static st.TestEnvironment.type;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import st.TestEnvironment;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;
import st.run.PaperHarbourClient;

/**
 * Starts the client as PaperHarbourClient.main does, against the server, and drives its tree,
 * pop-up menu and panels as a user would.
 */
abstract class ClientTestBase {
    static TestEnvironment.Server server;
    static PaperHarbourClient frame;
    static STMainInterface main;
    static STDocumentTree tree;

    @BeforeAll
    static void startClient() throws Exception {
        TestEnvironment.seed();
        server = new TestEnvironment.Server();
        TestEnvironment.watchDialogs();
        PaperHarbourClient.main(new String[] {TestEnvironment.dataDir()});
        // main does not return its frame, so it is looked up among the open frames; if there are
        // several, the last one found is kept.
        for (Frame f : Frame.getFrames())
            if (f instanceof PaperHarbourClient)
                frame = (PaperHarbourClient) f;
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    /**
     * T is inferred from the variable the caller assigns to, so a wrong id fails with
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T panel(int id) {
        return (T) STResource.getResource(id);
    }

    static void login(String user, String password) throws Exception {
        // The login panel is looked up in the frame each time, since logging out puts it back.
        STLoginPanel login = TestEnvironment.find(frame.getContentPane(), STLoginPanel.class, p -> true);
        type(login.tfUserName, user);
        type(login.tfPassword, password);
        click(login.bLogin);
    }

    static JMenuItem menuItem(String key) {
        // Compares each item's text with the translated button label and returns the first match;
        // an unknown key fails the test with the key in the message.
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
            for (int i = 0; i < frame.getJMenuBar().getMenu(m).getItemCount(); i++)
                if (STGlobal.strButton(key).equals(frame.getJMenuBar().getMenu(m).getItem(i).getText()))
                    return frame.getJMenuBar().getMenu(m).getItem(i);
        throw new AssertionError("No menu item " + key);
    }

    static void select(STNode node) throws Exception {
        onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    static STNode library() throws Exception {
        // The root is expanded first so the library node TST is loaded before it is searched for.
        STNode root = (STNode) tree.getModel().getRoot();
        onEdt(() -> tree.expandPath(new TreePath(root.getPath())));
        return tree.findNode(root, "TST", STDocumentTree.ALL_NODES);
    }

    static STNode selectGroup(String number) throws Exception {
        // onEdtGet hands the selected group node back from the event thread; the tests use it as
        // the start for findNode.
        return TestEnvironment.onEdtGet(() -> tree.expandToGroup("TST", number));
    }

    /** Right-clicks the tree and chooses the item of the pop-up menu. */
    static void popup(String key) throws Exception {
        // The right click is a MOUSE_CLICKED event with BUTTON3 at 5,5, passed straight to
        // checkPopupEvent rather than dispatched; the item is then found in tree.popupMenu by its
        // translated label.
        onEdt(() -> tree.checkPopupEvent(
            new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        click(button(tree.popupMenu, STGlobal.strButton(key)));
    }

    /**
     * Adds a group under the library through the pop-up menu and returns the key found by its
     * name, or null if no row was made.
     */
    static String addGroup(String name) throws Exception {
        select(library());
        popup("BN_ADD_GROUP");
        STAddGroupPanel add = panel(STRid.ID_ADD_GROUP);
        type(add.tfName, name);
        type(add.tfDescription, "Made by the client test");
        click(add.bCommit);
        return query("SELECT GROUP_KEY_ID FROM GROUP_DATA WHERE GROUP_NAME = ?", name);
    }

    /**
     * Callers read the count before an action and expect exactly one more row after it.
     */
    static int audits(String operation) throws Exception {
        return Integer.parseInt(query("SELECT COUNT(*) FROM AUDIT_TRAIL WHERE OPERATION = ?", operation));
    }
}
