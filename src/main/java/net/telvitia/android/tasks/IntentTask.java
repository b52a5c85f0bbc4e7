/*
 * A base for serializable tasks: attachTo stores the task itself as an Intent extra, and each
 * subclass defines execute to run the task with a context.
 */
package net.telvitia.android.tasks;

import android.content.Context;
import android.content.Intent;

import net.telvitia.android.common.log.Logger;

import java.io.Serializable;

/**
 * Intent任务.<br/>
 *
 */
public abstract class IntentTask implements Serializable {

    /**
     * 挂接到Intent上<br/>
     *
     */
    public void attachTo(Intent intent) {
        try {
            // The whole object is serialized under this fixed key, so subclass fields must also be
            // serializable for the intent to be delivered.
            intent.putExtra("uMJpK6hDkTmz", this);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * 执行任务<br/>
     *
     */
    public abstract void execute(Context context);
}
