/*
 * Builds, signs, optionally encrypts and gzips GET or POST requests, sends them through Apache
 * HttpClient, and streams file downloads to a caller callback, reporting every outcome as an
 * HttpResponse2 code instead of throwing. A caller creates an instance, sets hosts, path, query,
 * sign parameters, headers, body and encryption, then calls execute2. sendPost or sendGet walk the
 * host list, and postWithFallback or getWithFallback try a direct client first and a WAP APN proxy
 * client second. Clients live in static fields shared by every instance, and proxyManager is
 * static too. Downloads need setUrl and setCallback, then download with an offset that picks a
 * whole or ranged transfer.
 */
package com.dalrira.android.common.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dalrira.android.common.codec.Logger;
import com.dalrira.android.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 *	较新的HTTP通信封装
 *
 */
public class HttpTransporter {
	/** 日志标签 */
	private static final String TAG = "HTTPTransporter";
	
	/**
	 * Created lazily by getDefaultClient and then shared by every instance for requests that use
	 * no proxy; all access goes through the synchronized static getters.
	 */
	private static HttpClient defaultClient = null;  	// 默认的HTTP请求实例
	/**
	 * Keyed by APN name only; the first client built for a name is kept, so a later ApnInfo with
	 * the same name but another proxy host or port still receives the cached client.
	 */
	private static Map<String, HttpClient> proxyClients = new HashMap<String, HttpClient>();
														// 代理HTTP请求实例集
	private static AtomicLong sequence = new AtomicLong(1);
														// 服务请求发送序号
	private static ApnManager proxyManager = null;		// WAP APN管理实例
	
	/**
	 * Gates only the instance log helpers at the end of the class; getDefaultClient and
	 * getProxyClient call Logger directly whatever this flag says.
	 */
	private boolean logEnabled = true;					// 日志开关
	
	/**
	 * setMethod only ever stores a value matching "GET" or "POST" in any letter case, and execute2
	 * compares case-insensitively, so lower-case input works.
	 */
	private String method = "POST";						// 请求方法，默认为POST请求
	
	/**
	 * Hosts tried in order by sendPost and sendGet; each entry goes through toHost, so it is a
	 * host name optionally followed by ":port", not a full URL with a scheme.
	 */
	private String[] urls = null;						// 请求URL列表
	
	/**
	 * Holds only a path and query, since the host comes from urls. execute2 appends syn and gz to
	 * this builder itself, while t and sign go onto a copy in buildSignedUri.
	 */
	private Uri.Builder uriBuilder = new Uri.Builder();	// URI构建器
	
	/**
	 * Every entry here is covered by the signature. sendPost, sendGet and buildSignedUri also
	 * write syn, bmd5 and t into it, and those entries remain after the call returns.
	 */
	private Map<String, String> signParams = new HashMap<String, String>();
														// 请求数据签名参数
	private String signKey = null;						// 请求数据签名密钥
	
	/**
	 * Caller headers are laid over the base HttpHeaders in buildHeaders and over the fixed
	 * Connection and Range entries in both rangeHeaders methods, so a caller header with the same
	 * name wins in each case.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
														// HTTP请求的Header版
	
	private boolean gzipEnabled = true;					// 请求/相应使用GZIP压缩
	/**
	 * Only sendPost reads it. encodeBody calls getBytes on it, so a POST with a null body throws,
	 * and runPost reports 101.
	 */
	private String body = null;							// POST方式请求的请求体

	/**
	 * Set only through setEncryption, which leaves both null unless the algorithm is "aes". While
	 * algorithm is null, encodeBody and decodeBody use plain UTF-8 with no cipher.
	 */
	private String algorithm = null, key = null;		// 加密算法和密钥
	
	/**
	 * Both flows share this field. doDownload reads it as the full download URL, while
	 * postWithFallback and getWithFallback overwrite it with the signed relative URI of each
	 * attempt. An execute2 call therefore replaces any URL given earlier to setUrl.
	 */
	private String url = null;							// 服务地址
	
	/**
	 * Required by both download paths. If it is null, the onStart call throws
	 * NullPointerException, and the download is reported as 101.
	 */
	private DownloadCallback callback = null;			// 下载回调处理器（用于向客户实时返回下载的数据）
	
	/**
	 * Stays null until the first execute2 or download; getResult hides that by returning a fresh
	 * HttpResponse2 instead.
	 */
	private HttpResponse2 result = null;				// 请求/回调处理结果
	
	/**
	 * Assigned only after a successful exchange whose body also decompresses and decodes, so a
	 * failed call leaves the text of any earlier successful call on this instance in place.
	 */
	private String responseText = null;					// 服务器的响应报文

	/**
	 *	创建一个HTTPTransporter通信实例
	 *
	 *	@param	context
	 *			上下文句柄
	 *	
	 *	@return	返回HTTPTransporter的通信实例
	 */
	public static HttpTransporter create(Context context) {
		return new HttpTransporter(context);
	}
	
	private HttpTransporter(Context context) {
		// Each construction replaces the static proxyManager, so the context passed most recently
		// decides the WAP APN lookup for all instances, including ones created earlier.
		proxyManager = ApnManager.getInstance(context);
	}

	/**
	 * Synchronized on the class, so concurrent first calls build a single default client, and
	 * every later call returns that same instance.
	 */
	private synchronized static HttpClient getDefaultClient() {
		if (defaultClient == null) {
			Logger.info(TAG, "create default instance of http client");
			defaultClient = createClient((HttpHost)null);
		}
		
		return defaultClient;
	}
	
	/**
	 * Shares the class lock with getDefaultClient, so the containsKey check and the put into
	 * proxyClients cannot interleave with another thread's and build two clients for one name.
	 */
	private synchronized static HttpClient getProxyClient(ApnManager.ApnInfo apn) {
		String name = apn.getApn();
		HttpClient client = null;
		
		if (proxyClients.containsKey(name)) {
			client = proxyClients.get(name);
		} else {
			String host = apn.getProxy();
			int port = apn.getPort();
			
			// Host and port come straight from the APN record; a client built with this proxy
			// routes every request through it.
			HttpHost proxy = new HttpHost(host, port);
			
			Logger.debug(TAG, "[" + name + "][" + host + "][" + port + "] create proxy instance of http client");
			
			client = createClient(proxy);

			proxyClients.put(name, client);
		}
		
		return client;
	}
	
	/**
	 * Each client gets its own thread-safe connection pool, allowing at most 5 connections per
	 * route and 20 in total. The http and https schemes are registered on ports 80 and 443, so
	 * targets given without a port use those defaults.
	 */
	private static HttpClient createClient(HttpHost proxy) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		BasicHttpParams params = new BasicHttpParams();

