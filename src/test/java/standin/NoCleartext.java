package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** A network that carries no cleartext to the given hosts: plain HTTP to them goes to a closed port, the rest as before. */
public final class NoCleartext extends ProxySelector {
    private final ProxySelector standIn;
    private final List<String> hosts;

    private NoCleartext(ProxySelector standIn, String... hosts) {
        this.standIn = standIn;
        this.hosts = Arrays.asList(hosts);
    }

    /** Runs {@code job} with cleartext to {@code hosts} blocked and returns its result. */
    public static <T> T during(Callable<T> job, String... hosts) throws Exception {
        ProxySelector standIn = ProxySelector.getDefault();
        ProxySelector.setDefault(new NoCleartext(standIn, hosts));
        try {
            return job.call();
        } finally {
            ProxySelector.setDefault(standIn);
        }
    }

    @Override
    public List<Proxy> select(URI uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) && hosts.contains(uri.getHost())
                ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                : standIn.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
