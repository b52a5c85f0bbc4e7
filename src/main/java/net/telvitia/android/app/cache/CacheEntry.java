/*
 * Holds one cached record for a package: push id, install options, file path, tip text, account
 * details and an optional factory-built value. Its store key is a hash of the package name parsed
 * from the given key. serialize writes the fields to JSON and deserialize reads them back,
 * accepting data only when the stored key matches. Both log errors rather than throw.
 */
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
	private int pushId;
	private String launchPackage;
	private String tipText;
	private String filePath;
	private String remoteData;
	private AccountInfo detail;
	private boolean openAfterInstall = false;
	/**
	 * Eight minutes in milliseconds (1000 × 60 × 8 = 480000), returned by getMaxAge.
	 */
	private long maxAgeMillis = 1000L * 60L * 8L;
	private boolean shortcutWanted = true;
	private long timestamp;
	private CacheValueFactory valueFactory;
	private CacheValue value;
	private String key;
	/**
	 * Digest of key, computed once in the constructor and returned by getKey.
	 */
	private String hashKey;

	public CacheEntry(String key, CacheValueFactory valueFactory) {
		// A key the parser can't reduce to a package name makes the constructor throw
		// NullPointerException, so no entry exists without a key.
		String packageNameKey = PackageNameParser.parse(key);
		if (packageNameKey == null)
			throw new NullPointerException("");

		this.key = packageNameKey;
		hashKey = hash(this.key);

		this.valueFactory = valueFactory;
	}

	public static String hash(String s) { return Digest.hash(s); }

	public int getPushId() { return pushId; }

	public void setPushId(int pushId) { this.pushId = pushId; }

	public void setTimestamp(long l) { timestamp = l; }

	public void setLaunchPackage(String launchPackage) { this.launchPackage = launchPackage; }

	public void setValue(CacheValue value) { this.value = value; }

	public void setDetail(AccountInfo detail) { this.detail = detail; }

	public void setShortcutWanted(boolean shortcutWanted) { this.shortcutWanted = shortcutWanted; }

	public String getLaunchPackage() { return launchPackage; }

	public void setFilePath(String filePath) { this.filePath = filePath; }

	public void setOpenAfterInstall(boolean openAfterInstall) { this.openAfterInstall = openAfterInstall; }

	public void setTipText(String text) { tipText = text; }

	public boolean isShortcutWanted() { return shortcutWanted; }

	public String getFilePath() { return filePath; }

	@Override
	public boolean deserialize(String s) {
		// True only when the JSON parsed and its stored key decoded to this entry's key; otherwise
		// no field is changed.
		boolean taken = false;

		try {
			JSONObject o;
			o = JsonParser.parse(s);
			if (o != null) {
				String stored = JsonParser.optString(o, "", null);

				if (stored != null) {
					stored = StringCodec.decode(stored, "");

					// only data stored under this entry's key is taken over
					if (stored != null && stored.equals(key)) {

						// Each field is read in its own try, so a bad field is logged and the rest
						// still load. The remoteData, flag and timestamp reads default to their
						// current values, tipText and launchPackage to null, and pushId to 0.
						try {
							stored = JsonParser.optString(o, "", null);
							if (stored != null) {
								stored = StringCodec.decode(stored, "");
								if (stored != null) {
									filePath = stored;
								}
							}
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							stored = JsonParser.optString(o, "", remoteData);
							remoteData = stored;
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							openAfterInstall = JsonParser.optBoolean(o, "", openAfterInstall);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							shortcutWanted = JsonParser.optBoolean(o, "", shortcutWanted);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							timestamp = JsonParser.optLong(o, "", timestamp);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							tipText = JsonParser.optString(o, "", null);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							launchPackage = JsonParser.optString(o, "", null);
						} catch (Throwable e) {
							Logger.warn(e);
						}

						try {
							pushId = JsonParser.optInt(o, "", 0);
						} catch (Throwable e) {
							Logger.log("app", "", new Object[] {});
						}

						try {
							String sessionToken, login, userId;

							sessionToken = JsonParser.optString(o, "", null);
							login = JsonParser.optString(o, "", null);
							userId = JsonParser.optString(o, "", null);
							String email = JsonParser.optString(o, "", null);
							// Replaces detail only if isValid accepts it, so an incomplete account
							// leaves the earlier detail in place.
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
								// Rebuilt only when a factory was given and the JSON holds an
								// object; resolveValue keeps the current value if parsing fails.
								JSONObject jsonValue = JsonParser.optObject(o, "", null); // nullable
								if (jsonValue != null)
									value = valueFactory.resolveValue(jsonValue, value);
							}
						} catch (Throwable e) {
							Logger.warn(e);
						}

						// Set after all field reads, even when some of them failed and were
						// logged.
						taken = true;
					}
				}
			}

		} catch (Throwable e) {
			try {
				Logger.error(e);

			} catch (Throwable e2) {
			}
		}

		return taken;
	}

	public String getTipText() { return tipText; }

	public boolean isOpenAfterInstall() { return openAfterInstall; }

	public CacheValue getValue() { return value; }

	public AccountInfo getDetail() { return detail; }

	@Override
	public long getMaxAge() { return maxAgeMillis; }

	@Override
	public String getKey() { return hashKey; }

	@Override
	public String serialize() {
		// Returns the JSON text, or null if building it throws; the value, account and tip parts
		// are guarded separately, so a failure there is logged and the rest is still written.
		String s;

		try {
			JSONObject o = new JSONObject();
			// Written encoded so deserialize can decode it and compare it with its own key before
			// accepting the data.
			o.put("", StringCodec.encode(key, ""));

			if (filePath != null)
				o.put("", StringCodec.encode(filePath, ""));
			if (remoteData != null) {
				o.put("", remoteData);
			}

			o.put("", openAfterInstall);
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

			o.put("", shortcutWanted);
			o.put("", launchPackage);

			try {
				if (tipText != null)
					o.put("", tipText);
			} catch (Throwable e) {
				Logger.warn(e);
			}

			o.put("", pushId);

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
