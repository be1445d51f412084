package com.quadarix.livesdk;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;


/**
 * Failures, responses where isSuccessful() is false, and unparseable bodies all reach the listener as null.
 * Listeners must treat null as "no data" rather than as an error object.
 */
final class ActiveLiveDataCallback implements Callback
{
    final LiveStateClient client;

    final OnActiveLiveDataResultListener listener;

    ActiveLiveDataCallback(LiveStateClient liveStateClient, OnActiveLiveDataResultListener onActiveLiveDataResultListener)
    {
        this.client = liveStateClient;
        this.listener = onActiveLiveDataResultListener;
    }

    @Override
    public void onFailure(Call call, IOException exception)
    {
        this.listener.onDataReceived(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException
    {
        if (response.isSuccessful())
        {
            String responseData = response.body().string();
            ActiveLiveDataModel model = this.client.parseLiveDataModel(responseData);
            this.listener.onDataReceived(model);
        }
        else
        {
            response.close();
            this.listener.onDataReceived(null);
        }
    }
}
