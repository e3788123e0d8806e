/*
 * Runs one HTTP transfer on a background thread and reports it through an OnHttpTransListener.
 * startDownload records the URL, resume offset, ETag and buffer size, then starts the thread. run
 * builds an Apache HttpClient, prepares the request and loops over execute calls: redirects are
 * followed by hand, failures go through shouldRetry, and the body is streamed in bufferSize chunks
 * to onStart and onData. cancel, called from another thread, sets the cancelled flag that run
 * checks between steps, and run's finally block shuts down the client and calls one of onCancel,
 * onFinish or onError.
 */
package com.iflytek.thirdparty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import android.os.Process;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class DownloadThread extends Thread {
  /**
   * Receives every callback; the constructor throws if it is null.
   */
  private OnHttpTransListener listener;
  /**
   * Size of the read buffer that run allocates, set by startDownload before the thread starts.
   */
  private int bufferSize;
  /**
   * Bytes already held by the caller; when positive a Range request is sent and only a 206 reply
   * is accepted.
   */
  private long rangeOffset;
  private HttpClient client;
  /**
   * Volatile because cancel aborts it from another thread while run replaces it on each redirect.
   */
  private volatile HttpRequestBase request;
  private Credentials credentials;
  private HttpHost proxy;
  /**
   * Reset to zero by startDownload, so retries are counted per transfer.
   */
  private int failedAttempts;
  private int maxRetries = 0;
  private int retryDelayMs = 1000;
  /**
   * Written by cancel and read by run at each checkpoint; it also decides whether onCancel is
   * reported.
   */
  private volatile boolean cancelled;
  /**
   * Counts redirects followed in one transfer; more than 20 ends the transfer with 20003.
   */
  private int redirectCount;

  private String url;
  private byte[] postBody;
  private File postFile;
  /**
   * Sent as If-Match only on resumed requests.
   */
  private String etag;
  /**
   * Selects the request kind built by prepareRequest; startDownload always sets 1.
   */
  private int method;

  public DownloadThread(OnHttpTransListener listener) {
    this.listener = listener;
    if (null == listener) {
      throw new NullPointerException("the OnHttpTransListener object can not be null");
    }
  }

  /**
   * Lowercases and drops parameters, e.g. "Text/HTML; charset=UTF-8" gives "text/html"; a null
   * input raises the caught NullPointerException and yields null.
   */
  private String parseMimeType(String mimeType) {
    try {
      String type = mimeType.trim().toLowerCase(Locale.ENGLISH);
      int semicolonIndex = type.indexOf(';');
      if (semicolonIndex != -1) {
        type = type.substring(0, semicolonIndex);
      }
      return type;
    } catch (NullPointerException e) {
      return null;
    }
  }

  /**
   * Starts the thread only when it is not alive; a call while it is running is only logged.
   */
  private void startRequest() {
    if (!isAlive())
      start();
    else
      TransLog.log("startRequest isAlive");
  }

  /**
   * Builds a fresh client per run with 20 s connect and read timeouts, applying the optional proxy
   * and credentials fields; the shown code always returns 0.
   */
  private int createClient() {
    HttpParams params = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setConnectionTimeout(params, 20000);
    HttpConnectionParams.setSoTimeout(params, 20000);
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    // Automatic redirects are off so run can resolve and count them itself.
    HttpClientParams.setRedirecting(params, false);
    HttpProtocolParams.setUserAgent(params, "Android/SpeechService");

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,
        schemeRegistry);
    DefaultHttpClient newClient = new DefaultHttpClient(manager, params);
    if (proxy != null) {
      newClient.getParams().setParameter("http.route.default-proxy", proxy);
    }
    if (credentials != null) {
      newClient.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
    }
    client = newClient;
    return 0;
  }

  // method 1: GET download, 2: POST of postBody, otherwise POST of postFile
  private int prepareRequest() {
    // Returns 0 on success or 20010 when the upload file cannot be opened; the result goes into
    // request, where cancel can reach it.
    if (method == 1) {
      HttpGet getRequest = new HttpGet(url);
      // With offset 1000 the header is "Range: bytes=1000-"; If-Match lets the server refuse the
      // range if the resource no longer has that ETag.
      if (rangeOffset > 0) {
        if (etag != null)
         getRequest.addHeader("If-Match", etag);

         getRequest.addHeader("Range", "bytes=" + rangeOffset + "-");
         TransLog.log("HttpClient RANGEbytes=" + rangeOffset);
      }
      request = getRequest;
    } else {
      HttpPost postRequest = new HttpPost(url);
      try {
        HttpEntity entity = null;
        if (method == 2)
          entity = new ByteArrayEntity(postBody);
        else {
          // The declared length is the file length, so the body is sent with Content-Length rather
          // than chunked.
          InputStreamEntity fileEntity = new InputStreamEntity(new FileInputStream(postFile),
                      postFile.length());
          fileEntity.setContentType("application/x-gzip");
          fileEntity.setChunked(false);
          entity = fileEntity;
        }

        postRequest.setEntity(entity);
      } catch (FileNotFoundException e) {
        return 20010;
      }
      request = postRequest;
    }
    return 0;
  }

  /**
   * failedAttempts counts the failed attempts. It is incremented before the comparison, so with
   * maxRetries at 0 this returns false on the first failure. An interrupt during the delay is
   * swallowed and the retry still happens.
   */
  private boolean shouldRetry() {
    this.failedAttempts++;
    if (this.failedAttempts < this.maxRetries) {
      try {
        Thread.sleep(this.retryDelayMs);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      return true;
    }
    return false;
  }

  public void cancel() {
    this.cancelled = true;
    if ((this.request != null) && (!this.request.isAborted()))
      this.request.abort();
  }

  /**
   * 异步下载
   * 
   * @param url
   *          下载前的url
   * @param offset
   *          数据起始点
   * @param etag
   *          文件标签
   * @param bufSize
   *          读取缓冲区大小
   */
  public void startDownload(String url, long offset, String etag, int bufSize)
  {
    // Resets the counters so the object describes a new GET before the thread starts.
    method = 1;
    this.url = url;
    bufferSize = bufSize;

    rangeOffset = offset;
    failedAttempts = 0;
    redirectCount = 0;
    this.etag = etag;
    startRequest();
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    int readSize;
    int code;
    int localCode = -1;
    long totalSize = 0;

    try {
      byte[] buffer;
      long offset;
      buffer = new byte[bufferSize];
      // Tracks how many bytes the caller holds in total, starting at the resume point, and is
      // compared with totalSize when the stream ends.
      offset = rangeOffset;

      code = createClient();
      if (code != 0) {
        localCode = code;
        return;
      }
      code = prepareRequest();
      if (code != 0) {
        localCode = code;
        return;
      }

      // Each pass executes the current request; redirects and retries re-enter here, and a cancel
      // ends the loop.
      while (!cancelled) {
        HttpResponse response;
        try {
          response = client.execute(request);
        } catch (Exception e) {
          request.abort();
          localCode = 20003;
          if (shouldRetry())
            continue;
          return;
        }
        if (cancelled) {
          request.abort();
          return;
        }

        boolean isRange = rangeOffset > 0;

        int httpStatus = response.getStatusLine().getStatusCode();
        if ((httpStatus == 301) || (httpStatus == 302) || (httpStatus == 303)
            || (httpStatus == 307)) {
          // redirects are followed by hand, the client itself does not redirect
          this.redirectCount += 1;
          // The 21st redirect in one transfer fails here.
          if (this.redirectCount > 20) {
            this.request.abort();
            TransLog.log("request redirection overflow");
            localCode = 20003;
            return;
          }
          Header locationHeader = response
              .getFirstHeader("Location");
          if (locationHeader == null) {
            this.request.abort();
            localCode = 20004;
            return;
          }
          try {
            URI absoluteURI = new URI(this.url).resolve(new URI(locationHeader
                .getValue()));
            this.url = absoluteURI.toString();
          } catch (URISyntaxException e) {
            this.request.abort();
            localCode = 20004;
            return;
          }
          // The old request is released before prepareRequest builds one for the new URL.
          this.request.abort();
          code = prepareRequest();
          if (code != 0) {
            localCode = code;
            return;
          }
          continue;
        }

        // Non-success becomes 12000 plus the status, e.g. 404 gives 12404; for a range request
        // even 200 fails because the server ignored the range.
        if (((!isRange) && (httpStatus != 200))
            || ((isRange) && (httpStatus != 206))) {
          localCode = httpStatus + 12000;
          request.abort();
          if (shouldRetry())
            continue;
          return;
        }

        Header header = response.getFirstHeader("Content-Disposition");
        String contentDisposition = header != null ? header.getValue() : null;
        header = response.getFirstHeader("Content-Location");
        String contentLocation = header != null ? header.getValue() : null;
        header = response.getFirstHeader("Content-Type");
        String mime = null;
        if (header != null) {
          mime = parseMimeType(header.getValue());
          TransLog.log("Http Response Content-Type:" + mime);
        }
        header = response.getFirstHeader("Content-Length");
        String contentLength = header != null ? header.getValue() : null;
        header = response.getFirstHeader("ETag");
        String etagString = header != null ? header.getValue() : null;
        // Resumed totals include the held bytes: Content-Length 500 at offset 1000 gives 1500.
        totalSize = contentLength != null ? Long.parseLong(contentLength) : 0;
        if (offset > 0)
          totalSize += offset;

        // A missing Content-Length on a fresh download leaves zero and fails with 20004.
        if (totalSize <= 0) {
          localCode = 20004;
          this.request.abort();
          return;
        }

        if (cancelled) {
          request.abort();
          return;
        }
        // A nonzero code from onStart aborts the transfer and is reported as the error.
        code = listener.onStart(totalSize, mime, url, etagString,
            contentDisposition, contentLocation);
        if (cancelled) {
          request.abort();
          return;
        }
        if (code != 0) {
          request.abort();
          localCode = code;
          return;
        }

        InputStream stream = null;
        try {
          stream = response.getEntity().getContent();
          if (cancelled) {
            request.abort();
            return;
          }

          while (true) {
            readSize = stream.read(buffer);

            if (cancelled) {
              request.abort();
              return;
            }

            if (readSize == -1) {
              // the stream ended before the announced length was reached
              if (offset != totalSize) {
                request.abort();
                localCode = 20004;
                return;
              }
              localCode = 0;
              return;
            }

            // If cancel arrived during onData, the listener's code is not stored, so the finally
            // block reports onCancel instead of an error.
            code = listener.onData(buffer, readSize);
            boolean stopped = cancelled;
            if (code != 0) {
              if (!stopped) {
                localCode = code;
              }
              request.abort();
              return;
            }

            // Offset advances only after the listener accepted the chunk.
            offset += readSize;

            if (stopped) {
              request.abort();
              return;
            }
          }
        } catch (IOException e) {
          // A read failure mid-body is treated like a failed execute: 20003, then shouldRetry
          // decides.
          request.abort();
          localCode = 20003;
          if (shouldRetry())
            continue;
          return;
        } finally {
          if (stream != null)
            try {
              stream.close();
            } catch (IOException ignored) {
            }
        }
      }
    } finally {
      TransLog.logWithTag("HttpClients", "finally | mCancel = " + this.cancelled + " code=" + localCode);
      // Shutting down the connection manager releases its connections; the client is rebuilt on
      // the next run.
      if (client != null) {
          client.getConnectionManager().shutdown();
          client = null;
      }
      try {
          // Cancellation takes precedence over any stored code, so an aborted transfer never
          // reports onError.
          if (cancelled) {
              listener.onCancel();
          }
          else if (localCode == 0) {
              listener.onFinish();
          }
          else {
              listener.onError(localCode);
          }

      }
      catch (Exception e) {
          e.printStackTrace();
      }
  }
 }
}
