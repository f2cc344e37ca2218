// Stand-in for the Popinfo SDK (not served by any registry): one name/value of a tracked event.
package jp.iridge.popinfo.sdk.data;

public class PopinfoEventItem {
    public final String name;
    public final String value;

    public PopinfoEventItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
