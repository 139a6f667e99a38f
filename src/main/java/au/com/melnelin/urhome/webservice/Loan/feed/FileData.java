/*
 * Mutable record of a token's name, title and list of TokenValue entries, set and read through
 * plain accessors; the list reference is kept as passed, so the caller's later edits to that list
 * show through here.
 */
package au.com.melnelin.urhome.webservice.Loan.feed;

import java.util.ArrayList;

public class FileData {

    String tokenName;
    String tokenTitle;
    ArrayList<TokenValue> tokenValue;

    public void setTokenName(String tn) {
        this.tokenName = tn;
    }

    public void setTokenTitle(String tt) {
        this.tokenTitle = tt;
    }

    public void setTokenValue(ArrayList<TokenValue> tv) {
        this.tokenValue = tv;
    }

    public ArrayList<TokenValue> getTokenValue() {
        return tokenValue;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getTokenTitle() {
        return tokenTitle;
    }

}
