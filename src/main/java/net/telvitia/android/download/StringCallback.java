/*
 * Callback that receives a single String result through onResult.
 */
package net.telvitia.android.download;

public interface StringCallback {
    void onResult(String value);
}
