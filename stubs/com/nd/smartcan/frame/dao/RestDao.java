// Stand-in for the maker's REST data-access base: requests over real HTTP (through the REST client
// stand-in ClientResource, which signs them with the user and maps the settings' hosts), bodies
// and answers in JSON by Jackson (unknown keys ignored). A "${key}" in a URL is replaced by the
// params map's value for key. A failed request raises DaoException with the status and the
// service's error details.
package com.nd.smartcan.frame.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.Map;

public class RestDao<T> {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    protected String getResourceUri() {
        return "";
    }

    public <R> R get(String url, Map<String, Object> params, Class<R> type) throws DaoException {
        return read(send("GET", url, null, params), MAPPER.constructType(type));
    }

    public <R> R put(String url, Object body, Map<String, Object> params, Class<R> type) throws DaoException {
        return read(send("PUT", url, body, params), MAPPER.constructType(type));
    }

    public <R> R post(String url, Object body, Map<String, Object> params, Class<R> type) throws DaoException {
        return read(send("POST", url, body, params), MAPPER.constructType(type));
    }

    public <R> R post(String url, Object body, Map<String, Object> params, TypeReference<R> type) throws DaoException {
        return read(send("POST", url, body, params), MAPPER.getTypeFactory().constructType(type));
    }

    static String expand(String url, Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                url = url.replace("${" + param.getKey() + "}", String.valueOf(param.getValue()));
            }
        }
        return url;
    }

    private static String send(String method, String url, Object body, Map<String, Object> params) throws DaoException {
        try {
            ClientResource resource = new ClientResource(expand(url, params));
            if (body != null) {
                resource.addField(MAPPER.writeValueAsString(body));
            }
            switch (method) {
                case "GET":
                    return resource.get();
                case "PUT":
                    return resource.put();
                default:
                    return resource.post();
            }
        } catch (ResourceException e) {
            throw new DaoException(e.getStatus(), e.getExtraErrorInfo());
        } catch (IOException e) {
            throw new DaoException(Status.CONNECTOR_ERROR_UNKNOWN, null);
        }
    }

    private static <R> R read(String text, JavaType type) throws DaoException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, type);
        } catch (IOException e) {
            throw new DaoException(Status.CONNECTOR_ERROR_UNKNOWN, null);
        }
    }
}
