/*
 * HttpClient.post calls exactly one of onSuccess, with the body, or onFailure, with a status or
 * "-1", for each request.
 */
package http;

/**
 * The answer to a request made with HttpClient, delivered on the main thread.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(String responseString);

    public abstract void onSuccessObject(Object responseObject);

    public abstract void onFailure(String errCode, String errMsg);
}
