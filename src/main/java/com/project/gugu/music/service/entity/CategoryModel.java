/*
 * Holds a response shaped as data.categories, a list of id and name pairs. It has getters only,
 * and any level is null when the response omits it.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * Categories of a country, parsed from main.php?tag=category.
 */
public class CategoryModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null, not empty, when the key is missing from the response.
         */
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }

        public static class Category {
            private String catId;
            private String catName;

            public String getCatId() {
                return catId;
            }

            public String getCatName() {
                return catName;
            }
        }
    }
}
