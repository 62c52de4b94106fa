package st.paperharbour.administrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static st.TestEnvironment.button;
import static st.TestEnvironment.click;
import static st.TestEnvironment.find;
import static st.TestEnvironment.nextMessage;
import static st.TestEnvironment.query;
import static st.TestEnvironment.type;

import java.awt.Frame;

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
import st.run.PaperHarbourAdmin;

/**
 * The administrator's jobs, run through its own windows as PaperHarbourAdmin.main builds them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminJobsTest {
    static TestEnvironment.Server server;
    static PaperHarbourAdmin frame;

    @BeforeAll
    static void startAdministrator() throws Exception {
        TestEnvironment.seed();
        server = new TestEnvironment.Server();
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
        type(find(frame, JTextField.class, f -> !(f instanceof JPasswordField)), user);
        type(find(frame, JPasswordField.class, f -> true), password);
        click(button(frame, STGlobal.strButton("PHAB_LOGIN")));
    }

    @Test
    @Order(1)
    void loginRefusesAWrongPasswordAndAUserWithoutAllRights() throws Exception {
        login("ADMIN", "wrong");
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), nextMessage());

        login("REGULAR", "REGULAR");
        assertEquals(STGlobal.strError("USR_ADMIN_LOGIN_DENIED"), nextMessage());

        login("ADMIN", "ADMIN");
        JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
        assertEquals(STGlobal.strLabel("PHAL_USER_TAB"), tabs.getTitleAt(0));
        assertNotNull(query("SELECT OPERATION FROM AUDIT_TRAIL WHERE OPERATION = 'PHA_LOGIN_FAIL' AND DESCRIPTION = 'REGULAR'"));
    }
}
