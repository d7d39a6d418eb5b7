/*
 * A unit of serialisable work that travels inside an intent and later runs with a Context.
 */
package dfs.eww.ere.libs.adsbase.core.task.payload;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Work handed to TaskIntentService inside its intent.
 */
public abstract class TaskPayload implements Serializable {

    /**
     * Using the class's full name as the extra key means writers and readers agree on it without
     * sharing a separate constant.
     */
    public static final String EXTRA_NAME = TaskPayload.class.getName();

    public abstract void execute(Context context);

    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_NAME, this);
    }
}
