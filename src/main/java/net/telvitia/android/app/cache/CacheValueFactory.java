/*
 * Subclasses supply createValue. resolveValue parses the JSON into a fresh value and returns it
 * only if fromJson succeeds; on null JSON, a failed parse or a thrown error, it keeps the current
 * value.
 */
package net.telvitia.android.app.cache;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.data.cache.CacheValue;

import org.json.JSONObject;

public abstract class CacheValueFactory {
	protected abstract CacheValue createValue();

	final CacheValue resolveValue(JSONObject json, CacheValue currentValue) {
		CacheValue value = currentValue;

		if (json != null) {
			try {
				CacheValue createdValue = createValue();
				if (createdValue.fromJson(json))
					value = createdValue;

			} catch (Throwable e) {
				Logger.warn(e);
			}
		}

		return value;
	}

}
