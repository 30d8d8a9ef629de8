package com.tencent.imsdk.tool.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for IMSDK's JSON base class: the public fields of a subclass are read from and written
 * to a JSON object with org.json. Subclass fields must have no initialisers of their own.
 */
public abstract class JsonSerializable {

    public JsonSerializable() {
    }

    public JsonSerializable(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        try {
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                    continue;
                }
                if (field.getType() == int.class) {
                    field.setInt(this, object.getInt(field.getName()));
                } else {
                    field.set(this, object.getString(field.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
    }

    public String toJSONString() throws JSONException {
        JSONObject object = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    object.putOpt(field.getName(), field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
        return object.toString();
    }
}
