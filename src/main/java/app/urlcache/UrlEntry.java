/*
 * Mutable holder for one cached URL and its insertion time.
 */
package app.urlcache;

public class UrlEntry {
	public String url;
	public long insertTime;
	public UrlEntry(long id, String url, long insertTime) {
		this.url = url;
		this.insertTime = insertTime;
	}
}
