/*
 * A plain stand-in for the map tile hosts dmap{a,b,c,d}.tiles.example, not the real renderer: it
 * answers every tile request of the app's URL form (/tms.fcgi?t=XXXXXXXX,YYYYYYYY,ZZ&...) with one
 * plain 256x256 PNG made at run time (one colour, thin border), counts the requests, and answers
 * anything else with 404.
 *
 *   java com.eltara.stubs.TileServer [port=80]
 *   app JVM: -Djdk.net.hosts.file=stubs/hosts
 */
package com.eltara.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TileServer {
    private static final Pattern TILE = Pattern.compile("t=(\\d{8}),(\\d{8}),(\\d{2})(&.*)?");

    private final int requestedPort;
    private final byte[] png = makeTile();
    private final AtomicInteger tileRequests = new AtomicInteger();
    private HttpServer server;

    /** port 0 takes any free port. */
    public TileServer(int port) { requestedPort = port; }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }
    /** Tile requests answered with the image so far. */
    public int getTileRequests() { return tileRequests.get(); }
    public byte[] getTile() { return png.clone(); }
    public void stop() { if (server != null) server.stop(0); }

    private static byte[] makeTile() {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0xB0B0B0));
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String query = ex.getRequestURI().getRawQuery();
            Matcher m = TILE.matcher(query == null ? "" : query);
            boolean ok = ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().equals("/tms.fcgi") && m.matches()
                    && Long.parseLong(m.group(1)) < (1L << Integer.parseInt(m.group(3)))
                    && Long.parseLong(m.group(2)) < (1L << Integer.parseInt(m.group(3)));
            System.out.println("tiles: " + ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI() + (ok ? " -> tile" : " -> 404"));
            if (!ok) { ex.sendResponseHeaders(404, -1); return; }
            tileRequests.incrementAndGet();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        }
    }

    public static void main(String[] args) throws IOException {
        TileServer s = new TileServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        s.start();
        System.out.println("tile stand-in on http://127.0.0.1:" + s.getPort() + "/tms.fcgi?t=XXXXXXXX,YYYYYYYY,ZZ");
    }
}
