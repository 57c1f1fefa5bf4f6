package com.sysalio.connected.base.ui.main.widget;

/**
 * Told how many pages a paged view holds.
 */
public interface IPageListener {

    /**
     * @param maxPages the number of pages
     */
    void setMaxPages(int maxPages);
}
