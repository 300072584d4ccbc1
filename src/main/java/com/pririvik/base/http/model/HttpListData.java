/*
 * Response wrapper whose data is a page of items. ListBean never hands out a null list, and a
 * missing or empty list counts as the last page.
 */
package com.pririvik.base.http.model;

import java.util.ArrayList;
import java.util.List;

public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        public boolean isLastPage() {
            return this.items == null || this.items.isEmpty();
        }
        public List<T> getItems() {
            return items == null ? new ArrayList<>() : items;
        }

        private List<T> items;
    }
}
