// Stand-in for the school's server (test use only): surefire registers this JUnit listener,
// which starts the stand-in as a process of its own for the test run (unless one is already up),
// logging to target/stub-server.log, and stops it when the run ends.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

@RunListener.ThreadSafe
public class StandInListener extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (listening(80)) {
            System.out.println("[stub-server] already up; leaving it");
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dstub.data=" + System.getProperty("stub.data"),
                "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                "-Dstub.storepass=" + System.getProperty("stub.storepass"),
                SchoolServer.class.getName()).redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !(listening(80) && listening(3000)); i++) {
            Thread.sleep(100);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.destroy();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(SchoolServer.BIND, port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
