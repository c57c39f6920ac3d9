/*
 * A DELETE request that can carry a body, since it extends the entity-enclosing request base;
 * getMethod fixes the verb.
 */
package app.transfer;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteRequest extends HttpEntityEnclosingRequestBase
{

	public static final String METHOD_DELETE = "DELETE";

	public HttpDeleteRequest(URI uri)
	{
		setURI(uri);
	}

	public HttpDeleteRequest(String uri)
	{
		setURI(URI.create(uri));
	}

	public HttpDeleteRequest()
	{
	}

	@Override
	public String getMethod()
	{
		return METHOD_DELETE;
	}
}
