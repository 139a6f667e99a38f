/*
 * Resolves an album folder as a "dcim" subfolder of the external storage root, named after the
 * album.
 */
package au.com.melnelin.urhome.activities.camera;

import android.os.Environment;

import java.io.File;

public final class DcimAlbumDirectory extends AlbumDirectory {
    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
    }
}
