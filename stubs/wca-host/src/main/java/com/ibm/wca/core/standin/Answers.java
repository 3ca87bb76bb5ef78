// Stand-in for the host product's AI service (not available), see README "Stand-ins".
package com.ibm.wca.core.standin;

import com.ibm.wca.core.api.types.MessagePayload;
import com.ibm.wca.core.api.types.WcaCorePayload;
import com.ibm.wca.core.api.types.metadata.Preprocessing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Computes the answer to a request from the request itself and the files it names (the source
 * files, the code analysis, the test file), the way the model would, without a model: a unit test
 * skeleton for a method, an explanation of a file or of the analysed application, imports added to
 * a test class.
 */
class Answers {
    /** The action text of CorePayloadUtil: /action name @path:lineStart:colStart-lineEnd:colEnd. */
    static final Pattern LOCATION = Pattern.compile("^/(\\S+) (\\S+) @(.+):(\\d+):(\\d+)-(\\d+):(\\d+)$");
    private static final Pattern METHOD = Pattern.compile(
            "(?m)^[ \\t]*((?:public|protected|private|static|final|abstract|synchronized|\\s)*)([\\w<>\\[\\].?]+)\\s+(\\w+)\\s*\\(([^)]*)\\)[^;{]*\\{");
    private static final Pattern TYPE = Pattern.compile("\\b(class|interface|enum|record)\\s+(\\w+)");

    static String question(WcaCorePayload payload) {
        if (payload.getRequest() == null || payload.getRequest().getBody().getMessages() == null) {
            return "";
        }
        List<MessagePayload.ChatMessage> messages = payload.getRequest().getBody().getMessages().getMessages();
        return messages == null || messages.isEmpty() || messages.get(0).getContent() == null ? ""
                : messages.get(0).getContent();
    }

    static String answer(WcaCorePayload payload) {
        String action = String.valueOf(payload.getMetadata().getAction());
        Preprocessing pre = payload.getMetadata().getPreprocessing();
        List<String> files = payload.getMetadata().getCore().getFiles();
        try {
            switch (action) {
            case "unit-test":
                return unitTest(question(payload), pre);
            case "explain":
                return explainFile(Path.of(files.get(0)));
            case "app-explain":
                return explainApplication(files, pre.getAnalysisJsonPath());
            case "ej-unit-test-fixes":
                return fixTest(Path.of(pre.getJavaTestFilePath()), pre.getAnalysisJsonPath());
            default:
                Map<String, Object> attributes = payload.getRequest().getBody().getMessages().getAdditionalAttributes();
                return action + " (" + attributes.get("intent") + "): " + question(payload)
                        + (attributes.get("prompt") == null ? "" : "\n" + attributes.get("prompt"));
            }
        } catch (IOException | RuntimeException e) {
            return "Cannot answer " + action + ": " + e;
        }
    }

