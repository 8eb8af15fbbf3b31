package app.async;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A {@link NetworkTask} carrying a set of tags, a JSON object and a timestamp.
 */
public abstract class JsonRequestTask extends NetworkTask {

    public final HashSet     tags;
    public final JSONObject  json;
    public final long        timestamp;

    /**
     * aTags is copied, so later changes to it do not reach tags; aJson is stored as given. Null
     * aTags throws.
     */
    public JsonRequestTask(final NetworkTask.JsonPayload aSource,
                           final HashSet aTags,
                           final JSONObject aJson,
                           final long aTs) {
        super(aSource);
        tags = new HashSet(aTags);
        json = aJson;
        timestamp = aTs;
    }
}
