/*
 * Retrofit endpoint that uploads a whole batch of analytics events as the request body of a single
 * POST.
 */
package it.quanolio.shopping.util.events.api;

import it.quanolio.shopping.util.events.AnalyticsEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IEventsApi {

	@POST("v9/events")
	Call<EventQueuedResponse> postEvents(@Body List<AnalyticsEvent> analyticsEvents);

}
