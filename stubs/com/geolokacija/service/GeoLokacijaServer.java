package com.geolokacija.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the geolocation service that PronadjiDrzavuTask asks: an HTTP server on 127.0.0.1
 * that answers every GET with the two-letter country code it was started with, as plain text.
 */
public class GeoLokacijaServer {

    private final HttpServer server;

    public GeoLokacijaServer(final String countryCode) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = (countryCode + "\n").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** The address to put in the "geolokacija.url" system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/country";
    }

    public void stop() {
        server.stop(0);
    }
}
