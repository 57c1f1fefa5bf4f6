// The web-API stand-in: answers the web services the app calls (AMap REST, Baidu, DianPing,
// Douban, QQ open IM, the Weibo open API behind the Sina SDK, the online-search token service, and
// the image hosts of their data) from the data file beside it, on this machine.
package webstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The server. The hosts the code names stay as written: the JVM setting
 * {@code -Djdk.net.hosts.file=stubs/webstub/hosts} maps them to the loopback address, where this
 * server listens on the default ports, 80 for http and 443 for https (binding them needs root, as
 * CI runs); if another process holds the ports, start waits up to two minutes for them. For https,
 * {@code -Djavax.net.ssl.trustStore=<file>} (password in {@code javax.net.ssl.trustStorePassword},
 * default "webstub") names a PKCS12 key store that the server uses as its key and the clients
 * trust. It is made with the JDK's keytool, for every host of the hosts file, by
 * {@code main("keystore")} (the build) or else on the first start; it must exist before the JVM's
 * first TLS connection. {@code webstub.dir} names the folder of the data and hosts files (default
 * stubs/webstub). Tests start and stop it around their class; {@link #main} runs it for people.
 */
public final class WebStub {

    /** A web service of one or more hosts. */
    interface Service {
        Http.Response handle(Http.Request request) throws Exception;
    }

    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final long BIND_WAIT_MS = 120000;
    private static final long BIND_RETRY_MS = 500;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String DEFAULT_PASSWORD = "webstub";
    private static final String ALIAS = "webstub";

    private final Map<String, Service> mServices = new HashMap<String, Service>();
    private final Service mImages;
    private final List<String> mHosts;
    private final QQ mQQ;
    private final ExecutorService mWorkers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "webstub-worker");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<ServerSocket> mSockets = new ArrayList<ServerSocket>();
    private volatile boolean mRunning;

    private WebStub(JsonObject data, List<String> hosts) {
        mHosts = hosts;
        mImages = new Images();
        DianPing dianPing = new DianPing(data);
        Baidu baidu = new Baidu(data);
        Douban douban = new Douban(data);
        AMap amap = new AMap(data);
        mQQ = new QQ(data);
        Weibo weibo = new Weibo(data);
        Token token = new Token(data);
        mServices.put("api.dianping.com", dianPing);
        mServices.put("api.map.baidu.com", baidu);
        mServices.put("api.douban.com", douban);
        mServices.put("restapi.amap.com", amap);
        mServices.put("opensdk.mobile.qq.com", mQQ);
        mServices.put("openmobile.qq.com", mQQ);
        mServices.put("api.weibo.com", weibo);
        mServices.put("rm.api.weibo.com", weibo);
        mServices.put("token-service.example", token);
        mServices.put("int.token-service.example", token);
    }

    /**
     * Loads the data file and starts serving http and, when a trust store is set, https.
     *
     * @throws IOException when the files cannot be read or the ports are not free in time
     */
    public static WebStub start() throws IOException {
        File dir = new File(System.getProperty("webstub.dir", "stubs/webstub"));
        JsonObject data;
        Reader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8);
        try {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        Map<String, String> hosts = readHosts(new File(dir, "hosts"));
        WebStub stub = new WebStub(data, new ArrayList<String>(hosts.keySet()));
        InetAddress address = InetAddress.getByName(hosts.isEmpty() ? "127.0.0.1"
                : hosts.values().iterator().next());
        stub.mRunning = true;
        try {
            stub.listen(bind(HTTP_PORT, address), null);
            String trustStore = System.getProperty("javax.net.ssl.trustStore");
            if (trustStore != null) {
                String password = System.getProperty("javax.net.ssl.trustStorePassword", DEFAULT_PASSWORD);
                File keyStore = new File(trustStore);
                ensureKeyStore(keyStore, password, stub.mHosts);
                stub.listen(bind(HTTPS_PORT, address), sslContext(keyStore, password).getSocketFactory());
            }
        } catch (IOException e) {
            stub.stop();
            throw e;
        }
        return stub;
    }

    /**
     * Stops serving; waiting long polls end.
     */
    public void stop() {
        mRunning = false;
        for (ServerSocket s : mSockets) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        mQQ.shutdown();
        mWorkers.shutdownNow();
    }

    /**
     * Runs the stand-in until the process ends; with the argument "keystore" only makes the key
     * store named by the trust store setting (for the build) and ends.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "keystore".equals(args[0])) {
            File dir = new File(System.getProperty("webstub.dir", "stubs/webstub"));
            ensureKeyStore(new File(System.getProperty("javax.net.ssl.trustStore")),
                    System.getProperty("javax.net.ssl.trustStorePassword", DEFAULT_PASSWORD),
                    new ArrayList<String>(readHosts(new File(dir, "hosts")).keySet()));
            return;
        }
        start();
        System.out.println("web-API stand-in serving on ports " + HTTP_PORT + " and " + HTTPS_PORT);
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * Accepts on a plain socket (a TLS server socket of some providers keeps listening after close);
     * for https each connection is then wrapped in TLS.
     */
    private void listen(final ServerSocket server, final SSLSocketFactory tls) {
        mSockets.add(server);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    try {
                        final Socket s = server.accept();
                        mWorkers.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(s, tls);
                            }
                        });
                    } catch (IOException e) {
                        if (!mRunning) {
                            return;
                        }
                    } catch (java.util.concurrent.RejectedExecutionException e) {
                        return;
                    }
                }
            }
        }, "webstub-accept-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket plain, SSLSocketFactory tls) {
        Socket s = plain;
        try {
            plain.setSoTimeout(READ_TIMEOUT_MS);
            if (tls != null) {
                SSLSocket secure = (SSLSocket) tls.createSocket(plain, null, plain.getPort(), true);
                secure.setUseClientMode(false);
                s = secure;
            }
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Http.Request req = Http.read(in);
            if (req != null) {
                Http.write(out, dispatch(req));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private Http.Response dispatch(Http.Request req) {
        Service service = mServices.get(req.host);
        if (service == null && mHosts.contains(req.host)) {
            service = mImages;
        }
        if (service == null) {
            return Http.Response.notFound();
        }
        try {
            return service.handle(req);
        } catch (Exception e) {
            return Http.Response.json(500, "{\"error\":\"" + e.toString().replace("\"", "'") + "\"}");
        }
    }

    private static ServerSocket bind(int port, InetAddress address) throws IOException {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                ServerSocket s = new ServerSocket();
                try {
                    s.setReuseAddress(true);
                    s.bind(new java.net.InetSocketAddress(address, port));
                } catch (IOException e) {
                    s.close();
                    throw e;
                }
                return s;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(BIND_RETRY_MS);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new SocketException("interrupted while waiting for port " + port);
                }
            }
        }
    }

    /**
     * @return host name to address, in file order
     */
    private static Map<String, String> readHosts(File file) throws IOException {
        Map<String, String> hosts = new LinkedHashMap<String, String>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                int hash = line.indexOf('#');
                String[] parts = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
                for (int i = 1; i < parts.length; i++) {
                    if (!"localhost".equals(parts[i])) {
                        hosts.put(parts[i].toLowerCase(java.util.Locale.US), parts[0]);
                    }
                }
            }
        } finally {
            r.close();
        }
        return hosts;
    }

    /**
     * Makes the key store with keytool unless it exists; a file lock keeps JVMs that share it from
     * making it twice.
     */
    private static void ensureKeyStore(File keyStore, String password, List<String> hosts) throws IOException {
        if (keyStore.exists()) {
            return;
        }
        File parent = keyStore.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        File lockFile = new File(parent, keyStore.getName() + ".lock");
        FileChannel channel = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        try {
            FileLock lock = channel.lock();
            try {
                if (keyStore.exists()) {
                    return;
                }
                File tmp = new File(parent, keyStore.getName() + ".tmp");
                tmp.delete();
                StringBuilder san = new StringBuilder();
                for (String h : hosts) {
                    san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
                }
                File cert = new File(parent, keyStore.getName() + ".cer");
                keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=webstub", "-ext", san.toString(), "-keystore", tmp.getPath(),
                        "-storetype", "PKCS12", "-storepass", password, "-keypass", password, "-noprompt");
                // the JDK trusts only certificate entries, so the certificate is also stored as one
                keytool("-exportcert", "-alias", ALIAS, "-keystore", tmp.getPath(), "-storepass", password,
                        "-file", cert.getPath());
                keytool("-importcert", "-alias", ALIAS + "-trust", "-file", cert.getPath(), "-keystore",
                        tmp.getPath(), "-storepass", password, "-noprompt");
                cert.delete();
                Files.move(tmp.toPath(), keyStore.toPath(), StandardCopyOption.ATOMIC_MOVE);
            } finally {
                lock.release();
            }
        } finally {
            channel.close();
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(java.util.Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        byte[] log = readAll(p.getInputStream());
        int rc;
        try {
            rc = p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while making the key store");
        }
        if (rc != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + new String(log, StandardCharsets.UTF_8));
        }
    }

    private static SSLContext sslContext(File keyStore, String password) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keyStore);
            try {
                ks.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot use key store " + keyStore, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
