// Stand-in for the Popinfo SDK (not served by any registry): a received push message.
package jp.iridge.popinfo.sdk.data;

public class PopinfoMessage {
    public long id;
    public String title;
    public String text;
    public String icon;
    /** epoch milliseconds */
    public long sentTime;
    public boolean read;
}
