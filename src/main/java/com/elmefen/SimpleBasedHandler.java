/*
 * Fetches an XML feed over HTTP(S) and maps it onto plain Java objects by reflection, driven by
 * Root, Element, ElementList and Text annotations on the target class's fields. updateByURL
 * downloads and checks the reply, and parse builds a DOM from it. bind then walks the fields of
 * each class, recursing through convert for nested types, so one annotated class tree mirrors the
 * XML tree.
 */
package com.elmefen;

import android.content.Context;

import com.elmefen.simpleframework.xml.Element;
import com.elmefen.simpleframework.xml.ElementList;
import com.elmefen.simpleframework.xml.Root;
import com.elmefen.simpleframework.xml.Text;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Base of the feed handlers: downloads one XML feed and binds it onto an annotated class
 * (Root, Element, ElementList, Text).
 */
public abstract class SimpleBasedHandler<T> {

    /**
     * Thrown by the parameterless update of handlers that need a context and an id.
     */
    public static class ParameterNeededException extends Exception {
        public ParameterNeededException() {
            super("Parameters are required for this update");
        }
    }

    /**
     * Returns the bound feed object; implementations pass any failure on to the caller.
     */
    public abstract T update() throws Exception;

    /**
     * GETs url with the SDK user agent and binds the reply onto type. Any status other than 200
     * and any bind failure throw.
     */
    AdRootAndAdjxml<T> updateByURL(Class<T> type, Context context, String url) throws Exception {
        // The connection helper depends on the scheme: a URL starting with "https:" in any letter
        // case uses getHttpsConnection, anything else uses getConnection.
        HttpURLConnection connection = url.toLowerCase().startsWith("https:")
                ? Commons.getHttpsConnection(context, url)
                : Commons.getConnection(context, url);
        try {
            // Only 200 passes. A 204, a 304 or an error status throws, with the code and URL in
            // the message.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Feed returned HTTP " + code + " for " + url);
            }
            String xml = readAll(connection.getInputStream());
            // A body of only whitespace is reported with the shared empty-item error text rather
            // than as a parse error.
            if (xml.trim().isEmpty()) {
                throw new Exception(Commons.ERROR_RETURN_ITEM_EMPTY);
            }
            Config.LogDebug("SimpleBasedHandler", "XML received: " + xml.length() + " chars");
            // The raw XML text is returned alongside the bound object.
            return new AdRootAndAdjxml<T>(parse(type, xml), xml);
        } finally {
            // disconnect runs both on success and after any throw above.
            connection.disconnect();
        }
    }

    static String getMACAddress(String interfaceName) {
        return CommonXMLHandler.getMACAddress(interfaceName);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads until end of stream in 4 KB chunks. The whole body is held in memory and
            // decoded as UTF-8 only at the end, so a multi-byte character split across chunks is
            // still decoded correctly.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    /**
     * Binds the document element of xml onto a new instance of type.
     */
    static <T> T parse(Class<T> type, String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNodeName returns names with their prefix as written,
        // e.g. "a:ad". Annotation names must match that form.
        factory.setNamespaceAware(false);
        // Coalescing folds CDATA sections into the text, so getTextContent sees one string whether
        // the feed used CDATA or plain text.
        factory.setCoalescing(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Parse errors are thrown to the caller rather than printed.
        builder.setErrorHandler(new DefaultHandler());
        // Trimming removes whitespace before the XML declaration, which the parser would otherwise
        // reject.
        Document document = builder.parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        return bind(document.getDocumentElement(), type);
    }

    /**
     * The type needs a no-argument constructor of any visibility. Only fields declared on type
     * itself are scanned, not inherited ones.
     */
    private static <T> T bind(Node node, Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T target = constructor.newInstance();
        Root root = type.getAnnotation(Root.class);
        // Without a Root annotation, or with strict false, unknown child elements are ignored.
        boolean strict = root != null && root.strict();

        // Holds the name of every Element and ElementList field, whether present in the XML or
        // not, so strict mode accepts any child the class declares.
        List<String> bound = new ArrayList<String>();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Element element = field.getAnnotation(Element.class);
            ElementList list = field.getAnnotation(ElementList.class);
            Text text = field.getAnnotation(Text.class);
            if (element != null) {
                // An empty annotation name falls back to the Java field name.
                String name = element.name().isEmpty() ? field.getName() : element.name();
                bound.add(name);
                // Only the first matching child is used. Later duplicates are ignored, and they
                // still pass strict mode because the name is bound.
                Node child = firstChild(node, name);
                if (child == null) {
                    if (element.required()) {
                        throw new Exception("Missing element <" + name + "> in <" + node.getNodeName() + ">");
                    }
                    // An optional missing element leaves the field at its initializer value.
                    continue;
                }
                setValue(target, field, child);
            } else if (list != null) {
                String name = list.name().isEmpty() ? field.getName() : list.name();
                bound.add(name);
                // An ElementList type of void is treated as String, so entries become trimmed
                // strings.
                Class<?> entryType = list.type() == void.class ? String.class : list.type();
                List<Node> entries = new ArrayList<Node>();
                // An inline list repeats the named element directly under node, e.g.
                // <item/><item/>. Otherwise all element children of the first <name> wrapper are
                // taken, whatever their names.
                if (list.inline()) {
                    entries.addAll(children(node, name));
                } else {
                    Node wrapper = firstChild(node, name);
                    if (wrapper != null) {
                        entries.addAll(children(wrapper, null));
                    }
                }
                // An empty or absent list is accepted unless it is required; the field then gets
                // an empty list, not null.
                if (entries.isEmpty() && list.required()) {
                    throw new Exception("Missing list <" + name + "> in <" + node.getNodeName() + ">");
                }
                Collection<Object> values = new ArrayList<Object>();
                for (Node entry : entries) {
                    values.add(convert(entry, entryType));
                }
                field.set(target, values);
            } else if (text != null) {
                // getTextContent joins the text of all descendants, so a Text field holds the
                // whole element's text, untrimmed.
                String value = node.getTextContent();
                if ((value == null || value.isEmpty()) && text.required()) {
                    throw new Exception("Missing text in <" + node.getNodeName() + ">");
                }
                field.set(target, value);
            }
        }

        if (strict) {
            // Text and comment nodes are not checked; only element children whose names no field
            // declared cause a failure.
            for (Node child : children(node, null)) {
                if (!bound.contains(child.getNodeName())) {
                    throw new Exception("Unexpected element <" + child.getNodeName() + "> in <" + node.getNodeName() + ">");
                }
            }
        }
        return target;
    }

    private static void setValue(Object target, Field field, Node node) throws Exception {
        Object value = convert(node, field.getType());
        // Null comes from a blank number or boolean, so a primitive field keeps its default
        // instead of failing in field.set.
        if (value != null) {
            field.set(target, value);
        }
    }

    /**
     * Converts the text of node for simple types, and binds it as an object otherwise. Blank
     * numbers give null, which leaves the field alone.
     */
    private static Object convert(Node node, Class<?> type) throws Exception {
        String raw = node.getTextContent();
        String value = raw == null ? "" : raw.trim();
        if (type == String.class) {
            return raw == null ? "" : raw.trim();
        }
        if (type == int.class || type == Integer.class) {
            // Parsing is strict: " 12 " works after trimming, but "12px" throws
            // NumberFormatException out of parse.
            return value.isEmpty() ? null : Integer.valueOf(value);
        }
        if (type == short.class || type == Short.class) {
            return value.isEmpty() ? null : Short.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return value.isEmpty() ? null : Long.valueOf(value);
        }
        if (type == double.class || type == Double.class) {
            return value.isEmpty() ? null : Double.valueOf(value);
        }
        if (type == float.class || type == Float.class) {
            return value.isEmpty() ? null : Float.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            // "1" and "true" in any letter case give true; any other non-blank text, such as "0"
            // or "yes", gives false.
            return value.isEmpty() ? null : Boolean.valueOf(value.equals("1") || Boolean.parseBoolean(value));
        }
        // Any other type is bound as a nested object from this node, which can recurse to any
        // depth.
        return bind(node, type);
    }

    private static Node firstChild(Node node, String name) {
        List<Node> found = children(node, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A null name matches every element child. Only direct children are searched, never deeper
     * descendants.
     */
    private static List<Node> children(Node node, String name) {
        List<Node> found = new ArrayList<Node>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(child.getNodeName()))) {
                found.add(child);
            }
        }
        return found;
    }
}
