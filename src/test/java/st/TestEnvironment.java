package st;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.STTextViewDialog;
import st.paperharbour.server.STPaperHarbourClientProtocol;

/**
 * What the tests share: a data directory made from the shipped one (own port, archive and mail
 * port), the server run as its own process, a root connection to the database prepared by .ci/run,
 * the seed rows the jobs need, and helpers that drive Swing panels and answer their dialogs.
 */
public final class TestEnvironment {
    public static final int SERVER_PORT = 14040;
    public static final int MAIL_PORT = 13025;
    public static final String DATABASE = "jdbc:mariadb://localhost:3306/paperharbour";

    private static Path dataDir;
    private static final List<Shown> dialogs = new ArrayList<>();

    /** A dialog the watcher closed, with the text it showed. */
    public record Shown(JDialog dialog, String text) {
    }
    private static final BlockingQueue<File> fileChoices = new LinkedBlockingQueue<>();
    private static Thread dialogWatcher;

    private TestEnvironment() {
    }

    /** The shipped data directory, copied once per test JVM with this run's settings. */
    public static synchronized String dataDir() throws Exception {
        if (dataDir == null) {
            Path root = Files.createTempDirectory("paperharbour-test");
            dataDir = root.resolve("data");
            Files.createDirectories(dataDir.resolve("language"));
            try (var files = Files.list(Paths.get("data/language"))) {
                for (Path f : (Iterable<Path>) files::iterator)
                    Files.copy(f, dataDir.resolve("language").resolve(f.getFileName()));
            }
            Files.copy(Paths.get("data/license.txt"), dataDir.resolve("license.txt"));
            Files.writeString(dataDir.resolve("phserver.cfg"), Files.readString(Paths.get("data/phserver.cfg"))
                .replaceAll("SERVER_PORT=.*", "SERVER_PORT=" + SERVER_PORT)
                .replaceAll("SERVER_TIMEOUT=.*", "SERVER_TIMEOUT=2")
                .replaceAll("MAIL_PORT=.*", "MAIL_PORT=" + MAIL_PORT)
                .replaceAll("ARCHIVE_ROOT=.*", "ARCHIVE_ROOT=" + root.resolve("archive") + "/"));
            Files.writeString(dataDir.resolve("phclient.cfg"), Files.readString(Paths.get("data/phclient.cfg"))
                .replaceAll("SERVER_PORT=.*", "SERVER_PORT=" + SERVER_PORT));
        }
        return dataDir.toString();
    }

    /** The server's archive folder. */
    public static Path archive() throws Exception {
        return Paths.get(dataDir()).getParent().resolve("archive");
    }

    /** A root connection for setting up rows and reading results. */
    public static Connection db() throws Exception {
        return DriverManager.getConnection(DATABASE, "root", "");
    }

