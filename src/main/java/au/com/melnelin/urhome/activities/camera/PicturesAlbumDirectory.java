/*
 * Resolves an album folder inside the public Pictures directory on external storage, named after
 * the album.
 */
package au.com.melnelin.urhome.activities.camera;

import android.os.Environment;

import java.io.File;

public final class PicturesAlbumDirectory extends AlbumDirectory {
    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                ), albumName
        );
    }
}
