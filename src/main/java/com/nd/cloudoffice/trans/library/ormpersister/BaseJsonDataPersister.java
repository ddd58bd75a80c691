/*
 * ORMLite data type that stores an object as JSON in a string column and rebuilds it on read
 * through one Gson instance shared by all subclasses. Each subclass picks the Java type to decode
 * by overriding typeOfT, and that type is captured once into mType at construction. Writing
 * serializes any non-text value, and reading parses the column string back into mType. The shared
 * Gson handles only fields marked @Expose, and it writes dates as epoch milliseconds and
 * whole-number Doubles as integers.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库访问Json 封装解析
 */

public abstract class BaseJsonDataPersister<T> extends BaseDataType {
    public BaseJsonDataPersister() {
        // No Java classes are associated, so ORMLite uses this type only for fields that name the
        // persister explicitly.
        super(SqlType.STRING, new Class[0]);
    }

    /**
     * Built lazily by getGson and shared by every subclass.
     */
    private static Gson mGson = null;
    /**
     * Set while this constructor runs, before subclass fields are assigned, so typeOfT overrides
     * must not read subclass fields.
     */
    Type mType = this.typeOfT();


    protected Type typeOfT() {
        return new TypeToken<T>() {
        }.getType();
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException {
        return getGson().fromJson(defaultStr, this.mType);
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        // Gson returns null for a null or empty column string instead of failing.
        String strValue = results.getString(columnPos);
        return getGson().fromJson(strValue, this.mType);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        // Text is stored unchanged, so a string already holding JSON is not encoded twice; any
        // other value, such as a List, becomes its JSON string.
        return !(javaObject instanceof CharSequence) ? getGson().toJson(javaObject) : javaObject;
    }

    public static Gson getGson() {
        if (mGson == null) {
            buildGson();
        }
        return mGson;
    }

    private static void buildGson() {
        if (mGson == null) {
            // Only fields annotated with @Expose are written or read, so bean fields without it
            // are dropped from the stored JSON and stay at their defaults on read.
            mGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .registerTypeAdapter(Date.class,new JsonSerializer<Date>(){
                        @Override
                        public JsonElement serialize(Date src, Type typeOfSrc,
                                                     JsonSerializationContext context) {
                            // A Date is written as a JSON number of epoch milliseconds.
                            return new JsonPrimitive(src.getTime());
                        }
                    })
                    .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                            // Dates are read from a millisecond timestamp, or from text in the date format.
                            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                                return new Date(json.getAsLong());
                            }
                            try {
                                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(json.getAsString());
                            } catch (ParseException e) {
                                // Input that is neither a number nor text in the pattern fails the
                                // whole parse with JsonParseException.
                                throw new JsonParseException(e);
                            }
                        }
                    })
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(Double.class, new JsonSerializer<Double>(){
                                @Override
                                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                                    // Applies to boxed Double values: 3.0 is written as 3 and 2.5
                                    // stays 2.5, while for 1e20 longValue saturates, the
                                    // comparison fails, and it is written as a double.
                                    if (src == src.longValue())
                                        return new JsonPrimitive(src.longValue());
                                    return new JsonPrimitive(src);
                                }
                            }
                    ).create();
        }
    }
}
