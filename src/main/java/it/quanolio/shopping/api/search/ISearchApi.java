/*
 * Retrofit endpoints for search: one call returns the single primary result for a type and query
 * string, the other returns a list of related results.
 */
package it.quanolio.shopping.api.search;

import io.reactivex.Single;

import it.quanolio.shopping.api.search.model.SearchResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ISearchApi {
    @GET("v9/search/primary/{type}")
    Single<SearchResult> getPrimaryResult(@Path("type") String type, @Query("q") String query);

    @GET("v9/search/related/{type}")
    Single<List<SearchResult>> getRelatedResult(@Path("type") String type, @Query("q") String query);
}
