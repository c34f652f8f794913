/*
 * Helpers for image and file handling on app storage. They build timestamped image paths in the
 * app's external files directory and resolve content URIs to file paths. Images are decoded
 * downsampled toward the screen width and turned upright by their EXIF orientation;
 * scaleImageExportToFile builds on that decode to write a PNG copy capped at 1000 px high into the
 * pictures directory. The remaining methods read files as raw or JPEG bytes, copy streams or
 * files, and write byte arrays to paths. No state is shared; each method stands alone.
 */
package jp.co.calralix.omron.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.calralix.omron.commonlib.Constant;

public class FileUtility {

    public static final int DEFAULT_BUFFER_SIZE = 1024 * 32;
    public static final int DEFAULT_COMPRESS_QUALITY = 100;
    public static final int DEFAULT_HEIGHT_IMAGE = 1000;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public static Uri getOutputMediaFileUri(Context context) {
        return Uri.fromFile(getOutputMediaFile(context));
    }

    /**
     * Returns null if the directory cannot be created. The name uses second-resolution time, so
     * two calls within the same second yield the same path.
     */
    public static File getOutputMediaFile(Context context) {
        File mediaStorageDir = new File(context.getExternalFilesDir(null).getAbsolutePath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {
                ShowLog.showLogDebug("LocPB", "Failure to create Directory AiShow Pic");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    // Real Path From Content URI
    public static String getPathFromUri(Context context, Uri contentUri) {
        // Any exception, including a null cursor or a missing data column, falls through to the
        // catch, so a plain file URI still yields its path.
        try {


            String[] proj = {MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            try {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(proj[0]));

                return path;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Not a content URI with a data column: use the URI path itself
            return contentUri.getPath();
        }

    }

    /**
     * Get bitmap scaled to the screen width and rotated by its EXIF orientation.</BR>
     *
     * @param context   Context
     * @param imagePath image file path
     * @return return scaled Bitmap, or null if it cannot be decoded.
     */
    public static Bitmap getBitmapFromFilePath(Context context, String imagePath) {

        // Both bounds come from the screen width, so the target is a square of that side.
        int requestedWidth = Constant.SCREEN_WIDTH;
        int requestedHeight = Constant.SCREEN_WIDTH;

        if (requestedHeight <= 0 || requestedWidth <= 0) {
            ShowLog.showLogDebug("LocPB", "Scale Bitmap ====== No Width-Height Layout -- Finish =========");
            return null;
        }


        // Get Rotation Matrix for large image
        Matrix rotationMatrix = new Matrix();
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            // If EXIF cannot be read, the matrix stays the identity and the image is drawn
            // unrotated.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationMatrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationMatrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationMatrix.postRotate(270);
                    break;
                default:
                    rotationMatrix.postRotate(0);
                    break;
            }
        } catch (IOException e) {
            ShowLog.showLogDebug("TAG", "-- Error in setting image");
        } catch (OutOfMemoryError oom) {
            ShowLog.showLogDebug("TAG", "-- OOM Error in setting image");
        }


        int scaleFactor = 1;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Scaling is chosen once either side reaches the target. For 1200x800 with a width of 1080
        // the result is min(1, 0) = 0, and a sample size below 1 decodes at full size.
        if (photoH < requestedHeight && photoW < requestedWidth) {

            scaleFactor = 1;

        } else {

            // Integer division picks the smaller ratio so neither side drops below the target. For
            // 4000x3000 and 1080 it is min(3, 2) = 2, which decodes at 2000x1500.
            scaleFactor = Math.min(photoW / requestedWidth, photoH / requestedHeight);

        }

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap mBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        if (mBitmap == null) {
            ShowLog.showLogDebug("LocPB", "------------bitmap is null-------------");
            return null;
        }

        // Rotate large image if it is necessary
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotationMatrix, true);
        return mBitmap;

    }

    /**
     * read the image file and re-encode it as JPEG.
     *
     * @return return the JPEG bytes of the image.
     */
    public static byte[] getBytesFromFile(String imagePath) {

        // The image is decoded and re-encoded as JPEG at quality 100, so the bytes differ from the
        // file's own contents.
        File file = new File(imagePath);

        FileInputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return null;
        }

        Bitmap b = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte imageInByte[] = baos.toByteArray();

        return imageInByte;
    }

