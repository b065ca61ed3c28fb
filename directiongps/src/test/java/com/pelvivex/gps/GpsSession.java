/*
 * Test helper: one run of the example host on a server directory of the test's own, driven by
 * input lines as a person would type them, with what each batch of lines printed.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.ExampleHost;

final class GpsSession {
    final Path directory;
    ExampleHost host;
    private final List<String> output = new ArrayList<String>();

    GpsSession(Path directory) throws Exception {
        this.directory = directory;
        host = new ExampleHost(directory.toFile(), output::add);
    }

    /** Carries out the lines in order and returns all they printed, one line per string. */
    String run(String... lines) throws Exception {
        int from = output.size();
        for (String line : lines) {
            host.handle(line);
        }
        return String.join("\n", output.subList(from, output.size()));
    }

    /** Stops this host and starts another on the same directory, as a server restart does. */
    void restart() throws Exception {
        host.handle("#quit");
        host = new ExampleHost(directory.toFile(), output::add);
    }

    /** Saves p{from}..p{limit-1}, then expects the next new name to be refused at that limit. */
    void assertSaveLimit(int from, int limit) throws Exception {
        for (int index = from; index < limit; index++) {
            assertTrue(run("/gps salvar p" + index).contains("salvo em"), "p" + index);
        }
        assertEquals("[chat Dev] Você atingiu o limite de " + limit
                + " destino(s) pessoal(is). Remova um destino antes de salvar outro.", run("/gps salvar novo"));
    }

    void write(String file, String content) throws IOException {
        Path path = directory.resolve(file);
        Files.createDirectories(path.getParent());
        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    String read(String file) throws IOException {
        return new String(Files.readAllBytes(directory.resolve(file)), StandardCharsets.UTF_8);
    }
}
