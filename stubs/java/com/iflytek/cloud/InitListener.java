/* Stand-in for iFlytek's cloud speech SDK (see SpeechUtility). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
