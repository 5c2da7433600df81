/*
 * Lazily made singleton that wraps one Volley queue; callers pass any context and add their
 * requests through it.
 */
package networktools;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley request queue of the process, made on the application context. */
public class RequestQueues {

    private static RequestQueues instance;

    private final RequestQueue queue;

    private RequestQueues(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * synchronized so that two concurrent first calls cannot make two queues. After the first
     * call, the context argument is ignored.
     */
    public static synchronized RequestQueues getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueues(context.getApplicationContext());
        }
        return instance;
    }

    public void add(Request<?> request) {
        queue.add(request);
    }
}
