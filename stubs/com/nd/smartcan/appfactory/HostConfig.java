// Part of the plug-in host stand-in: the settings file shipped with the app
// (assets/host_settings.json) as the host's configuration manager. A value may hold ${name} or
// ${name:default}, replaced by the Java system property of that name, so that a run points a
// service at this machine.
package com.nd.smartcan.appfactory;

import android.content.Context;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostConfig implements IConfigManager {
    public static final String SETTINGS_FILE = "host_settings.json";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}");

    private final JSONObject mSettings;

    HostConfig(JSONObject settings) {
        mSettings = settings;
    }

    static HostConfig load(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new HostConfig(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        }
    }

    static String resolve(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(2) == null ? "" : m.group(2))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** A section of the settings ("environment", "user", ...) as a bean; never null. */
    public Bean section(String name) {
        JSONObject o = mSettings.optJSONObject(name);
        return new Bean(o == null ? new JSONObject() : o);
    }

    /** A section of the settings as it is written (no ${...} replaced), or null. */
    public JSONObject raw(String name) {
        return mSettings.optJSONObject(name);
    }

    /** A user's entry of the "users" section (keyed by uid), values resolved; empty when absent. */
    public static java.util.Map<String, String> userDetails(HostConfig config, long uid) {
        java.util.Map<String, String> details = new java.util.LinkedHashMap<>();
        JSONObject users = config == null ? null : config.mSettings.optJSONObject("users");
        JSONObject user = users == null ? null : users.optJSONObject(String.valueOf(uid));
        if (user != null) {
            for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                String key = keys.next();
                details.put(key, resolve(user.optString(key)));
            }
        }
        return details;
    }

    private IConfigBean componentSection(String componentId, String part) {
        JSONObject component = mSettings.optJSONObject("components");
        component = component == null ? null : component.optJSONObject(componentId);
        JSONObject o = component == null ? null : component.optJSONObject(part);
        return o == null ? null : new Bean(o);
    }

    @Override
    public IConfigBean getServiceBean(String componentId) {
        return componentSection(componentId, "service");
    }

    @Override
    public IConfigBean getComponentConfigBean(String componentId) {
        return componentSection(componentId, "component");
    }

    @Override
    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return ProtocolConstant.ENV_TYPE.valueOf(resolve(mSettings.optString("env_type", "FORMAL")));
    }

    public static class Bean implements IConfigBean {
        private final JSONObject mValues;

        Bean(JSONObject values) {
            mValues = values;
        }

        @Override
        public String getProperty(String key, String defValue) {
            return mValues.has(key) ? resolve(mValues.optString(key)) : defValue;
        }

        @Override
        public int getPropertyInt(String key, int defValue) {
            String value = getProperty(key, null);
            return value == null || value.isEmpty() ? defValue : Integer.parseInt(value);
        }

        @Override
        public boolean getPropertyBool(String key, boolean defValue) {
            String value = getProperty(key, null);
            return value == null || value.isEmpty() ? defValue : Boolean.parseBoolean(value);
        }
    }
}
