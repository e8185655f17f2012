// Stand-in for IFTTT SparkleMotion's com.ifttt.sparklemotion.Page: a range of ViewPager positions.
package com.ifttt.sparklemotion;

public final class Page {
    public final int start;
    /** Inclusive; Integer.MAX_VALUE for allPages(). */
    public final int end;

    private Page(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Page allPages() {
        return new Page(0, Integer.MAX_VALUE);
    }

    public static Page singlePage(int page) {
        return new Page(page, page);
    }

    public static Page pageRange(int start, int end) {
        return new Page(start, end);
    }

    public boolean contains(int page) {
        return page >= start && page <= end;
    }

    /** Scroll position at which the range has fully scrolled away (its last page has left). */
    float last() {
        return end == Integer.MAX_VALUE ? Float.MAX_VALUE : end + 1f;
    }
}
