package net.telvitia.android.app.cache;

import net.telvitia.android.app.model.AccountInfo;
import net.telvitia.android.cache.CacheStore;
import net.telvitia.android.util.crypto.Digest;
import net.telvitia.android.util.crypto.StringCodec;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.data.cache.CacheValue;
import net.telvitia.android.util.parse.JsonParser;
import net.telvitia.android.util.parse.PackageNameParser;

import org.json.JSONObject;

public class CacheEntry implements CacheStore {
	private int version;
	private String title;
	private String contentTag;
	private String sessionToken;
	private String remoteData;
	private AccountInfo detail;
	private boolean expired = false;
	private long maxAgeMillis = 1000L * 60L * 8L;
	private boolean cacheable = true;
	private long timestamp;
	private CacheValueFactory valueFactory;
	private CacheValue value;
	private String key;
	private String hashKey;

	public CacheEntry(String key, CacheValueFactory valueFactory) {
		String packageNameKey = PackageNameParser.parse(key);
		if (packageNameKey == null)
			throw new NullPointerException("");

		this.key = packageNameKey;
		hashKey = hash(this.key);

		this.valueFactory = valueFactory;
	}

	public static String hash(String s) { return Digest.hash(s); }

	public int getVersion() { return version; }

	public void setVersion(int version) { this.version = version; }

	public void setTimestamp(long l) { timestamp = l; }

	public void setTitle(String title) { this.title = title; }

	public void setValue(CacheValue value) { this.value = value; }

	public void setDetail(AccountInfo detail) { this.detail = detail; }

	public void setCacheable(boolean cacheable) { this.cacheable = cacheable; }

	public String getTitle() { return title; }

	public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }

	public void setExpired(boolean expired) { this.expired = expired; }

	public void setContentTag(String tag) { contentTag = tag; }

	public boolean isCacheable() { return cacheable; }

	public String getSessionToken() { return sessionToken; }

	@Override
	public boolean deserialize(String s) {
		boolean b = false;

		try {
			JSONObject o;
			o = JsonParser.parse(s);
			if (o != null) {
				String key2 = JsonParser.optString(o, "", null);

				if (key2 != null) {
					key2 = StringCodec.decode(key2, "");

					// only data stored under this entry's key is taken over
					if (key2 != null && key2.equals(key)) {

						try {
							key2 = JsonParser.optString(o, "", null);
							if (key2 != null) {
								key2 = StringCodec.decode(key2, "");
								if (key2 != null) {
									sessionToken = key2;
								}
							}
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							key2 = JsonParser.optString(o, "", remoteData);
							remoteData = key2;
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							expired = JsonParser.optBoolean(o, "", expired);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							cacheable = JsonParser.optBoolean(o, "", cacheable);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							timestamp = JsonParser.optLong(o, "", timestamp);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							contentTag = JsonParser.optString(o, "", null);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							title = JsonParser.optString(o, "", null);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							version = JsonParser.optInt(o, "", 0);
						} catch (Throwable e) {
							Logger.log("app", "", new Object[] {});
						}

						try {
							String sessionToken, login, userId;

							sessionToken = JsonParser.optString(o, "", null);
							login = JsonParser.optString(o, "", null);
							userId = JsonParser.optString(o, "", null);
							String email = JsonParser.optString(o, "", null);
							AccountInfo d = new AccountInfo();
							d.setSessionToken(sessionToken);
							d.setUserId(userId);
							d.setLogin(login);
							d.setEmail(email);
							if (d.isValid())
								detail = d;
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							if (valueFactory != null) {
								JSONObject jsonValue = JsonParser.optObject(o, "", null); // nullable
								if (jsonValue != null)
									value = valueFactory.resolveValue(jsonValue, value);
							}
						} catch (Throwable e) {
							Logger.warn(e);
						}

						b = true;
					}
				}
			}

		} catch (Throwable e) {
			try {
				Logger.error(e);

			} catch (Throwable e2) {
			}
		}

		return b;
	}

	public String getContentTag() { return contentTag; }

	public boolean isExpired() { return expired; }

	public CacheValue getValue() { return value; }

	public AccountInfo getDetail() { return detail; }

	@Override
	public long getMaxAge() { return maxAgeMillis; }

	@Override
	public String getKey() { return hashKey; }

	@Override
	public String serialize() {
		String s;

		try {
			JSONObject o = new JSONObject();
			o.put("", StringCodec.encode(key, ""));

			if (sessionToken != null)
				o.put("", StringCodec.encode(sessionToken, ""));
			if (remoteData != null) {
				o.put("", remoteData);
			}

			o.put("", expired);
			o.put("", timestamp);

			if (value != null)
				try {
					JSONObject v = value.toJson();
					if (v != null)
						o.put("", v);
				} catch (Throwable e) {
					Logger.warn(e);
				}

			if (detail != null && detail.isValid())
				try {
					o.put("", detail.getSessionToken());
					o.put("", detail.getLogin());
					o.put("", detail.getUserId());
					o.put("", detail.getEmail());

				} catch (Throwable e) {
					Logger.warn(e);
				}

			o.put("", cacheable);
			o.put("", title);

			try {
				if (contentTag != null)
					o.put("", contentTag);
			} catch (Throwable e) {
				Logger.warn(e);
			}

			o.put("", version);

			s = o.toString();

		} catch (Throwable e) {
			try {
				Logger.error(e);

			} catch (Throwable e1) {
			}

			return null;
		}

		return s;
	}
}
