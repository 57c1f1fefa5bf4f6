/*
 * Splits a list into fixed-size, 1-based pages and remembers the last page served. getObjects
 * copies the requested slice, updates the current page and tells the listener whether that page is
 * the first, last or a middle one. isHasNextPage and isHasPreviousPage depend on that stored page.
 */
package com.sysalio.connected.social.util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 分页类
 */
public class PageModel<T> {
    /**
     * Set to 20 in the static block and used by the one-argument constructor.
     */
    private static int DEFAULT_PAGE_SIZE;

    private List<T> mList;

    private IPageStatusListener mPageStatusListener;

    /**
     * 每页记录数
     * */
    private int mPageSize;

    /**
     * 当前页号
     * */
    private int mCurPage;

    static {
        PageModel.DEFAULT_PAGE_SIZE = 20;
    }

    public PageModel(final List<T> list) {
        super();
        this.mPageSize = PageModel.DEFAULT_PAGE_SIZE;
        // Pages are numbered from 1, so 1 is the first page, not 0.
        this.mCurPage = 1;
        init(list);
    }

    public PageModel(final List<T> list, final int pageSize) {
        super();
        this.mPageSize = pageSize;
        this.mCurPage = 1;
        init(list);
    }

    public void setmPageStatusListener(
            final IPageStatusListener mPageStatusListener) {
        this.mPageStatusListener = mPageStatusListener;
    }

    /**
     * Ceiling division: 45 items at 20 per page gives 2 full pages plus a remainder, so 3; an
     * empty list gives 0. mPageSize must be positive because it is the divisor.
     */
    public int getTotalPages() {
        int totalPages = mList.size() / mPageSize;
        if (mList.size() % mPageSize != 0) {
            totalPages += 1;
        }
        return totalPages;
    }

    /**
     * Keeps the caller's list reference and does not reset mCurPage, so a shorter list can leave
     * the current page beyond the new total.
     */
    public void init(final List<T> list) {
        this.mList = list;
    }

    public List<T> getObjects(final int page) {
        List<T> ret;
        // Out-of-range pages, including any page of an empty list, return an empty list and leave
        // the current page and listener untouched.
        if (page <= 0 || page > getTotalPages()) {
            ret = new ArrayList<T>();
        } else {
            // For page 3 with 45 items: begin 40, end 60 clamped to 45, giving 5 items.
            int begin = (page - 1) * mPageSize;
            int end = page * mPageSize;
            if (end > mList.size()) {
                end = mList.size();
            }
            ret = subList(begin, end);
            setPage(page);

            // A listener must be set before requesting a page when there is more than one page; a
            // single page triggers no callback.
            if (getTotalPages() > 1) {
                if (page == 1) {
                    mPageStatusListener.begin();
                } else if (page == getTotalPages()) {
                    mPageStatusListener.end();
                } else {
                    mPageStatusListener.middle();
                }
            }
        }
        return ret;
    }

    private List<T> subList(final int begin, final int end) {
        List<T> ret = new ArrayList<T>();
        // Copies the slice so that changes to the returned list do not affect mList.
        ret.addAll(mList.subList(begin, end));
        return ret;
    }

    public boolean isHasNextPage() {
        return mCurPage + 1 <= getTotalPages();

    }

    public int getPage() {
        return mCurPage;
    }

    private void setPage(final int page) {
        this.mCurPage = page;
    }

    /**
     * True from page 2 onward; the starting page 1 has no previous page.
     */
    public boolean isHasPreviousPage() {
        return mCurPage - 1 > 0;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public interface IPageStatusListener {
        void begin();

        void end();

        void middle();
    }
}
