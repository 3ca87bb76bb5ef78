/*
 * Checks messages.properties against the code and pins how Messages fills its texts. One test
 * scans every Java source under src/main/java for literal keys passed to getMessage and lists
 * those the bundle lacks. The other checks argument filling, the dropping of an unfilled
 * parenthesised argument, and the readable fallback for unknown keys.
 */
package com.ibm.wca.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void everyKeyTheCodeUsesHasAText() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.wca.java.messages");
        Set<String> missing = new TreeSet<>();
        // Only a string literal made of word characters as the first argument is captured, e.g.
        // getMessage("explainFailed", …) gives explainFailed; keys held in variables go unchecked.
        Pattern call = Pattern.compile("getMessage\\(\\s*\"(\\w+)\"");
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            // The cast turns the stream's iterator into an Iterable so a for-each loop can run
            // over it.
            for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
                for (Matcher m = call.matcher(Files.readString(source)); m.find();) {
                    if (!bundle.containsKey(m.group(1))) {
                        missing.add(m.group(1));
                    }
                }
            }
        }
        // The TreeSet lists each missing key once and in sorted order.
        assertTrue("no text for " + missing, missing.isEmpty());
    }

    @Test
    public void textsAreFilledAndUnknownKeysComeBackReadable() {
        assertEquals("The file a.md could not be read: denied", Messages.getMessage("errorReadingFile", "a.md", "denied"));
        // used with and without its argument
        assertEquals("Code analysis completed (demo)", Messages.getMessage("codeAnalysisCompleted", "demo"));
        // Without its argument, the argument is filled with an empty string, and the " ()" left
        // behind is removed.
        assertEquals("Code analysis completed", Messages.getMessage("codeAnalysisCompleted"));
        // A key the bundle lacks, given no arguments, comes back as the bare key.
        assertEquals("noSuchKey", Messages.getMessage("noSuchKey"));
        assertEquals("generateFailed: x, 2", Messages.getMessage("generateFailed", "x", 2));
    }
}
