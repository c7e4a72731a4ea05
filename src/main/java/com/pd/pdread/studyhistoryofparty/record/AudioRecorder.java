package com.pd.pdread.studyhistoryofparty.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.LogUtil;

/**
 * Records the voice of a dubbing from the microphone into RecordFileUtil.getFilePath(titleId), as
 * a WAV file that MediaPlayer can play back. init starts a new recording for a title; start and
 * pause may alternate, each start going on where the last pause stopped, and each pause
 * leaves a playable file; stop ends the file.
 * Calls that do not fit the current state (pause before start, stop twice) do nothing.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * A PCM WAV header is 44 bytes. init reserves them as zeros, so samples start at byte 44, and
     * writeHeader fills them in later.
     */
    private static final int HEADER_SIZE = 44;

    private static AudioRecorder instance;

    private RandomAccessFile file;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /** Starts a new, empty recording for the title; one still open is ended first. */
    public synchronized void init(String titleId) {
        // An open recording gets its header and is closed before file is replaced.
        stop();
        File target = new File(RecordFileUtil.getFilePath(titleId));
        try {
            target.getParentFile().mkdirs();
            file = new RandomAccessFile(target, "rw");
            // Drops an earlier recording of the same title, so the new one starts empty.
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            LogUtil.logException(TAG, e);
            // With file null, start does nothing until an init succeeds.
            file = null;
        }
    }

    public synchronized void start(final RecordDataListener listener) {
        if (file == null || recording) {
            return;
        }
        // getMinBufferSize returns a negative error code when it fails, and the Math.max below
        // then gives 4096.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, Math.max(bufferSize, 4096));
            audioRecord.startRecording();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtil.logException(TAG, e);
            // Frees a half-made AudioRecord. recording stays false, so start can be called again.
            releaseRecord();
            return;
        }
        recording = true;
        // The thread uses these copies, not the fields, which releaseRecord and stop set to null.
        final AudioRecord record = audioRecord;
        final RandomAccessFile out = file;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(bufferSize, 4096)];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A read of 0 or a negative error code writes nothing. The loop goes on while
                    // recording is set.
                    if (read <= 0) {
                        continue;
                    }
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        LogUtil.logException(TAG, e);
                        // The thread ends, but recording stays true until pause or stop clears it.
                        return;
                    }
                    if (listener != null) {
                        // This runs on the recording thread, and the buffer is filled again by the
                        // next read.
                        listener.onRecordData(buffer, 0, read);
                    }
                }
            }
        });
        recordThread.start();
    }

    public synchronized void pause() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // After the join, no write can reach the file once the header is written and the
            // position moves.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        releaseRecord();
        // The header gets the length so far, so what is recorded can be played while paused.
        try {
            writeHeader(file);
            // The next start appends after the samples, not after the header.
            file.seek(file.length());
        } catch (IOException e) {
            LogUtil.logException(TAG, e);
        }
    }

    /** Ends the recording and closes the file. */
    public synchronized void stop() {
        pause();
        if (file == null) {
            return;
        }
        try {
            writeHeader(file);
            file.close();
        } catch (IOException e) {
            LogUtil.logException(TAG, e);
        }
        file = null;
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogUtil.logException(TAG, e);
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private static void writeHeader(RandomAccessFile out) throws IOException {
        // For example, 2 s at 16000 Hz, 16-bit mono is 64000 bytes. The file is then 64044 bytes,
        // and the RIFF size is 36 + 64000 = 64036.
        int dataSize = (int) out.length() - HEADER_SIZE;
        // 16000 samples per second, 2 bytes each, one channel: 32000 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        // WAV fields are little-endian, but RandomAccessFile writes big-endian, so every number is
        // byte-reversed.
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then 1 channel.
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        // Block align is 2 bytes per frame, followed by 16 bits per sample.
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }
}
