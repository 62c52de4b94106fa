/*
 * Runs PhServer's jobs through the client protocol, through raw socket packets and through its
 * console. startServer seeds the database, sets up the client globals, starts the server and logs
 * in as ADMIN; the calls made through STGlobal.getServerInterface use that session. The console
 * test is the only one with an order, Integer.MAX_VALUE, so it runs after the others, because it
 * cuts off clients and stops the server. The mail extension keeps its default lifecycle, and the
 * exact mail counts expected assume each test starts with no received mail.
 */
package st.paperharbour.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static st.TestEnvironment.DATABASE;
import static st.TestEnvironment.MAIL_PORT;
import static st.TestEnvironment.SERVER_PORT;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import st.TestEnvironment;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STRevision;
import st.paperharbour.data.STRevisionFile;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STStringEncryptor;

/**
 * The server jobs S1-S5: the log-in handshake, the SQL relay, the archive, mail and the console,
 * against PhServer running as its own process.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerJobsTest {
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(new ServerSetup(MAIL_PORT, "127.0.0.1", "smtp"));

    static TestEnvironment.Server server;

    @BeforeAll
    static void startServer() throws Exception {
        TestEnvironment.seed();
        TestEnvironment.clientGlobals();
        server = new TestEnvironment.Server();
        TestEnvironment.connectClient("ADMIN", "ADMIN");
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @Test
    void loginHandsOutTheDatabaseAndAWrongPasswordIsRefused() throws Exception {
        // A second connection, as REGULAR, beside the ADMIN one; after login the server must hand
        // out the database URL and the database user name.
        STPaperHarbourClientProtocol client = new STPaperHarbourClientProtocol();
        assertTrue(client.connectToServer("localhost", SERVER_PORT, "REGULAR", "REGULAR"));
        assertEquals(DATABASE, client.getDBUrl());
        assertEquals("phclient", client.getDBUser());
        client.disconnectFromServer();

        // A wrong password must throw STException with SYS_ACCESS_DENIED, not return false.
        STException refused = assertThrows(STException.class,
            () -> new STPaperHarbourClientProtocol().connectToServer("localhost", SERVER_PORT, "REGULAR", "wrong"));
        assertEquals(STGlobal.strError("SYS_ACCESS_DENIED"), refused.getMessage());
    }

    @Test
    void sqlUpdateRunsOnTheServerAndAFailedOneIsReported() throws Exception {
        String department = TestEnvironment.unique("Dept");
        // The department is added through SQLHandler, which goes through the server, and is then
        // read back straight from the database.
        SQLHandler.queryAddDepartment(department);
        assertEquals(department, TestEnvironment.query("SELECT DEPARTMENT FROM DEPARTMENTS WHERE DEPARTMENT = ?", department));

        // A statement against a table that does not exist must come back as STException with
        // SYS_NO_UPDATE.
        STException failed = assertThrows(STException.class,
            () -> STGlobal.getServerInterface().sendSQLUpdate("INSERT INTO NO_SUCH_TABLE VALUES (1)"));
        assertEquals(STGlobal.strError("SYS_NO_UPDATE"), failed.getMessage());
    }

    @Test
    void archiveGivesBackTheBytesOfAnUploadPlainAndEncrypted() throws Exception {
        byte[] content = new byte[5000];
        // The fixed seed 7 gives the same 5000 bytes on each run.
        new Random(7).nextBytes(content);
        Path source = Files.createTempFile("checkin", ".bin");
        Files.write(source, content);
        String group = "ARCH";

        // Two passes: encrypted 0 gives document 00 and reference "TST ARCH 001.00", stored as
        // TST/ARCH/001.00 with the bytes unchanged; encrypted 1 gives document 01, stored with
        // bytes that differ. Both must check out to the original bytes.
        for (int encrypted = 0; encrypted <= 1; encrypted++) {
            STDocument document = new STDocument(new STGroup(new STLibrary("TST"), group), "0" + encrypted);
            document.setEncryptionFlag(encrypted);
            String reference = "TST " + group + " 0" + encrypted + "1.00";
            STArchive.checkInFile(new STRevision(document, new STRevisionFile(reference, "TXT", "checkin.bin"),
                "1.00", "ADMIN", "2026-01-01 10:00:00", ""), source.toFile());

            byte[] stored = Files.readAllBytes(TestEnvironment.archive().resolve("TST/" + group + "/0" + encrypted + "1.00"));
            assertEquals(encrypted == 0, Arrays.equals(content, stored));

            File target = File.createTempFile("checkout", ".bin");
            STArchive.checkOutFile(reference, target, encrypted == 1);
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        }

        // Revision 995.00 is never uploaded here, so checking it out must fail with
        // SYS_DOWNLOAD_ABORT.
        STException missing = assertThrows(STException.class,
            () -> STArchive.checkOutFile("TST " + group + " 995.00", File.createTempFile("none", ".bin"), false));
        assertEquals(STGlobal.strError("SYS_DOWNLOAD_ABORT"), missing.getMessage());
    }

    @Test
    void mailArrivesWithItsAttachment() throws Exception {
        Path attachment = Files.createTempFile("revision", ".txt");
        Files.writeString(attachment, "The revised text.");

        // The comma-separated pair of addresses leads to two received messages, one per recipient,
        // which is what the wait counts.
        STGlobal.getServerInterface().sendEmail("reader@localhost, second@localhost", "Revision 1.00",
            "A new revision.", attachment.toString());

        TestEnvironment.waitFor("two mails", () -> mail.getReceivedMessages().length == 2);
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("Revision 1.00", message.getSubject());
        // The message is multipart: part 0 holds the body text, part 1 the attached file as
        // application/octet-stream.
        MimeMultipart parts = (MimeMultipart) message.getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("A new revision."));
        assertEquals("The revised text.", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
        assertTrue(parts.getBodyPart(1).isMimeType("application/octet-stream"));
    }

    @Test
    void aClientThatNeverLoggedInGetsNoUpdateAndNoMail() throws Exception {
        String department = TestEnvironment.unique("Dept");
        STStringEncryptor encryptor = new STStringEncryptor(STGlobal.getFixedKey());
        // A raw socket that never sends req_access: each packet is encrypted with the fixed key,
        // and in send_email each field is preceded by its length in brackets, such as [15] for the
        // 15 characters of other@localhost.
        try (Socket socket = new Socket("localhost", SERVER_PORT)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            new STPaperHarbourPacket(encryptor.encrypt("send_email [15]other@localhost[4]Mail[4]Bodyno_file")).writeSmallPacket(out);
            new STPaperHarbourPacket(encryptor.encrypt("sql_update INSERT INTO DEPARTMENTS VALUES ('" + department + "', 1)"))
                .writeSmallPacket(out);
            STPaperHarbourPacket reply = new STPaperHarbourPacket();
            // Only the update gets a reply, and it must start with sql_error; the row check below
            // shows nothing was inserted.
            reply.readSmallPacket(new DataInputStream(socket.getInputStream()));
            assertTrue(encryptor.decrypt(reply.getData()).startsWith("sql_error"));
        }
        assertEquals(null, TestEnvironment.query("SELECT DEPARTMENT FROM DEPARTMENTS WHERE DEPARTMENT = ?", department));

        STGlobal.getServerInterface().sendEmail("reader@localhost", "Logged in", "Body", "no_file");
        // After the logged-in mail arrives, the wait of 500 ms gives a mail from the raw socket
        // time to show up; there must still be only one, and it must be the logged-in one.
        TestEnvironment.waitFor("the mail", () -> mail.getReceivedMessages().length == 1);
        Thread.sleep(500);
        assertEquals(1, mail.getReceivedMessages().length);
        assertEquals("Logged in", mail.getReceivedMessages()[0].getSubject());
    }

    @Test
    void aCorruptMessageIsRejected() throws Exception {
        STStringEncryptor encryptor = new STStringEncryptor(STGlobal.getFixedKey());
        String sent = encryptor.encrypt("req_access ADMIN ADMIN");
        // The round trip must give back the text, and the encrypted form must not contain the
        // plain user name.
        assertEquals("req_access ADMIN ADMIN", encryptor.decrypt(sent));
        assertFalse(sent.contains("ADMIN"));

        // Input cut short by four characters, or text that was never encrypted, must throw
        // IOException.
        assertThrows(IOException.class, () -> encryptor.decrypt(sent.substring(0, sent.length() - 4)));
        assertThrows(IOException.class, () -> encryptor.decrypt("[PHPDATA]"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void consoleAnswersVersionClientsRemoveAndStop() throws Exception {
        // The version command ends with a carriage return; the console must answer with the
        // version the client knows.
        server.command("version\r");
        server.expect(STGlobal.getVersion());

        // The ADMIN session is closed first, so that the only client connected from localhost is
        // the REGULAR one opened here.
        STGlobal.getServerInterface().disconnectFromServer();
        STPaperHarbourClientProtocol client = new STPaperHarbourClientProtocol();
        client.connectToServer("localhost", SERVER_PORT, "REGULAR", "REGULAR");
        server.command("clients");
        server.expect("localhost");

        server.command("remove nohost");
        server.expect("No such host.");

        // The host removed is the connected client, not one that has left: its connection ends.
        server.command("remove localhost");
        server.expect("Host removed.");
        // The client counts as cut off once an update that changes nothing returns false or
        // throws.
        TestEnvironment.waitFor("the removed client to be cut off", () -> {
            try {
                return !client.sendSQLUpdate("DELETE FROM AUDIT_TRAIL WHERE 1 = 0");
            } catch (STException e) {
                return true;
            }
        });

        // After stop, the server process must exit, which waitForExit reports as true.
        server.command("stop");
        server.expect("Stopping Server");
        assertTrue(server.waitForExit());
    }
}
