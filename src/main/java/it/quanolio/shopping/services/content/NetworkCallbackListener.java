package it.quanolio.shopping.services.content;

/**
 * Told when a network job has finished: requestComplete on success, requestFailed with an error
 * code (-1 when there is none) otherwise.
 */
public interface NetworkCallbackListener {
    void requestComplete();

    void requestFailed(int errorCode);
}
