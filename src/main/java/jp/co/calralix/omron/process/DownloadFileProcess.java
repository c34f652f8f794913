/*
 * Downloads one URL to a local file on the background thread and reports whether the file was
 * written. onExecute opens an HTTP connection with fixed timeouts and with redirects not followed,
 * and requires a 200 response. It wraps the body in a buffered stream and streams it to disk
 * through saveFile and copyStream. A partly written file is deleted when copying throws. Any
 * IOException leaves the success flag unset, which the handler reads as failure.
 */
package jp.co.calralix.omron.process;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.utils.ShowLog;

/**
 * Downland file resource processing
 */
public class DownloadFileProcess extends BaseProcess {

    // Download file parameter
    protected static final int CONNECTION_TIMEOUT = 30000;
    /**
     * Characters that Uri.encode leaves unescaped besides letters and digits, so a formed URL
     * keeps its scheme, slashes, query and existing percent escapes; a space, for example, becomes
     * %20.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Used as the BufferedInputStream size and as the chunk size for copying and draining: 32 *
     * 1024 = 32768 bytes.
     */
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    public static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024;// for 500
                                                                  // Ko

    private String fileUrl;
    /**
     * saveFile creates only the app's external files directory, so a path outside it needs its
     * parent directory to exist already.
     */
    private String fileLocalPath;

    /**
     * Constructor for DownloadFileProcess class
     * 
     * @param activity
     *            Executes activity
     * @param fileUrl
     *            {@link #fileUrl}
     * @param fileLocalPath
     *            {@link #fileLocalPath}
     * @param handle
     *            Message handler
     */
    public DownloadFileProcess(AbstractActivity activity, String fileUrl, String fileLocalPath,
            ProcessHandler handle) {
        super(activity, handle);
        this.fileUrl = fileUrl;
        this.fileLocalPath = fileLocalPath;

    }

    @Override
    public void preExecute() {
        ShowLog.showLogDebug("LocPB", "---preExecute Download file----");

    }

    @Override
    public void onExecute() {

        boolean isSuccess = false;

        HttpURLConnection mConnect = null;
        try {
            mConnect = createConnection(fileUrl);
            // For a 4xx or 5xx status HttpURLConnection throws here, before the code check below,
            // so those responses go straight to the catch block.
            InputStream mImageStream = mConnect.getInputStream();

            // Catches other non-200 codes, such as a 3xx, which reaches this check because
            // redirects are not followed.
            if (mConnect.getResponseCode() != 200) {
                closeSilently(mImageStream);
                throw new IOException("Image request failed with response code " + mConnect.getResponseCode());
            }

            // getContentLength returns -1 when the server sends no length, and the wrapper then
            // reports -1 from available().
            InputStream is = new ContentLengthInputStream(new BufferedInputStream(mImageStream,
                    DEFAULT_BUFFER_SIZE), mConnect.getContentLength());

            try {
                isSuccess = saveFile(fileLocalPath, is);
            } finally {
                closeSilently(is);
            }
            // Reached only when saveFile returns; after an exception the key stays unset.
            bundleResult.putBoolean(BaseProcess.KEY_IS_SUCCESS, isSuccess);
        } catch (IOException ex) {
            if (mConnect != null) {
                // Reads any error body to its end and closes it; read errors there are swallowed.
                readAndCloseStream(mConnect.getErrorStream());
            }
            ShowLog.showLogError("LocPB", "DownloadFileProcess exception:" + ex.getMessage());
        }
    }

    @Override
    public void executeComplete() {
        sendMessageResult();
    }

    protected HttpURLConnection createConnection(String stringUrl) throws IOException {
        String encodedUrl = Uri.encode(stringUrl, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(CONNECTION_TIMEOUT);
        conn.setReadTimeout(CONNECTION_TIMEOUT);
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    /**
     * Drain the stream to its end, then close it
     */
    private void readAndCloseStream(InputStream is) {
        if (is == null) {
            return;
        }
        byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
        try {
            while (is.read(bytes, 0, DEFAULT_BUFFER_SIZE) != -1) {
            }
        } catch (IOException ex) {
        } finally {
            closeSilently(is);
        }
    }

    private void closeSilently(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private boolean saveFile(String pathToSave, InputStream stream) throws IOException {
        // Makes sure the app's external files directory exists; if creating it fails, this is only
        // logged and the write is still attempted.
        File saveFile = new File(mActivity.getExternalFilesDir(null).getAbsolutePath());
        if (!saveFile.exists() && !saveFile.mkdirs()) {// if create directory
                                                       // false
            ShowLog.showLogError("LocPB", "Failure to create Directory Save File Zip");
        }

        saveFile = new File(pathToSave);

        // Starts true, so an exception while opening or copying skips the reassignment and the
        // finally block deletes the partial file.
        boolean threwException = true;
        try {
            BufferedOutputStream bao = new BufferedOutputStream(new FileOutputStream(saveFile),
                    DEFAULT_BUFFER_SIZE);
            try {
                threwException = !copyStream(stream, bao, DEFAULT_BUFFER_SIZE);
                return !threwException;
            } finally {
                closeSilently(bao);
            }
        } finally {
            if (threwException) {
                saveFile.delete();
            }
        }
    }

    /**
     * Reads buffer_size chunks until read returns -1, then flushes; it either returns true or
     * throws, never false.
     */
    private boolean copyStream(InputStream is, OutputStream os, int buffer_size)
            throws IOException {
        byte[] bytes = new byte[buffer_size];
        for (;;) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
        os.flush();
        return true;
    }

    /**
     * Forwards every call to the wrapped stream except available(), which reports the fixed
     * content length given at construction rather than the bytes ready now.
     */
    private class ContentLengthInputStream extends InputStream {
        private final InputStream stream;
        private final int length;

        public ContentLengthInputStream(InputStream stream, int length) {
            this.stream = stream;
            this.length = length;
        }

        public int available() {
            return length;
        }

        @Override
        public void close() throws IOException {
            stream.close();
        }

        public void mark(int readlimit) {
            stream.mark(readlimit);
        }

        public int read() throws IOException {
            return stream.read();
        }

        public int read(byte[] buffer) throws IOException {
            return stream.read(buffer);
        }

        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            return stream.read(buffer, byteOffset, byteCount);
        }

        public void reset() throws IOException {
            stream.reset();
        }

        public long skip(long byteCount) throws IOException {
            return stream.skip(byteCount);
        }

        public boolean markSupported() {
            return stream.markSupported();
        }
    }

}
