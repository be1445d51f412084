package it.quanolio.shopping.api.search.model;

/**
 * An entry of the search list: a section header or a result item. Java, so that Kotlin callers
 * read the view type as the property viewType while implementations override getViewType().
 */
public interface SearchListItem {
    int getViewType();
}