    public static byte[] readBytesFromFile(String imagePath) {
        byte[] bytes = null;
        FileInputStream fin = null;
        try {
            File file = new File(imagePath);
            // The array is sized from the file length cast to int. A missing file has length 0, so
            // an empty array is allocated before the stream throws, and that empty array is
            // returned.
            bytes = new byte[(int) file.length()];
            fin = new FileInputStream(file);

            fin.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Scale an image down to a height of 1000px.</BR>
     *
     * @param imagePath source image path
     * @param filename  name of the scaled file in the pictures directory
     * @return path of the scaled file, the original path if no scaling is needed, or null on failure.
     */
    public static String scaleImageExportToFile(Context context, String imagePath, String filename) {

        // The output goes to the app's pictures directory, not beside the source image.
        File filePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());

        Bitmap bitmap = getBitmapFromFilePath(context, imagePath);
        if (bitmap == null) {
            return null;
        }

        // if height >1000, resize to 1000 as height
        int height = bitmap.getHeight();
        if (height > DEFAULT_HEIGHT_IMAGE) {
            // Width keeps the aspect ratio, multiplied before dividing to keep precision:
            // 1500x2000 becomes 1500*1000/2000 = 750 wide.
            int width = bitmap.getWidth() * DEFAULT_HEIGHT_IMAGE / bitmap.getHeight();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, DEFAULT_HEIGHT_IMAGE, false);

            File file = new File(filePath, filename);
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                scaledBitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, out);
                out.flush();
                out.close();
                // Both bitmaps are recycled only after a successful write; on any exception null
                // is returned and nothing is recycled.
                bitmap.recycle();
                scaledBitmap.recycle();

                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }


        } else {
            // no need scale image, just return old file.
            return imagePath;
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        while (true) {
            int count = in.read(buffer);
            if (count == -1) {
                break;
            }

            out.write(buffer, 0, count);
        }
    }

    /**
     * des is the destination file. A src without "/" makes substring throw, and false is
     * returned, as it is when the source is missing or external storage is not writable.
     */
    public static boolean copyFile(String src, String des) {
        try {
            if (Environment.getExternalStorageDirectory().canWrite()) {

                // The path splits at the last "/": "/a/b/c.png" gives the name "c.png" and the
                // directory "/a/b".
                String fileName = src
                        .toString()
                        .substring(
                                src.toString().lastIndexOf("/") + 1,
                                src.toString().length());
                String fileSourceDirection = src
                        .toString()
                        .substring(0,
                                src.toString().lastIndexOf("/"));

                File sourceFile = new File(fileSourceDirection, fileName);
                File destinationFile = new File(des);

                // Create the destination directory if needed
                File destinationDir = destinationFile.getParentFile();
                // Missing parent directories are created so that opening the output stream can
                // succeed.
                if (destinationDir != null && !destinationDir.exists()) {
                    destinationDir.mkdirs();
                }


                if (sourceFile.exists()) {
                    // Copies the whole source from position 0; both channels close in the finally
                    // even if the transfer throws.
                    FileChannel src1 = new FileInputStream(sourceFile)
                            .getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(destinationFile)
                                .getChannel();
                        dst.transferFrom(src1, 0, src1.size());
                    } finally {
                        src1.close();
                        if (dst != null) {
                            dst.close();
                        }
                    }
                    return true;
                }

            }
        } catch (Exception e) {
            return false;
        }
        // Reached when external storage is not writable or the source file does not exist.
        return false;
    }


    /**
     * Replaces any existing file at path; IOException propagates to the caller.
     */
    public static void writeFile(byte[] data, String path) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
        bos.write(data);
        bos.flush();
        bos.close();
    }


}
