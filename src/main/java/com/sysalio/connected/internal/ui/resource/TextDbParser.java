package com.sysalio.connected.internal.ui.resource;

import com.google.common.io.ByteStreams;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a text database ({@code texts.zip}): a ZIP file with one entry per language, named after
 * the language ({@code en-US.xml}, {@code zh-CN.xml}, ...), each holding
 *
 * <pre>
 * &lt;texts&gt;
 *   &lt;text id="725"&gt;My messages&lt;/text&gt;
 * &lt;/texts&gt;
 * </pre>
 */
public class TextDbParser {

    private final InputStream mInputStream;

    /**
     * @param in the text database; it is read and closed by {@link #parse(int)}
     */
    public TextDbParser(InputStream in) {
        mInputStream = in;
    }

    /**
     * Reads the translations of one text.
     *
     * @param textId the text id
     * @return the text by language; empty if the id is not in the database
     * @throws IOException if the database cannot be read or an entry is not valid
     */
    public Map<String, String> parse(int textId) throws IOException {
        Map<String, String> texts = new HashMap<String, String>();
        ZipInputStream zip = new ZipInputStream(mInputStream);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory() || !name.endsWith(".xml")) {
                    continue;
                }
                String language = name.substring(name.lastIndexOf('/') + 1, name.length() - 4);
                String text = findText(ByteStreams.toByteArray(zip), textId, name);
                if (text != null) {
                    texts.put(language, text);
                }
            }
        } finally {
            zip.close();
        }
        return texts;
    }

    private static String findText(byte[] entry, int textId, String name) throws IOException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(entry));
        } catch (Exception e) {
            throw new IOException("Invalid text database entry " + name + ": " + e.getMessage());
        }
        String id = Integer.toString(textId);
        NodeList texts = document.getElementsByTagName("text");
        for (int i = 0; i < texts.getLength(); i++) {
            Element text = (Element) texts.item(i);
            if (id.equals(text.getAttribute("id").trim())) {
                return text.getTextContent();
            }
        }
        return null;
    }
}
