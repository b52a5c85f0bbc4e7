package net.telvitia.android.report;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

import net.telvitia.android.core.log.Logger;

/**
 * Udp上报处理类
 */
public class UdpReporter {
    public static void send(Context context, JSONObject jsonObject, String ip,
                               int port) {
        try {
            // The local socket binds to the same port number as the destination. If that port is
            // taken locally, the error is only logged and nothing is sent.
            DatagramSocket client = new DatagramSocket(port);
            InetAddress addr = InetAddress.getByName(ip);
            // getBytes() uses the platform default charset.
            byte[] buf = jsonObject.toString().getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length,
                    addr, port);
            client.send(packet);
            client.close();
        } catch (Throwable thr) {
            Logger.log(thr);
        }
    }
}
