/*
 * Turns a JSON object, read within a DrawContext, into a DrawSummary; JSON errors propagate to the
 * caller.
 */
package lottery.model;

import context.DrawContext;

import org.json.JSONException;
import org.json.JSONObject;

public interface DrawParser
{
    DrawSummary parse(DrawContext context, JSONObject object)
            throws JSONException;
}
