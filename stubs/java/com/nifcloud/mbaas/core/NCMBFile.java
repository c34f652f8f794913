// Local replacement of the NIFCLOUD mbaas SDK for this app: files by name with their ACL, bytes kept in NCMBStore.
package com.nifcloud.mbaas.core;

public class NCMBFile {

    private final String fileName;
    private final byte[] data;
    private final NCMBAcl acl;

    public NCMBFile(String fileName) throws NCMBException {
        this(fileName, null, null);
    }

    public NCMBFile(String fileName, byte[] data, NCMBAcl acl) throws NCMBException {
        this.fileName = fileName;
        this.data = data;
        this.acl = acl;
    }

    /** Stores the bytes under the file name (a file of the same name is replaced). */
    public void saveInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            if (data == null) {
                throw new NCMBException("E400002", "file data is required.");
            }
            NCMBStore.saveFile(fileName, data, acl == null ? null : acl.json());
        } catch (NCMBException e) {
            error = e;
        }
        NCMBObject.done(callback, error);
    }

    /** A missing file answers E404001, one the current user may not read E403001. */
    public void fetchInBackground(final FetchFileCallback callback) {
        byte[] result = null;
        NCMBException error = null;
        try {
            result = NCMBStore.fetchFile(fileName);
        } catch (NCMBException e) {
            error = e;
        }
        final byte[] bytes = result;
        final NCMBException e = error;
        NCMB.post(() -> callback.done(bytes, e));
    }

    public void deleteInBackground(DoneCallback callback) {
        NCMBException error = null;
        try {
            NCMBStore.deleteFile(fileName);
        } catch (NCMBException e) {
            error = e;
        }
        NCMBObject.done(callback, error);
    }
}
