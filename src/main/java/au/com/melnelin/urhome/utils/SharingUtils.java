/*
 * Shares content by writing it to a file in a fixed folder on external storage and passing that
 * file to AppUtils for sharing. A view is saved as a JPEG image, or, on API 19 and above, as a
 * one-page PDF the size of the view. A photo is shared from its URL once it has downloaded, or
 * otherwise from its local path through a FileProvider URI. File names come from the current time,
 * and I/O errors are printed and end the attempt without sharing.
 */
package au.com.melnelin.urhome.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SharingUtils {
    /**
     * Context used to start the share; set once by the constructor.
     */
    Context context;

    public SharingUtils(Context context){
        this.context = context;
    }

    /**
     * Renders the view at its current size, so it must already be laid out with a nonzero width
     * and height, since createBitmap rejects zero sizes. targets is passed through to
     * AppUtils.shareFile. NewApi lint is suppressed because PdfDocument exists only from API 19,
     * and the version check below guards that.
     */
    @SuppressLint("NewApi")
    public void createAndShareFile(View view, String targets) {

        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Draws the view into the bitmap that the JPEG branch saves.
        view.draw(c);

        // The folder is created on first use; the result of mkdirs is not checked.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/melnelin_sharing00";

        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();

        }
        // Base name built from the getNowDateTime timestamp; each branch adds its own extension.
        String filename = "ub_" + AppUtils.getNowDateTime().getTime();
        if (Build.VERSION.SDK_INT < 19) {

            try {
                File appFile = new File(appDir, filename + ".jpeg");
                FileOutputStream outStream = new FileOutputStream(appFile);
                try {
                    // JPEG at quality 85. The stream is closed in the finally block even if
                    // compress or flush throws.
                    b.compress(Bitmap.CompressFormat.JPEG, 85, outStream);

                    outStream.flush();
                } finally {
                    outStream.close();
                }

                AppUtils.shareFile(context, appFile.getAbsolutePath(), "image/jpeg", targets);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

        } else {
            try {
                File output = new File(appDir, filename + ".pdf");
                PdfDocument document = new PdfDocument();
                // A single page, numbered 1, whose size equals the view's width and height. The
                // view is drawn directly onto the page canvas.
                PageInfo pageInfo = new PageInfo.Builder(
                        view.getWidth(), view.getHeight(), 1).create();
                Page page = document.startPage(pageInfo);
                view.draw(page.getCanvas());
                document.finishPage(page);

                output.createNewFile();

                OutputStream output_file = new FileOutputStream(output);

                try {
                    document.writeTo(output_file);
                } finally {
                    // Both the document and the stream are closed even if writeTo fails. The file
                    // is shared only after both are closed.
                    document.close();
                    output_file.close();
                }

                AppUtils.shareFile(context, output.getAbsolutePath(),
                        "application/pdf", targets);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Shares one photo. A non-empty URL takes priority: the image loads asynchronously and is
     * written and shared in the completion callback, so this method returns before anything is
     * shared. If loading does not complete, nothing is shared, because only onLoadingComplete is
     * overridden. Otherwise a non-empty local path is shared through FileProvider; if there is
     * neither a URL nor a path, nothing happens.
     */
    public static void share(final PropertyPhoto photo, final Context context) {
        if (photo.mUrl != null && !photo.mUrl.equalsIgnoreCase("")) {

            ImageLoader.getInstance().loadImage(photo.mUrl,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                            String path = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath() + "/melnelin_sharing00";

                            File appDir = new File(path);
                            if (!appDir.exists()) {
                                appDir.mkdirs();

                            }
                            String filename = "ub_"
                                    + AppUtils.getNowDateTime().getTime();
                            try {
                                File appFile = new File(appDir,
                                        filename + ".jpeg");
                                FileOutputStream outStream = new FileOutputStream(
                                        appFile);
                                try {
                                    loadedImage.compress(
                                            Bitmap.CompressFormat.JPEG,
                                            85, outStream);

                                    outStream.flush();
                                } finally {
                                    outStream.close();
                                }

                                AppUtils.shareFile(context,
                                        appFile.getAbsolutePath(), "image/jpeg");

                            } catch (FileNotFoundException e) {

                                e.printStackTrace();
                            } catch (IOException e) {

                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            if (photo.mLocalPath != null
                    && !photo.mLocalPath.equalsIgnoreCase("")) {

                File photoF = new File(photo.mLocalPath);
                try {
                    // The authority must match the app's declared FileProvider, and the file must
                    // lie in a path that provider exposes. Otherwise getUriForFile throws and the
                    // error is only printed.
                    Uri photoURI = FileProvider.getUriForFile(
                            App.getContext(),
                            "au.com.melnelin.urhome.fileprovider",
                            photoF);
                    AppUtils.share(context, "image/jpeg", photoURI,
                            AppUtils.filenameWithoutExtension(photoURI));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }
    }
}
