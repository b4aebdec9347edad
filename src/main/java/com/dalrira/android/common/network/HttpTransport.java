/*
 * Sends HTTP requests through Apache HttpClient instances that are built for a call and shut down
 * when it ends. postData posts a JSON string as a form field, retries failed attempts with growing
 * pauses and returns the decoded body. executeWithRetry runs a request the caller builds, with its
 * own retry schedule, and hands back the raw response. httpGet and fetchShareList make a single
 * fetch or a fixed number of tries. Timeouts and extra headers are instance state that
 * createClient reads each time it builds a client, so their setters must run before the call. A
 * shared canceled flag, checked between steps, lets cancel() stop postData and shut its client
 * down.
 */
package com.dalrira.android.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dalrira.android.common.codec.Logger;
import com.dalrira.android.common.codec.UrlHelper;
import com.dalrira.android.common.util.SystemUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpTransport {
    private static final String LOG_TAG = "HttpTransport";

    public static final String BIZ_CODE = "biz_zalrelor_contact";

    public static final String PACKAGE_NAME = "com.zalrelor.android.cloudcontacts";

    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    /**
     * Three minutes in milliseconds, used for both the connection and socket timeouts until the
     * setters change them.
     */
    private static final int DEFAULT_TIMEOUT = 180 * 1000;
    private int socketTimeout;
    private int connectionTimeout;
    private boolean enabled;
    /**
     * Counts attempts, not extra retries: each retry loop starts at this value and stops at zero,
     * so 3 means at most three requests.
     */
    private int maxRetries;
    private String className;
    private Context context;

    /**
     * Holds only the client built by postData, so that cancel() can shut it down during a
     * transfer; httpGet and executeWithRetry use clients this field never sees.
     */
    private HttpClient httpClient;
    private Map<String, String> requestParams;
    /**
     * Read by createClient when it builds a client; postData clears and drops the map after a
     * successful response, so headers apply to one successful post and must be set again for the
     * next.
     */
    private Map<String, String> headers;

    /**
     * Set by cancel() and reset only at the start of postData; while it is true, checkCanceled
     * throws, so executeWithRetry fails on its first check until postData runs again.
     */
    private boolean canceled;

    public static final String GZIP_ENCODING = "gzip";
    public static final String DEFLATE_ENCODING = "deflate";

    public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    public static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    public static final String USER_AGENT_HEADER = "user-agent";
    /**
     * Status of the latest attempt in executeWithRetry, reset to 0 at its start; it stays 0 when
     * every attempt threw before any response arrived.
     */
    private int lastRetCode = 0;

    public HttpTransport(Context context, Class<?> clazz) {
        this.context = context;
        this.socketTimeout = DEFAULT_TIMEOUT;
        this.connectionTimeout = DEFAULT_TIMEOUT;
        this.enabled = true;
        this.maxRetries = 3;
        // className only labels log lines.
        this.className = clazz.getSimpleName();
        this.canceled = false;
    }

    public void setRequestParams(Map<String, String> mRequestParams) {
        this.requestParams = mRequestParams;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public int getLastRetCode() {
        return lastRetCode;
    }

    /**
     * Posts jsonData as the single form field "data", UTF-8 encoded, and returns the response body
     * with each line followed by a newline. When no attempt gets status 200 it throws the last
     * caught exception, or else one built from the status line.
     */
    public String postData(String url, String jsonData) throws Exception {
        // Clears a cancel left over from an earlier call; without this, one cancel() would make
        // every later post fail.
        canceled = false;
        String result = null;
        BufferedReader bufResult = null;
        InputStream instream = null;

        StatusLine retLines = null;
        int retCode = 0;

        Exception exception = null;
        // Stored in the field rather than a local so cancel() can reach it.
        httpClient = createClient();
        HttpPost post = new HttpPost();
        post.setURI(new URI(url));
        HttpResponse response = null;
        HttpEntity entity = null;
        StringBuffer xmlContent = new StringBuffer();
        
        int retryCount = maxRetries;
        // With maxRetries 3 and repeated failures, retryCount goes from 3 to 2 (sleep 10 s), from
        // 2 to 1 (sleep 20 s) and from 1 to 0 (no sleep, loop ends), giving three attempts and 30
        // s of waiting.
        while (retCode != 200 && retryCount > 0) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("data", jsonData));
                post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                // Checked before each attempt; the thrown Exception lands in the generic catch
                // below, which breaks out of the loop so the method rethrows it.
                checkCanceled();
                response = httpClient.execute(post);
                retCode = response.getStatusLine().getStatusCode();
                retLines = response.getStatusLine();
                if (retCode != 200) {
                    Logger.debug(LOG_TAG, " post: SocketTimeoutException " + retryCount + " retCode: " + retCode +
                            " className is: " + className + " retLines " + retLines);
                    if (response.getEntity() != null) {
                        try {
                            // Draining the unused error body releases the connection before the
                            // next attempt on the same client.
                            response.getEntity().consumeContent();
                        } catch (IOException e) {
                            Logger.debug(LOG_TAG, className + " post: consumeContent IOException " + e);
                        }
                    }

                    // these status codes are not retried
                    if(retCode==602 || retCode==603 || retCode==801) {
                        // A negative count ends the loop at once, and because retCode is still not
                        // 200 the method throws an exception built from the status line.
                        retryCount = -1;
                    }else{
	                    retryCount--;
	                    if (retryCount == 2) {
	                        Thread.sleep(10 * 1000);
	                    } else if (retryCount == 1) {
	                        Thread.sleep(20 * 1000);
	                    }
                    }
                }
            }  catch (SocketTimeoutException ste) {
                exception = ste;
                Logger.debug(LOG_TAG, className + " post: SocketTimeoutException " + retryCount +
                        ste.fillInStackTrace());
                retryCount--;
                if (retryCount == 2) {
                    Thread.sleep(10 * 1000);
                } else if (retryCount == 1) {
                    Thread.sleep(20 * 1000);
                }
            } catch (IOException ioe) {
                exception = ioe;
                Logger.debug(LOG_TAG, className + " post: IOException " + retryCount +
                        ioe.fillInStackTrace());
                retryCount--;
                if (retryCount == 2) {
                    Thread.sleep(10 * 1000);
                } else if (retryCount == 1) {
                    Thread.sleep(20 * 1000);
                }
            } catch (Exception npe) {
                exception = npe;
                Logger.error(LOG_TAG, "try post exception retCode is: " + retCode, exception);
                break;
            }
        }

        // On failure the client is shut down here because the finally block below is never
        // reached.
        if (retCode != 200) {
            shutdownConnections(httpClient);
            if (exception != null) {
                throw exception;
            } else {
                throw new Exception(retLines + " retCode: " + retCode);
            }
        }
        checkCanceled();

        if (response != null) {
            entity = response.getEntity();
            // LOG SERVER RESPONSE HEADER
            Header[] hs = response.getAllHeaders();
            logResponseHeaders(hs);
        }

        // A 200 reply without a body counts as an error, not as an empty result.
        if (entity == null) {
            shutdownConnections(httpClient);
            throw new IOException("post entity == null");
        }
        try {
            instream = entity.getContent();

            String contentEncoding = null;
            try {
                // getContentEncoding() returns null when the header is absent, so the resulting
                // NullPointerException is caught and the body is read as plain text.
                contentEncoding = entity.getContentEncoding().getValue();
            } catch (Exception e) {
                Logger.info(LOG_TAG, "post entity getContentEncoding exception: " + e);
            }

            // Only gzip is unwrapped, and its text is decoded as UTF-8; any other encoding,
            // deflate included, is read as it arrives with the platform default charset.
            if (GZIP_ENCODING.equals(contentEncoding)) {
                bufResult = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream), "utf-8"));
            } else {
                bufResult = new BufferedReader(new InputStreamReader(instream));
            }
            String buffer;
            while ((buffer = bufResult.readLine()) != null) {
                xmlContent.append(buffer);
                xmlContent.append('\n');
            }
        } finally {

            // if bufResult is null we do not have to close it
            if (bufResult != null) {
                bufResult.close();
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, className + "post IOException: instream.close()", e);
                }
            }
            // Runs both after a full read and after a read failure, so the connection manager is
            // released either way.
            shutdownConnections(httpClient);
        }
        // Per-call state is dropped only after success; a failed call throws earlier and leaves
        // headers in place.
        if (requestParams != null) {
            requestParams.clear();
            requestParams = null;
        }
        if (headers != null) {
            headers.clear();
            headers = null;
        }
        // A cancel that arrives during the read still discards the body, even though it was read
        // in full.
        checkCanceled();
        result = xmlContent.toString();

        return result;
    } // end of public String postData()

    /**
     * Builds a new client with its own connection manager, which the caller must shut down. It
     * reads connectionTimeout, socketTimeout and headers at the moment of the call.
     */
    public DefaultHttpClient createClient() throws Exception {
        HttpParams httpParams = new BasicHttpParams();
        // A zero or negative timeout is skipped, which leaves the library default in place.
        if(connectionTimeout > 0)
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);

        if (socketTimeout > 0) {
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        }
        HttpConnectionParams.setSocketBufferSize(httpParams, 64 * 1024);
        HttpClientParams.setRedirecting(httpParams, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        boolean mobileNetwork = isMobileNetwork(context);

        // On a mobile connection with a system proxy host set, every request goes through that
        // proxy; otherwise requests go direct.
        if (mobileNetwork) {
            String proxyHost = android.net.Proxy.getHost(context);
            if (!TextUtils.isEmpty(proxyHost)) {
                int ip = android.net.Proxy.getPort(context);
                HttpHost host = new HttpHost(proxyHost, ip);
                httpParams.setParameter("http.route.default-proxy", host);
            }
        }

        // Entries become default headers, which the client adds to every request it sends.
        if (headers != null) {
            Set<String> keys = headers.keySet();
            if (keys != null) {
                List<Header> defaultHeaders = new ArrayList<Header>();
                Iterator<String> iterator = keys.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        defaultHeaders.add(new BasicHeader(key, headers.get(key)));
                    }
                }
                httpParams.setParameter("http.default-headers", defaultHeaders);
            }
        }

        // Turns off the Expect: 100-continue handshake, so the body is sent with the headers
        // without waiting for an interim reply.
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        DefaultHttpClient mHttpClient = new DefaultHttpClient(manager, httpParams);
        // Sets zero library-level retries, so the attempt counts in postData and executeWithRetry
        // are the only retries made.
        mHttpClient.getParams().setParameter("http.method.retry-handler", new DefaultHttpRequestRetryHandler(0, false));

        configureClient(mHttpClient);
        // A cancel that arrives during setup fails the call before any request is sent.
        checkCanceled();

        return mHttpClient;
    }

    /**
     * Sets the user-agent to a string built from the app version, Android release, device model,
     * device id and build fingerprint, and stores the encoding preferences as client parameters.
     */
    public void configureClient(DefaultHttpClient client) {

        StringBuffer sb = new StringBuffer(12).append("QK_Moving/")
                .append(SystemUtils2.getAppVersionName(context)).append('(')
                .append("Android ").append(Build.VERSION.RELEASE)
                .append(';').append(Build.MODEL).append(';').append(SystemUtils2.getDeviceId(context)).append(';')
                .append(Build.FINGERPRINT).append(')');
        client.getParams().setParameter("http.useragent", sb.toString());

        // These are kept as client parameters only; they are not sent as request headers.
        client.getParams().setParameter(CONTENT_ENCODING_HEADER, DEFLATE_ENCODING);
        client.getParams().setParameter(ACCEPT_ENCODING_HEADER, GZIP_ENCODING + "," + DEFLATE_ENCODING);

    }

    public void setHeaders(Map<String, String> mHeaders) {
        this.headers = mHeaders;
    }

    /**
     * True only when an active network exists, its type name contains MOBILE and its extra info is
     * not ctwap, ignoring case; a missing network or any exception gives false.
     */
    private boolean isMobileNetwork(Context context) {
        boolean mobileNetwork = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                mobileNetwork = activeNetworkInfo.getTypeName().toUpperCase().contains("MOBILE")
                        && !"ctwap".equalsIgnoreCase(activeNetworkInfo.getExtraInfo());
            }

        } catch (Exception e) {
        }
        return mobileNetwork;
    }

    /**
     * Throws a plain Exception rather than a specific type, so callers that catch Exception treat
     * a cancel like any other failure.
     */
    private void checkCanceled() throws Exception {
        if (canceled) {
            throw new Exception("slowsync canceled");
        }
    }

    /**
     * Checks for null so that paths where the client was never created, or was nulled by cancel(),
     * can still call it.
     */
    private void shutdownConnections(HttpClient connections) {
        if (connections != null) {
            connections.getConnectionManager().shutdown();
        }
    }

    /**
     * Runs a request the caller builds and returns the 200 response unread; the caller owns its
     * entity and the client's connection manager. Non-200 replies and IOExceptions are retried
     * after pauses of 2 s and then 10 s, while a SocketException ends the attempts at once.
     */
    public HttpResponse executeWithRetry(HttpClient httpClient, HttpUriRequest httpRequest) throws Exception {
    	 StatusLine retLines = null;
         lastRetCode = 0;

         Exception exception = null;
         HttpResponse response = null;
         int retryCount = maxRetries;
         while (lastRetCode != 200 && retryCount > 0) {
             // The cancel check sits outside the try here, so a cancel is thrown straight to the
             // caller instead of being recorded.
             checkCanceled();
             try {
                 Logger.info(LOG_TAG, "is bing excute retryCount = " + retryCount);
                 response = httpClient.execute(httpRequest);
                 lastRetCode = response.getStatusLine().getStatusCode();
                 retLines = response.getStatusLine();
                 if (lastRetCode != 200) {
                     Logger.debug(LOG_TAG, " post: SocketTimeoutException " + retryCount + " retCode: " + lastRetCode);
                     retryCount--;
                     if (retryCount == 2) {
                         Thread.sleep(2000);
                     } else if (retryCount == 1) {
                         Thread.sleep(10000);
                     }
                 }
             }catch (SocketException ste){
            	 exception = ste;
                 Logger.debug(LOG_TAG, className + " post: SocketException " + retryCount +
                         ste.fillInStackTrace());
                 int nextRetryCount = retryCount - 1;
                 break;
             }catch (IOException ioe) {
                 exception = ioe;
                 Logger.debug(LOG_TAG, className + " post: IOException " + retryCount +
                         ioe.fillInStackTrace());
                 retryCount--;
                 if (retryCount == 2) {
                     Thread.sleep(2000);
                 } else if (retryCount == 1) {
                     Thread.sleep(10000);
                 }
             } catch (Exception npe) {
                 exception = npe;
                 Logger.error(LOG_TAG, "try post exception retCode is: " + lastRetCode, exception);
                 break;
             }
         }

         // lastRetCode keeps the failing status, so a caller that catches the exception can read
         // it through getLastRetCode.
         if (lastRetCode != 200) {
             if (exception != null) {
                 throw exception;
             } else {
                 throw new Exception(retLines + "  retCode: " + lastRetCode);
             }
         }

        return response;
    }

    /**
     * Shuts down only the client that postData stored, which cuts off any request running on it;
     * the next pass of postData's loop then hits checkCanceled and stops.
     */
    public void cancel() {
        canceled = true;
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            // Nulling the field makes the later shutdownConnections call in postData do nothing.
            httpClient = null;
        }
    }

    /**
     * Asks a fixed endpoint for the share list of packageName, trying up to three times with no
     * pause. It returns the first 200 body that is non-empty and differs from the empty-list
     * placeholder; otherwise it returns the last body read, which may be that placeholder or an
     * empty string.
     */
    public String fetchShareList(Context context, String packageName) {
        String sharedContent = "";
        HttpClient httpClient = null;
        int statusCode = -1;
        StringBuffer initBuffer = new StringBuffer();
        // init is the exact text {"status":0,"list":[]}, and a reply equal to it counts as no
        // data.
        String init = initBuffer.append("{").append("\"status\"").append(":0,").append("\"list\"")
                .append(":[]}").toString();
        int count = 0;
        while (count < 3) {
            try {
                // Resolving the host first works as a connectivity check: an UnknownHostException
                // ends all attempts at once.
                InetAddress.getAllByName("api.appmarket.example");
                try {
                    // packageName is appended to the query string as given.
                    String url = "http://api.appmarket.example/appmarket/getShareResList?" + "packageNameList=" + packageName;
                    HttpPost post = new HttpPost(url);
                    // Each attempt uses a new default client built outside createClient, so the
                    // instance timeouts, headers, proxy and user-agent don't apply; both timeouts
                    // here are 20 s.
                    httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter("http.connection.timeout", 20000);
                    httpClient.getParams().setParameter("http.socket.timeout", 20000);
                    HttpResponse response = httpClient.execute(post);
                    statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        HttpEntity httpEntity = response.getEntity();
                        sharedContent = EntityUtils.toString(httpEntity).trim();
                        // an empty or placeholder list is retried
                        if (!TextUtils.isEmpty(sharedContent) && !sharedContent.equals(init)) {
                            return sharedContent;
                        }
                    }
                } catch (Exception e) {
                    // An attempt's errors are only logged, so the loop goes on to the next
                    // attempt.
                    Logger.error(LOG_TAG, "uploadApkOnCoolmart error the return code is" + statusCode, e);
                } finally {
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }

            } catch (UnknownHostException e) {
                Logger.debug("CoolmartForUrl", "host api.appmarket.example is unknow");
                break;
            }
            count++;
        }
        return sharedContent;
    }

    /**
     * Writes all headers as one log line; nothing is logged when the array is null or empty.
     */
    private void logResponseHeaders(Header[] headers) {
        if (headers != null && headers.length > 0) {
            StringBuilder headersBd = new StringBuilder();
            headersBd.append("server response header is: ");
            for (Header header : headers) {
                headersBd.append(" key=").append(header.getName()).append(" value=").append(header.getValue());
            }
            Logger.info(LOG_TAG, headersBd.toString());
        }
    }

    /**
     * Sends one GET through createClient, so the instance timeouts, headers and proxy apply, with
     * no retry and no cancel check after setup. It returns the body lines each followed by a
     * newline, or an empty string when the response has no entity, and shuts the client down on
     * every path.
     */
    public String httpGet(String stringUrl) throws Exception {

        String result = "";
        HttpClient httpClient = createClient();
        HttpGet httpGet = new HttpGet(stringUrl);
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet);
        } catch (Exception e) {
            httpClient.getConnectionManager().shutdown();
            throw e;
        }
        HttpEntity getEntity = httpResponse.getEntity();
        InputStream mInputStream = null;
        if (getEntity != null) {
            mInputStream = getEntity.getContent();
            try {
                // There is no gzip handling here, and the platform default charset is used.
                BufferedReader br = new BufferedReader(new InputStreamReader(mInputStream));
                String returnLine = null;
                while (true) {
                    returnLine = br.readLine();
                    if (returnLine == null) {
                        break;
                    }
                    result += returnLine + "\n";
                }
                br.close();
            } catch (IOException ex) {
                throw ex;
            } catch (RuntimeException e) {
                // Aborting releases the connection without reading the rest of the body.
                httpGet.abort();
                throw e;
            } catch (Exception e) {
                throw e;
            } finally {
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Passes lastedHost and port through UrlHelper.getHost, then replaces every literal occurrence
     * of currentHost in strUrl with the result. String.replace matches plain text, not URL parts,
     * so a currentHost that also appears in the path is replaced there too.
     */
    public String replaceHost(String strUrl, String currentHost, String lastedHost, int port) {
        lastedHost = UrlHelper.getHost(lastedHost, port);
        String retUrl = strUrl.replace(currentHost, lastedHost);
        Logger.debug(LOG_TAG, "retUrl : " + retUrl + " lastedHost : " + lastedHost);
        return retUrl;
    }
}
