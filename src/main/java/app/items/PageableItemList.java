package app.items;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a listing, with its page number and the page count.
 */
public final class PageableItemList {
    private ArrayList items;
    private int page;
    private int totalPages;

    /**
     * Returns the stored list itself, not a copy, so caller changes show in this page; it is null
     * until setItems runs.
     */
    public List items() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
