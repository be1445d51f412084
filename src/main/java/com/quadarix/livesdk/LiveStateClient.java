/*
 * Sends live-state requests over HTTP and turns the JSON replies into model objects with Gson.
 * requestLiveState serializes the topics with buildRequestBody, posts them, and then, on the
 * OkHttp callback, either parses the body with parseLiveUpdates or maps the status code to an
 * MIError. The listener gets either a list or an error, never both. parseLiveDataModel is the
 * parsing step ActiveLiveDataCallback uses for its own responses. Both parse methods swallow Gson
 * errors and return null, so callers detect failure by a null result.
 */
package com.quadarix.livesdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadarix.mapssdk.JSONUtil;
import com.quadarix.mapssdk.dbglog;
import com.quadarix.mapssdk.errors.MIError;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;


@SuppressWarnings("WeakerAccess")
class LiveStateClient
{

    static final String TAG = "a";

    /**
     * Posts the topics as JSON and reports the result to the listener asynchronously. Each call
     * creates its own client built from OkHttpClient.Builder.
     */
    final void requestLiveState(@NonNull List<String> topics, @Nullable String ifModifiedSince, @NonNull final LiveStateResultListener listener)
    {
        RequestBody requestBody = RequestBody.create(buildRequestBody(topics, ifModifiedSince), MediaType.get("application/json"));
        final Request request = new Request.Builder().url("https://liveapi.example/api/state").post(requestBody).build();
        // enqueue returns at once. The anonymous callback runs later on an OkHttp worker thread,
        // so the listener must not assume it runs on the calling thread.
        new OkHttpClient.Builder().build().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException exception)
            {
                if (dbglog.isDeveloperMode())
                    dbglog.LogI(TAG, "Call failed - " + call.toString());

                // Network-level failures such as no connection or a timeout have no HTTP status,
                // so all of them map to code 6005.
                listener.onDataReturned(null, new MIError(6005));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException
            {
                if (response.isSuccessful())
                {
                    String jsonDataString = response.body().string();
                    List<LiveUpdate> liveUpdates = parseLiveUpdates(jsonDataString);
                    // A 2xx reply whose body is empty, or is not a JSON array of LiveUpdate, still
                    // counts as a failure and is reported with the same code 6005.
                    if (liveUpdates != null)
                        listener.onDataReturned(liveUpdates, null);
                    else
                        listener.onDataReturned(null, new MIError(6005));
                }
                else
                {
                    if (dbglog.isDeveloperMode())
                        dbglog.Log(TAG, "HTTP Error: " + response.code() + "url: " + request.url());

                    // These HTTP status codes get specific errors; any other status is reported as 6005
                    MIError error = null;
                    // Example: a 304 reply to a request sent with ifModifiedSince gives code 6004
                    // with a "not modified" message, while a 403 passes the status itself into the
                    // error.
                    switch (response.code())
                    {
                        case 304:
                            error = new MIError(6004, "Live data not modified");
                            break;
                        case 400:
                            error = new MIError(20, "Topics sent to server was invalid");
                            break;
                        case 403:
                            error = new MIError(100, response.code());
                            break;
                        default:
                            error = new MIError(6005);
                            break;
                    }

                    if (error != null)
                        listener.onDataReturned(null, error);
                }

                // Closing here releases the connection in both branches. On the success path,
                // string() has already read the body in full.
                response.close();
            }
        });
    }

    /**
     * Returns null when the text is empty or Gson rejects it. The Gson message is logged only in
     * developer mode.
     */
    final ActiveLiveDataModel parseLiveDataModel(@Nullable String modelData)
    {
        ActiveLiveDataModel model = null;
        if (!JSONUtil.isEmpty(modelData))
        {
            try
            {
                Type type = new TypeToken<ActiveLiveDataModel>(){}.getType();
                Gson gson = new Gson();
                model = gson.fromJson(modelData, type);
            }
            catch (JsonIOException | JsonSyntaxException exception)
            {
                if (dbglog.isDeveloperMode())
                    dbglog.LogE(TAG, exception.getMessage());
            }
        }
        return model;
    }


    final @Nullable List<LiveUpdate> parseLiveUpdates(@Nullable String jsonDataString)
    {
        List<LiveUpdate> liveUpdates = null;
        if (!JSONUtil.isEmpty(jsonDataString))
        {
            try
            {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<LiveUpdate> at
                // runtime, which a plain class literal would lose to erasure.
                Type type = new TypeToken<ArrayList<LiveUpdate>>(){}.getType();
                Gson gson = new Gson();
                liveUpdates = gson.fromJson(jsonDataString, type);
            }
            catch (JsonIOException | JsonSyntaxException exception)
            {
                if (dbglog.isDeveloperMode())
                    dbglog.LogE(TAG, exception.getMessage());
            }
        }
        return liveUpdates;
    }

    /**
     * For topics t1 and t2 this produces {"ifModifiedSince":"X","topics":["t1","t2"]}. The
     * ifModifiedSince key is left out entirely when the argument is null, and an empty list gives
     * "topics":[].
     */
    private static String buildRequestBody(@NonNull List<String> topics, @Nullable String ifModifiedSince)
    {
        JsonObject js = new JsonObject();

        if (ifModifiedSince != null)
            js.addProperty("ifModifiedSince", ifModifiedSince);

        JsonArray jsArray = new JsonArray();
        for (String topic : topics)
            jsArray.add(topic);

        js.add("topics", jsArray);

        Gson gson = new Gson();
        return gson.toJson(js);
    }
}
