package com.draralia.kralspor.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.draralia.kralspor.MainApplication;
import com.draralia.kralspor.R;

import cz.msebera.android.httpclient.Header;

import java.security.KeyStore;
import java.util.List;

/**
 * this class used async job for getting data from url
 */
public class WebServiceClient {

    /*
     * the associated context
     */
    private Context ctx;
    /*
     * the url to be called
     */
    private String urlString;
    /*
     * the listener will be called when request is completed
     */
    private WebServiceClientListener dataListener;
    /*
     * sending params with request
     */
    private RequestParams params;
    /*
     * response will be parsed according to RequestType
     */
    private RequestTypes requestType;
    /*
     * session timeout in milliseconds
     */
    private int sessionTimeOut = 30000;
    /*
     * AsyncClient instance
     */
    private AsyncHttpClient client;

    /**
     * Taken from MainApplication, so all clients share one cookie store and cookies carry across
     * requests.
     */
    PersistentCookieStore cookieStore;

    public WebServiceClient(Context ctx, RequestTypes type, String urlString, int sessionTimeoutValue,
                            String method, RequestParams params, WebServiceClientListener listener) {

        // set class global variables and start the request
        this.ctx = ctx;
        this.requestType = type;
        this.urlString = urlString;
        this.dataListener = listener;
        // Always overrides the 30000 default, so callers must pass a real timeout in milliseconds.
        this.sessionTimeOut = sessionTimeoutValue;
        this.params = params;

        // The application context must be a MainApplication, or this cast throws
        // ClassCastException.
        cookieStore = ((MainApplication) ctx.getApplicationContext()).cookieStore;
        // The request starts from the constructor. method must be non-null and is matched
        // case-insensitively; anything other than post, put or delete falls back to GET.
        if (method.equalsIgnoreCase("post"))
            connectToWebPOST();
        else if (method.equalsIgnoreCase("put"))
            connectToWebPUT();
        else if (method.equalsIgnoreCase("delete"))
            connectToWebDELETE();
        else
            connectToWebGET();

    }

    private void connectToWebDELETE() {

        this.client = new AsyncHttpClient();
        this.client.setTimeout(sessionTimeOut);
        this.client.addHeader("device", "android");
        this.client.addHeader("s", "YOUR_REQUEST_TOKEN");
        this.client.setCookieStore(cookieStore);

        // ctx ties the request to the context, so cancelRequest can stop it. The null means no
        // extra per-request headers, and params are sent along.
        this.client.delete(ctx, urlString, null, this.params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                // Status 0 means no HTTP response arrived, so a connection error is reported
                // instead of parsing a body. A non-empty error body goes to the parser as ERROR,
                // which reports the failure; an empty or missing body reports "error" with -1.
                if (dataListener != null) {
                    if (statusCode == 0)
                        throwConnectionError();
                    else
                        parseResult(responseBody == null ? "" : new String(responseBody), RequestTypes.ERROR);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Without a listener the body is not parsed at all.
                if (dataListener != null)
                    parseResult(new String(responseBody), requestType);
            }
        });
    }

    private void connectToWebGET() {
        this.client = new AsyncHttpClient();
        this.client.setTimeout(sessionTimeOut);
        // Only GET sends a JSON Content-Type header. GET also sends no params, so any query must
        // already be in urlString.
        this.client.addHeader("Content-Type", "application/json; charset=utf-8");
        this.client.addHeader("device", "android");
        this.client.addHeader("s", "YOUR_REQUEST_TOKEN");
        this.client.setCookieStore(cookieStore);
        this.client.get(ctx, this.urlString, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                if (dataListener != null) {
                    if (statusCode == 0)
                        throwConnectionError();
                    else
                        parseResult(responseBody == null ? "" : new String(responseBody), RequestTypes.ERROR);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dataListener != null)
                    parseResult(new String(responseBody), requestType);
            }
        });
    }

    private void connectToWebPOST() {
        this.client = new AsyncHttpClient();
        this.client.setTimeout(sessionTimeOut);
        this.client.addHeader("device", "android");
        this.client.addHeader("s", "YOUR_REQUEST_TOKEN");
        this.client.setCookieStore(cookieStore);
        this.client.post(ctx, this.urlString, this.params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                if (dataListener != null) {
                    if (statusCode == 0)
                        throwConnectionError();
                    else
                        parseResult(responseBody == null ? "" : new String(responseBody), RequestTypes.ERROR);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dataListener != null)
                    parseResult(new String(responseBody), requestType);
            }
        });
    }

    private void connectToWebPUT() {
        this.client = new AsyncHttpClient();
        this.client.setTimeout(sessionTimeOut);
        this.client.addHeader("device", "android");
        this.client.addHeader("s", "YOUR_REQUEST_TOKEN");
        this.client.setCookieStore(cookieStore);
        this.client.put(ctx, this.urlString, this.params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                if (dataListener != null) {
                    if (statusCode == 0)
                        throwConnectionError();
                    else
                        parseResult(responseBody == null ? "" : new String(responseBody), RequestTypes.ERROR);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dataListener != null)
                    parseResult(new String(responseBody), requestType);
            }
        });
    }

    /**
     * load(null, null) creates an empty key store for the factory. Any exception returns null.
     */
    private MySSLSocketFactory getSSLSocketFactory() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            return new MySSLSocketFactory(trustStore);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bu methot implement olduğu yerde geriye gönderdiği stringi parse eder.
     *
     * @param response parse edilecek json string
     * @param type     bunun hangi model olduğunu anlayacağız.
     */
    private void parseResult(String response, RequestTypes type) {
        // response must be non-null. An empty body reports error "error" with status -1 and never
        // reaches the parser.
        if (response.equals("")) {
            dataListener.dataReady(null, "error", -1);
            return;
        }

        // The parser parses and calls back from its own constructor, so the instance needs no
        // further use.
        GeneralJSONParser jsonParser = new GeneralJSONParser(response, type, ctx, new GeneralJSONParserListener() {

            /**
             * parse sonucunu dataListener'a iletir.
             * @param dataList model listesi
             */
            @Override
            public void dataReady(List<?> dataList, String error, double statusCode) {
                if (dataListener != null)
                    dataListener.dataReady(dataList, error, statusCode);
            }
        });

    }

    /**
     * Geriye bir bağlantı hatası var diye çağırılır ve listener geri retrieve edilir.
     */
    private void throwConnectionError() {
        // -1 marks a failure detected on the client side, as for an empty body; the message comes
        // from resources.
        if (dataListener != null)
            dataListener.dataReady(null, ctx.getString(R.string.connection_error), -1);
    }

    /**
     * Bu methot http isteğini durdurur. Mevcut ekran terk edilirken herhangi bir loading olmaması için işimize yarar.
     */
    public void cancelRequest() {
        // client is set on every constructor path, so it is never null here. Every request is
        // made with ctx, so all of them are cancelled. true allows requests already in progress
        // to be interrupted.
        this.client.cancelRequests(this.ctx, true);
    }
}