    /** A JUnit 4 test that calls the method named by the location with default arguments. */
    private static String unitTest(String question, Preprocessing pre) throws IOException {
        Matcher location = LOCATION.matcher(question);
        if (!location.matches()) {
            return "No method location in: " + question;
        }
        List<String> lines = Files.readAllLines(Path.of(location.group(3)), StandardCharsets.UTF_8);
        int from = Integer.parseInt(location.group(4));
        int to = Math.min(Integer.parseInt(location.group(6)) + 1, lines.size());
        String code = String.join("\n", lines.subList(from, to));
        String name = location.group(2);
        String target = pre.getTargetClass();
        String pkg = target.substring(0, Math.max(target.lastIndexOf('.'), 0));
        String type = target.substring(target.lastIndexOf('.') + 1);

        Matcher method = METHOD.matcher(code);
        boolean found = false;
        while (!found && method.find()) {
            found = method.group(3).equals(name);
        }
        if (!found) {
            return "Method " + name + " not found in " + location.group(3);
        }
        String returnType = method.group(2);
        List<String> args = new ArrayList<>();
        for (String param : method.group(4).split(",")) {
            if (!param.isBlank()) {
                String[] words = param.trim().split("\\s+");
                args.add(defaultValue(words[words.length - 2]));
            }
        }
        String call = (method.group(1).contains("static") ? type : "new " + type + "()") + "." + name + "("
                + String.join(", ", args) + ")";
        StringBuilder test = new StringBuilder();
        test.append(pkg.isEmpty() ? "" : "package " + pkg + ";\n\n")
                .append("import static org.junit.Assert.*;\n\nimport org.junit.Test;\n\n")
                .append("public class ").append(type).append("Test {\n\n    @Test\n    public void test")
                .append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).append("() {\n");
        if (returnType.equals("void")) {
            test.append("        ").append(call).append(";\n");
        } else {
            test.append("        ").append(returnType).append(" result = ").append(call).append(";\n");
            test.append(isPrimitive(returnType) ? "        assertEquals(" + defaultValue(returnType) + ", result"
                    + (returnType.matches("double|float") ? ", 0.0" : "") + ");\n" : "        assertNotNull(result);\n");
        }
        test.append("    }\n}\n");
        return "Unit test for " + target + "#" + name + ":\n\n```java\n" + test + "```\n";
    }

    private static boolean isPrimitive(String type) {
        return type.matches("int|long|short|byte|double|float|boolean|char");
    }

    private static String defaultValue(String type) {
        switch (type) {
        case "int": case "long": case "short": case "byte":
            return "0";
        case "double": case "float":
            return "0.0";
        case "boolean":
            return "false";
        case "char":
            return "'a'";
        case "String":
            return "\"\"";
        default:
            return "null";
        }
    }

    private static String explainFile(Path file) throws IOException {
        String source = Files.readString(file, StandardCharsets.UTF_8);
        StringBuilder md = new StringBuilder("# ").append(file.getFileName()).append("\n\n");
        md.append(source.split("\n", -1).length).append(" lines.\n\n");
        for (Matcher m = TYPE.matcher(source); m.find();) {
            md.append("- ").append(m.group(1)).append(" `").append(m.group(2)).append("`\n");
        }
        for (Matcher m = METHOD.matcher(source); m.find();) {
            md.append("- method `").append(m.group(3)).append("(").append(m.group(4).trim())
                    .append(")` returns `").append(m.group(2)).append("`\n");
        }
        return md.toString();
    }

    /**
     * The application as the code analysis sees it: its classes, their methods and what each uses.
     * Files after the first (the project) are the changed ones and get a section of their own.
     */
    private static String explainApplication(List<String> files, String analysisJsonPath) throws IOException {
        JSONObject analysis = new JSONObject(Files.readString(Path.of(analysisJsonPath), StandardCharsets.UTF_8));
        JSONObject symbols = analysis.getJSONObject("symbol_table");
        JSONArray graph = analysis.optJSONArray("system_dependency_graph");
        StringBuilder md = new StringBuilder("# ").append(files.isEmpty() ? "Application" : files.get(0)).append("\n\n");
        List<String> changed = files.size() > 1 ? files.subList(1, files.size()) : List.of();
        if (!changed.isEmpty()) {
            md.append("## Changed files\n\n");
            for (String file : changed) {
                md.append("- `").append(file).append("`: ").append(symbols.has(file)
                        ? String.join(", ", symbols.getJSONObject(file).getJSONObject("types").keySet()) : "removed")
                        .append("\n");
            }
            md.append("\n");
        }
        int types = 0;
        StringBuilder body = new StringBuilder();
        for (String file : new TreeSet<>(symbols.keySet())) {
            JSONObject declared = symbols.getJSONObject(file).getJSONObject("types");
            for (String type : new TreeSet<>(declared.keySet())) {
                types++;
                body.append("## ").append(type).append("\n\n");
                Set<String> methods = new TreeSet<>(declared.getJSONObject(type).getJSONObject("methods").keySet());
                body.append("- Methods: ").append(methods.isEmpty() ? "none" : String.join(", ", methods)).append("\n");
                TreeSet<String> uses = new TreeSet<>();
                for (int i = 0; graph != null && i < graph.length(); i++) {
                    if (graph.getJSONObject(i).getString("source").equals(type)) {
                        uses.add(graph.getJSONObject(i).getString("target"));
                    }
                }
                body.append("- Uses: ").append(uses.isEmpty() ? "nothing else in the application" : String.join(", ", uses))
                        .append("\n\n");
            }
        }
        md.append("The application has ").append(types).append(" types in ").append(symbols.length())
                .append(" files.\n\n").append(body);
        return md.toString();
    }

    /**
     * Adds the imports that the test class lacks for the application's types it names (as the code
     * analysis lists them), and writes the test file back.
     */
    private static String fixTest(Path testFile, String analysisJsonPath) throws IOException {
        JSONObject symbols = new JSONObject(Files.readString(Path.of(analysisJsonPath), StandardCharsets.UTF_8))
                .getJSONObject("symbol_table");
        String source = Files.readString(testFile, StandardCharsets.UTF_8);
        Matcher pkgMatcher = Pattern.compile("(?m)^package\\s+([\\w.]+)\\s*;").matcher(source);
        String pkg = pkgMatcher.find() ? pkgMatcher.group(1) : "";
        TreeSet<String> missing = new TreeSet<>();
        for (String file : symbols.keySet()) {
            for (String type : symbols.getJSONObject(file).getJSONObject("types").keySet()) {
                int dot = type.lastIndexOf('.');
                String simple = type.substring(dot + 1);
                String typePkg = dot < 0 ? "" : type.substring(0, dot);
                if (!typePkg.equals(pkg) && !simple.contains("$")
                        && Pattern.compile("\\b" + Pattern.quote(simple) + "\\b").matcher(source).find()
                        && !source.contains("import " + type + ";") && !source.contains("import " + typePkg + ".*;")) {
                    missing.add(type);
                }
            }
        }
        if (missing.isEmpty()) {
            return "No fix needed for " + testFile.getFileName();
        }
        StringBuilder imports = new StringBuilder();
        for (String type : missing) {
            imports.append("import ").append(type).append(";\n");
        }
        int at = pkgMatcher.find(0) ? source.indexOf('\n', pkgMatcher.end()) + 1 : 0;
        Files.writeString(testFile, source.substring(0, at) + (at > 0 ? "\n" : "") + imports + source.substring(at),
                StandardCharsets.UTF_8);
        return "Fixed " + testFile.getFileName() + ": added " + String.join(", ", missing);
    }
}
