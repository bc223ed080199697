/*
 * Runs DownloadSongTask against failing sources (a local server that sends a cut body, a file path
 * on the test server and a song with no URL) and checks that each reports false; the cut body must
 * also leave an entry under the Crashlytics log tag.
 */
package com.lanlevan.musicdownloader.download;

import static org.junit.Assert.assertFalse;

import com.lanlevan.musicdownloader.AppTestCase;
import com.lanlevan.musicdownloader.model.Song;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadSongTaskTest extends AppTestCase {

    /**
     * The task reports on its own schedule, so the result sits in a reference that stays null
     * until onDownloadFinished runs, and waitUntil polls for it.
     */
    private static boolean download(Song song) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        new DownloadSongTask(new DownloadListener() {
            @Override
            public void onDownloadFinished(Song finished, Boolean success) {
                result.set(success);
            }

            @Override
            public void onDownloadUpdated(Song updated, Long... progresses) {
            }
        }).execute(song);
        waitUntil("the download's result", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void aBodyShorterThanAnnouncedFailsAndIsLogged() throws Exception {
        // Port 0 lets the system pick a free port on loopback; the song's URL reads it back once
        // the server has started.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/short.mp3", exchange -> {
            // Announces 1000 bytes but writes only 500, so the client's read ends short of the
            // length it was promised.
            exchange.sendResponseHeaders(200, 1000);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[500]);
            } catch (java.io.IOException expected) {
                // The server refuses to close a body shorter than its length: the client sees it cut.
            }
            exchange.close();
        });
        server.start();
        try {
            assertFalse(download(song("{\"id\":1,\"title\":\"Short\",\"highQualityUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/short.mp3\"}")));
            assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aMissingFileOrNoUrlFails() throws Exception {
        assertFalse(download(song("{\"id\":2,\"title\":\"Gone\",\"highQualityUrl\":\""
                + System.getProperty("musicdownloader.server") + "/file/9999.mp3\"}")));
        assertFalse(download(song("{\"id\":3,\"title\":\"Nowhere\"}")));
    }
}
