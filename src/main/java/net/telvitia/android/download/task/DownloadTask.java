/*
 * Holds one download's url, a digest of that url, an optional tag and key, and a total length in
 * bytes. The url constructor trims its input and leaves the task invalid on null or blank input.
 * Otherwise it derives urlHash, and from it taskHash, through Digest.hash. The key starts as the
 * url and keyHash as urlHash until setKey replaces both.
 */
package net.telvitia.android.download.task;

import java.util.Locale;

import net.telvitia.android.util.crypto.Digest;
import net.telvitia.android.common.log.Logger;

/**
 * Identity is tied to the url hash: equals and hashCode use only taskHash, so tag, key and
 * total length never affect equality.
 */
public class DownloadTask {
	/**
	 * Stays false when the constructor returns early; url, urlHash and key are then null and
	 * taskHash is 0, so every invalid task reports hashCode 0.
	 */
	private boolean valid = false;
	private String url;
	private String urlHash;
	private String tag;
	private String key;
	private String keyHash;
	private long totalLength = 0L;
	private int taskHash;
	
	protected DownloadTask(String url){
		if( url == null ){
			this.valid = false;
			return;
		}
		String trimmed = url.trim();
		if( trimmed.length() <= 0 ){
			this.valid = false;
			return;
		}
		this.url = trimmed;
		
		String hash = (this.urlHash = Digest.hash(this.url));
		this.key = this.url;
		this.keyHash = hash;
		// taskHash is the String hashCode of the digest, not of the url, so tasks whose urls give
		// the same digest string share one identity.
		this.taskHash = hash.hashCode();
		
		this.valid = true;
		// The logging call is wrapped so that a logging failure cannot escape the constructor
		// after valid is already true.
		try{
		Logger.debug("taskHashCode:%d,url is : %s",taskHash,this.url);
		}catch (Throwable e) {
			// logging failures are ignored
		}
		
	}
	
	/**
	 * setTag runs after this(url) returns, so a tag is stored even for an invalid url.
	 */
	protected DownloadTask(String url,String tag){
		this(url);
		setTag(tag);
	}
	
	protected DownloadTask(String url,String tag,long totalLength){
		this(url,tag);
		this.setTotalLength(totalLength);
	}
	
	/**
	 * @return the total length in bytes
	 */
	public long getTotalLength() {
		return totalLength;
	}

	/**
	 * @param totalLength the total length in bytes to set
	 */
	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
	
	public boolean isValid(){
		return this.valid;
	}
	
	
	@Override
	public boolean equals(Object o) {
		return (o != null && ( o.hashCode() == this.hashCode() ) );
	}

	
	public String getTag() {
		return tag;
	}
	protected void setTag(String tag) {
		if( tag != null ){
			try{
				// Example: "  Images " becomes "images"; a value that is blank after trimming
				// leaves any earlier tag in place.
				tag = tag.trim().toLowerCase(Locale.getDefault());
				if( tag.length() > 0 ){
					this.tag = tag;
				}
			}catch (Throwable e) {
				Logger.error(e);
			}
		}
	}
	public String getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		if( key != null ){
			try{
				key = key.trim();
				if( key.length() > 0 ){
					// The hash is computed before either field is assigned, so if Digest.hash
					// throws, key and keyHash both keep their old values.
					String keyHash = Digest.hash(key);
					this.key = key;
					this.keyHash = keyHash;
				}
			}catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public int hashCode() {
		return this.taskHash;
	}

	public String getUrlHash() {
		return urlHash;
	}

}
