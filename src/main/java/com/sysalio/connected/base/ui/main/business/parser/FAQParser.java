package com.sysalio.connected.base.ui.main.business.parser;

import com.sysalio.connected.base.ui.main.model.FAQCollection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an FAQ document ({@code <topic title="..."><entry><question/><answer/></entry></topic>})
 * into an {@link FAQCollection}.
 */
public class FAQParser {

    /**
     * Parses an FAQ document.
     *
     * @param in the document, UTF-8 unless it declares otherwise
     * @return the topics that hold at least one entry
     * @throws IOException if the stream cannot be read or the document is malformed
     */
    public static FAQCollection parse(final InputStream in) throws IOException {
        ParserWorker worker = new ParserWorker();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), worker);
        } catch (SAXException e) {
            throw new IOException("malformed FAQ document", e);
        } catch (ParserConfigurationException e) {
            throw new IOException("no XML parser", e);
        }
        return worker.getResult();
    }
}
