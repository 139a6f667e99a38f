/*
 * Abstract source of the folder a named photo album is stored in.
 */
package au.com.melnelin.urhome.activities.camera;

import java.io.File;

public abstract class AlbumDirectory {
    public abstract File getAlbumStorageDir(String albumName);
}
