/*
 * Checks network reporting in four parts. HttpClient.request returns the body and sends a UDP JSON
 * report to the host and port named by system properties. UdpReporter releases its socket when a
 * send fails. PackageRemovedReceiver posts an uninstall as a form, and RecordLogThread sends one
 * request per code. Requests for s.report.example reach LocalServer through the proxy properties
 * it sets. tearDown clears both the proxy and the report properties so they don't carry into other
 * tests.
 */
package net.telvitia.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.report.UdpReporter;
import net.telvitia.android.tasks.PackageRemovedReceiver;
import net.telvitia.android.tasks.RecordLogThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("telvitia.report.host");
        System.clearProperty("telvitia.report.port");
    }

    @Test
    public void requestGivesTheBodyAndReportsTheTransferToTheSetAddress() throws Exception {
        server.files.put("/aos/v3/config", "{\"v\":1}".getBytes("UTF-8"));
        // Loopback UDP socket on a free port; the 10 s timeout makes receive fail instead of
        // hanging if no report comes.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(10000);
            System.setProperty("telvitia.report.host", "127.0.0.1");
            System.setProperty("telvitia.report.port", String.valueOf(receiver.getLocalPort()));

            assertEquals("{\"v\":1}", HttpClient.request(app, "http://s.report.example/aos/v3/config?k=speed", true));

            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
            receiver.receive(packet);
            JSONObject report = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
            assertEquals(200, report.getInt("code"));
            // The report's req field holds only the URL's query string.
            assertEquals("k=speed", report.getString("req"));
            assertEquals("{\"v\":1}", report.getString("response"));
        }
        // A send that fails after the socket opened (here on a port out of range) still closes it.
        System.setProperty("telvitia.report.port", "70000");
        // The cast works only on Unix-like JVMs, which is where the descriptor count can be read.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            UdpReporter.upload(app, new JSONObject());
        }
        // Twenty failing uploads may grow the open descriptor count by fewer than 5, leaving room
        // for unrelated files.
        assertTrue(os.getOpenFileDescriptorCount() - open < 5);
        // Any answer but 200, or no answer at all, gives null.
        assertNull(HttpClient.request(app, "http://s.report.example/missing", false));
        server.stop();
        // With the server stopped the connection fails, and that also gives null.
        assertNull(HttpClient.request(app, "http://s.report.example/aos/v3/config", false));
    }

    @Test
    public void uninstallIsReportedAsAForm() throws Exception {
        // Nulling the singleton makes register create a receiver bound to this test's application.
        Field instance = PackageRemovedReceiver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PackageRemovedReceiver.register(app);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();

        LocalServer.await(() -> !server.requests.isEmpty());
        String request = server.requests.get(0);
        // Through a proxy the request line carries the absolute URI, and the body is one form
        // field named s.
        assertTrue(request, request.startsWith("POST http://s.report.example/aos/v3/app s="));
        // The form value decodes to JSON holding the removed package and mode 2.
        JSONObject data = new JSONObject(URLDecoder.decode(request.substring(request.indexOf("s=") + 2), "UTF-8"));
        assertEquals("com.example.gone", data.getString("pkg"));
        assertEquals(2, data.getInt("mode"));
    }

    @Test
    public void effectRecordsAreSentPerCodeOnlyForAnAccountWithAnAddress() throws Exception {
        AccountInfo account = new AccountInfo();
        account.setLogin("ad-7");
        // An account with no user id sends nothing; join waits for the thread so the hit count is
        // final.
        RecordLogThread none = new RecordLogThread(app, account, 3);
        none.start();
        none.join();
        assertEquals(0, server.hits.get());

        account.setUserId("u1");
        // With a user id, each code in the array gives its own request, in array order, carrying
        // login and userId.
        RecordLogThread sent = new RecordLogThread(app, account, new int[]{3, 4});
        sent.start();
        sent.join();
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0), server.requests.get(0).contains("login=ad-7&userId=u1"));
        assertTrue(server.requests.get(0).contains("at=3"));
        assertTrue(server.requests.get(1).contains("at=4"));
    }
}
