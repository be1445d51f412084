package it.quanolio.androidsdk.api;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import it.quanolio.androidsdk.models.util.RedeemManager;

import java.util.Map;

public class QuanolioAppObject
{
	private String apiKey;
	
	private int guestId;
	
	private Context context;
	
	private OnReservationButtonClicked listener;
	
	private Map<String, Object> colors;
	
	/**
	 * Default constructor
	 * @param apiKey The API key
	 * @param context The app context
	 * @param listener The listener to react to button clicks
	 */
	public QuanolioAppObject(String apiKey, int guestId, Context context, OnReservationButtonClicked listener, Map<String, Object> colors)
	{
		this.apiKey = apiKey;
		this.guestId = guestId;
		this.context = context;
		this.listener = listener;
		this.colors = colors;
	}
	
	/**
	 * @return The API key
	 */
	@JavascriptInterface
	public String getApiKey()
	{
		return apiKey;
	}
	
	/**
	 * @return The app colors
	 */
	@JavascriptInterface
	public String getColors()
	{
		// Gson turns the map into a JSON string because the bridge passes only primitives and
		// strings. A null map becomes the text "null".
		return new Gson().toJson(colors);
	}
	
	/**
	 * @return The guest ID
	 */
	@JavascriptInterface
	public int getGuestId()
	{
		return guestId;
	}
	
	/**
	 * @return The redeemed post fields
	 */
	@JavascriptInterface
	public String getRedeemedPostFields()
	{
		return RedeemManager.getRedeemedPostFields(context);
	}
	
	/**
	 * Called then the user clicks on a reserve button
	 * @param restaurantId The restaurant ID
	 */
	@JavascriptInterface
	public void onReserveButtonClicked(int restaurantId)
	{
		// With no listener, reserve clicks from the page are dropped silently.
		if(listener != null)
		{
			listener.onReserveButtonClicked(restaurantId);
		}
	}
	
	/**
	 * Redeeem a post field
	 * @param fieldId The post field ID
	 */
	@JavascriptInterface
	public void redeemPostField(int fieldId)
	{
		RedeemManager.redeemPostField(context, fieldId);
	}
	
	public interface OnReservationButtonClicked
	{
		void onReserveButtonClicked(int restaurantId);
	}
}
