/*
 * Stand-in for the app's music server (it can't be had here): serves every route of
 * MusicDownloaderService from the catalogue file catalogue.json beside it, and the songs' MP3 files,
 * with the JDK's HTTP server on 127.0.0.1. Tests and the start only; not part of the app.
 */
package com.lanlevan.musicdownloader.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class MusicServer {

    /**
     * The system property that MusicDownloaderFactory reads the server's address from.
     */
    public static final String BASE_URL_PROPERTY = "musicdownloader.server";
    static final int PAGE_SIZE = 10;
    static final int CHART_SIZE = 20;
    /**
     * MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: each frame holds 1152 samples in
     * floor(144 * 32000 / 44100) = 104 bytes. The rest of a frame is zero: silence.
     */
    static final int SAMPLE_RATE = 44100;
    static final int SAMPLES_PER_FRAME = 1152;
    static final int FRAME_BYTES = 104;
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC4};

    private static final Pattern GENRES = Pattern.compile("/get/genres");
    private static final Pattern NEWEST = Pattern.compile("/get/newest/(\\d+)");
    private static final Pattern RECENT = Pattern.compile("/get/recent/(\\d+)");
    private static final Pattern GENRE_SONGS = Pattern.compile("/get/genres/(\\d+)/(\\d+)");
    private static final Pattern SEARCH = Pattern.compile("/get/search/track/(.+)/(\\d+)/(\\d+)");
    private static final Pattern CHART_MONTH = Pattern.compile("/get/chart/month");
    private static final Pattern CHART_WORLD = Pattern.compile("/get/chart/world");
    private static final Pattern FILE = Pattern.compile("/file/(\\d+)\\.mp3");
    private static final Pattern COVER = Pattern.compile("/cover/(\\d+)\\.png");

    static final class GenreEntry {
        int id;
        String name;
        String cover;
    }

    static final class SongEntry {
        int id;
        String title;
        int length;
        int genre;
        long createdAt;
        long playedAt;
        int playsMonth;
        long playsTotal;
    }

    static final class Catalogue {
        List<GenreEntry> genres;
        List<SongEntry> songs;
    }

    private final Catalogue mCatalogue;
    private final String mBaseUrl;
    private final Gson mGson = new Gson();

    private MusicServer(Catalogue catalogue, String baseUrl) {
        mCatalogue = catalogue;
        mBaseUrl = baseUrl;
    }

    /**
     * Starts the server once for this JVM on a free loopback port and points the app at it; it
     * stays up for as long as the JVM, as MusicDownloaderFactory's singleton does.
     */
    public static synchronized String ensureStarted() throws IOException {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl != null) {
            return baseUrl;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        MusicServer musicServer = new MusicServer(loadCatalogue(), baseUrl);
        server.createContext("/", musicServer::handle);
        server.start();
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    private static Catalogue loadCatalogue() throws IOException {
        try (Reader reader = new InputStreamReader(MusicServer.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        }
    }

    /**
     * The size of a song's MP3 file: whole frames covering its length.
     */
    static long fileSize(int lengthSeconds) {
        long frames = ((long) lengthSeconds * SAMPLE_RATE + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        return frames * FRAME_BYTES;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher m;
            SongEntry song;
            if (GENRES.matcher(path).matches()) {
                List<Map<String, Object>> results = new ArrayList<>();
                for (GenreEntry genre : mCatalogue.genres) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("id", genre.id);
                    json.put("name", genre.name);
                    json.put("cover", mBaseUrl + genre.cover);
                    results.add(json);
                }
                sendResults(exchange, results);
            } else if ((m = NEWEST.matcher(path)).matches()) {
                sendSongs(exchange, page(sorted(s -> true, Comparator.comparingLong(s -> -s.createdAt)), m.group(1)));
            } else if ((m = RECENT.matcher(path)).matches()) {
                sendSongs(exchange, page(sorted(s -> true, Comparator.comparingLong(s -> -s.playedAt)), m.group(1)));
            } else if ((m = GENRE_SONGS.matcher(path)).matches()) {
                int genreId = Integer.parseInt(m.group(1));
                if (findGenre(genreId) == null) {
                    send(exchange, 404, "text/plain", "No such genre".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendSongs(exchange, page(sorted(s -> s.genre == genreId, Comparator.comparingInt(s -> s.id)), m.group(2)));
            } else if ((m = SEARCH.matcher(path)).matches()) {
                String query = m.group(1).toLowerCase(Locale.ROOT);
                sendSongs(exchange, page(sorted(s -> s.title.toLowerCase(Locale.ROOT).contains(query),
                        Comparator.comparingInt(s -> s.id)), m.group(2)));
            } else if (CHART_MONTH.matcher(path).matches()) {
                sendSongs(exchange, top(Comparator.comparingLong(s -> -s.playsMonth)));
            } else if (CHART_WORLD.matcher(path).matches()) {
                sendSongs(exchange, top(Comparator.comparingLong(s -> -s.playsTotal)));
            } else if ((m = FILE.matcher(path)).matches() && (song = findSong(Integer.parseInt(m.group(1)))) != null) {
                send(exchange, 200, "audio/mpeg", mp3(song.length));
            } else if ((m = COVER.matcher(path)).matches() && findGenre(Integer.parseInt(m.group(1))) != null) {
                send(exchange, 200, "image/png", cover(Integer.parseInt(m.group(1))));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private List<SongEntry> sorted(Predicate<SongEntry> filter, Comparator<SongEntry> order) {
        return mCatalogue.songs.stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    private List<SongEntry> top(Comparator<SongEntry> order) {
        List<SongEntry> songs = sorted(s -> true, order);
        return songs.subList(0, Math.min(CHART_SIZE, songs.size()));
    }

    /**
     * Page 1 is the first; a page past the end is empty.
     */
    private static List<SongEntry> page(List<SongEntry> songs, String pageText) {
        long from = (Long.parseLong(pageText) - 1) * PAGE_SIZE;
        if (from < 0 || from >= songs.size()) {
            return Collections.emptyList();
        }
        return songs.subList((int) from, (int) Math.min(from + PAGE_SIZE, songs.size()));
    }

    private GenreEntry findGenre(int id) {
        return mCatalogue.genres.stream().filter(g -> g.id == id).findFirst().orElse(null);
    }

    private SongEntry findSong(int id) {
        return mCatalogue.songs.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private void sendSongs(HttpExchange exchange, List<SongEntry> songs) throws IOException {
        List<Map<String, Object>> results = new ArrayList<>();
        for (SongEntry song : songs) {
            String url = mBaseUrl + "/file/" + song.id + ".mp3";
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", song.id);
            json.put("title", song.title);
            json.put("length", song.length);
            json.put("highQualityUrl", url);
            json.put("lowQualityUrl", url);
            json.put("highQualitySize", fileSize(song.length));
            json.put("createdAt", String.valueOf(song.createdAt));
            results.add(json);
        }
        sendResults(exchange, results);
    }

    private void sendResults(HttpExchange exchange, List<Map<String, Object>> results) throws IOException {
        String body = mGson.toJson(Collections.singletonMap("results", results));
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] mp3(int lengthSeconds) {
        byte[] body = new byte[(int) fileSize(lengthSeconds)];
        for (int offset = 0; offset < body.length; offset += FRAME_BYTES) {
            System.arraycopy(FRAME_HEADER, 0, body, offset, FRAME_HEADER.length);
        }
        return body;
    }

    /**
     * A genre's cover: a small square in a colour taken from its id.
     */
    private static byte[] cover(int genreId) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((genreId * 0.27f) % 1f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
