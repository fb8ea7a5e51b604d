/*
 * Model of the category list that the auth call returns and that is stored as JSON; each Category
 * carries an id, name, path and book count.
 */
package com.simple.english.reader.ui.maintabs.store.repository.model;

import java.util.LinkedList;
import java.util.List;

public class CategoryList {

    public final List<Category> categories = new LinkedList<>();

    public CategoryList() {
        // Delegates to the string constructor, which ignores its argument.
        this("");
    }

    public CategoryList(String value) {
    }

    /**
     * An empty list counts the same as no categories, so submitAuthCode reports it as a failure.
     */
    public boolean hasCategories(){
        return this.categories != null && this.categories.size() > 0;
    }

    public static class Category {
        /**
         * BooksStoreRepo reads -1 as all books.
         */
        public int categoryId;
        public String name = "";
        public String path = "";
        public int bookCount;

        @Override
        public String toString() {
            return "Category{" +
                    "id=" + categoryId +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", count=" + bookCount +
                    '}';
        }
    }
}
