/*
 * Part of the example host (stand-in for Forge and Minecraft): where the host and the stand-in
 * print what a person would see, chat lines, screens and frames. The host points it at its own
 * output.
 */
package standin;

import java.util.function.Consumer;

public final class HostOutput {
    private static Consumer<String> sink = System.out::println;

    private HostOutput() {
    }

    public static void use(Consumer<String> output) {
        sink = output;
    }

    public static void print(String line) {
        sink.accept(line);
    }
}
