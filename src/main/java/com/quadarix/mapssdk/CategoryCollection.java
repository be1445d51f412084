package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CategoryCollection - a collection of Location Category data
 * Note: There is currently no public constructor for CategoryCollection.
 *
 */
public class CategoryCollection implements MPModelBase  {

    @NonNull final List<Category> categories;
    @NonNull private final HashMap<String, Category> categoryHash;
    @NonNull private final AtomicBoolean updatingCollection = new AtomicBoolean();


    /**
     * CategoryCollection constructor. Meant to be used internally only.
     *
     * @param categories The categories to index by key
     */
    CategoryCollection(@NonNull final List<Category> categories) {
        this.categories    = categories;
        this.categoryHash  = new HashMap<>(this.categories.size());
        indexCategories();
    }


    private void indexCategories() {

        final HashMap<String, Category> categoryHash = this.categoryHash;

        for (final Category c : this.categories) {

            final HashMap<String, DataField> cfields = c.fields;
            if (cfields != null && cfields.isEmpty()) {
                c.fields = null;
            }

            categoryHash.put(c.key, c);
        }
    }


    /**
     * Get a copy list of all Categories.
     *
     * @return A List of Categories.
     */
    @NonNull
    public List<Category> getCategories() {
        return Utils.copyList(this.categories);
    }


    /**
     * Get the Category with the specified key.
     *
     * @param key The key of the Category
     *
     * @return The Category matching the key
     */
    public Category getCategory(@Nullable final String key) {
        if (key != null) {
            return this.categoryHash.get(key);
        }
        return null;
    }


    /**
     * Get the fields of the Category with the specified key.
     *
     * @param key The key of the Category
     *
     * @return The fields of the Category matching the key.
     */
    @Nullable
    public HashMap<String, DataField> getFields(@Nullable final String key) {
        final Category category = getCategory(key);
        return category != null ? category.getFields() : null;
    }


    /**
     * Returns the value of the Category with the specified key.
     *
     * @param key The key of the Category
     *
     * @return The value of the Category matching the key.
     */
    @Nullable
    public String getValue(@Nullable final String key) {
        final Category category = getCategory(key);
        return category != null ? category.getValue() : null;
    }

}
