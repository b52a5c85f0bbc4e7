package net.telvitia.android.cache;

import android.content.Context;
import net.telvitia.android.common.log.Logger;

/**
 * 持久缓存
 */
public class PersistentCache {
    private CacheManagerImpl store;

    /**
     * The password given here is passed on to CacheManagerImpl, which encodes the entries with it.
     */
    public PersistentCache(Context context, String password, BaseStore baseStore) {
        store = new CacheManagerImpl(context,password,baseStore);
    }

    /**
     * 当存储失败时，返回false，通知外部程序
     *
     * @param serializable 待保存对象
     * @return 是否保存成功
     */
    public boolean save(CacheStore serializable) {
        if (null == serializable) {
            return false;
        }
        try {
            //1.保存到本地
            String key = serializable.getKey();
            if (null == key) {
                return false;
            }
            String data = serializable.serialize();
            if (store.write(key,data,serializable.getMaxAge())) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable ex) {
            try {
                Logger.error(ex);
            } catch (Throwable throwable) {
            }
        }
        return false;
    }

    public boolean remove(String key){
        try{
            return store.remove(key);
        }catch (Throwable ex){
            Logger.warn(ex);
            return false;
        }
    }

    /**
     * Reads the entry under the object's key and passes the stored string to deserialize(). A null
     * object, a missing entry or any error gives false.
     */
    public boolean restore(CacheStore cacheStore){
        if(null==cacheStore) {
            try {
                Logger.warn("serializable is null");
            } catch (Throwable ex) {
            }
        }else{
            try{
                //1.读取缓存
                String key = cacheStore.getKey();
                String json = store.read(key,null);
                if(null!=json){
                    return cacheStore.deserialize(json);
                }
            }catch (Throwable ex){
                try{
                    Logger.error(ex);
                }catch (Throwable t){}
                return false;
            }
            try {
                Logger.warn("json is null");
            } catch (Throwable ex) {
            }
        }
        return false;
    }
}
