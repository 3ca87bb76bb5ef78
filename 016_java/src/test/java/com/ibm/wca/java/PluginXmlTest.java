/*
 * Checks the bundle's descriptors against the test class path. plugin.xml is read from where
 * Messages was loaded and the manifest from META-INF under the working directory, and ids pulls
 * attribute values out of the parsed documents. The tests check three things: each named class
 * loads as the type WANTED maps it to, each referenced id and extension point is declared, and
 * each required bundle has a manifest on the class path.
 */
package com.ibm.wca.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ama.dt.extension.IWCAJavaFunctionProvider;
import com.ibm.wca.core.extension.IPostRequestProcessor;
import com.ibm.wca.core.extension.IPreRequestProcessor;
import com.ibm.wca.java.handlers.ExplainMenuHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IViewPart;
import org.junit.Test;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The bundle as the host meets it: every class that plugin.xml and the manifest name loads and is of
 * the type its extension point wants, and every id they refer to is declared.
 */
public class PluginXmlTest {
    /** extension point / element -> the type the host casts the element's class to */
    private static final Map<String, Class<?>> WANTED = new LinkedHashMap<>();
    static {
        // Keys are the extension's point attribute, a slash and the child element's tag. A key met
        // in plugin.xml but missing here fails the test, and a key here that is never met fails
        // the final set comparison.
        WANTED.put("org.eclipse.ui.handlers/handler", IHandler.class);
        WANTED.put("org.eclipse.ui.views/view", IViewPart.class);
        WANTED.put("com.ibm.wca.core.preRequestProcessors/processor", IPreRequestProcessor.class);
        WANTED.put("com.ibm.wca.core.postRequestProcessors/processor", IPostRequestProcessor.class);
        WANTED.put("com.ibm.wca.core.javaFunctionProviders/provider", IWCAJavaFunctionProvider.class);
    }

    private static Document parse(InputStream in) throws Exception {
        // Try with an existing variable closes the stream it was given, so callers hand over an
        // open stream, including other bundles' plugin.xml URL streams.
        try (in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    private static Document pluginXml() throws Exception {
        // plugin.xml is read as a file inside the location Messages was loaded from, so that
        // location must be a directory holding plugin.xml.
        File classes = new File(Messages.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return parse(new FileInputStream(new File(classes, "plugin.xml")));
    }

    private static Manifest manifest() throws Exception {
        // The path is relative to the working directory, so the test must run from the bundle's
        // folder.
        try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
            return new Manifest(in);
        }
    }

    private static void assertLoadsAs(String className, Class<?> wanted) throws Exception {
        // Passing false loads the class without running its static initializers. A name that does
        // not resolve throws ClassNotFoundException and fails the test.
        Class<?> type = Class.forName(className, false, PluginXmlTest.class.getClassLoader());
        assertTrue(className + " is no " + wanted.getName(), wanted.isAssignableFrom(type));
        // getConstructor finds only a public no-argument constructor and throws
        // NoSuchMethodException when there is none, so such a class fails with that exception
        // rather than this message.
        assertTrue(className + " cannot be created", !Modifier.isAbstract(type.getModifiers())
                && Modifier.isPublic(type.getConstructor().getModifiers()));
    }

    @Test
    public void everyClassTheHostCallsResolvesToTheTypeItsExtensionPointWants() throws Exception {
        Set<String> seen = new HashSet<>();
        NodeList extensions = pluginXml().getElementsByTagName("extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            // Only direct children of each extension are checked, and only elements carrying a
            // class attribute; text nodes and deeper elements are skipped.
            NodeList children = extension.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                if (children.item(j) instanceof Element && ((Element) children.item(j)).hasAttribute("class")) {
                    Element element = (Element) children.item(j);
                    String key = extension.getAttribute("point") + "/" + element.getTagName();
                    Class<?> wanted = WANTED.get(key);
                    assertTrue("no type known for " + key, wanted != null);
                    assertLoadsAs(element.getAttribute("class"), wanted);
                    seen.add(key);
                }
            }
        }
        assertEquals(WANTED.keySet(), seen);

        Manifest manifest = manifest();
        assertLoadsAs(manifest.getMainAttributes().getValue("Bundle-Activator"), BundleActivator.class);
        assertEquals(Activator.PLUGIN_ID + ";singleton:=true",
                manifest.getMainAttributes().getValue("Bundle-SymbolicName"));
    }

    @Test
    public void everyIdReferredToIsDeclared() throws Exception {
        Document plugin = pluginXml();
        Set<String> commands = ids(plugin, "command", "id");
        Set<String> used = ids(plugin, "handler", "commandId");
        // Both handler and command commandId references must be declared command ids; ids leaves
        // out elements that lack the attribute.
        used.addAll(ids(plugin, "command", "commandId"));
        assertTrue(used + " not all in " + commands, commands.containsAll(used));
        assertTrue(ids(plugin, "view", "id").contains(ExplainMenuHandler.VIEW_ID));
        assertTrue(ids(plugin, "commandParameter", "id").contains(ExplainMenuHandler.TYPE_PARAMETER));
        NodeList parameters = plugin.getElementsByTagName("parameter");
        for (int i = 0; i < parameters.getLength(); i++) {
            // valueOf throws IllegalArgumentException unless the value names a TYPE constant
            // exactly, so every parameter element in the file, whatever its command, must carry
            // such a name.
            ExplainMenuHandler.TYPE.valueOf(((Element) parameters.item(i)).getAttribute("value"));
        }

        // the host's extension points are those that the host bundle declares
        Set<String> points = new HashSet<>();
        // getResources returns every plugin.xml on the class path, this bundle's included; only
        // URLs containing wca-host are taken as the host's.
        for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.xml"))) {
            if (url.toString().contains("wca-host")) {
                for (String id : ids(parse(url.openStream()), "extension-point", "id")) {
                    points.add("com.ibm.wca.core." + id);
                }
            }
        }
        for (String point : ids(plugin, "extension", "point")) {
            assertTrue(point + " is declared by no bundle", point.startsWith("org.eclipse.ui.") || points.contains(point));
        }
    }

    @Test
    public void everyRequiredBundleIsOnTheClassPath() throws Exception {
        Set<String> bundles = new HashSet<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
                if (name != null) {
                    bundles.add(name.split(";")[0].trim());
                }
            }
        }
        for (String required : manifest().getMainAttributes().getValue("Require-Bundle").split(",")) {
            // Directives are cut off on both sides before the lookup: for example,
            // a.b;singleton:=true and a.b;bundle-version=3.0 both reduce to a.b.
            assertTrue(required + " is not on the class path", bundles.contains(required.split(";")[0].trim()));
        }
    }

    /**
     * Looks at every element with the tag anywhere in the document, not only inside extensions. A
     * missing attribute reads as empty and is dropped, and repeated values collapse in the set.
     */
    private static Set<String> ids(Document document, String tag, String attribute) {
        Set<String> ids = new HashSet<>();
        NodeList elements = document.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            String value = ((Element) elements.item(i)).getAttribute(attribute);
            if (!value.isEmpty()) {
                ids.add(value);
            }
        }
        return ids;
    }
}
