/*
 * Buffers log lines in a ring of 257 string slots that is mirrored into SharedPreferences, so
 * unsent lines survive a restart. logMsg appends to the slot at header and, after lineMaxNum
 * lines, closes it and moves header on. getMsgInfo hands out the oldest closed slot at tailer, and
 * deleteSendedMsg clears that slot once it is sent and moves tailer forward. loadData must run
 * before the other methods because it is what fills cacheList with all 257 slots; until then any
 * get on the list throws IndexOutOfBoundsException. Index and slot changes happen under one
 * ReentrantLock and are committed to the preferences while it is held.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MsgOperation {
    private static final String TAG = MsgOperation.class.getSimpleName();
    private static final String LOG_UPLOAD_KEY = "log_upload_key";
    private static final String HEADER_KEY = LOG_UPLOAD_KEY + "_HEADER";
    private static final String TAILER_KEY = LOG_UPLOAD_KEY + "_TAILER";
    /**
     * Ring size: header == tailer means no closed slot is waiting, and (header + 1) % 257 ==
     * tailer means full, so up to 256 closed slots are held besides the one being written.
     */
    private static final int ListNum = 257;
    private static final int LineMax = 4;
    private static final String sep = "\r\n";
    /**
     * Lines per slot, shared by every instance because it is static; it starts at 4 and only
     * setMaxLine changes it.
     */
    private static int lineMaxNum = 4;
    /**
     * Index of the slot that logMsg currently appends to.
     */
    private int header = 0;
    /**
     * Index of the oldest closed slot not yet deleted as sent.
     */
    private int tailer = 0;
    /**
     * Lines added to the header slot since it was opened; this count lives only in memory and is
     * never stored in the preferences.
     */
    private int lineNum = 0;
    private Lock lock = null;
    private List<StringBuilder> cacheList = null;
    private SharedPreferences mPreferencesInfo = null;

    public MsgOperation(SharedPreferences pf) {
        this.lock = new ReentrantLock();
        this.lineNum = 0;
        this.tailer = 0;
        this.header = 0;
        this.mPreferencesInfo = pf;
        cacheList = new ArrayList<StringBuilder>(ListNum);
    }

    public static void setMaxLine(int num) {
        // Values outside 1..4 are ignored, so setMaxLine(10) leaves the limit unchanged.
        if (num <= LineMax && num > 0)
            lineMaxNum = num;
    }

    public void deleteSendedMsg(MsgInfo msgInfo) {
        // Null input, a null value or a key outside 0..256 is only logged, and nothing changes.
        if (msgInfo != null && msgInfo.getMsgVal() != null && msgInfo.getMsgKey() >= 0 && msgInfo.getMsgKey() < ListNum) {
            lock.lock();
            try {
                int deleteKey = msgInfo.getMsgKey();
                StringBuilder strBuild = cacheList.get(deleteKey);
                strBuild.delete(0, strBuild.length());
                // Only deleting the oldest slot moves tailer, which then skips every empty slot up
                // to header, so slots sent out of order are passed over later. Example: with
                // tailer 3 and header 6, deleting slot 4 first leaves tailer at 3; deleting slot 3
                // afterwards moves tailer past 3 and 4 to 5.
                if (deleteKey == tailer) {
                    // isEmpty takes the same lock again, which the ReentrantLock allows on the
                    // thread already holding it.
                    while (!isEmpty()) {
                        StringBuilder oldestSlot = cacheList.get(tailer);
                        if (oldestSlot.length() == 0)
                            tailer = (tailer + 1) % ListNum;
                        else
                            break;
                    }
                }
                SharedPreferences.Editor editor = mPreferencesInfo.edit();
                // The cleared slot is stored as an empty string under its own index, together with
                // both indices.
                String key = LOG_UPLOAD_KEY + deleteKey;
                editor.putString(key, strBuild.toString());
                editor.putInt(HEADER_KEY, header);
                editor.putInt(TAILER_KEY, tailer);
                editor.commit();
                Log.i(TAG, "deleteSendedMsg deleteKey =" + deleteKey);
            } finally {
                lock.unlock();
            }
        } else {
            Log.e(TAG, "deleteSendedMsg msgInfo 错误!");
        }
    }

    public MsgInfo getMsgInfo() {
        MsgInfo msgInfo = null;
        lock.lock();
        try {
            // There is no closed slot and nothing has been written to the current one, so there is
            // nothing to send and null is returned.
            if (isEmpty() && lineNum == 0) {
                return msgInfo;
            }
            // Only a partly filled current slot remains, so it is closed early by moving header on
            // and resetting lineNum; because header equalled tailer, this slot becomes the tailer
            // slot returned below.
            if (isEmpty()) {
                StringBuilder strBuild = cacheList.get(header);
                if (strBuild != null && strBuild.length() != 0) {
                    SharedPreferences.Editor editor = mPreferencesInfo.edit();
                    header = (header + 1) % ListNum;
                    lineNum = 0;
                    editor.putInt(HEADER_KEY, header);
                    editor.putInt(TAILER_KEY, tailer);
                    editor.commit();
                } else {
                    return msgInfo;
                }
            }
            // The slot is only read here and stays in the buffer until deleteSendedMsg gets this
            // MsgInfo, so repeated calls return the same slot.
            StringBuilder strBuild = cacheList.get(tailer);
            msgInfo = new MsgInfo(tailer, strBuild.toString());
            Log.i(TAG, "getMsgInfo cacheList curInfo header= " + header + " tailer= " + tailer);
            return msgInfo;
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        boolean ret = false;
        lock.lock();
        // Equal indices mean no closed slot is waiting, although the header slot may already hold
        // lines.
        ret = header == tailer;
        lock.unlock();
        return ret;
    }

    public boolean isListFull() {
        boolean ret = false;
        lock.lock();
        // One step is kept between header and tailer, so header 2 with tailer 3 counts as full.
        ret = (header + 1) % ListNum == tailer;
        lock.unlock();
        return ret;
    }

    public boolean loadData() {
        if (mPreferencesInfo == null) {
            Log.e(TAG, "loadData mPreferencesInfo 错误!");
            return false;
        }
        lock.lock();
        try {
            // Stored indices are clamped to 0..256, and missing ones default to 0.
            header = Math.max(0, Math.min(ListNum - 1, mPreferencesInfo.getInt(HEADER_KEY, 0)));
            tailer = Math.max(0, Math.min(ListNum - 1, mPreferencesInfo.getInt(TAILER_KEY, 0)));
            for (int i = 0; i < ListNum; i++) {
                String key = LOG_UPLOAD_KEY + i;
                // Slots that were never stored load as empty.
                String str = mPreferencesInfo.getString(key, "");
                StringBuilder sb = new StringBuilder(str);
                cacheList.add(sb);
            }
            lineNum = 0;
            StringBuilder strBuild = cacheList.get(header);
            // An empty header slot can simply be written on. A non-empty one cannot be continued
            // because its line count was not stored, so below it is closed, a fresh slot is opened
            // and emptied, and the oldest closed slot is dropped if the ring is full.
            if (strBuild.length() == 0) {
                return true;
            }
            if (isListFull()) {
                tailer = (tailer + 1) % ListNum;
            }
            header = (header + 1) % ListNum;
            strBuild = cacheList.get(header);
            strBuild.delete(0, strBuild.length());
            SharedPreferences.Editor editor = mPreferencesInfo.edit();
            String key = LOG_UPLOAD_KEY + header;
            editor.putString(key, strBuild.toString());
            editor.putInt(HEADER_KEY, header);
            editor.putInt(TAILER_KEY, tailer);
            editor.commit();
        } finally {
            lock.unlock();
        }
        return true;
    }

    public boolean logMsg(String msg) {
        // Blank text such as " " is rejected and false is returned.
        if (msg == null || msg.trim().isEmpty()) {
            Log.e(TAG, "logMsg msg is null or empty !");
            return false;
        }
        lock.lock();
        try {
            lineNum++;
            StringBuilder strBuild = cacheList.get(header);
            // Lines in a slot are joined by \r\n, with no separator before the first line.
            if (strBuild.length() > 0) {
                strBuild.append(sep).append(msg);
            } else {
                strBuild.append(msg);
            }
            // The key is taken before header may move, so the filled slot is still stored under
            // its own index.
            String key = LOG_UPLOAD_KEY + header;
            // Example with lineMaxNum 4: the fourth message into slot 5 closes it, header becomes
            // 6, and slot 6 is emptied for the next line.
            if (lineNum >= lineMaxNum) {
                lineNum = 0;

                // When the ring is full, the oldest unsent slot is dropped by moving tailer past
                // it.
                if (isListFull()) {
                    tailer = (tailer + 1) % ListNum;
                }
                header = (header + 1) % ListNum;
                StringBuilder nextBuild = cacheList.get(header);
                nextBuild.delete(0, nextBuild.length());
                Log.i(TAG, "logMsg cacheList curInfo header= " + header + " tailer= " + tailer);
            }
            SharedPreferences.Editor editor = mPreferencesInfo.edit();
            editor.putString(key, strBuild.toString());
            if (lineNum == 0) {
                // The slot just opened was cleared above; its stored copy is cleared with it.
                editor.putString(LOG_UPLOAD_KEY + header, "");
            }
            editor.putInt(HEADER_KEY, header);
            editor.putInt(TAILER_KEY, tailer);
            editor.commit();
        } finally {
            lock.unlock();
        }
        return true;
    }
}
