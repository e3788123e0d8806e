/* Stand-in for iFlytek's download listener, the companion DownloadThread reports to. */
package com.iflytek.thirdparty;

interface OnHttpTransListener {
    int onStart(long totalSize, String mime, String url, String etag, String contentDisposition, String contentLocation);

    int onData(byte[] buffer, int size);

    void onFinish();

    void onCancel();

    void onError(int code);
}
