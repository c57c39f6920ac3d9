package net.rentarex;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST request whose body is sent as given and whose response is parsed by Gson into responseType.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    public static final String LOG_TAG = "VolleyJsonRequest";
    public Class<T> responseType;

    public Map<String, String> headers;
    public String requestBody;

    public final Response.Listener<T> listener;
    public final Response.ErrorListener errorListener;

    public Gson gson = new Gson();

    public GsonRequest(String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map<String, String> headers,
                       Class<T> responseType) {
        // The method is always POST, whatever URL is passed.
        super(Method.POST, url, requestBody, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.requestBody = requestBody;
        this.headers = headers;
        this.responseType = responseType;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Either listener may be null. A null listener simply drops the result.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type. Volley's HttpHeaderParser falls
            // back to ISO-8859-1 when none is given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(
                    gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON syntax failures become a ParseError that reaches deliverError,
            // instead of throwing on the network thread.
            return Response.error(new ParseError(e));
        } catch (IllegalStateException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
