/*
 * A Volley request that turns the response body into text, using the charset taken from the
 * headers, and delivers an XmlPullParser set on that text rather than a built document.
 * parseNetworkResponse does the decoding and parser setup, and deliverResponse hands the parser to
 * the listener, which then walks the XML events itself.
 */
package net.rentarex;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlRequest extends Request<XmlPullParser> {

    public final Response.Listener<XmlPullParser> listener;

    /**
     * Shortcut that makes the request a GET.
     */
    public XmlRequest(String url,Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener){
        this(Request.Method.GET,url,listener,errorListener);
    }

    public XmlRequest(int method,String url,Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener){
        super(method, url, errorListener);
        this.listener=listener;
    }

    /**
     * The constructor does not check listener, so a null listener fails here at delivery.
     */
    public void deliver(XmlPullParser response){listener.onResponse(response);}

    @Override
    public void deliverResponse(XmlPullParser response) {
        deliver(response);
    }

    @Override
    public Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        XmlPullParser xmlPullParser;
        try {
            String xmlString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            xmlPullParser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));

            // Cache headers from the response go with the result, so a cached reply is parsed
            // again into a fresh parser.
            return Response.success(xmlPullParser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset Java cannot decode and a parser that cannot be created or fed both become
            // a ParseError, which Volley sends to the error listener.
            return Response.error(new ParseError(e));
        } catch (XmlPullParserException e) {
            return Response.error(new ParseError(e));
        }
    }

}
