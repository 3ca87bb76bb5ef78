// Stand-in for the code analyzer that the IDE plug-in runs as libs/codeanalyzer.jar (an outside tool, not
// available), see README "Stand-ins".
package com.ibm.wca.codeanalyzer;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.IdentifierTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.tree.MethodInvocationTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreeScanner;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a project's Java sources with the JDK's own parser and writes &lt;out&gt;/analysis.json: a symbol
 * table (per file: package, imports, types, their methods with lines and calls) and, on a full run
 * (-a 2), the system_dependency_graph (which type uses which). An incremental run (-a 1 -t file...)
 * parses only the named files into the existing symbol table and leaves the graph out.
 *
 * <pre>java -jar codeanalyzer.jar -i &lt;project&gt; [-f &lt;build root&gt;] -o &lt;out dir&gt; -a 1|2 [--no-build] [-v] [-t &lt;file&gt;]...</pre>
 */
public class CodeAnalyzer {
    private boolean verbose;

    public static void main(String[] args) {
        try {
            System.out.println(new CodeAnalyzer().run(args));
        } catch (Exception e) {
            System.err.println("codeanalyzer: " + e.getMessage());
            System.exit(1);
        }
    }

    String run(String[] args) throws IOException {
        String input = null;
        String output = null;
        String buildRoot = null;
        int level = 2;
        List<Path> targets = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
            case "-i": input = args[++i]; break;
            case "-f": buildRoot = args[++i]; break;
            case "-o": output = args[++i]; break;
            case "-a": level = Integer.parseInt(args[++i]); break;
            case "-t": targets.add(Path.of(args[++i]).toAbsolutePath().normalize()); break;
            case "-v": verbose = true; break;
            case "--no-build": break;
            default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (input == null || output == null) {
            throw new IllegalArgumentException("-i <project> and -o <output dir> are required");
        }
        Path outFile = Path.of(output, "analysis.json");
        JSONObject analysis;
        List<Path> sources;
        boolean incremental = level < 2 && !targets.isEmpty();
        if (incremental && Files.exists(outFile)) {
            analysis = new JSONObject(Files.readString(outFile, StandardCharsets.UTF_8));
            analysis.remove("system_dependency_graph");
            sources = targets;
        } else {
            analysis = new JSONObject();
            analysis.put("symbol_table", new JSONObject());
            try (Stream<Path> walk = Files.walk(Path.of(input))) {
                sources = walk.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p)
                        && !p.toString().contains(File.separator + "target" + File.separator))
                        .map(p -> p.toAbsolutePath().normalize()).sorted().collect(Collectors.toList());
            }
        }
        analysis.put("project_root", input);
        analysis.put("build_root", buildRoot == null ? input : buildRoot);
        analysis.put("analysis_level", level);
        JSONObject symbols = analysis.getJSONObject("symbol_table");
        for (Path target : targets) {
            symbols.remove(target.toString());
        }
        parse(sources.stream().filter(Files::exists).collect(Collectors.toList()), symbols);
        if (!incremental) {
            analysis.put("system_dependency_graph", dependencyGraph(symbols));
        }
        Files.createDirectories(outFile.getParent());
        Files.writeString(outFile, analysis.toString(2), StandardCharsets.UTF_8);
        return "analysis.json written: " + outFile + " (" + symbols.length() + " files"
                + (incremental ? ", incremental" : "") + ")";
    }

    private void parse(List<Path> sources, JSONObject symbols) throws IOException {
        if (sources.isEmpty()) {
            return;
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            JavacTask task = (JavacTask) compiler.getTask(null, files, d -> { }, List.of("-proc:none"), null,
                    files.getJavaFileObjectsFromPaths(sources));
            SourcePositions positions = Trees.instance(task).getSourcePositions();
            for (CompilationUnitTree unit : task.parse()) {
                String path = Path.of(unit.getSourceFile().toUri()).toString();
                if (verbose) {
                    System.out.println("parsing " + path);
                }
                symbols.put(path, fileEntry(unit, positions));
            }
        }
    }

    private static JSONObject fileEntry(CompilationUnitTree unit, SourcePositions positions) {
        String pkg = unit.getPackageName() == null ? "" : unit.getPackageName().toString();
        JSONArray imports = new JSONArray();
        for (ImportTree imp : unit.getImports()) {
            imports.put((imp.isStatic() ? "static " : "") + imp.getQualifiedIdentifier());
        }
        JSONObject types = new JSONObject();
        new TreeScanner<Void, Void>() {
            private final Deque<JSONObject> typeStack = new ArrayDeque<>();
            private final Deque<String> nameStack = new ArrayDeque<>();
            private JSONArray calls;

            @Override
            public Void visitClass(ClassTree node, Void v) {
                String name = nameStack.isEmpty() ? (pkg.isEmpty() ? "" : pkg + ".") + node.getSimpleName()
                        : nameStack.peek() + "$" + node.getSimpleName();
                JSONObject type = new JSONObject().put("methods", new JSONObject()).put("names_used", new JSONArray());
                types.put(name, type);
                typeStack.push(type);
                nameStack.push(name);
                super.visitClass(node, v);
                nameStack.pop();
                typeStack.pop();
                return null;
            }

            @Override
            public Void visitMethod(MethodTree node, Void v) {
                String params = node.getParameters().stream().map(VariableTree::getType).map(Tree::toString)
                        .collect(Collectors.joining(", "));
                String name = node.getName().contentEquals("<init>") ? "<init>" : node.getName().toString();
                JSONArray outer = calls;
                calls = new JSONArray();
                typeStack.peek().getJSONObject("methods").put(name + "(" + params + ")", new JSONObject()
                        .put("start_line", line(node.getModifiers().getAnnotations().isEmpty() ? node : node.getModifiers()))
                        .put("end_line", unit.getLineMap().getLineNumber(positions.getEndPosition(unit, node)))
                        .put("calls", calls));
                super.visitMethod(node, v);
                calls = outer;
                return null;
            }

            private long line(Tree tree) {
                return unit.getLineMap().getLineNumber(positions.getStartPosition(unit, tree));
            }

            @Override
            public Void visitMethodInvocation(MethodInvocationTree node, Void v) {
                if (calls != null) {
                    calls.put(node.getMethodSelect().toString());
                }
                return super.visitMethodInvocation(node, v);
            }

            @Override
            public Void visitIdentifier(IdentifierTree node, Void v) {
                String name = node.getName().toString();
                if (!typeStack.isEmpty() && !typeStack.peek().getJSONArray("names_used").toList().contains(name)) {
                    typeStack.peek().getJSONArray("names_used").put(name);
                }
                return null;
            }
        }.scan(unit, null);
        return new JSONObject().put("package_name", pkg).put("imports", imports).put("types", types);
    }

    /** An edge from each type to every other application type it names (imported, same package or nested). */
    private static JSONArray dependencyGraph(JSONObject symbols) {
        Map<String, String> packageOf = new TreeMap<>();
        for (String file : symbols.keySet()) {
            JSONObject entry = symbols.getJSONObject(file);
            for (String type : entry.getJSONObject("types").keySet()) {
                packageOf.put(type, entry.getString("package_name"));
            }
        }
        Set<String> edges = new TreeSet<>();
        for (String file : symbols.keySet()) {
            JSONObject entry = symbols.getJSONObject(file);
            String pkg = entry.getString("package_name");
            List<Object> imports = entry.getJSONArray("imports").toList();
            JSONObject types = entry.getJSONObject("types");
            for (String source : types.keySet()) {
                for (Object used : types.getJSONObject(source).getJSONArray("names_used")) {
                    for (String target : packageOf.keySet()) {
                        String simple = target.substring(target.lastIndexOf('.') + 1).replaceAll(".*\\$", "");
                        String targetPkg = packageOf.get(target);
                        boolean visible = imports.contains(target) || targetPkg.equals(pkg)
                                || imports.contains(targetPkg + ".*");
                        if (simple.equals(used) && visible && !target.equals(source)) {
                            edges.add(source + " " + target);
                        }
                    }
                }
            }
        }
        JSONArray graph = new JSONArray();
        for (String edge : edges) {
            String[] ends = edge.split(" ");
            graph.put(new JSONObject().put("source", ends[0]).put("target", ends[1]).put("type", "uses"));
        }
        return graph;
    }
}
