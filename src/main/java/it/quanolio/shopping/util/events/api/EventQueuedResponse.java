/*
 * Holds the reply to an event upload. Gson fills code and status from the JSON keys named in the
 * annotations, and fills body, which has no annotation, from a key matching its field name.
 */
package it.quanolio.shopping.util.events.api;

import com.google.gson.annotations.SerializedName;

import it.quanolio.shopping.util.events.AnalyticsEvent;

import java.util.List;

public class EventQueuedResponse {

	@SerializedName("code")
	private Integer code = null;

	@SerializedName("status")
	private String status = null;

	private List<AnalyticsEvent> body;

	public List<AnalyticsEvent> getBody() {
		return body;
	}

	public Integer getCode() {
		return code;
	}

	public String getStatus() {
		return status;
	}

	public void setBody(List<AnalyticsEvent> body) {
		this.body = body;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
