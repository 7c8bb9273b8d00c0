package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Parent to the task for reporting the result of a pending reward back to the server.
 */
public abstract class z
        extends ab {
    public z(String name, com.applovin.impl.sdk.o sdk) {
        super(name, sdk);
    }

    /**
     * Builds a JSONObject from a pending reward.
     */
    private JSONObject a(com.applovin.impl.sdk.b.c pendingReward) {
        // Starts from the object returned by i(), then adds the reward result and any extra
        // parameters.
        JSONObject jsonObject = i();

        JsonUtils.putString(jsonObject, "result", pendingReward.b());

        Map<String, String> additionalParams = pendingReward.a();
        // A null map leaves out the "params" key entirely rather than sending an empty object.
        if (additionalParams != null) {
            JsonUtils.putJSONObject(jsonObject, "params", new JSONObject(additionalParams));
        }

        return jsonObject;
    }

    /**
     * Gets the pending reward that will be reported by this task.
     *
     * @return the pending reward
     */
    public abstract com.applovin.impl.sdk.b.c b();

    /**
     * Invoked when the reward report request was successful.
     *
     * @param json Response from the server
     */
    public abstract void b(JSONObject json);

    /**
     * Invoked when no pending reward is found.
     */
    public abstract void c();

    @Override
    public int h() {
        return f_6.a(com.applovin.impl.sdk.c.b.bI).intValue();
    }

    @Override
    public void run() {
        com.applovin.impl.sdk.b.c pendingReward = b();
        // With no pending reward, no request is made and c() is called instead.
        if (pendingReward != null) {
            if (com.applovin.impl.sdk.x.a())
                h_3.b(g_3, "Reporting pending reward: " + pendingReward + "...");

            // On success the server JSON goes to b(JSONObject); on failure only the status code
            // reaches a(int), and the response text and error body are dropped.
            a(a(pendingReward), new com.applovin.impl.sdk.network.b.d<JSONObject>() {
                @Override
                public void a(JSONObject json, int statusCode) {
                    z.this.b(json);
                }

                @Override
                public void a(int statusCode, String responseString, JSONObject errorResponse) {
                    z.this.a(statusCode);
                }
            });
        } else {
            if (com.applovin.impl.sdk.x.a())
                h_3.e(g_3, "Pending reward not found");
            c();
        }
    }
}
