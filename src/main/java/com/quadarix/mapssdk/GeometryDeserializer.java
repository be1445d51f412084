/*
 * Gson deserializer that picks a concrete geometry class from a JSON object's "type" member and
 * hands the same object back to the context to build as Point or PolygonGeometry.
 */
package com.quadarix.mapssdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class GeometryDeserializer implements JsonDeserializer
{
    @Override
    public final Object deserialize(JsonElement json,
                                    Type typeOfT,
                                    JsonDeserializationContext context) throws
            JsonParseException
    {
        // getAsJsonObject throws when the element is not a JSON object, so an array or primitive
        // fails here instead of returning null.
        JsonObject jObj = json.getAsJsonObject();
        JsonElement jElem = jObj.get("type");
        if (jElem != null)
        {
            switch ((jElem.getAsString()))
            {
                case "Point":
                    return context.deserialize(jObj,
                            Point.class);
                case "Polygon":
                    return context.deserialize(jObj,
                            PolygonGeometry.class);
                default:
                    break;
            }
        }
        // A missing "type" member or an unmatched name such as "LineString" gives null rather than
        // an exception.
        return null;
    }
}
