package com.quadarix.livesdk;

import java.io.IOException;

import v8.d0_2;
import v8.e_2;
import v8.f_2;


/**
 * Failures, responses where Y() is false, and unparseable bodies all reach the listener as null.
 * Listeners must treat null as "no data" rather than as an error object.
 */
final class ActiveLiveDataCallback implements f_2
{
    final LiveStateClient client;

    final OnActiveLiveDataResultListener listener;

    ActiveLiveDataCallback(LiveStateClient liveStateClient, OnActiveLiveDataResultListener onActiveLiveDataResultListener)
    {
        this.client = liveStateClient;
        this.listener = onActiveLiveDataResultListener;
    }

    @Override
    public void onFailure(e_2 call, IOException exception)
    {
        this.listener.onDataReceived(null);
    }

    @Override
    public void onResponse(e_2 call, d0_2 response) throws IOException
    {
        if (response.Y())
        {
            String responseData = response.j().string();
            ActiveLiveDataModel model = this.client.parseLiveDataModel(responseData);
            this.listener.onDataReceived(model);
        }
        else
        {
            this.listener.onDataReceived(null);
        }
    }
}
