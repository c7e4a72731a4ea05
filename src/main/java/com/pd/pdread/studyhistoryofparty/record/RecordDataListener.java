package com.pd.pdread.studyhistoryofparty.record;

/** Gets each block of recorded sound (16-bit PCM, mono) as it is read from the microphone. */
public interface RecordDataListener {
    /**
     * Called on the recording thread. data is overwritten by the next read, so copy what is kept.
     */
    void onRecordData(byte[] data, int offset, int length);
}
