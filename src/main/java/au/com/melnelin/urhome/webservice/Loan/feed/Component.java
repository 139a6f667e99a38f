/*
 * Mutable holder for a list of FileData entries; the list reference is stored and returned exactly
 * as given.
 */
package au.com.melnelin.urhome.webservice.Loan.feed;

import java.util.ArrayList;

public class Component {

    ArrayList<FileData> fileData;

    public void setFileData(ArrayList<FileData> fd) {
        this.fileData = fd;
    }

    public ArrayList<FileData> getFileData() {
        return fileData;
    }
}
