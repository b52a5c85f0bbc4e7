package net.telvitia.android.report;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

import net.telvitia.android.common.log.Logger;

/**
 * Udp上报处理类
 */
public class UdpReporter {
    /**
     * Sends a report to the address the settings give: the system properties
     * telvitia.report.host and telvitia.report.port. With no address set nothing is sent.
     */
    public static void upload(Context context, JSONObject jsonObject) {
        String host = System.getProperty("telvitia.report.host");
        String port = System.getProperty("telvitia.report.port");
        if (host == null || port == null) {
            Logger.debug("report", "no report address set, report dropped");
            return;
        }
        send(context, jsonObject, host, Integer.parseInt(port.trim()));
    }

    public static void send(Context context, JSONObject jsonObject, String ip,
                               int port) {
        // The local socket takes any free port, so a receiver on this machine does not block it. It
        // is closed however the send ends.
        try (DatagramSocket client = new DatagramSocket()) {
            InetAddress addr = InetAddress.getByName(ip);
            // getBytes() uses the platform default charset.
            byte[] buf = jsonObject.toString().getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length,
                    addr, port);
            client.send(packet);
        } catch (Throwable thr) {
            Logger.log(thr);
        }
    }
}