    /** Runs one statement with parameters. */
    public static int update(String sql, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                s.setObject(i + 1, values[i]);
            return s.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static String query(String sql, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++)
                s.setObject(i + 1, values[i]);
            ResultSet rs = s.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Setup rows the jobs work in, and a user REGULAR (password REGULAR) holding class PUB only. */
    public static void seed() throws Exception {
        update("INSERT IGNORE INTO LIBRARIES VALUES ('TST', 'Test library', 1)");
        update("INSERT IGNORE INTO SECURITY_CLASSES VALUES ('PUB', 'Public')");
        update("INSERT IGNORE INTO SECURITY_CLASSES VALUES ('SEC', 'Secret')");
        update("INSERT IGNORE INTO DEPARTMENTS VALUES ('General', 1)");
        update("INSERT IGNORE INTO DOCUMENT_TYPES VALUES ('Manual', 1)");
        update("INSERT IGNORE INTO FORMAT_TYPES VALUES ('TXT', 'true', 1)");
        update("INSERT IGNORE INTO USER_ID VALUES ('REGULAR', 'Regular User', 'regular@localhost', ' PUB')");
        update("INSERT IGNORE INTO SECTABLE VALUES ('REGULAR', PASSWORD('REGULAR'))");
    }

    /** A unique name for rows a test creates. */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** The client's globals as PaperHarbourClient.main sets them, without its windows. */
    public static void clientGlobals() throws Exception {
        String dir = dataDir();
        STGlobal.setDataDir(dir);
        STGlobal.setLanguageFiles(new File(dir + "/language/general_phc.lng"), new File(dir + "/language/labels_phc.lng"),
            new File(dir + "/language/buttons_phc.lng"), new File(dir + "/language/errors_ph.lng"));
        STGlobal.initIDSystem();
        STResource.setupTable();
        STGlobal.startSecurityHandler();
    }

    /** Logs in as STLoginPanel does: server handshake, then the database the server names. */
    public static void connectClient(String user, String password) throws Exception {
        STPaperHarbourClientProtocol server = STGlobal.getServerInterface();
        server.connectToServer("localhost", SERVER_PORT, user, password);
        DatabaseHandler database = new DatabaseHandler();
        database.connectToDatabase(server.getDBUrl(), "org.mariadb.jdbc.Driver", server.getDBUser(), server.getDBPassword());
        SQLHandler.setDatabaseHandle(database);
        STArchive.connectToEncryptor();
        STGlobal.getSecurityHandler().setCurrentUser(new STUserData(user));
    }

    /** The server, started as its own process from the test class path. */
    public static final class Server implements AutoCloseable {
        private final Process process;
        private final Writer console;
        private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

        public Server() throws Exception {
            String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "st.run.PhServer", dataDir()).redirectErrorStream(true).start();
            // The console stays open: at the end of its input the server stops reading commands.
            console = new OutputStreamWriter(process.getOutputStream());
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        System.out.println("[server] " + line);
                        output.add(line);
                    }
                } catch (Exception e) {
                    output.add(e.toString());
                }
            });
            reader.setDaemon(true);
            reader.start();
            expect("server running");
        }

        /** Types a command on the server's console. */
        public void command(String line) throws Exception {
            console.write(line + "\n");
            console.flush();
        }

        /** Waits for a console line that contains the text and returns it. */
        public String expect(String text) throws Exception {
            for (String line; (line = output.poll(20, TimeUnit.SECONDS)) != null; )
                if (line.contains(text))
                    return line;
            throw new AssertionError("The server did not print: " + text);
        }

        public boolean waitForExit() throws Exception {
            return process.waitFor(20, TimeUnit.SECONDS);
        }

        public void close() throws Exception {
            if (process.isAlive()) {
                command("stop");
                if (!waitForExit())
                    process.destroyForcibly().waitFor();
            }
        }
    }

    //////////////////////////////// Swing ////////////////////////////////

    /** The first component of the type under the root that matches. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isVisible() && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The visible button with this text under the root. */
    public static AbstractButton button(Container root, String text) {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null)
            throw new AssertionError("No button " + text);
        return b;
    }

    /** Runs the code on the event thread and waits for it. */
    public static void onEdt(Runnable code) throws Exception {
        SwingUtilities.invokeAndWait(code);
    }

    /** Runs the code on the event thread and returns its result. */
    public static <T> T onEdtGet(java.util.function.Supplier<T> code) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> result.add(code.get()));
        return result.get(0);
    }

    /** Clicks the button on the event thread; any dialog it opens is answered by the watcher. */
    public static void click(AbstractButton b) throws Exception {
        onEdt(b::doClick);
    }

    /** Clicks the button later, for a button that opens a dialog the test then fills in. */
    public static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The showing window of the type, waited for. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return found.add(type.cast(w));
            return false;
        });
        return found.get(0);
    }

    /**
     * Runs code on the event thread that ends the program with System.exit; the exit is refused so
     * that the test goes on. Returns whether the code asked to exit.
     */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable code) throws Exception {
        boolean[] asked = {false};
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                asked[0] = true;
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            onEdt(code);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof SecurityException))
                throw e;
        } finally {
            System.setSecurityManager(null);
        }
        return asked[0];
    }

    /** Sets the text of a text field on the event thread. */
    public static void type(JTextComponent field, String text) throws Exception {
        onEdt(() -> field.setText(text));
    }

    /** The next file chooser that opens is approved with this file. */
    public static void chooseFile(File f) {
        fileChoices.add(f);
    }

    /**
     * Answers dialogs as a user would: file choosers get the file given to chooseFile, message and
     * text dialogs are kept and closed. Other dialogs are left to the test.
     */
    public static synchronized void watchDialogs() {
        if (dialogWatcher != null)
            return;
        dialogWatcher = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing())
                        continue;
                    JDialog d = (JDialog) w;
                    JFileChooser chooser = find(d.getContentPane(), JFileChooser.class, x -> true);
                    boolean message = d instanceof STTextViewDialog || find(d.getContentPane(), JOptionPane.class, x -> true) != null;
                    File f = chooser == null ? null : fileChoices.poll();
                    if (f == null && !message)
                        continue;
                    SwingUtilities.invokeLater(() -> {
                        if (f != null) {
                            chooser.setSelectedFile(f);
                            chooser.approveSelection();
                        } else if (d.isShowing()) {
                            synchronized (dialogs) {
                                dialogs.add(new Shown(d, text(d.getContentPane())));
                                dialogs.notifyAll();
                            }
                            d.dispose();
                        }
                    });
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "dialog-watcher");
        dialogWatcher.setDaemon(true);
        dialogWatcher.start();
    }

    /** The text a message or text dialog shows. */
    public static String text(Container root) {
        JOptionPane pane = find(root, JOptionPane.class, x -> true);
        if (pane != null)
            return String.valueOf(pane.getMessage());
        StringBuilder sb = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof JTextComponent)
                sb.append(((JTextComponent) c).getText());
            else if (c instanceof Container)
                sb.append(text((Container) c));
        }
        return sb.toString();
    }

    /** Forgets the dialogs shown so far. */
    public static void clearMessages() {
        synchronized (dialogs) {
            dialogs.clear();
        }
    }

    /** Waits for the next message or text dialog and returns it, closed. */
    public static Shown nextDialog() throws Exception {
        synchronized (dialogs) {
            long end = System.currentTimeMillis() + 20000;
            while (dialogs.isEmpty() && System.currentTimeMillis() < end)
                dialogs.wait(500);
            if (dialogs.isEmpty())
                throw new AssertionError("No dialog was shown.");
            return dialogs.remove(0);
        }
    }

    /** Waits for the next message or text dialog and returns its text. */
    public static String nextMessage() throws Exception {
        return nextDialog().text();
    }

    /** Waits until the condition holds. */
    public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            Thread.sleep(200);
        }
    }
}