		HttpProtocolParams.setUserAgent(params, "HTTPTransporter/1.0.0 (Android "
				+ Build.VERSION.RELEASE + "; Linux)");
		// This timeout is the wait for a free pooled connection, 5 s. It is separate from the 10 s
		// connect timeout and the 20 s read timeout set below.
		ConnManagerParams.setTimeout(params, 5000);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
				5));
		ConnManagerParams.setMaxTotalConnections(params, 20);

		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		HttpClient client = new DefaultHttpClient(cm, params);
		
		// The proxy is set as the client's default route, so callers never pass it per request;
		// the same client instance is then cached per APN name by getProxyClient.
		if (proxy != null) {
			client.getParams().setParameter(
					"http.route.default-proxy", proxy);
		}
		
		return client;
	}
	
	/**
	 *	设置日志开关
	 *
	 *	@param	flag
	 *			日志开关标识，<code>true</code>=打开日志，<code>false</code>=关闭日志
	 *
	 */
	public void setLogEnabled(boolean flag) {
		logEnabled = flag;
	}
	
	/**
	 *	设置HTTP通信方法
	 *
	 *	@param	method
	 *			HTTP通信方法，支持GET/POST访问
	 *
	 */
	public void setMethod(String method) {
		// Compared against the library's own "GET" and "POST" names ignoring case. Any other value
		// is logged and the previous method is kept, so a fresh instance stays on POST.
		if (StringUtils.equalsIgnoreCase(method, HttpGet.METHOD_NAME)
				|| StringUtils.equalsIgnoreCase(method, HttpPost.METHOD_NAME)) {
			this.method = method;
		} else {
			logWarn("[" + method + "] unknown method, ignore ...");
		}
	}
	
	/**
	 *	设置HTTP请求URL列表
	 *
	 *	@param	urls
	 *			URL请求列表
	 *
	 */
	public void setUrls(String[] urls) {
		this.urls = urls;
	}
	
	/**
	 *	添加URL路径
	 *	
	 *	@param	path
	 *			URL路径
	 *
	 */
	public void appendPath(String path) {
		// path("") clears the builder's path before appending, so each call replaces the whole
		// path instead of adding another segment. The text is taken as already encoded, so the
		// caller must escape reserved characters.
		uriBuilder.path("").appendEncodedPath(path);
	}
	
	/**
	 *	添加URL请求参数
	 *
	 *	@param	name
	 *			请求参数名称
	 *
	 *	@param	value
	 *			请求参数的值
	 *
	 */
	public void addQueryParam(String name, String value) {
		// Empty names and values are dropped with a warning. A repeated name is appended again, so
		// the query string can carry it more than once.
		if (StringUtils.isEmpty(name)) {
			logWarn("[" + name + "][" + value + "] put query parameter, but empty name ...");
			
			return;
		}
		
		if (StringUtils.isEmpty(value)) {
			logWarn("[" + name + "][" + value + "] put query parameter, but empty value ...");
			
			return;
		}
		
		// Query parameters added here are not copied into signParams; only addSignParam entries
		// and the syn, bmd5 and t values enter the signature.
		uriBuilder.appendQueryParameter(name, value);
	}
	
	/**
	 *	添加请求数据签名参数，包括URL参数和请求体参数
	 *
	 *	@param	name
	 *			签名参数的名称
	 *
	 *	@param	value
	 *			签名参数的值
	 *
	 */
	public void addSignParam(String name, String value) {
		if (StringUtils.isEmpty(name)) {
			logWarn("[" + name + "][" + value + "] put sign parameter, but empty name ...");
			
			return;
		}
		
		if (StringUtils.isEmpty(value)) {
			logWarn("[" + name + "][" + value + "] put sign parameter, but empty value ...");
			
			return;
		}
		
		// Stored in a HashMap, so a repeated name overwrites the earlier value; order does not
		// matter here because sign sorts the keys.
		signParams.put(name, value);
	}
	
	/**
	 *	设置请求数据的签名密钥
	 *
	 *	@param	signKey
	 *			签名密钥
	 *
	 */
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	
	/**
	 *	设置HTTP请求Header参数
	 *
	 *	@param	name
	 *			Header名称
	 *
	 *	@param	value
	 *			Header值
	 *
	 */
	public void addHeader(String name, String value) {
		if (StringUtils.isEmpty(name)) {
			logWarn("[" + name + "][" + value + "] put header, but empty name ...");
			
			return;
		}
		
		if (StringUtils.isEmpty(value)) {
			logWarn("[" + name + "][" + value + "] put header, but empty value ...");
			
			return;
		}
		
		// A repeated name replaces the earlier value. The map is applied last by buildHeaders and
		// by both rangeHeaders methods, so it reaches downloads too.
		headers.put(name, value);
	}
	
	/**
	 *	设置HTTP包中的代理身份信息
	 *
	 *	@param	ua
	 *			用户身份代理信息
	 *
	 */
	public void setUserAgent(String ua) {
		if (StringUtils.isEmpty(ua)) {
			logWarn("[" + ua + "] set user agent, but empty ...");
			
			return;
		}
		
		// Appends the platform release, so "App/2.1" becomes "App/2.1 (Android <release>; Linux)",
		// the same suffix shape createClient uses for its default agent string.
		ua += " (Android " + Build.VERSION.RELEASE + "; Linux)";
		
		headers.put("User-Agent", ua);
	}
	
	/**
	 *	设置是否在请求的包体内支持GZIP压缩
	 *
	 *	@param	enable
	 *			<code>true</code>=打开包体GZIP压缩，<code>false</code>=关闭包体GZIP压缩
	 *
	 */
	public void setGzipEnabled(boolean enable) {
		gzipEnabled = enable;
	}
	
	/**
	 *	设置HTTP请求包体（仅适用于POST方式的请求）
	 *
	 *	@param	body
	 *			请求体
	 *
	 */
	public void setBody(String body) {
		this.body = body;
	}
	
	/**
	 *	设置HTTP包体加密参数
	 *
	 *	@param	algorithm
	 *			加密算法名称，目前只有aes算法
	 *
	 *	@param	key
	 *			加密算法使用的密钥
	 *
	 */
	public void setEncryption(String algorithm, String key) {
		// Only "aes" in any case is accepted; otherwise the previous algorithm and key stay. The
		// key is not checked here: a null key throws NullPointerException later in aesEncrypt or
		// aesDecrypt, and runPost or runGet turns that into 101.
		if (StringUtils.equalsIgnoreCase(algorithm, "aes")) {
			this.algorithm = algorithm;
			this.key       = key;
		} else {
			logWarn("[" + algorithm + "] unknown algorithm, ignore ...");
		}
	}
	
	/**
	 *	获取请求的HTTP URL
	 *
	 *	@return	HTTP请求的URL
	 *
	 */
	public String getUrl() {
		// After execute2 this holds the signed relative URI of the last attempt, including t and
		// sign, not an entry from the host list.
		return url;
	}
	
	/**
	 *	设置HTTP请求的URL（仅适用文件下载）
	 *
	 *	@param	url
	 *			HTTP请求的URL
	 *
	 */
	public void setUrl(String url) {
		// Must be a full URL: the download paths pass it straight to HttpGet and call execute
		// without a separate target host.
		this.url = url;
	}
	
	/**
	 *	设置下载时使用的回调（仅适用文件下载）
	 *
	 *	@param	callback
	 *			下载回调处理器
	 *
	 */
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
	
	/**
	 *	获取通信的结果（普通请求和文件下载均适用）
	 *
	 *	@return	通信的结果
	 *
	 */
	public HttpResponse2 getResult() {
		// Never returns null. Before any request or download has run, it returns a new default
		// HttpResponse2.
		return result == null ? new HttpResponse2() : result;
	}
	
	/**
	 *	获取服务器的响应报文（仅对GET/POST方式请求，文件下载无效）
	 *
	 *	@return	服务器的响应报文
	 *
	 */
	public String getResponseText() {
		return responseText;
	}
	
	/**
	 *	执行HTTP请求
	 * 	<p>此方法使用HttpTransporter中设置的URL列表中的URL进行请求，如果其中一个URL请求失败(网络不可用)，
	 * 	则会再找下一个URL地址进行请求，如果所有URL请求均失败(网络不可用)，则返回最后一个URL的请求结果。
	 * 	当执行URL请求时发生其他错误(非网络不可用错误)时，直接返回发送错误的那个URL的请求结果，不会再使用
	 * 	其他URL地址进行请求。请求的结果并不是简单的返回响应码，而是使用HttpResponse2类进行细粒度的返回，
	 * 	任何错误都可从此类中获取对应的错误编码和错误描述。
	 *
	 *	@return	HTTP请求的结果
	 *
	 */
	public HttpResponse2 execute2() {
		// The lock covers the whole exchange, so two threads sharing an instance cannot interleave
		// changes to uriBuilder, signParams, url, result or responseText.
		synchronized (this) {
			if (StringUtils.equalsIgnoreCase("get", method)) {
				runGet();
			} else if (StringUtils.equalsIgnoreCase("post", method)) {
				runPost();
			} else {
				// Code 102 marks a method string that is neither GET nor POST.
				result = new HttpResponse2(102, "unsupported method(" + method + ")");
			}
			
			return getResult();
		}
	}
	
	/**
	 *	下载指定的URL文件
	 *	<p>由调用方接口使用callback回调向调用方输出下载的数据。
	 *
	 *	@param	offset
	 *			文件的断点续传偏移量，如果大于0，表示断点续传的偏移量，否则不使用断点续传
	 *
	 *	@return	文件下载的结果
	 *
	 */
	public HttpResponse2 download(long offset) {
		// An offset above zero selects downloadBroken; zero or a negative offset downloads the
		// whole resource through downloadWhole.
		synchronized (this) {
			doDownload(offset);
			
			return getResult();
		}
	}
	
	/**
	 * Anything thrown while encoding, compressing, signing, decompressing or decoding becomes 101
	 * here, so execute2 never throws. Network failures were already mapped to finer codes inside
	 * doPost.
	 */
	private void runPost() {
		try {
			sendPost();
		} catch (Throwable t) {
			logException("[" + StringUtils.join(urls) + "][" + uriBuilder + "] post failed(Throwable)", t);
			
			result = new HttpResponse2(101, "post failed(Throwable): " + t.getMessage());
		}
	}
	
	/**
	 * Same mapping as runPost: any throwable from sendGet is logged with the host list and
	 * builder, then stored as 101.
	 */
	private void runGet() {
		try {
			sendGet();
		} catch (Throwable t) {
			logException("[" + StringUtils.join(urls) + "][" + uriBuilder + "] get failed(Throwable)", t);
			
			result = new HttpResponse2(101, "get failed(Throwable): " + t.getMessage());
		}
	}
	
	/**
	 * Both download paths catch their own errors, so this only sees throwables raised outside
	 * their try blocks; those also become 101.
	 */
	private void doDownload(long offset) {
		try {
			if (offset > 0) {
				result = downloadBroken(url, offset, callback);
			} else {
				result = downloadWhole(url, callback);
			}
		} catch (Throwable t) {
			logException("[" + url + "][" + offset + "] do download failed(Throwable)", t);
			
			result = new HttpResponse2(101, "doDownloadNoThrowable failed(Throwable): " + t.getMessage());
		}
	}
	
	private void sendPost() throws Exception {
		// The counter is static, starting at 1, so sequence numbers rise across all instances in
		// the process rather than per instance.
		String syn = "" + sequence.getAndIncrement();	// 生成请求序列号
		
		uriBuilder.appendQueryParameter("syn", syn);	// 将请求序列号加入到URL请求参数中
        signParams.put("syn", syn);						// 将请求序列号加入到请求数据签名参数中
        
        byte[] message = encodeBody(body);				// 根据加密算法对请求包体进行加密
        String signed  = md5Hex(message);				// 将加密后的请求包体的MD5值加入到请求数据的签名参数中，进行数据防篡改校验
        signParams.put("bmd5", signed);
        
        // gz is a plain query parameter that is never signed. The same gzipEnabled flag decides
        // compression of the request here and decompression of the reply below.
        uriBuilder.appendQueryParameter("gz", gzipEnabled ? "1" : "0");
        
        if (gzipEnabled) {								// 对加密后的请求包体进行GZIP压缩
        	message = gzipCompress(message);
        }
        
        Header[] headers = buildHeaders();				// 构建HTTP头部
        ResponseHolder response = null;					// 响应结果保持器
        
        // Only codes 107 (unknown host) and 108 (connection reset) move on to the next host, so a
        // 1404 from the first host ends the loop there. An empty array leaves response null and
        // the dereference below throws, which runPost records as 101; a null array also ends as
        // 101.
        for (String url : urls) {						// 依此尝试使用URL列表中的URL进行请求，仅当结果为107或108时才换下一个URL进行尝试请求
        	response = postWithFallback(url, headers, message);

            if (107 !=
            	response.result.getCode() &&
            	108 !=
            	response.result.getCode()) {
            	
            	break;
            }
        }
        
        // This gzip layer is independent of the Content-Encoding decoding already done in doPost;
        // both can apply to one reply.
        if (!response.result.isFailed()) {				// 请求成功时才处理响应包体
	        byte[] reply = gzipEnabled ?
	        		gzipDecompress(response.body) :
	        		response.body;						// 本地对响应包体进行GZIP解压
	        
	        responseText = decodeBody(reply);			// 根据加密算法对响应包体进行解密
        }
        
        // Assigned last, so if decompression or decoding throws, this line is skipped and runPost
        // stores 101 instead of the network result.
        result = response.result;
	}
	
	private void sendGet() throws Exception {
		// Mirrors sendPost without a body: nothing is encrypted, no bmd5 enters the signature, and
		// nothing is compressed on the way out, but gzipEnabled still decides whether the reply is
		// gunzipped.
		String syn = "" + sequence.getAndIncrement();	// 生成请求序列号
		
		uriBuilder.appendQueryParameter("syn", syn);	// 将请求序列号加入到URL请求参数中
        signParams.put("syn", syn);						// 将请求序列号加入到请求数据签名参数中
        
        uriBuilder.appendQueryParameter("gz", gzipEnabled ? "1" : "0");
        
        Header[] headers = buildHeaders();				// 构建HTTP头部
        ResponseHolder response = null;					// 响应结果保持器
        
        // Same host rule as sendPost: only 107 or 108 advance to the next entry, and an empty or
        // null array ends as 101 through runGet.
        for (String url : urls) {						// 依此尝试使用URL列表中的URL进行请求，仅当结果为107或108时才换下一个URL进行尝试请求
        	response = getWithFallback(url, headers);
        	
            if (107 !=
            	response.result.getCode() &&
            	108 !=
            	response.result.getCode()) {
            	
            	break;
            }
        }
        
        if (!response.result.isFailed()) {				// 请求成功时才处理响应包体
	        byte[] reply = gzipEnabled ?
	        		gzipDecompress(response.body) :
	        		response.body;						// 本地对响应包体进行GZIP解压
	        
	        responseText = decodeBody(reply);			// 根据加密算法对响应包体进行解密
        }
        
        result = response.result;
	}
	
	private ResponseHolder postWithFallback(String url, Header[] headers, byte[] input) throws Exception {
		ResponseHolder response = null;
		
		// A new signed URI is built before every attempt, so each attempt carries its own
		// timestamp and a signature computed over it.
		this.url = buildSignedUri().toString();		// 直接尝试不走APN请求
		response = doPost(null, url, this.url, headers, input);
		
		// Only 109 (connection refused) and 110 (timeout) trigger the WAP retry. An unknown host
		// goes back to sendPost so the next host in the list is tried instead.
		if (109 ==
			response.result.getCode() ||
			110 ==
			response.result.getCode()) {			// 如果不走APN请求失败，则换成走WAP APN通道进行请求
			// With no WAP APN available, the direct attempt's result is returned unchanged.
			ApnManager.ApnInfo wap = proxyManager.getWapApn();
			
			if (wap != null) {
				this.url = buildSignedUri().toString();		// 重新为下步请求构建请求URL
				// url is still the host used as the target, while this.url now holds the rebuilt
				// relative URI with the new t and sign values.
				response = doPost(wap, url, this.url, headers, input);
			}
		}
		
		return response;
	}
	
	private ResponseHolder getWithFallback(String url, Header[] headers) throws Exception {
		ResponseHolder response = null;
		
		this.url = buildSignedUri().toString();		// 直接尝试不走APN请求
		response = doGet(null, url, this.url, headers);
		
		if (109 ==
			response.result.getCode() ||
			110 ==
			response.result.getCode()) {			// 如果不走APN请求失败，则换成走WAP APN通道进行请求
			ApnManager.ApnInfo wap = proxyManager.getWapApn();
			
			if (wap != null) {
				this.url = buildSignedUri().toString();		// 重新为下步请求构建请求URL
				response = doGet(wap, url, this.url, headers);
			}
		}
		
		return response;
	}
	
	/**
	 * Sends one POST to host url with the path-and-query uri, returning a code and, only on a 2xx
	 * reply, the body. Codes: 0 success; 1000 plus the HTTP status for any other status (404
	 * becomes 1404); 109 connect failure; 110 timeout; 107 unknown host; 105 protocol error; 108
	 * or 106 for other I/O errors via errorCode; 101 anything else.
	 */
	private ResponseHolder doPost(ApnManager.ApnInfo proxy, String url, String uri, Header[] headers, byte[] input) {
		HttpResponse2 ret = null;
		byte[] message = null;
		long before = 0;
		
		try {
			HttpClient client = getClientFor(proxy);
			// A host string that does not parse, such as one carrying a scheme, throws
			// NumberFormatException here and lands in the generic Exception clause as 101.
			HttpHost target = toHost(url);
			HttpPost request = new HttpPost(uri);
			
			request.setHeaders(headers);
			
			if (input != null) {
				request.setEntity(new ByteArrayEntity(input));
			}
			
			before = System.currentTimeMillis();
			// Passing the target separately lets the relative uri reach the host from toHost; a
			// proxy client then routes the same request through the APN proxy.
			HttpResponse response = client.execute(target, request);
			// middle covers sending the request and receiving the status line; after, taken below,
			// covers reading the body.
			long middle = System.currentTimeMillis() - before;
			
			before = System.currentTimeMillis();
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (200 <= code &&
				300 > code) {
				HttpEntity entity = response.getEntity();
				
				// A body that claims gzip but fails to decompress raises a plain Exception from
				// gzipDecompress, so it ends as 101 rather than 106.
				if (isGzipEncoded(entity)) { // 网关可能会压缩响应包体，对于此类压缩的包体在此处进行解压处理
					logInfo("[" + url + "][" + uri + "] decompress response compressed by gateway");
					message = gzipDecompress(EntityUtils.toByteArray(entity));
				} else {					// 响应包体没有被压缩
					message = EntityUtils.toByteArray(entity);
				}
				
				long after = System.currentTimeMillis() - before;
				
				ret = new HttpResponse2(0, "OK");
				
				logDebug("[" + url + "][" + uri + "] [" + middle + "][" + after + "] do post ok(" + status + ")");
			} else {
				ret = new HttpResponse2(1000 + code,	// HTTP错误码加1000进行重映射
									  status.toString());
				logError("[" + url + "][" + uri + "] [" + middle + "] do post failed(error code)\n" +
						 headersToString(request) + "\n" +
						 status + "\n" + headersToString(response));
				// Consuming the entity on an error status frees the pooled connection; the 2xx
				// branch does the same by reading the entity to the end.
				releaseEntity(response);
			}
		} catch (ConnectException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(109, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(ConnectException)", e);
		} catch (SocketTimeoutException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(110, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(SocketTimeoutException)", e);
		} catch (UnknownHostException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(107, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(UnknownHostException)", e);
		} catch (ClientProtocolException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(105, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(ClientProtocolException)", e);
		} catch (IOException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(errorCode(e), e.getMessage());
			logException("[" + url + "][" + uri + "][" + escape + "] do post failed(IOException)", e);
		} catch (Exception e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(101, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(Exception)", e);
		} catch (Throwable e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(101, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do post failed(Throwable)", e);
		}
		
		// body stays null on every path except a 2xx reply; sendPost only touches it after
		// checking that the result is not failed.
		ResponseHolder response = new ResponseHolder(ret, message);
		return response;
	}
	
	/**
	 * Same flow and code mapping as doPost, but the GET carries no entity, so there is no input
	 * argument.
	 */
	private ResponseHolder doGet(ApnManager.ApnInfo proxy, String url, String uri,  Header[] headers) {
		HttpResponse2 ret = null;
		byte[] message = null;
		long before = 0;
		
		try {
			HttpClient client = getClientFor(proxy);
			HttpHost target = toHost(url);
			HttpGet request = new HttpGet(uri);
			
			request.setHeaders(headers);
			
			before = System.currentTimeMillis();
			HttpResponse response = client.execute(target, request);
			long middle = System.currentTimeMillis() - before;
			
			before = System.currentTimeMillis();
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (200 <= code &&
				300 > code) {
				HttpEntity entity = response.getEntity();
				
				if (isGzipEncoded(entity)) { // 网关可能会压缩响应包体，对于此类压缩的包体在此处进行解压处理
					logInfo("[" + url + "][" + uri + "] decompress response compressed by gateway");
					message = gzipDecompress(EntityUtils.toByteArray(entity));
				} else {					// 响应包体没有被压缩
					message = EntityUtils.toByteArray(entity);
				}
				
				long after = System.currentTimeMillis() - before;
				
				ret = new HttpResponse2(0, "OK");
				
				logDebug("[" + url + "][" + uri + "] [" + middle + "][" + after + "] do get ok(" + status + ")");
			} else {
				ret = new HttpResponse2(1000 + code,	// HTTP错误码加1000进行重映射
									  status.toString());
				logError("[" + url + "][" + uri + "] [" + middle + "] do get failed(error code)\n" +
						 headersToString(request) + "\n" +
						 status + "\n" + headersToString(response));
				releaseEntity(response);
			}
		} catch (ConnectException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(109, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(ConnectException)", e);
		} catch (SocketTimeoutException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(110, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(SocketTimeoutException)", e);
		} catch (UnknownHostException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(107, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(UnknownHostException)", e);
		} catch (ClientProtocolException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(105, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(ClientProtocolException)", e);
		} catch (IOException e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(errorCode(e), e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(IOException)", e);
		} catch (Exception e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(101, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(Exception)", e);
		} catch (Throwable e) {
			long escape = System.currentTimeMillis() - before;
			
			ret = new HttpResponse2(101, e.getMessage());
			logException("[" + url + "][" + uri + "] [" + escape + "] do get failed(Throwable)", e);
		}
		
		ResponseHolder response = new ResponseHolder(ret, message);
		return response;
	}
	
	/**
	 * The client comes from getClient, so a WAP APN proxy is used whenever one exists, with no
	 * direct attempt first. Headers come from buildHeaders. onStart receives offset 0 and the
	 * Content-Length as both length and total.
	 */
	private HttpResponse2 downloadWhole(String url, DownloadCallback callback) {
		long before = 0;
		HttpResponse2 ret = null;
		String tag = "[" + url + "][downWhole]";
		
		try {
			HttpGet request = new HttpGet(url);
			
			request.setHeaders(buildHeaders());	// 构建HTTP请求头部
			
			before = System.currentTimeMillis();
			HttpResponse response = getClient().execute(request);
			long middle = System.currentTimeMillis() - before;
			
			before = System.currentTimeMillis();
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (200 <= code && 300 > code) {
				HttpEntity entity = response.getEntity();
				// getContentLength is negative when the server sends no length; readBody's final
				// count then never equals it, so the download reports 104 even after every byte
				// reached the callback.
				long length = entity.getContentLength();
				
				int result =
					callback.onStart(0, length, length);// 调用回调的onStart()接口
				
				// A nonzero onStart result gives 116; the body is drained without calling onData
				// so the connection can be reused.
				if (0 != result) {					// 回调方法执行失败
					logError(tag + " on start callback failed("  + result + ")");
					
					ret = new HttpResponse2(116, "client callback failure(" + result + ")");
					releaseEntity(response);
				} else {							// 回调方法执行成功
					ret = readBody("[" + url + "]", length, entity, callback);
					long after = System.currentTimeMillis() - before;
					
					if (0 == ret.getCode()) {
						logDebug(tag + " [" + middle + "][" + after + "] do download ok(" + status + ")");
					} else {
						logError(tag + " [" + middle + "][" + after + "] do download failed(" + ret + ")");
					}
				}
			} else {
				logError(tag + " [" + middle + "] do download failed(error code)\n" +
						 headersToString(request) + "\n" +
						 status + "\n" + headersToString(response));
				releaseEntity(response);
				
				ret = new HttpResponse2(1000 + code,
									  status.toString());
			}
		} catch (ConnectException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(ConnectException)", e);
			
			ret = new HttpResponse2(109, e.getMessage());
		} catch (SocketTimeoutException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(SocketTimeoutException)", e);
			
			ret = new HttpResponse2(110, e.getMessage());
		} catch (UnknownHostException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(UnknownHostException)", e);
			
			ret = new HttpResponse2(107, e.getMessage());
		} catch (ClientProtocolException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(ClientProtocolException)", e);
			
			ret = new HttpResponse2(105, e.getMessage());
		} catch (IOException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(IOException)", e);
			
			ret = new HttpResponse2(errorCode(e), e.getMessage());
		} catch (Exception e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(Exception)", e);
			
			ret = new HttpResponse2(101, e.getMessage());
		} catch (Throwable e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(Throwable)", e);
			
			ret = new HttpResponse2(101, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Resumes at offset with an open-ended Range from rangeHeaders(offset), which carries only
	 * Connection, Range and caller headers, not the base HttpHeaders set that buildHeaders adds.
	 */
	private HttpResponse2 downloadBroken(String url, long offset, DownloadCallback callback) {
		long before = 0;
		HttpResponse2 ret = null;
		String tag = "[" + url + "][" + offset + "][downBroken]";
		
		try {
			HttpGet request = new HttpGet(url);
			
			request.setHeaders(rangeHeaders(offset));	// 构建HTTP请求头部
			
			before = System.currentTimeMillis();
			HttpResponse response = getClient().execute(request);
			long middle = System.currentTimeMillis() - before;
			
			before = System.currentTimeMillis();
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			if (200 <= code &&
				300 > code) {
				// A 2xx reply without a parseable Content-Range, such as a plain 200 carrying the
				// whole file, is rejected as 115 rather than streamed from the start.
				RangeInfo rng = parseContentRange(response);
				
				if (rng == null) {
					logError(tag + " [" + middle + "] parse range failed(range error)\n" +
							 headersToString(request) + "\n" +
							 status + "\n" + headersToString(response));
				
					ret = new HttpResponse2(115, "parse range failure");
					releaseEntity(response);
				} else if (rng.offset > offset) {
					// A server start beyond the requested offset would leave a gap in the caller's
					// data, so it is rejected as 115.
					logError(tag + " [" + middle + "] check range failed(illegel range)\n" +
							 headersToString(request) + "\n" +
							 status + "\n" + headersToString(response));
				
					ret = new HttpResponse2(115,
										  "response offset(" + rng.offset +
										  ") beyond request offset(" + offset + ")");
					releaseEntity(response);
				} else {
					// A start earlier than requested is accepted and passed on so the callback can
					// skip bytes it already holds: a request at 1000 answered with "bytes
					// 0-4999/5000" calls onStart(0, 5000, 5000).
					int result =
						callback.onStart(rng.offset,
										 rng.length,
										 rng.total);	// 调用回调的onStart()接口
					
					if (0 != result) {					// 回调方法执行失败
						logError(tag + " on start callback failed("  + result + ")");
						
						ret = new HttpResponse2(116, "client callback failure(" + result + ")");
						releaseEntity(response);
					} else {							// 回调方法执行成功
						HttpEntity entity = response.getEntity();
						// The expected count is the Content-Range length, so readBody returns 104
						// if fewer or more bytes arrive than that range promised.
						ret = readBody(tag, rng.length, entity, callback);
						long after = System.currentTimeMillis() - before;
						
						if (0 == ret.getCode()) {
							logDebug(tag + " [" + middle + "][" + after + "] do download ok(" + status + ")");
						} else {
							logError(tag + " [" + middle + "][" + after + "] do download failed(" + ret + ")");
						}
					}
				}
			} else {
				logError(tag + " [" + middle + "] do download failed(error code)\n" +
						 headersToString(request) + "\n" +
						 status + "\n" + headersToString(response));
				releaseEntity(response);
				
				ret = new HttpResponse2(1000 + code,
									  status.toString());
			}
		} catch (ConnectException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(ConnectException)", e);
			
			ret = new HttpResponse2(109, e.getMessage());
		} catch (SocketTimeoutException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(SocketTimeoutException)", e);
			
			ret = new HttpResponse2(110, e.getMessage());
		} catch (UnknownHostException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(UnknownHostException)", e);
			
			ret = new HttpResponse2(107, e.getMessage());
		} catch (ClientProtocolException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(ClientProtocolException)", e);
			
			ret = new HttpResponse2(105, e.getMessage());
		} catch (IOException e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(IOException)", e);
			
			ret = new HttpResponse2(errorCode(e), e.getMessage());
		} catch (Exception e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(Exception)", e);
			
			ret = new HttpResponse2(101, e.getMessage());
		} catch (Throwable e) {
			long escape = System.currentTimeMillis() - before;
			logException(tag + " [" + escape + "] do download failed(Throwable)", e);
			
			ret = new HttpResponse2(101, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Fetches the resource in explicit pieces: 8192 bytes first, announced to onStart with that
	 * piece's range, then 65536-byte pieces until isDone. Each piece is read fully into memory and
	 * handed whole to onData. For a 20000-byte file from offset 0: "bytes=0-8191", then
	 * "bytes=8192-73727" answered with 8192-19999, and 8192 + 11808 reaches 20000, so the loop
	 * stops.
	 */
	private HttpResponse2 downloadShards(String url, long offset, DownloadCallback callback) {
		String tag = "[" + url + "][" + offset + "][downShard]";
		ShardDownloader downloader = new ShardDownloader(tag, url);
		
		HttpResponse2 result = downloader.downloadRange(offset, 8192);
																// 首次尝试下载
		if (!result.isFailed()) {							// 第一片下载成功
			// onStart runs only after the first piece succeeds, so the callback learns the real
			// offset and total from the server's Content-Range.
			int reply = callback.onStart(downloader.range.offset,
										 downloader.range.length,
										 downloader.range.total);
																// 调用回调的onStart()接口
			if (0 != reply) {								// 回调方法执行失败
				logError(tag + " on start callback failed("  + reply + ")");
				
				result = new HttpResponse2(116, "client callback failure(" + reply + ")");
			} else {											// 回调方法执行成功
				reply = callback.onData(downloader.data,
										downloader.getChunkLength());
																// 调用回调的onData()接口
				if (0 != reply) {							// 回调方法执行失败
					logError(tag + " on block callback failed("  + reply + ")");
					
					result = new HttpResponse2(116, "client callback failure(" + reply + ")");
				} else if (!downloader.isDone()) {			// 分片下载剩余部分
					do {
						// Advances by the bytes actually received, not by the size requested, so a
						// short piece is followed by a request for the remainder.
						offset += downloader.getChunkLength();
						result  = downloader.downloadRange(offset, 65536);
																// 第n片下载
						if (!result.isFailed()) {				// 第n片下载成功
							// Only successful pieces reach onData. result always holds the code of
							// the most recent piece, and that code is what the method returns once
							// the loop ends.
							int data = callback.onData(downloader.data,
													   downloader.getChunkLength());
																// 调用回调的onData()接口
							if (0 != data) {					// 回调方法执行失败
								logError(tag + " on block callback failed("  + data + ")");
								
								return new HttpResponse2(116, "client callback failure(" + data + ")");
							}
						}
					} while (!downloader.isDone());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Joins the request's headers one per line for error logs; the first flag prevents a leading
	 * newline.
	 */
	private String headersToString(HttpRequestBase request) {
		StringBuffer buff = new StringBuffer();
		
		boolean first = true;
		for (Header head : request.getAllHeaders()) {
			if (first) {
				first = false;
			} else {
				buff.append('\n');
			}
			
			buff.append(head);
		}
		
		return buff.toString();
	}
	
	/**
	 * Same formatting as the request overload, used to log the headers of a response with an
	 * unexpected status.
	 */
	private String headersToString(HttpResponse response) {
		StringBuffer buff = new StringBuffer();
		
		boolean first = true;
		for (Header head : response.getAllHeaders()) {
			if (first) {
				first = false;
			} else {
				buff.append('\n');
			}
			
			buff.append(head);
		}
		
		return buff.toString();
	}
	
	/**
	 * Matches "gzip" anywhere in Content-Encoding, ignoring case. A missing header or an empty
	 * value means the body is used exactly as received.
	 */
	private boolean isGzipEncoded(HttpEntity entity) {
		Header encoding = entity.getContentEncoding();
		
		if (encoding != null) {
			String value = encoding.getValue();
			
			if (!StringUtils.isEmpty(value) &&
				value.toLowerCase(Locale.getDefault()).contains("gzip")) {
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reading out the remaining content frees the pooled connection for reuse; a failure is only
	 * logged because the caller already holds its result code.
	 */
	private void releaseEntity(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				logException("consume response entity failed(IOException)", e);
			}
		}
	}
	
	/**
	 * Decided per call: the WAP APN proxy client when getWapApn returns one, otherwise the default
	 * client. All download paths use this, never the direct-then-proxy order of execute2.
	 */
	private HttpClient getClient() {
		return getClientFor(proxyManager.getWapApn());
	}
	
	private HttpClient getClientFor(ApnManager.ApnInfo proxy) {
		return proxy == null ? getDefaultClient() : getProxyClient(proxy);
	}
	
	private HttpHost toHost(String url) {
		HttpHost host = null;
		
		if (url.contains(":")) {
			String[] parts = url.split(":");
			String name = parts[0];
			int port = Integer.parseInt(parts[1]);
			
			host = new HttpHost(name, port);
		} else {
			host = new HttpHost(url);
		}
		
		return host;
	}
	
	private Uri buildSignedUri() throws Exception {
		// 加入时间戳和签名后构建请求URL
		String ts = "" + System.currentTimeMillis();
		
		// t is written into signParams as well as the copy, and stays there, so a WAP retry
		// overwrites it with a newer timestamp before signing again.
		signParams.put("t", ts);
		Uri.Builder signedBuilder = uriBuilder.build().buildUpon();	// 每次请求在副本上加入t和sign，重试时不重复追加
		signedBuilder.appendQueryParameter("t", ts);
		
        // sign covers every signParams entry, including t, but is not itself stored in signParams.
        String signature = sign(signParams, signKey);
        signedBuilder.appendQueryParameter("sign", signature);
        
        return signedBuilder.build();
	}
	
	private Header[] buildHeaders() {
        // The base header set is built first and the caller map is laid over it, so a caller entry
        // replaces a base entry of the same name.
        Map<String, String> temp = new HttpHeaders(this);	// 基本HTTP头部
        temp.putAll(headers);							// 添加业务扩展的HTTP头部
        
        return toHeaderArray(temp);
	}
	
	private Header[] rangeHeaders(long offset) {
		Map<String, String> temp = new HashMap<String, String>();
		
		temp.put("Connection", "keep-alive");					// 保持长连接
		// Open-ended range: offset 1000 gives "bytes=1000-", asking for everything from byte 1000
		// to the end.
		temp.put("Range", "bytes=" + offset + "-");	// 断点续传偏移量
		
		temp.putAll(headers);							// 添加业务扩展的HTTP头部
		
		return toHeaderArray(temp);
	}
	
	private Header[] rangeHeaders(long start, long length) {
		Map<String, String> temp = new HashMap<String, String>();
		
		temp.put("Connection", "keep-alive");			// 保持长连接
		// The end is inclusive, so start 8192 with length 65536 gives "bytes=8192-73727", exactly
		// 65536 bytes.
		temp.put("Range", "bytes=" + start + "-" + (start + length - 1));	// 断点续传范围
		
		temp.putAll(headers);							// 添加业务扩展的HTTP头部
		
		return toHeaderArray(temp);
	}
	
	/**
	 * Header order follows the map's iteration order, which for a HashMap is unspecified.
	 */
	private Header[] toHeaderArray(Map<String, String> temp) {
        Set<Map.Entry<String, String>> entries = temp.entrySet();
        Header[] results = new Header[temp.size()];
        int counting = 0;
        
        for (Map.Entry<String, String> entry : entries) {
        	results[counting++] = new BasicHeader(entry.getKey(), entry.getValue());
        }
        
        return results;
	}
	
	/**
	 * Parses "bytes start-stop/total" after removing spaces. "bytes 200-999/5000" gives offset
	 * 200, length 800 because both ends count, and total 5000. A missing header, a "*" total or
	 * any other malformed value is caught and yields null, which every caller turns into 115.
	 */
	private RangeInfo parseContentRange(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Range");
		
		try {
			RangeInfo ret = new RangeInfo();
			
			String raw = header.getValue().replaceAll(" ", "");
			int beginPos = 5;								// 'bytes'的长度
			int endPos   = raw.indexOf('-');
			String text = raw.substring(raw.indexOf("bytes") +
										beginPos,
										endPos); // 解析断点续传的起始位置
			long start = Long.parseLong(text),
				 stop  = Long.parseLong(raw.substring(raw.indexOf('-') + 1,
			   				              			  raw.indexOf('/')));
			long total = Long.parseLong(raw.substring(raw.indexOf('/') + 1));
			
			ret.offset = start;
			ret.length = stop - start + 1;
			ret.total  = total;
			
			return ret;
		} catch (NumberFormatException e) {
			logError("[" + header + "] parse range failed(NumberFormatException): " + e.getMessage());
		} catch (Exception e) {
			logError("[" + header + "] parse range failed(Exception): " + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Streams the entity through the callback with one 64 KB buffer reused for every read, so
	 * onData must consume or copy the bytes before returning. Returns 0 when the byte count equals
	 * length, 104 when it differs, and 116 as soon as onData returns nonzero. The stream is closed
	 * in every case; read errors propagate to the caller's catch clauses.
	 */
	private HttpResponse2 readBody(String tag,
								long length,
								HttpEntity entity,
								DownloadCallback callback)
		throws IllegalStateException, IOException {
		
		InputStream input = null;
		long hasLength = 0;
		byte[] buff = new byte[65536];
		HttpResponse2 ret = null;
		
		try {
			input = entity.getContent();
				
			int got = 0;
			while ((got = input.read(buff)) != -1) {
				hasLength += got;
				int result =
					callback.onData(buff, got);			// 调用回调的onData()接口
				
				if (0 != result) {						// 回调方法执行失败
					ret = new HttpResponse2(116, "client callback failure(" +
										  result + ")");
					break;
				}
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					logException(tag + " close input stream failed(Exception)", e);
				}
			}
		}
		
		if (ret == null) {
			ret = hasLength == length ?
						new HttpResponse2(0) :
						new HttpResponse2(104);
		}
		
		return ret;
	}

	/**
	 * Copies the parameters into a TreeMap so keys sort in natural string order, joins each pair
	 * as key=value with no separator, appends the key, and returns the MD5 hex of the UTF-8 bytes.
	 * For {t=5, syn=3, a=1} and key "K", the hashed text is "a=1syn=3t=5K".
	 */
	private String sign(Map<String, String> params, String key) throws Exception {
        Map<String, String> temp = new TreeMap<String, String>();
        temp.putAll(params);
        Set<Map.Entry<String, String>> entries = temp.entrySet();
        
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {
        	buf.append(entry.getKey()).append('=').append(entry.getValue());
        }
        
        if (!StringUtils.isEmpty(key)) {
        	buf.append(key);
        }
        
        byte[] bytes = buf.toString().getBytes("UTF-8");
        
        return md5Hex(bytes);
	}
	
	/**
	 * ECONNRESET in the message gives 108, which lets sendPost and sendGet try the next host;
	 * every other IOException gives 106, which ends the host loop.
	 */
	private int errorCode(IOException e) {
		return StringUtils.contains(e.getMessage(), "ECONNRESET") ?
				108 :
				106;
	}
	
	/**
	 * Turns the body into UTF-8 bytes and, when AES was selected, encrypts them; the result is
	 * what bmd5 is computed over before any gzip.
	 */
	private byte[] encodeBody(String body) throws Exception {
		byte[] ret = null;
		
		if (StringUtils.isEmpty(algorithm)) {
			ret = body.getBytes("UTF-8");
		} else if (StringUtils.equalsIgnoreCase(algorithm, "aes")) {
			byte[] original = body.getBytes("UTF-8");
			ret = aesEncrypt(original, key);
		} else {
			logWarn("unknown algorithm(" + algorithm + "), ignore ...");
			ret = body.getBytes("UTF-8");
		}
		
		return ret;
	}
	
	/**
	 * Reverses encodeBody on the reply. Because CFB without padding accepts any length, a reply
	 * not encrypted under the same key and IV decodes to unreadable text rather than throwing.
	 */
	private String decodeBody(byte[] body) throws Exception {
		String ret = null;
		
		if (StringUtils.isEmpty(algorithm)) {
			ret = new String(body, "UTF-8");
		} else if (StringUtils.equalsIgnoreCase(algorithm, "aes")) {
			byte[] original = aesDecrypt(body, key);
			ret = new String(original, "UTF-8");
		} else {
			logWarn("unknown algorithm(" + algorithm + "), ignore ...");
			ret = new String(body, "UTF-8");
		}
		
		return ret;
	}
	
	/**
	 * A fixed IV shared by aesEncrypt and aesDecrypt, so both directions must use the same value.
	 */
	private static final byte[] IV =
	{'0', '1', '0', '2', '0', '3', '0', '4', '0', '5', '0', '6', '0', '7', '0', '8'};
	/**
	 * CFB without padding works as a stream mode: ciphertext has exactly the plaintext length, and
	 * input of any length is accepted.
	 */
	private static final String CIPHER_MODE = "AES/CFB/NoPadding";
	
	@SuppressLint("TrulyRandom")
	private byte[] aesEncrypt(byte[] body, String key) throws Exception {
		Cipher cipher = null;
		
		try {
			// 根据密钥生成16字节密钥
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] kmd5 = digest.digest(key.getBytes("UTF-8"));
			
			IvParameterSpec ivSpec = new IvParameterSpec(IV);
			SecretKeySpec   secKey = new SecretKeySpec(kmd5, "AES");
			
			cipher = Cipher.getInstance(CIPHER_MODE);
			cipher.init(Cipher.ENCRYPT_MODE, secKey, ivSpec);
			
			return cipher.doFinal(body);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("[" + body + "] encrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("[" + body + "] encrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("[" + body + "] encrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("[" + body + "] encrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("[" + body + "] encrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("[" + body + "] encrypt failed(UnsupportedEncodingException)", e);
		} catch (NumberFormatException e) {
			throw new Exception("[" + body + "] encrypt failed(UnsupportedEncodingException)", e);
		}
	}
	
	/**
	 * Must derive the key and IV exactly as aesEncrypt does, or replies encrypted the same way
	 * will not decrypt.
	 */
	private byte[] aesDecrypt(byte[] body, String key) throws Exception {
		Cipher cipher = null;
		
		try {
			// 根据密钥生成16字节密钥
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] kmd5 = digest.digest(key.getBytes("UTF-8"));
			
			IvParameterSpec ivSpec = new IvParameterSpec(IV);
			SecretKeySpec   secKey = new SecretKeySpec(kmd5, "AES");
			
			cipher = Cipher.getInstance(CIPHER_MODE);
			cipher.init(Cipher.DECRYPT_MODE, secKey, ivSpec);
			
			return cipher.doFinal(body);
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("[" + body + "] decrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("[" + body + "] decrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("[" + body + "] decrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("[" + body + "] decrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("[" + body + "] decrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("[" + body + "] decrypt failed(UnsupportedEncodingException)", e);
		}
	}
	
	private byte[] gzipCompress(byte[] input) throws Exception {
		ByteArrayOutputStream basos = null;
		GZIPOutputStream     gzipout = null;
		ByteArrayInputStream bsais   = null;
		
		try {
			bsais   = new ByteArrayInputStream(input);
			basos   = new ByteArrayOutputStream();
			gzipout = new GZIPOutputStream(basos);
			
			gzipout.write(input);
			gzipout.close();				// 必须先关闭此类输出流方可使ByteArrayOutputStream中的数据可用
			
			return basos.toByteArray();
		} catch (IOException e) {
			throw new Exception("compress(gzip) failed(IOException)", e);
		} catch (NullPointerException e) {
			throw new Exception("compress(gzip) failed(NullPointerException)", e);
		} finally {
			// Closing again here only matters when write threw before the first close; after a
			// successful close, a second close does nothing.
			if (gzipout != null) {
				try {
					gzipout.close();
				} catch (Exception e) {
					logError("close gzip output stream failed(Exception): " + e.getMessage());
				}
			}
			
			if (bsais != null) {
				try {
					bsais.close();
				} catch (Exception e) {
					logError("close byte array input stream failed(Exception): " + e.getMessage());
				}
			}
			
			if (basos != null) {
				try {
					basos.close();
				} catch (Exception e) {
					logError("close byte array output stream failed(Exception): " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Reads in 1 KB pieces until read signals the end. Malformed gzip data raises IOException,
	 * which is wrapped in a plain Exception, so callers in doPost and doGet report it as 101.
	 */
	private byte[] gzipDecompress(byte[] input) throws Exception {
		ByteArrayOutputStream basos = null;
		GZIPInputStream      gzipin = null;
		ByteArrayInputStream bsais  = null;
		
		try {
			basos  = new ByteArrayOutputStream();
			bsais  = new ByteArrayInputStream(input);
			gzipin = new GZIPInputStream(bsais);
			
			byte[] buff = new byte[1024];
			int size    = 0;
			
			while ((size = gzipin.read(buff)) > 0) {
				basos.write(buff, 0, size);
			}
			
			return basos.toByteArray();
		} catch (IOException e) {
			throw new Exception("decompress(gzip) " + input + " failed(IOException)", e);
		} catch (NullPointerException e) {
			throw new Exception("decompress(gzip) failed(NullPointerException)", e);
		} finally {
			if (gzipin != null) {
				try {
					gzipin.close();
				} catch (Exception e) {
					logError("close gzip input stream failed(Exception): " + e.getMessage());
				}
			}
			
			if (bsais != null) {
				try {
					bsais.close();
				} catch (Exception e) {
					logError("close byte array input stream failed(Exception): " + e.getMessage());
				}
			}
			
			if (basos != null) {
				try {
					basos.close();
				} catch (Exception e) {
					logError("close byte array output stream failed(Exception): " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns the digest as 32 lowercase hex characters, two per byte.
	 */
	private String md5Hex(byte[] body) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(body);
		
		return toHex(digest, 0, digest.length);
	}
	
	private String toHex(byte[] digest, int offset, int length) {
		String result = "";
		
		int end = offset + length;
		// Clamps the end so an offset plus length past the array stops at its last byte instead of
		// throwing.
		if (end > digest.length) {
			end = digest.length;
		}
		
		for (int i = offset; i < end; ++i) {
			int tag  = digest[i] & 0xFF;
			// OR-ing with 0xFFFFFF00 fixes the hex string at 8 digits, so substring(6) keeps
			// exactly two with any leading zero: byte 0x0A gives "ffffff0a", then "0a".
			int byt1 = tag | 0xFFFFFF00;
			
			result += Integer.toHexString(byt1).substring(6);
		}
		
		return result.toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Fetches ranges of url one at a time, reusing a single HttpGet; after each downloadRange,
	 * data and range describe only the latest piece.
	 */
	private class ShardDownloader {
		public HttpResponse2 result = new HttpResponse2();
																// HTTP请求响应结果
		public byte[] data = null;								// 当前响应的数据
		public RangeInfo range = null;							// 当前响应的Range信息
		
		private String tag = null;								// 日志标签
		private String url = null;								// 请求的URL地址
		private HttpGet request = null;							// HTTP请求
		
		/**
		 * Clears the previous piece first, so a failed piece leaves data and range null and
		 * getChunkLength reports 0.
		 */
		private void reset() {
			result = new HttpResponse2();
			
			data = null;
			range = null;
		}
		
		private HttpGet getRequest() {
			if (request == null) {
				request = new HttpGet(url);
			}
			
			return request;
		}
		
		public ShardDownloader(String tag, String url) {
			this.tag = tag;
			this.url = url;
		}
		
		public long getChunkLength() {
			return data != null ? data.length : 0;
		}
		
		public boolean isDone() {
			// True once no range was parsed or the parsed range reaches total: offset 8192 with
			// length 11808 and total 20000 sums to 20000, so downloading stops.
			if (result.isFailed() ||
				range == null ||
				(range.offset + range.length) >= range.total)
				return true;
			
			return false;
		}
		
		/**
		 * Uses the outer getClient and rangeHeaders(start, length), so pieces go through the WAP
		 * proxy whenever one exists. Returns the code while also leaving data and range for the
		 * caller to read.
		 */
		public HttpResponse2 downloadRange(long offset, long length) {
			HttpResponse2 ret = null;
			long before  = 0;
			
			try {
				reset();
				
				HttpGet request = getRequest();
				// setHeaders replaces all headers of the reused request, so each piece carries
				// only its own Range.
				request.setHeaders(rangeHeaders(offset, length));
																// 请求服务
				
				before = System.currentTimeMillis();
				HttpResponse response = getClient().execute(request);
				long middle = System.currentTimeMillis() - before;
				
				before = System.currentTimeMillis();
				StatusLine status = response.getStatusLine();
				int code = status.getStatusCode();
				if (200 <= code &&
					300 > code) {
					range = parseContentRange(response);
																// 解析Range
					if (range == null) {
						logError(tag + " [" + middle + "] parse range failed(range error)\n" +
								 headersToString(request) + "\n" +
								 status + "\n" + headersToString(response));
					
						ret = new HttpResponse2(115, "parse range failure");
					} else if (range.offset > offset) {
						// Same rule as downloadBroken: a server start past the requested offset
						// would leave a gap, so the piece is rejected as 115.
						logError(tag + " [" + middle + "] check range failed(illegel range)\n" +
								 headersToString(request) + "\n" +
								 status + "\n" + headersToString(response));
					
						ret = new HttpResponse2(115,
											  "response offset(" + range.offset +
											  ") beyond request offset(" + offset + ")");
					} else {
						HttpEntity entity = response.getEntity();
						// The whole piece is buffered in memory, up to 65536 bytes for later
						// pieces, before onData sees it.
						data = EntityUtils.toByteArray(entity);	// 读取数据
						long after = System.currentTimeMillis() - before;
						
						logDebug(tag + " [" + middle + "][" + after + "] do download ok(" + status + ")");
						
						ret = new HttpResponse2(0, "OK");
					}

				} else {
					logError(tag + " [" + middle + "] do download failed(error code)\n" +
							 headersToString(request) + "\n" +
							 status + "\n" + headersToString(response));
					
					ret = new HttpResponse2(1000 + code,
										  status.toString());
				}
			} catch (ConnectException e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(ConnectException)", e);
				
				ret = new HttpResponse2(109, e.getMessage());
			} catch (SocketTimeoutException e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(SocketTimeoutException)", e);
				
				ret = new HttpResponse2(110, e.getMessage());
			} catch (UnknownHostException e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(UnknownHostException)", e);
				
				ret = new HttpResponse2(107, e.getMessage());
			} catch (ClientProtocolException e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(ClientProtocolException)", e);
				
				ret = new HttpResponse2(105, e.getMessage());
			} catch (IOException e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(IOException)", e);
				
				ret = new HttpResponse2(errorCode(e), e.getMessage());
			} catch (Exception e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(Exception)", e);
				
				ret = new HttpResponse2(101, e.getMessage());
			} catch (Throwable e) {
				long escape = System.currentTimeMillis() - before;
				logException(tag + " [" + escape + "] do download failed(Throwable)", e);
				
				ret = new HttpResponse2(101, e.getMessage());
			}
			
			return ret;
		}
	}
	
	/**
	 * Filled only by parseContentRange; length counts both ends of the range, so offset plus
	 * length is the first byte after the piece.
	 */
	private class RangeInfo {
		public long offset = 0;				// 下载偏移量
		public long length = 0;				// 当前下载长度
		public long total  = 0;				// 文件总长度
	}
	
	/**
	 * Pairs a result code with the reply bytes; body is non-null only after a 2xx reply.
	 */
	private class ResponseHolder {
		public HttpResponse2 result = null;	// 响应结果
		public byte[] body = null;			// 响应包体
		
		public ResponseHolder(HttpResponse2 result, byte[] body) {
			this.result = result;
			this.body = body;
		}
	}
	
	/**
	 * Every instance log helper checks logEnabled first, so setLogEnabled(false) silences all of
	 * them at once.
	 */
	private void logInfo(String text) {
		if (logEnabled) {
			Logger.info(TAG, text);
		}
	}
	
	private void logDebug(String text) {
		if (logEnabled) {
			Logger.debug(TAG, text);
		}
	}
	
	private void logWarn(String text) {
		if (logEnabled) {
			Logger.warn(TAG, text);
		}
	}
	
	private void logError(String text) {
		if (logEnabled) {
			Logger.error(TAG, text);
		}
	}
	
	private void logException(String text, Throwable e) {
		if (logEnabled) {
			Logger.exception(TAG, text, e);
		}
	}
	
	/**
	 * Both methods return 0 to continue; any other value stops the transfer with 116. onData may
	 * receive a buffer that is reused for the next read, with only the first length bytes valid.
	 */
	public interface DownloadCallback {
		/**
		 *	数据下载开始，此函数在文件开始下载时被回调
		 *
		 *	@param	offset
		 *			
		 *			下载的文件在整个文件中的相对偏移量
		 *			
		 *	@param	length
		 *			
		 *			当前下载的文件包的长度
		 *			
		 *	@param	total
		 *			
		 *			当前下载文件的总长度
		 *	
		 *	@return	方法执行结果，<code>0</code>=成功，<code>非0</code>=失败
		 *
		 */
		public int onStart(long offset, long length, long total);
		
		/**
		 *	下载的一段数据，可能分若干次回调此方法以实时返回下载的数据
		 *			
		 *	@param	data
		 *			下载的数据缓冲区对象
		 *	
		 *	@param	length
		 *			下载到缓冲区内的数据的长度
		 *	
		 *	@return	方法执行结果，<code>0</code>=成功，<code>非0</code>=失败
		 *
		 */
		public int onData(byte[] data, long length);
	}
}
