package de.welsarex.filecache.implementations.lrufilecache;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A file cache in one directory, keyed by (source URI, page) and bounded in bytes. When a put
 * goes over the bound, the least recently used files are deleted. Files already in the directory
 * are taken over, oldest first.
 */
public class LruFileCache {

    private final File directory;
    private final long maxBytes;
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<>(16, 0.75f, true);
    private long size;

    public LruFileCache(File directory, long maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (File file : files) {
                entries.put(file.getName(), file);
                size += file.length();
            }
        }
    }

    private static String keyOf(URI uri, int page) {
        return UUID.nameUUIDFromBytes((uri + "#" + page).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Returns the cached file's URI, or null when nothing is cached for this key.
     */
    public synchronized URI get(URI uri, int page) {
        File file = entries.get(keyOf(uri, page));
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            entries.remove(file.getName());
            size = 0;
            for (File entry : entries.values()) {
                size += entry.length();
            }
            return null;
        }
        return file.toURI();
    }

    /**
     * Copies the file into the cache under this key and returns the copy's URI.
     */
    public synchronized URI put(URI uri, int page, File file) throws IOException {
        String key = keyOf(uri, page);
        File target = new File(directory, key);
        File old = entries.remove(key);
        if (old != null) {
            size -= old.length();
        }
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        entries.put(key, target);
        size += target.length();
        trim();
        return target.toURI();
    }

    private void trim() {
        Iterator<Map.Entry<String, File>> it = entries.entrySet().iterator();
        while (size > maxBytes && entries.size() > 1 && it.hasNext()) {
            File eldest = it.next().getValue();
            size -= eldest.length();
            eldest.delete();
            it.remove();
        }
    }

    public synchronized void clear() {
        for (File file : entries.values()) {
            file.delete();
        }
        entries.clear();
        size = 0;
    }
}
