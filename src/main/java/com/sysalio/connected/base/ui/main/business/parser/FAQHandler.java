package com.sysalio.connected.base.ui.main.business.parser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that builds a result while it reads a document.
 *
 * @param <T> the type of the result
 */
public abstract class FAQHandler<T> extends DefaultHandler {

    /**
     * @return what the handler built from the last document it read
     */
    abstract T getResult();
}
